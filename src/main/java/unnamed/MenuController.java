/*
 * Drives a MIDP user interface as a blocking menu loop. buildDisplayable turns a MenuRequest into
 * a Form, or reuses a supplied Displayable. display pushes it onto a stack together with the help
 * keys gathered for it. awaitCommand then blocks the calling thread until the platform calls
 * commandAction, which stores the chosen command and notifies. runMenu repeatedly asks the AppBase
 * handler to fill menus and run commands, descending by command label until Back is chosen;
 * pendingCommand, currentDisplayable, helpKeys and the stack are shared between these paths under
 * this object's monitor.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public final class MenuController implements CommandListener {
	private MIDlet midlet;
	public AppBase handler;
	private Hashtable commandMap = new Hashtable();
	private TextStore variables;
	private Vector helpKeys;

	public static final Command
		okCommand = new Command("OK", Command.OK, 1),
		backCommand = new Command("Back", Command.BACK, 2),
		helpCommand = new Command("Help", Command.HELP, 7);
	private static final Command timeoutCommand = new Command("Timeout", Command.OK, 9);

	private Displayable currentDisplayable;
	private Command pendingCommand;
	private Stack displayStack = new Stack();
	/**
	 * One controller per MIDlet, keyed by the MIDlet object and created lazily by getInstance.
	 */
	private static Hashtable instances = new Hashtable();

	public static MenuController getInstance(MIDlet midlet) {
		MenuController mc;
		if ((mc = (MenuController) instances.get(midlet)) == null)
			instances.put(midlet, mc = new MenuController(midlet));
		return mc;
	}

	private MenuController(MIDlet midlet) {
		this.midlet = midlet;
		variables = new TextStore();
	}

	/**
	 * A Displayable given as content is reused, so the commands this method added to it last time
	 * (kept in commandMap) are removed first to avoid duplicates. Any other content becomes a new
	 * Form, with non-Item objects wrapped as StringItems. helpKeys is rebuilt from the request's
	 * helpKey, item labels and command labels, and the Help command is added only if one of them
	 * has text in variables.
	 */
	private Displayable buildDisplayable(MenuRequest mr) {
		Object content, commands[];
		String title = mr.title;
		Displayable disp;
		int i;
		Command cmd;
		commands = toArray(mr.commands);
		disp = null;
		helpKeys = null;
		addHelpKey(mr.helpKey);
		if ((content = mr.content) instanceof Displayable) {
			disp = (Displayable) content;
			Object oldcmds[];
			if ((oldcmds = (Object[]) commandMap.get(disp)) != null)
				for (i = 0; i < oldcmds.length; i++)
					if ((cmd = (Command) oldcmds[i]) != null)
						disp.removeCommand(cmd);
		} else {
			Item items[] = null;
			if (content instanceof Item[])
				items = (Item[]) content;
			else if (content instanceof Object[]) {
				Object array[];
				items = new Item[(array = (Object[]) content).length];
				for (i = 0; i < array.length; i++)
					items[i] = toItem(array[i]);
			} else
				items = new Item[] {toItem(content)};
			disp = new Form(title, items);
			for (i = 0; i < items.length; i++) {
				addHelpKey(items[i].getLabel());
			}
		}
		for (i = 0; i < commands.length; i++)
			if (commands[i] != null) {
				disp.addCommand(cmd = toCommand(commands[i]));
				commands[i] = cmd;
				addHelpKey(cmd.getLabel());
			}
		// commands now holds Command objects, because strings were converted above; it is recorded
		// only for reused displayables, since a new Form is never built again.
		if (disp == content)
			commandMap.put(disp, commands);
		if (helpKeys != null)
			disp.addCommand(helpCommand);
		return disp;
	}

	/**
	 * the default use of this method is to build a displayable with options,
	 * wait for user to choose one, and then return that command
	 */
	public final Command show(MenuRequest mr) {
		// Vector content is shown one element at a time with the same request, stopping at the
		// first non-null command other than OK; for [a, b], where a returns OK, b is shown and its
		// result returned.
		int mode = mr.mode;
		Object content;
		{
			Command retval = null;
			if ((content = mr.content) instanceof Vector) {
				// run through contents
				Vector v;
				int i;
				for (v = (Vector) content, i = 0; i < v.size(); i++) {
					mr.content = v.elementAt(i);
					if ((retval = show(mr)) != null && retval != okCommand)
						return retval;
				}
				return retval;
			}
		}
		Displayable disp;
		if ((disp = buildDisplayable(mr)) == null)
			return null;
		Command retval = null;
		synchronized (this) {
			display(mode, disp);
			// mode bit 4: wait for the user's command
			if ((mode & 4) > 0)
				retval = waitForCommand(disp);
		}
		// mode bit 0x80: empty the form afterwards
		if ((mode & 0x80) > 0 && disp instanceof Form) {
			int i;
			Form form = (Form) disp;
			while ((i = form.size()) > 0)
				form.delete(i - 1);
		}
		return retval;
	}

	public final Command showOptions(String title, Object content, Object cmds) {
		MenuRequest mr = new MenuRequest(title, content, cmds);
		if (mr.commands == null)
			mr.commands = okCommand;
		// Mode 6 is push (2) plus wait (4); showCurrent then pops this entry and returns to the
		// previous screen.
		mr.mode = 6;
		Command cmd = show(mr);
		showCurrent();
		return cmd;
	}

	public final void showWithTimeout(Object content, int timeout) {
		MenuRequest mr = new MenuRequest(null, content, okCommand);
		Displayable disp;
		disp = buildDisplayable(mr);
		synchronized (this) {
			display(2, disp);
			// wait(0) waits until notified, so a timeout of 0 means no timeout; otherwise
			// timeoutCommand comes back after that many milliseconds and the screen is popped
			// either way.
			awaitCommand(disp, timeout);
			showCurrent();
		}
	}

	/**
	 * The handler is swapped only for this call and restored in finally, even on an exception, so
	 * nested navigations each use their own handler.
	 */
	public final void navigate(AppBase handler, String menuName) throws Exception {
		AppBase oldh = this.handler;
		try {
			this.handler = handler;
			MenuRequest mr;
			if ((mr = loadMenu(menuName)) != null)
				runMenu(mr);
		} finally {
			this.handler = oldh;
		}
	}

	/**
	 * A null content means the name is not a menu, and callers then treat the label as a command.
	 */
	private MenuRequest loadMenu(String menuName) throws Exception {
		MenuRequest mr = new MenuRequest(menuName);
		handler.fillMenu(mr);
		return mr.content != null ? mr : null;
	}

	/**
	 * Builds and displays the menu once, then loops on user commands: a label naming a menu either
	 * replaces this request or runs as a nested menu, and otherwise the handler's runCommand
	 * returns the label of a follow-up command, processed in the same inner loop.
	 */
	private synchronized boolean runMenu(MenuRequest mr) throws Exception {
		if (handler == null || mr.title == null)
			return false;
		Displayable disp = null;
		Command cmd;
		boolean displayme = true;
		String label = null, next;
		try {
			do {
				if (handler == null)
					break;
				// mode bit 0x100: reload the menu content, which forces a rebuild (bit 8)
				if ((mr.mode & 0x100) > 0 && disp != null) {
					handler.fillMenu(mr);
					mr.mode |= 8;
				}
				if ((mr.mode & 8) > 0)
					displayme = true;
				if (displayme) {
					disp = buildDisplayable(mr);
					display(2 | mr.mode, disp);
					displayme = false;
				}
				cmd = awaitCommand(disp, mr.timeout);
				while (cmd != null) {
					boolean canceled = false;
					// Labels are compared rather than objects, so a handler returning the string
					// "Back" also exits.
					if ((label = cmd.getLabel()).equals(backCommand.getLabel()))
						break;
					mr.commandLabel = label;
					MenuRequest mr2;
					if (label != null
						&& (mr2 = loadMenu(label)) != null) {
						canceled = true;
						cmd = null;
						// With bit 8 the submenu replaces this one: the next pass rebuilds it, and
						// display drops the current top first, so the stack does not grow.
						if ((mr2.mode & 8) > 0)
							mr = mr2;
						else
							runMenu(mr2);
					}
					if (!canceled)
						if ((next = handler.runCommand(mr)) != null)
							cmd = toCommand(next);
						else
							cmd = null;
				}
			} while (!label.equals(backCommand.getLabel()));
		} catch (Throwable t) {
			showError("menu: " + mr.title + (mr.commandLabel == null ? "" : "\ncommand: " + mr.commandLabel) + "\n", t);
		} finally {
			if (disp != null)
				showCurrent();
		}
		return true;
	}

	/**
	 * An empty stack leaves nothing to return to, so a "Please wait" screen is shown with mode 0:
	 * not pushed, not waited on.
	 */
	private void showCurrent() {
		Displayable disp = popDisplayable();
		if (disp == null)
			show(new MenuRequest(null, "Please wait"));
		else
			setCurrent(disp);
	}

	public final void display(int mode, Displayable disp) {
		// mode bit 0x10 clears the stack, bit 8 drops its top entry
		if ((mode & 0x10) > 0)
			displayStack.setSize(0);
		if ((mode & 8) > 0) {
			// popDisplayable would restore the help keys of the entry below, but the ones just
			// built belong to the new screen.
			Vector oldkeys = helpKeys;
			popDisplayable();
			helpKeys = oldkeys;
		}
		if ((mode & 0x1a) > 0)
			pushDisplayable(disp);
		disp.setCommandListener(this);
		setCurrent(disp);
	}

	private void setCurrent(Displayable disp) {
		Display.getDisplay(midlet).setCurrent(disp);
	}

	private void pushDisplayable(Displayable disp) {
		// Each entry pairs a screen with its help keys, so returning to a screen also restores its
		// Help text.
		Object o[] = new Object[] {disp, helpKeys};
		displayStack.push(o);
	}

	/**
	 * Discards the top and returns the new top without removing it, because that entry stays the
	 * current screen.
	 */
	private Displayable popDisplayable() {
		Object o[];
		Displayable disp = null;
		helpKeys = null;
		if (!displayStack.empty()) {
			displayStack.pop();
			if (!displayStack.empty()) {
				o = (Object[]) displayStack.peek();
				disp = (Displayable) o[0];
				helpKeys = (Vector) o[1];
			}
		}
		return disp;
	}

	public final void showError(String prefix, Throwable t) {
		Command details = new Command("Details", Command.HELP, 1);
		Command cmds[] = new Command[] {
			backCommand,
			details
		},
		cmd;
		// NullPointerException is titled "Exception"; other titles come from the class name with
		// spaces before capitals, and Details shows toString().
		String msg = t.getMessage(), title = (t instanceof NullPointerException) ?
			"Exception" : CamelCaseFormatter.spaceBeforeCapitals(AppBase.className(t.getClass()));
		if ((cmd = showOptions(title, new StringItem(null, prefix + " " + (msg == null ? "" : msg)), cmds)) == details)
			showOptions(details.getLabel(), t.toString(), okCommand);
	}

	private synchronized Command waitForCommand(Displayable disp) {
		return awaitCommand(disp, 0);
	}

	/**
	 * For screens built elsewhere: a timeout returns at once. A menu label runs that menu;
	 * otherwise the handler is asked by screen name and returns the next label, looping until null
	 * or Back.
	 */
	public final synchronized void handleCommand(Displayable disp, int timeout) throws Exception {
		Command cmd = awaitCommand(disp, timeout), newcmd;
		if (cmd == timeoutCommand)
			return;
		String label = cmd.getLabel();
		do {
			MenuRequest mr;
			if ((mr = loadMenu(label)) != null) {
				runMenu(mr);
				break;
			} else {
				String screenName = Screens.namer.nameOf(currentDisplayable);
				mr = new MenuRequest(screenName);
				mr.content = currentDisplayable;
				mr.commandLabel = label;
				if ((label = handler.runCommand(mr)) != null) {
					newcmd = toCommand(label);
					if (newcmd.getLabel().equals(backCommand.getLabel()))
						break;
				} else
					break;
			}
		} while (true);
	}

	private Command awaitCommand(Displayable disp, int timeout) {
		// A pending command from another displayable is dropped, so a press on an earlier screen
		// does not answer this one.
		if (disp != null)
			if (currentDisplayable != disp) {
				pendingCommand = null;
				currentDisplayable = null;
			}
		Command retval = null;
		try {
			while (pendingCommand == null) {
				synchronized (this) {
					wait(timeout);
				}
				if (pendingCommand == null)
					return timeoutCommand;
				if (variables != null)
					if (pendingCommand == helpCommand) {
						showHelp();
						currentDisplayable = null;
						continue;
					}
				break;
			}
			retval = pendingCommand;
			pendingCommand = null;
		} catch (InterruptedException ie) {}
		return retval;
	}

	/**
	 * Runs on the platform's event thread; it records the command and wakes the thread blocked in
	 * awaitCommand.
	 */
	public final void commandAction(Command c, Displayable d) {
		pendingCommand = c;
		currentDisplayable = d;
		synchronized (this) {
			notify();
		}
	}

	private static Item toItem(Object o) {
		if (!(o instanceof Item))
			o = new StringItem(null, o.toString());
		return (Item) o;
	}

	private static Command toCommand(Object o) {
		if (o instanceof String)
			o = new Command((String) o, Command.SCREEN, 3);
		return (Command) o;
	}

	/**
	 * A single object, including null, becomes a one-element array; buildDisplayable skips null
	 * entries.
	 */
	private static Object[] toArray(Object obj) {
		Object[] a;
		if (obj instanceof Vector) {
			Vector v;
			a = new Object[(v = (Vector) obj).size()];
			v.copyInto(a);
		} else if (obj instanceof Object[])
			a = (Object[]) obj;
		else
			a = new Object[] {obj};
		return a;
	}

	public final void putVariable(Object key, Object value) {
		variables.put(key, value);
	}

	/**
	 * Keeps only keys that have text in variables, each at most once.
	 */
	private void addHelpKey(Object key) {
		if (key != null && variables != null && variables.containsKey(key)) {
			if (helpKeys == null) helpKeys = new Vector();
			if (!helpKeys.contains(key))
				helpKeys.addElement(key);
		}
	}

	/**
	 * Joins the help texts of the current screen's keys with blank lines, falling back to the
	 * "Main Help" entry when none has text.
	 */
	private void showHelp() {
		int i;
		String s;
		StringBuffer text = new StringBuffer();
		if (helpKeys != null)
			for (i = 0; i < helpKeys.size(); i++)
				if ((s = variables.getText(helpKeys.elementAt(i))) != null)
					text.append(s + "\n\n");
		if (text.length() == 0)
			text.append(variables.getText("Main Help"));
		showOptions("Help", text.toString(), backCommand);
	}

}
