package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet as MenuController's handler: it fills the named menus and runs the commands that are
 * not menus.
 */
public abstract class AppBase extends MIDlet
{
    /**
     * Fills the menu named by mr.title; content stays null when the label names no menu.
     */
    public abstract void fillMenu(MenuRequest mr);

    /**
     * Runs mr.commandLabel and returns the label of the command to chain, or null.
     */
    public abstract String runCommand(MenuRequest mr);

    /**
     * The class name without its package, so unnamed.FilmQM gives "FilmQM".
     */
    public static String className(Class c)
    {
        String name = c.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Returns null when the image resource is missing.
     */
    public static Image loadImage(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * The registered user, when there is one, follows the build on the Info screen.
     */
    public void addInfoItems(Vector items)
    {
        if (Session.getUserName() != null)
            items.addElement("User: " + Session.getUserName());
    }

    protected final String decodeSeed()
    {
        throw new IllegalStateException(ChecksumBase.REFUSAL);
    }
}
