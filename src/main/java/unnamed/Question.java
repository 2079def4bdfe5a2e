/*
 * Holds one question with its options, where each option has a score and an optional jump label.
 * Options are addressed by number: optionText, scoreFor and nextLabelFor subtract firstOption to
 * index the parallel arrays. With firstOption 1 and three options, option 2 reads index 1, and a
 * number outside firstOption to lastOption throws. writeTo and readFrom keep the fields in one
 * fixed order for ObjectStreamer, and readFrom sizes every array from the order array.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * One question. Options are numbered firstOption to lastOption; the arrays hold them from
 * firstOption, and order holds the offsets from firstOption in the order they are shown.
 */
public final class Question
{
    public int id;
    public String label;
    public String text;
    public String hint = "";
    public int flags;
    /**
     * firstOption 1 and lastOption 0 together give an empty range until readFrom fills them.
     */
    public int firstOption = 1;
    public int lastOption = 0;
    public int[] order = new int[0];
    public String[] options = new String[0];
    public int[] scores = new int[0];
    /** The label each option jumps to, or null to go on to the next question. */
    public String[] jumps = new String[0];

    public Vector answerOrder()
    {
        Vector shown = new Vector(order.length);
        for (int i = 0; i < order.length; i++)
            shown.addElement(new Integer(order[i]));
        return shown;
    }

    public String optionText(int option)
    {
        return options[option - firstOption];
    }

    public boolean hasFlag(int flag)
    {
        return (flags & flag) != 0;
    }

    public int scoreFor(int option)
    {
        return scores[option - firstOption];
    }

    public String nextLabelFor(int option)
    {
        return jumps[option - firstOption];
    }

    void writeTo(ObjectStreamer out) throws IOException
    {
        out.writeCompactLong(id);
        out.writeObject(label);
        out.writeObject(text);
        out.writeObject(hint);
        out.writeCompactLong(flags);
        out.writeCompactLong(firstOption);
        out.writeIntArray(order);
        // Uses order's length as the option count, so options, scores and jumps must hold at least
        // that many entries.
        for (int i = 0; i < order.length; i++)
        {
            out.writeObject(options[i]);
            out.writeCompactLong(scores[i]);
            out.writeObject(jumps[i]);
        }
    }

    /**
     * Reads in exactly writeTo's order; lastOption is not on the stream but derived from the
     * count.
     */
    static Question readFrom(ObjectStreamer in) throws IOException, ServiceException
    {
        Question q = new Question();
        q.id = in.readInt();
        q.label = (String) in.readObject();
        q.text = (String) in.readObject();
        q.hint = (String) in.readObject();
        q.flags = in.readInt();
        q.firstOption = in.readInt();
        int count = (q.order = (int[]) in.readObject()).length;
        // With firstOption 1 and an order of 4 entries, lastOption is 1 + 4 - 1 = 4.
        q.lastOption = q.firstOption + count - 1;
        q.options = new String[count];
        q.scores = new int[count];
        q.jumps = new String[count];
        for (int i = 0; i < count; i++)
        {
            q.options[i] = (String) in.readObject();
            q.scores[i] = in.readInt();
            q.jumps[i] = (String) in.readObject();
        }
        return q;
    }
}
