package unnamed;

import java.io.IOException;

/** An HTTP exchange with the server that did not answer 200. */
public class ProtocolException extends IOException
{
    public ProtocolException(String message)
    {
        super(message);
    }
}
