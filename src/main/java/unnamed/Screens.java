package unnamed;

import javax.microedition.lcdui.Displayable;

/** Names a screen for the menu handler by its title. */
public final class Screens
{
    public static final Screens namer = new Screens();

    public String nameOf(Displayable screen)
    {
        return screen == null ? null : screen.getTitle();
    }
}
