/*
 * The tests drive one emulated MIDlet, started once, and run in name order. Each test but the last
 * ends back on the Main Menu, so the next one starts from there. The last test, startShows...,
 * chooses Back and so ends the MIDlet. quizPlays... registers a user, so the name is asked only in
 * it and in the refusal test before it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

/**
 * The jobs, run through the MIDlet jar in the headless emulator with the stand-in quiz server.
 * The refused name comes before the first registration, by name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FilmQuizTest
{
    @BeforeClass
    public static void startMidlet() throws Exception
    {
        // Emulator.start does nothing after its first call, so this class and QMClientTest share
        // one server and one MIDlet.
        Emulator.start();
    }

    @Test
    public void startShowsTheMainMenuAndBackEndsTheMidlet() throws Exception
    {
        Displayable menu = Emulator.waitFor("Main Menu");
        // The menu's content is only the set names; Info and Back appear among the commands
        // instead.
        assertEquals("Film Quiz\n", Emulator.text(menu));
        assertEquals("[Back, Film Quiz, Info, Help]", Emulator.commandLabels().toString());
        // Runs last, by name order: the emulator then goes back to its launcher.
        Emulator.display.commandAction(MenuController.backCommand, menu);
        // Polls up to 100 times at 100 ms, about ten seconds, for the emulator's launcher to come
        // back.
        for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof Launcher); i++)
            Thread.sleep(100);
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }

    @Test
    public void infoShowsTheBuildAndTheVendor() throws Exception
    {
        Emulator.press("Info");
        String info = Emulator.text(Emulator.waitFor("Info"));
        // The "000" prefix pads times with a leading zero hour. For time 905 the string is
        // "000905", whose length is 6, so substring(2, 4) gives the hour "09".
        String time = "000" + BuildInfo.time;
        String date = "" + BuildInfo.date;
        // The check stops after the hour, and the date yyyymmdd is split into yyyy-mm-dd.
        assertTrue(info, info.startsWith("Film Quiz v1.0\n(FilmQM)|" + date.substring(0, 4) + "-"
                + date.substring(4, 6) + "-" + date.substring(6) + " "
                + time.substring(time.length() - 4, time.length() - 2) + ":"));
        assertTrue(info, info.endsWith("All rights reserved.\n\nhttp://www.quizvendor.example\n"));
        Emulator.press("Back");
        Emulator.waitFor("Main Menu");
    }

    @Test
    public void helpShowsTheMainHelp() throws Exception
    {
        Emulator.press("Help");
        assertTrue(Emulator.text(Emulator.waitFor("Help")).startsWith("Choose a quiz"));
        Emulator.press("Back");
        Emulator.waitFor("Main Menu");
    }

    @Test
    public void emptyNameIsRefusedOnTheErrorScreen() throws Exception
    {
        Emulator.press("Film Quiz");
        Emulator.waitFor("Register");
        // OK with the empty name sends it and gets the refusal with code 2.
        Emulator.press("OK");
        String error = Emulator.text(Emulator.waitFor("Service Exception"));
        assertTrue(error, error.indexOf("Error 2: A user name is needed") > 0);
        // Details shows the exception itself, starting with its class name.
        Emulator.press("Details");
        assertTrue(Emulator.text(Emulator.waitFor("Details")).startsWith("unnamed.ServiceException"));
        Emulator.press("OK");
        Emulator.waitFor("Main Menu");
    }

    @Test
    public void quizPlaysFromTheMenuToTheResults() throws Exception
    {
        Emulator.press("Film Quiz");
        ((TextField) ((Form) Emulator.waitFor("Register")).get(0)).setString("Ann");
        Emulator.press("OK");
        // A null title waits for a screen with no title that is not a Form, which is the quiz
        // canvas.
        Canvas canvas = (Canvas) Emulator.waitFor(null);
        Emulator.key(canvas.getKeyCode(Canvas.FIRE));   // past the intro
        Emulator.key('2');                              // Steven Spielberg
        Emulator.key(canvas.getKeyCode(Canvas.DOWN));
        Emulator.key(canvas.getKeyCode(Canvas.FIRE));   // Yes, seen Casablanca
        Emulator.key(canvas.getKeyCode(Canvas.LEFT));   // back to it, Yes still chosen
        Emulator.key(canvas.getKeyCode(Canvas.DOWN));
        Emulator.key(canvas.getKeyCode(Canvas.FIRE));   // No, which jumps to the typed answer
        ((TextField) ((Form) Emulator.waitFor("Film Quiz")).get(0)).setString("Vertigo");
        Emulator.press("OK");
        Emulator.waitFor(null);
        Emulator.key('2');                              // Good Will Hunting: wrong, with feedback
        Emulator.press("OK");
        Emulator.key('1');                              // 2001: A Space Odyssey, the last one
        // 3 scored out of 4 gives 3 * 100 / 4 = 75 percent; the typed answer counts among the 5
        // answered.
        assertEquals("Score 3/4 (75%)\nPoints 25\nAnswered 5 of 6\n",
                     Emulator.text(Emulator.waitFor("Results")));
        Emulator.press("OK");
        Emulator.waitFor("Main Menu");

        // The token from the first quiz is still held, so the Register screen is skipped.
        Emulator.press("Film Quiz");                    // registered: no name asked
        Emulator.waitFor(null);
        // Back on the canvas closes the quiz with no results.
        Emulator.press("Back");
        Emulator.waitFor("Main Menu");
    }
}
