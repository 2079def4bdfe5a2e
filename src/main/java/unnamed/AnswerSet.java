package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The answers of one quiz by question id: an Integer option number, or the typed text.
 */
public final class AnswerSet implements ByteSink
{
    private Hashtable answers = new Hashtable();

    public void setAnswer(int questionId, Object answer)
    {
        answers.put(new Integer(questionId), answer);
    }

    /**
     * null for a question not answered.
     */
    public Object getAnswer(int questionId)
    {
        return answers.get(new Integer(questionId));
    }

    /**
     * Score, max, earned points and percent over the options chosen before quiz index
     * beforeIndex: max counts them, score those that earn points.
     */
    public int[] scoreSummary(QuestionSet set, int beforeIndex)
    {
        int score = 0, max = 0, points = 0;
        Vector ids = set.questionIds();
        for (int i = 0; i < beforeIndex && i < ids.size(); i++)
        {
            Integer id = (Integer) ids.elementAt(i);
            Object answer = answers.get(id);
            if (answer instanceof Integer)
            {
                int earned = set.questionById(id.intValue())
                        .scoreFor(((Integer) answer).intValue());
                max++;
                points += earned;
                if (earned > 0)
                    score++;
            }
        }
        return new int[] {score, max, points, max > 0 ? score * 100 / max : 0};
    }

    /**
     * Goes out as a Vector of question id and answer pairs.
     */
    public void writeTo(ObjectStreamer out) throws IOException
    {
        Vector pairs = new Vector();
        for (Enumeration e = answers.keys(); e.hasMoreElements();)
        {
            Object id = e.nextElement();
            pairs.addElement(id);
            pairs.addElement(answers.get(id));
        }
        out.writeObject(pairs);
    }
}
