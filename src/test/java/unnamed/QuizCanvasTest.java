/*
 * Drives a QuizCanvas over question set 26 by pressing keys and repainting after each one. It then
 * checks the session's question index and the answer set's stored answers and score summaries.
 * Each test starts from a new FilmQM whose set is read from the questionset26.txt resource, with
 * an empty AnswerSet and a new activity log. The emulator is started once for the whole class,
 * before any canvas is built.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The canvas's rules on question set 26, through its own key handling.
 */
public class QuizCanvasTest
{
    private FilmQM quiz;
    private QuizCanvas canvas;

    @BeforeClass
    public static void startEmulator() throws Exception
    {
        Emulator.start();
    }

    @Before
    public void startQuiz() throws Exception
    {
        quiz = new FilmQM();
        quiz.questionSet = QuizServer.readSet(getClass().getResourceAsStream("/questionset26.txt"));
        quiz.answerSet = new AnswerSet();
        quiz.activityLog = new TimestampedOutput();
        canvas = new QuizCanvas(quiz);
        // The first screen is painted before any key, on the same 176 by 208 image size that key()
        // paints after every press.
        canvas.paint(Image.createImage(176, 208).getGraphics());
    }

    private void key(int keyCode)
    {
        canvas.keyPressed(keyCode);
        canvas.paint(Image.createImage(176, 208).getGraphics());
    }

    /**
     * Game actions go through getKeyCode, so the test presses whichever key the canvas maps to
     * that action rather than a fixed code.
     */
    private void game(int action)
    {
        key(canvas.getKeyCode(action));
    }

    @Test
    public void onlyFlagOneQuestionsAreLeftWithoutAnAnswer()
    {
        game(Canvas.FIRE);
        assertEquals(1, quiz.session.questionIndex);
        // A second FIRE with no option chosen leaves the session on question 1.
        game(Canvas.FIRE);
        assertEquals(1, quiz.session.questionIndex);
    }

    @Test
    public void scoreSummaryCountsTheOptionsChosenBeforeTheIndex()
    {
        game(Canvas.FIRE);
        key('2');   // Steven Spielberg, 10 points
        key('1');   // Yes, 5 points
        key('1');   // Cary Grant, no points
        QuestionSet set = quiz.questionSet;
        // A limit of 1 counts nothing. With 3, two answered questions both score, giving 2 of 2,
        // 10 plus 5 makes 15 points, and 100 percent. With 4, Cary Grant adds a third answered
        // question worth nothing, giving 2 of 3 and 66, which is 200/3 cut down to a whole number.
        assertArrayEquals(new int[] {0, 0, 0, 0}, quiz.answerSet.scoreSummary(set, 1));
        assertArrayEquals(new int[] {2, 2, 15, 100}, quiz.answerSet.scoreSummary(set, 3));
        assertArrayEquals(new int[] {2, 3, 15, 66}, quiz.answerSet.scoreSummary(set, 4));
    }

    @Test
    public void answerJumpsToItsLabel()
    {
        game(Canvas.FIRE);
        key('2');
        key('2');   // No, which jumps to "favourite"
        // The jump goes straight to the question labelled favourite at index 4, so index 3 is
        // never shown.
        assertEquals(4, quiz.session.questionIndex);
    }

    @Test
    public void goingBackShowsTheStoredAnswerAndSkipsQuestionsWithoutFlagOne()
    {
        game(Canvas.FIRE);
        key('2');
        key('1');   // Yes
        game(Canvas.LEFT);
        assertEquals(2, quiz.session.questionIndex);
        game(Canvas.LEFT);   // question 1 has no flag 1
        assertEquals(2, quiz.session.questionIndex);
        game(Canvas.FIRE);   // the stored Yes again
        assertEquals(3, quiz.session.questionIndex);
        // The stored answer for question id 262 is still option number 1, the Yes chosen first.
        assertEquals(new Integer(1), quiz.answerSet.getAnswer(262));
    }

    @Test
    public void goingBackFindsTheStoredAnswerOfAQuestionNumberedFromZero()
    {
        // Question 262 is renumbered to options 0 and 1 and shown in reverse order, so Yes is
        // stored as a zero-based option that is not on screen first; going back must still find it
        // so that FIRE can resubmit it.
        Question seen = quiz.questionSet.questionById(262);
        seen.firstOption = 0;
        seen.lastOption = 1;
        seen.order = new int[] {1, 0};   // No shown first
        game(Canvas.FIRE);
        key('2');
        key('1');   // Yes, shown second
        game(Canvas.LEFT);
        game(Canvas.FIRE);   // the stored Yes again
        assertEquals(3, quiz.session.questionIndex);
    }
}
