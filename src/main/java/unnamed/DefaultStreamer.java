package unnamed;

import java.io.IOException;

/** Reads what ObjectStreamer does, and the question set under its tag. */
public class DefaultStreamer extends ObjectStreamer
{
    public Object readTagged(int b) throws IOException, ServiceException
    {
        if (b == QuestionSet.TAG)
            return QuestionSet.readFrom(this);
        return super.readTagged(b);
    }
}
