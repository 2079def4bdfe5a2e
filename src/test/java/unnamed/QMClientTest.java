/*
 * Checks QMClient's register, load, check and send calls against the local quiz server, and
 * ObjectStreamer's wire format. Before each test a new client is bound to a fresh FilmQM, and a
 * new session is registered as "Bea" and pointed at set 26. The server comes from Emulator.start,
 * shared with FilmQuizTest. The streamer tests only serialize to memory and read back.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * QMClient's four calls against the stand-in quiz server, and the wire format that they use.
 */
public class QMClientTest
{
    private QMClient client;
    private Session session;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Starts the server with the emulator, at most once per run.
        Emulator.start();
    }

    @Before
    public void register() throws Exception
    {
        client = new QMClient();
        client.screen = new FilmQM();
        session = new Session();
        // The user name is static, so this also sets it for every other Session in the run.
        Session.setUserName("Bea");
        client.registerUser(session);
        session.questionSetId = 26;
    }

    private static QuestionSet filmSet() throws Exception
    {
        // The set as the server reads it from the text resource, for comparing with what a round
        // trip gives back.
        return QuizServer.readSet(QMClientTest.class.getResourceAsStream("/questionset26.txt"));
    }

    /**
     * Read back with a DefaultStreamer, so a QuestionSet's tag is understood.
     */
    private static Object roundTrip(Object o) throws Exception
    {
        ObjectStreamer in = new DefaultStreamer();
        in.setInput(new DefaultStreamer().serialize(o));
        return in.readObject();
    }

    @Test
    public void registerUserGivesANewTokenAndUserId() throws Exception
    {
        String token = session.token;
        int userId = Session.getUserId();
        // A second registration must give a different token and a user id one higher.
        client.registerUser(session);
        assertTrue(token.length() > 0);
        assertFalse(token.equals(session.token));
        assertEquals(userId + 1, Session.getUserId());
    }

    @Test
    public void serverRefusalsReachTheCallerWithTheirCode() throws Exception
    {
        // A name of a single space is refused like an empty one, with code 2.
        Session.setUserName(" ");
        try
        {
            client.registerUser(session);
            fail();
        }
        catch (ServiceException e)
        {
            assertEquals(2, e.code);
        }
        // An unknown token is refused when the set is loaded, with code 4.
        session.token = "unknown";
        try
        {
            client.loadQuestionSet(session);
            fail();
        }
        catch (ServiceException e)
        {
            assertEquals(4, e.code);
        }
    }

    @Test
    public void loadQuestionSetGivesTheServersSet() throws Exception
    {
        QuestionSet set = client.loadQuestionSet(session);
        assertEquals("Film Quiz", set.name);
        assertEquals(7, set.size());
        // Options are numbered from firstOption, so option 1 is the first one stored.
        assertEquals("Humphrey Bogart", set.questionById(263).optionText(1));
        assertEquals("favourite", set.questionById(262).nextLabelFor(2));
    }

    @Test
    public void checkValidTakesOnlyTheSetsKey() throws Exception
    {
        QuestionSet set = client.loadQuestionSet(session);
        // The set's own key is accepted and the call returns null.
        assertNull(client.checkValid(session, set));
        // A changed key is refused with code 3002.
        set.key = "FQ26-1976";
        try
        {
            client.checkValid(session, set);
            fail();
        }
        catch (ServiceException e)
        {
            assertEquals(3002, e.code);
        }
    }

    @Test
    public void sendAnswersGivesResultsFromTheAnswers() throws Exception
    {
        AnswerSet answers = new AnswerSet();
        answers.setAnswer(261, new Integer(1));
        answers.setAnswer(264, "Vertigo");
        TimestampedOutput keys = new TimestampedOutput();
        // One key in the log, since the log is sent with the answers.
        keys.writeKey('1');
        // Only the option answer is scored, 1 of 1, while the typed answer still counts among the
        // 2 answered.
        assertEquals("[Score 1/1 (100%), Points 10, Answered 2 of 6]",
                     client.sendAnswers(session, answers, keys, "Film Quiz").toString());
        // Setting the same question again replaces the answer, and option 2 brings the score to 0
        // of 1.
        answers.setAnswer(261, new Integer(2));
        assertEquals("[Score 0/1 (0%), Points 0, Answered 2 of 6]",
                     client.sendAnswers(session, answers, keys, "Film Quiz").toString());
    }

    @Test
    public void keyLogTimestampHoldsTheDayAndTheMonth()
    {
        TimestampedOutput keys = new TimestampedOutput();
        keys.writeKey('1');
        Calendar now = Calendar.getInstance();
        byte[] log = keys.toByteArray();
        // Byte 4 holds 128 plus the day, and byte 5 holds 129 plus Calendar's zero-based month, so
        // January gives 129.
        assertEquals(128 + now.get(Calendar.DATE), log[4] & 0xFF);
        assertEquals(129 + now.get(Calendar.MONTH), log[5] & 0xFF);
    }

    @Test
    public void bundledSetIsTakenWithoutTheServer() throws Exception
    {
        QuestionSet bundled = new QuestionSet(27, "Bundled");
        // Written under qs/ on the test class path, where loadQuestionSet finds set 27 without
        // asking the server.
        File file = new File("target/test-classes/qs/qs27.dat");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new DefaultStreamer().serialize(bundled));
        out.close();
        session.questionSetId = 27;
        assertEquals("Bundled", client.loadQuestionSet(session).name);
    }

    @Test
    public void compactIntegersKeepTheirBounds() throws Exception
    {
        // Each bound next to its neighbour. -32 to 31 take 1 byte, up to -4096..4095 take 2, up to
        // -268435456..268435455 take 4, and beyond take 9, so 32 already needs 2 bytes.
        long[] values = {-32, 31, 32, -33, -4096, 4095, 4096, -4097,
                         -268435456, 268435455, 268435456, Long.MIN_VALUE};
        int[] lengths = {1, 1, 2, 2, 2, 2, 4, 4, 4, 4, 9, 9};
        for (int i = 0; i < values.length; i++)
        {
            ObjectStreamer s = new ObjectStreamer();
            s.setOutput(null);
            s.writeCompactLong(values[i]);
            assertEquals("length of " + values[i], lengths[i], s.toByteArray().length);
            // The same streamer then reads back the bytes it just wrote.
            s.setInput(s.toByteArray());
            assertEquals(values[i], s.readLong());
        }
    }

    @Test
    public void vectorsKeepTheirElementsAndOrder() throws Exception
    {
        // One element of each kind the streamer handles, with null and an empty Vector, in an
        // order that must survive.
        Vector v = new Vector();
        v.addElement(new Integer(-5000));
        v.addElement(null);
        v.addElement("text");
        v.addElement(new byte[] {1, 2});
        v.addElement(new int[] {7, -7});
        v.addElement(new Vector());
        Vector back = (Vector) roundTrip(v);
        assertEquals(6, back.size());
        assertEquals(new Integer(-5000), back.elementAt(0));
        assertNull(back.elementAt(1));
        assertEquals("text", back.elementAt(2));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) back.elementAt(3));
        assertArrayEquals(new int[] {7, -7}, (int[]) back.elementAt(4));
        assertEquals(new Vector(), back.elementAt(5));
    }

    @Test
    public void exceptionTagIsThrownAsServiceException() throws Exception
    {
        ObjectStreamer s = new ObjectStreamer();
        s.setOutput(null);
        // A ServiceException keeps its code 7 and detail, while any other exception arrives with
        // code 3003 and its toString as the detail.
        s.writeException(new ServiceException(7, "seven"));
        s.writeException(new IllegalStateException("plain"));
        s.setInput(s.toByteArray());
        // Each readObject throws, so the loop reads the two records in turn.
        for (int i = 0; i < 2; i++)
            try
            {
                s.readObject();
                fail();
            }
            catch (ServiceException e)
            {
                assertEquals(i == 0 ? 7 : 3003, e.code);
                assertEquals(i == 0 ? "seven" : "java.lang.IllegalStateException: plain", e.detail);
            }
    }

    @Test
    public void questionSetRoundTripKeepsItsQuestions() throws Exception
    {
        QuestionSet set = filmSet();
        QuestionSet back = (QuestionSet) roundTrip(set);
        assertEquals(set.key, back.key);
        assertEquals(set.firstQuestionIndex, back.firstQuestionIndex);
        assertEquals(set.baseCount, back.baseCount);
        assertEquals(set.questionIds(), back.questionIds());
        // Question 265 carries the per-question fields compared here; 262 has a null jump on
        // option 1 and "favourite" on option 2.
        Question q = set.questionById(265), r = back.questionById(265);
        assertEquals(q.hint, r.hint);
        assertEquals(q.flags, r.flags);
        assertEquals(q.answerOrder(), r.answerOrder());
        assertEquals(q.lastOption, r.lastOption);
        assertEquals(q.optionText(3), r.optionText(3));
        assertEquals(q.scoreFor(1), r.scoreFor(1));
        assertNull(back.questionById(262).nextLabelFor(1));
        assertEquals("favourite", back.questionById(262).nextLabelFor(2));
    }
}
