/*
 * userName and userId are static, so every Session shares them, while token and the quiz position
 * belong to each instance; BaseScreen asks for a name only while its session's token is null.
 */
package unnamed;

/**
 * The registered user, and where the current quiz stands.
 */
public final class Session
{
    private static String userName;
    private static int userId;

    public String token;
    public int questionSetId;
    public int questionIndex;

    public static String getUserName()
    {
        return userName;
    }

    public static void setUserName(String name)
    {
        userName = name;
    }

    public static int getUserId()
    {
        return userId;
    }

    public static void setUserId(int id)
    {
        userId = id;
    }
}
