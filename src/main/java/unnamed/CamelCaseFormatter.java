package unnamed;

import java.util.Vector;

public final class CamelCaseFormatter
{
    static
    {
        new Vector();
        new Vector();
    }

    /**
     * Adds a space only where a capital follows a non-capital, so "fooBAR" gives "foo BAR" and
     * "XMLFile" stays unchanged.
     */
    public static String spaceBeforeCapitals(String capsLocked)
    {
        StringBuffer result = new StringBuffer();
        boolean makeCaps = false;
        for (int i=0; i < capsLocked.length(); i++)
        {
            char thisChar = capsLocked.charAt(i);
            if (Character.isUpperCase(thisChar))
            {
                if (makeCaps)
                {
                    makeCaps = false;
                    result.append(' ');
                }
            }
            else
                makeCaps = true;

            result.append(thisChar);
        }

        return result.toString();
    }

}
