/*
 * A Vector of the substrings between delimiter characters, with empty fields kept, so "a,,b" gives
 * "a", "" and "b".
 */
package unnamed;

import java.util.Vector;

public final class DelimitedList extends Vector
{
    public DelimitedList(String str, char delimiter)
    {
        int size = str.length();
        int i = 0;
        if (size > 0)
        {
            while (i < size)
            {
                int j;
                for (j = i; j < size && str.charAt(j) != delimiter; j++)
                    ;

                addElement(str.substring(i, j));
                i = j + 1;
            }

            // The scan stops after the last delimiter, so a trailing empty field is added here:
            // "a," gives "a" and "", while "" gives no elements.
            if (str.charAt(size - 1) == delimiter)
                addElement("");
        }
    }

    public final String getString(int index)
            throws ArrayIndexOutOfBoundsException
    {
        return (String) elementAt(index);
    }
}
