/*
 * Runs a quiz MIDlet on a single menu thread, started by startApp, which drives MenuController
 * through fillMenu and runCommand. Choosing a set calls playQuiz on that thread: it registers the
 * user if needed, loads and checks the set through QMClient, shows a QuizCanvas and loops on
 * handleCommand until canvas is null again. The canvas reports through showError, showForm,
 * endQuiz and closeQuiz. Each stores its data in a field, then posts a Command that runCommand
 * handles on the menu thread. Whether canvas is null decides how runCommand reads a label: as a
 * set name, or as a quiz event.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.TextField;

/**
 * A quiz MIDlet. Its menu thread runs the main menu and, inside runCommand, the quiz: it waits for
 * the quiz's events through MenuController.handleCommand, so the UI event thread only posts them.
 */
public abstract class BaseScreen extends BrandedBase implements Runnable
{
    /**
     * Kept for the MIDlet's life, so its token survives between quizzes and playQuiz asks for a
     * name only once.
     */
    public Session session = new Session();
    /**
     * questionSet, answerSet and activityLog are replaced by each playQuiz, before the canvas is
     * created.
     */
    public QuestionSet questionSet;
    public AnswerSet answerSet;
    public TimestampedOutput activityLog;

    /**
     * MAIN_HELP is both the variable key that run stores the help under and the helpKey that
     * fillMenu gives the main menu.
     */
    private static final String MAIN_MENU = "Main Menu", INFO = "Info", MAIN_HELP = "Main Help";
    /**
     * These are only posted as events and matched by label in runCommand, so their labels must
     * differ from each other and from OK and Back.
     */
    private static final Command
        formCommand = new Command("Answer", Command.SCREEN, 1),
        endCommand = new Command("End Quiz", Command.SCREEN, 1);

    private QMClient client = new QMClient();
    /**
     * Remembered so that a second startApp, after pauseApp, does not start another menu thread.
     */
    private Thread menuThread;
    /**
     * Non-null exactly while a quiz runs; runCommand clears it to end playQuiz's wait loop.
     */
    private QuizCanvas canvas;
    /**
     * formItems and formCommands are handed over by showForm, shown on the form, then read back by
     * the canvas after OK.
     */
    private Item[] formItems;
    private Command[] formCommands;
    /**
     * Set by showError and cleared at each quiz start; runCommand shows it when the quiz closes.
     */
    private String quizError;

    public abstract int getTypeId();

    public abstract String getClassName();

    public abstract ItemVector createMenuItems();

    protected BaseScreen()
    {
        client.screen = this;
    }

