package unnamed;

/** When this jar was built, stamped by the build (UTC). */
public final class BuildInfo
{
    private static final String STAMP = "${buildStamp}";

    /** yyyymmdd */
    public static int date = Integer.parseInt(STAMP.substring(0, 8));
    /** hhmm */
    public static int time = Integer.parseInt(STAMP.substring(9));
}
