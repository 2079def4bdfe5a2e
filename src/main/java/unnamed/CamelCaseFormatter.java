/*
 * Inserts a space before any capital letter that follows a non-capital, so "QuizScore" becomes
 * "Quiz Score".
 */
package unnamed;

public final class CamelCaseFormatter
{
    public static String spaceBeforeCapitals(String text)
    {
        StringBuffer result = new StringBuffer();
        // Starts false so a leading capital gets no space, and is reset after each inserted space,
        // so "abcDEF" gives "abc DEF" with no space inside a run of capitals.
        boolean afterNonCapital = false;
        for (int i=0; i < text.length(); i++)
        {
            char thisChar = text.charAt(i);
            if (Character.isUpperCase(thisChar))
            {
                if (afterNonCapital)
                {
                    afterNonCapital = false;
                    result.append(' ');
                }
            }
            else
                afterNonCapital = true;

            result.append(thisChar);
        }

        return result.toString();
    }

}
