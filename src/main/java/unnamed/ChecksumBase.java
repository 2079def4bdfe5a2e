package unnamed;

/**
 * The string decoder is deliberately not part of this build: these members only let Unscrambler
 * compile, and each of them refuses.
 */
public abstract class ChecksumBase
{
    static final String REFUSAL = "The string decoder is not part of this build";

    protected final int checksum(String text)
    {
        throw new IllegalStateException(REFUSAL);
    }

    protected final int hexDigit(char digit)
    {
        throw new IllegalStateException(REFUSAL);
    }

    public final String decode(String seed, String text, String mask)
    {
        throw new IllegalStateException(REFUSAL);
    }
}
