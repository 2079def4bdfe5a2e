package unnamed;

import java.util.Hashtable;

/** The texts stored with MenuController.putVariable, such as the help for a key. */
public final class TextStore extends Hashtable
{
    /**
     * Null when the key holds no text.
     */
    public String getText(Object key)
    {
        Object value = get(key);
        return value instanceof String ? (String) value : null;
    }
}
