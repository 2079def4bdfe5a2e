package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * A question set: its questions in quiz order, and the key that the server checks. On the main
 * menu it stands for the set with its id and name alone.
 */
public final class QuestionSet implements ByteSink
{
    /** The stream tag of a question set, between ObjectStreamer's TAG_LONG and TAG_INT_ARRAY. */
    static final int TAG = 0x86;

    public int id;
    public String name;
    public String key;
    public int flags;
    public int firstQuestionIndex;
    public int baseCount;
    private Vector questions = new Vector();

    public QuestionSet(int id, String name)
    {
        this.id = id;
        this.name = name;
    }

    void addQuestion(Question question)
    {
        questions.addElement(question);
    }

    public Vector questionIds()
    {
        Vector ids = new Vector(questions.size());
        for (int i = 0; i < questions.size(); i++)
            ids.addElement(new Integer(questionAt(i).id));
        return ids;
    }

    public int size()
    {
        return questions.size();
    }

    public Question questionById(int questionId)
    {
        for (int i = 0; i < questions.size(); i++)
            if (questionAt(i).id == questionId)
                return questionAt(i);
        return null;
    }

    public boolean hasFlag(int flag)
    {
        return (flags & flag) != 0;
    }

    /**
     * The quiz index of the question with this label, or -1.
     */
    public int indexOfLabel(String label)
    {
        for (int i = 0; i < questions.size(); i++)
            if (label.equals(questionAt(i).label))
                return i;
        return -1;
    }

    private Question questionAt(int index)
    {
        return (Question) questions.elementAt(index);
    }

    public void writeTo(ObjectStreamer out) throws IOException
    {
        out.writeByte(TAG);
        out.writeCompactLong(id);
        out.writeObject(name);
        out.writeObject(key);
        out.writeCompactLong(flags);
        out.writeCompactLong(firstQuestionIndex);
        out.writeCompactLong(baseCount);
        out.writeCompactLong(questions.size());
        for (int i = 0; i < questions.size(); i++)
            questionAt(i).writeTo(out);
    }

    static QuestionSet readFrom(ObjectStreamer in) throws IOException, ServiceException
    {
        QuestionSet set = new QuestionSet(in.readInt(), (String) in.readObject());
        set.key = (String) in.readObject();
        set.flags = in.readInt();
        set.firstQuestionIndex = in.readInt();
        set.baseCount = in.readInt();
        for (int count = in.readInt(); count > 0; count--)
            set.addQuestion(Question.readFrom(in));
        return set;
    }
}
