package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the MIDlet jar once in the headless emulator, its HTTP sent to the stand-in quiz server,
 * and works its screens as a user does.
 */
final class Emulator
{
    static HttpServer server;
    static DisplayAccess display;

    static synchronized void start() throws Exception
    {
        if (server != null)
            return;
        server = QuizServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        Headless.main(new String[] {"target/filmquiz.jar"});
        while ((display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet())
                .getDisplayAccess()) == null)
            Thread.sleep(100);
        waitFor("Main Menu");
    }

    /**
     * Waits for the screen with this title, or for a canvas when title is null.
     */
    static Displayable waitFor(String title) throws InterruptedException
    {
        Displayable current = null;
        for (int i = 0; i < 100; i++)
        {
            sync();
            current = display.getCurrent();
            if (current != null && (title == null ? current.getTitle() == null && !(current instanceof Form)
                                                  : title.equals(current.getTitle())))
                return current;
            Thread.sleep(100);
        }
        throw new AssertionError("Waited for " + title + ", the screen is " + current.getTitle());
    }

    /** Returns once the UI events queued so far have run, and the screen is painted. */
    static void sync() throws InterruptedException
    {
        display.serviceRepaints();
        final boolean[] done = new boolean[1];
        display.getDisplay().callSerially(new Runnable()
        {
            public void run()
            {
                synchronized (done)
                {
                    done[0] = true;
                    done.notify();
                }
            }
        });
        synchronized (done)
        {
            while (!done[0])
                done.wait();
        }
    }

    static Vector commandLabels()
    {
        Vector labels = new Vector();
        Vector commands = display.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++)
            labels.addElement(((CommandUI) commands.elementAt(i)).getCommand().getLabel());
        return labels;
    }

    /** Chooses the command with this label on the current screen. */
    static void press(String label) throws InterruptedException
    {
        Vector commands = display.getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++)
        {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label))
            {
                display.commandAction(command, display.getCurrent());
                sync();
                return;
            }
        }
        throw new AssertionError("No command " + label + " among " + commandLabels());
    }

    static void key(int keyCode) throws InterruptedException
    {
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        sync();
    }

    /** The labels and texts of the form's string items, a line each. */
    static String text(Displayable form)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < ((Form) form).size(); i++)
            if (((Form) form).get(i) instanceof StringItem)
            {
                StringItem item = (StringItem) ((Form) form).get(i);
                text.append(item.getLabel() == null ? "" : item.getLabel() + "|")
                        .append(item.getText()).append('\n');
            }
        return text.toString();
    }
}