    protected void startApp()
    {
        if (menuThread == null)
            (menuThread = new Thread(this)).start();
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    /**
     * The menu thread: Back on the main menu ends the MIDlet.
     */
    public void run()
    {
        MenuController menu = MenuController.getInstance(this);
        menu.putVariable(MAIN_HELP, "Choose a quiz from the menu. Answer with the number keys, "
                + "or scroll with up and down and go on with fire or right; left goes back. "
                + "Info shows the version.");
        try
        {
            // navigate returns when Back is chosen on the main menu; a failure is shown first, and
            // either way the MIDlet then ends.
            menu.navigate(this, MAIN_MENU);
        }
        catch (Exception e)
        {
            menu.showError(MAIN_MENU, e);
        }
        notifyDestroyed();
    }

    /**
     * The main menu lists the question sets, Info and Back; Info shows InfoScreen's items.
     */
    public void fillMenu(MenuRequest mr)
    {
        if (MAIN_MENU.equals(mr.title))
        {
            // Built afresh each time the menu is filled, and again in runCommand to match the
            // chosen label.
            ItemVector sets = createMenuItems();
            Vector commands = new Vector();
            for (int i = 0; i < sets.size(); i++)
                commands.addElement(((QuestionSet) sets.elementAt(i)).name);
            // The names are copied before Info and Back are added, so the content lists only the
            // sets while the commands also hold Info and Back. With one set "Film Quiz" the
            // content is ["Film Quiz"] and the commands are ["Film Quiz", "Info", Back].
            Object[] names = new Object[commands.size()];
            commands.copyInto(names);
            commands.addElement(INFO);
            commands.addElement(MenuController.backCommand);
            mr.content = names;
            mr.commands = commands;
            mr.helpKey = MAIN_HELP;
        }
        else if (INFO.equals(mr.title))
        {
            mr.content = new InfoScreen(this).buildItems();
            mr.commands = MenuController.backCommand;
        }
    }

    /**
     * A question set's label plays that quiz; while it runs, the labels are the quiz's events.
     */
    public String runCommand(MenuRequest mr)
    {
        MenuController menu = MenuController.getInstance(this);
        String label = mr.commandLabel;
        try
        {
            // With no quiz running, the label is matched against every set name and playQuiz runs
            // inside this call, so it returns only after that quiz ends; two sets with one name
            // would be played in turn.
            if (canvas == null)
            {
                ItemVector sets = createMenuItems();
                for (int i = 0; i < sets.size(); i++)
                    if (((QuestionSet) sets.elementAt(i)).name.equals(label))
                        playQuiz((QuestionSet) sets.elementAt(i));
            }
            else if (label.equals(formCommand.getLabel()))
                menu.show(new MenuRequest(questionSet.name, formItems, formCommands));
            else if (label.equals(MenuController.okCommand.getLabel()))
            {
                // OK on the answer form gives the form's items to the canvas and puts the canvas
                // back.
                canvas.onTextAnswer(formItems);
                Display.getDisplay(this).setCurrent(canvas);
            }
            else if (label.equals(endCommand.getLabel()))
            {
                // Cleared before sendAnswers, so the wait loop ends even if sending fails.
                canvas = null;
                Vector results = client.sendAnswers(session, answerSet, activityLog,
                                                    questionSet.name);
                Object[] lines = new Object[results.size()];
                results.copyInto(lines);
                menu.showOptions("Results", lines, MenuController.okCommand);
            }
            else
            {
                // Back on the canvas or its form, or an error in the quiz, closes it.
                canvas = null;
                // A plain Back, from closeQuiz or the form, leaves quizError null and shows
                // nothing.
                if (quizError != null)
                    menu.showError(questionSet.name, new Exception(quizError));
            }
        }
        catch (Exception e)
        {
            // Any failure ends the quiz too, so playQuiz cannot keep waiting on a dead canvas.
            canvas = null;
            menu.showError(label, e);
        }
        // No command is ever chained.
        return null;
    }

    /**
     * Registers the user at the first quiz, loads and checks the set, then waits for the quiz's
     * events until it ends, and shows the menu again.
     */
    private void playQuiz(QuestionSet item) throws Exception
    {
        MenuController menu = MenuController.getInstance(this);
        // Remembered so the menu comes back once the quiz ends.
        Displayable menuScreen = Display.getDisplay(this).getCurrent();
        // Back on the Register screen returns without a quiz; a refused name throws to runCommand,
        // which shows the error.
        if (session.token == null)
        {
            TextField name = new TextField("Your name", "", 32, TextField.ANY);
            if (menu.showOptions("Register", name, new Command[] {MenuController.okCommand,
                    MenuController.backCommand}) != MenuController.okCommand)
                return;
            Session.setUserName(name.getString());
            client.registerUser(session);
        }
        // The set id and start index must be in the session before the set is loaded.
        session.questionSetId = item.id;
        session.questionIndex = 0;
        questionSet = client.loadQuestionSet(session);
        showMessage("Checking " + questionSet.name);
        client.checkValid(session, questionSet);
        // Fresh answers, log and error for each quiz, set before the canvas can post anything.
        answerSet = new AnswerSet();
        activityLog = new TimestampedOutput();
        quizError = null;
        canvas = new QuizCanvas(this);
        canvas.setCommandListener(canvas);
        Display.getDisplay(this).setCurrent(canvas);
        // Each handleCommand waits for one posted event and dispatches it; the loop ends when
        // runCommand has set canvas to null.
        while (canvas != null)
            menu.handleCommand(null, 0);
        Display.getDisplay(this).setCurrent(menuScreen);
    }

    /** Wakes the menu thread with a quiz event. */
    private void post(Command event)
    {
        // The event is passed with the canvas as its screen, as a command from the canvas would
        // be.
        MenuController.getInstance(this).commandAction(event, canvas);
    }

    public void showMessage(String text)
    {
        MenuController.getInstance(this).show(new MenuRequest(null, text));
    }

    public void showError(String text)
    {
        // Stored before Back is posted, so runCommand's last branch finds it.
        quizError = text;
        post(MenuController.backCommand);
    }

    public void showForm(Item[] items, Command[] commands)
    {
        // Both fields are set before the post, so the menu thread sees them when it shows the
        // form.
        formItems = items;
        formCommands = commands;
        post(formCommand);
    }

    public void recordKeyPress(int keyCode)
    {
        // Only prints the code; the key is not recorded anywhere here.
        System.out.println("%%%% key: " + keyCode);
    }

    public void endQuiz()
    {
        post(endCommand);
    }

    public void closeQuiz()
    {
        post(MenuController.backCommand);
    }
}
