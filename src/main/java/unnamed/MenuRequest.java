package unnamed;

/**
 * What MenuController shows: a title, content (an Item, an array or a Displayable), commands (a
 * Command, a label, an array or a Vector of them), the help key, and the display mode bits.
 */
public final class MenuRequest
{
    public String title;
    public Object content;
    public Object commands;
    public Object helpKey;
    public int mode;
    public int timeout;
    public String commandLabel;

    public MenuRequest(String title)
    {
        this.title = title;
    }

    public MenuRequest(String title, Object content)
    {
        this(title);
        this.content = content;
    }

    public MenuRequest(String title, Object content, Object commands)
    {
        this(title, content);
        this.commands = commands;
    }
}
