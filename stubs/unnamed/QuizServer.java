package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the quiz server, which cannot be had here. It listens on 127.0.0.1 and answers
 * QMClient's requests, [4, action, token, user id, ...], read and written with the project's own
 * ObjectStreamer: 1 registers a user, 2 loads the question set, 3 scores the answers, 4 checks the
 * set's key. It serves question set 26 from questionset26.txt and keeps its users in memory.
 * Start it with: java unnamed.QuizServer PORT
 */
public final class QuizServer implements HttpHandler
{
    private final Hashtable users = new Hashtable();
    private final Random random = new Random();
    private final QuestionSet filmSet;
    private int lastUserId;

    public static void main(String[] args) throws IOException
    {
        start(Integer.parseInt(args[0]));
        System.out.println("Stand-in quiz server on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new QuizServer());
        server.start();
        return server;
    }

    QuizServer() throws IOException
    {
        filmSet = readSet(QuizServer.class.getResourceAsStream("/questionset26.txt"));
    }

    /**
     * Reads the set from its text file: a set line, then each question line with its option
     * lines, fields split at '|'.
     */
    static QuestionSet readSet(InputStream file) throws IOException
    {
        BufferedReader in = new BufferedReader(new InputStreamReader(file, "UTF-8"));
        Vector lines = new Vector();
        for (String line; (line = in.readLine()) != null;)
            if (line.length() > 0 && !line.startsWith("#"))
                lines.addElement(new DelimitedList(line, '|'));
        DelimitedList f = (DelimitedList) lines.elementAt(0);
        QuestionSet set = new QuestionSet(Integer.parseInt(f.getString(1)), f.getString(2));
        set.key = f.getString(3);
        set.flags = Integer.parseInt(f.getString(4));
        set.firstQuestionIndex = Integer.parseInt(f.getString(5));
        set.baseCount = Integer.parseInt(f.getString(6));
        for (int i = 1; i < lines.size();)
        {
            f = (DelimitedList) lines.elementAt(i++);
            Question q = new Question();
            q.id = Integer.parseInt(f.getString(1));
            q.label = f.getString(2);
            q.flags = Integer.parseInt(f.getString(3));
            q.text = f.getString(5);
            q.hint = f.getString(6);
            int count = 0;
            while (i + count < lines.size()
                   && ((DelimitedList) lines.elementAt(i + count)).getString(0).equals("o"))
                count++;
            DelimitedList order = new DelimitedList(f.getString(4), ',');
            q.order = new int[count];
            q.options = new String[count];
            q.scores = new int[count];
            q.jumps = new String[count];
            for (int k = 0; k < count; k++)
            {
                DelimitedList o = (DelimitedList) lines.elementAt(i++);
                q.order[k] = Integer.parseInt(order.getString(k));
                q.options[k] = o.getString(1);
                q.scores[k] = Integer.parseInt(o.getString(2));
                q.jumps[k] = o.getString(3).length() > 0 ? o.getString(3) : null;
            }
            q.lastOption = q.firstOption + count - 1;
            set.addQuestion(q);
        }
        return set;
    }

    public void handle(HttpExchange exchange) throws IOException
    {
        ObjectStreamer in = new DefaultStreamer(), out = new DefaultStreamer();
        in.setInput(BaseClient.readAll(exchange.getRequestBody()));
        out.setOutput(null);
        try
        {
            answer((Vector) in.readObject(), out);
        }
        catch (Exception e)
        {
            out.setOutput(null);
            out.writeException(e);
        }
        byte[] answer = out.toByteArray();
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private static int intAt(Vector request, int index)
    {
        return ((Integer) request.elementAt(index)).intValue();
    }

    private synchronized void answer(Vector request, ObjectStreamer out) throws Exception
    {
        if (intAt(request, 0) != 4)
            throw new ServiceException(1, "Unsupported protocol version " + request.elementAt(0));
        int action = intAt(request, 1);
        if (action == 1)
        {
            String name = (String) request.elementAt(4);
            if (name == null || name.trim().length() == 0)
                throw new ServiceException(2, "A user name is needed");
            String token = Long.toHexString(random.nextLong());
            users.put(token, new Integer(++lastUserId));
            out.writeObject(token);
            out.writeCompactLong(lastUserId);
            return;
        }
        if (action < 2 || action > 4)
            throw new ServiceException(3, "Unknown action " + action);
        Object user = request.elementAt(2) == null ? null : users.get(request.elementAt(2));
        if (user == null || !user.equals(request.elementAt(3)))
            throw new ServiceException(4, "Unknown user or token");
        if (intAt(request, 4) != filmSet.id)
            throw new ServiceException(5, "Unknown question set " + request.elementAt(4));
        if (action == 2)
            out.writeObject(filmSet);
        else if (action == 4)
            out.writeCompactLong(filmSet.key.equals(request.elementAt(5)) ? 0 : 1);
        else
        {
            out.writeCompactLong(0);
            out.writeObject(results((Vector) request.elementAt(5)));
        }
    }

    /**
     * The result lines of the answers, sent as question id and answer pairs.
     */
    private Vector results(Vector pairs)
    {
        AnswerSet answers = new AnswerSet();
        int answered = 0;
        for (int i = 0; i + 1 < pairs.size(); i += 2)
        {
            answers.setAnswer(((Integer) pairs.elementAt(i)).intValue(), pairs.elementAt(i + 1));
            if (pairs.elementAt(i + 1).toString().length() > 0)
                answered++;
        }
        int[] summary = answers.scoreSummary(filmSet, filmSet.size());
        Vector lines = new Vector();
        lines.addElement("Score " + summary[0] + "/" + summary[1] + " (" + summary[3] + "%)");
        lines.addElement("Points " + summary[2]);
        lines.addElement("Answered " + answered + " of "
                         + (filmSet.baseCount - filmSet.firstQuestionIndex));
        return lines;
    }
}
