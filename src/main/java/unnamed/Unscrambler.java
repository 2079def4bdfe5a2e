/*
 * Decodes a hex string at two characters per byte, taking the first character as the low nibble.
 * Each byte has a running seed and one of six rotating masks subtracted, wrapping into 0 to 255.
 * The seed starts from checksums of maskB, a fixed string and maskA, then grows by every encoded
 * byte.
 */
package unnamed;

public final class Unscrambler extends ChecksumBase
{
    public Unscrambler()
    {
    }

    public final String unscrambleChars(String maskA, char recd[], String maskB, char masks[])
    {
        StringBuffer decoded = new StringBuffer(recd.length / 2);
        int i = 0;
        int seedValue = checksum(maskB);
        int prevSrcVal = checksum("SALT");
        seedValue += prevSrcVal;
        if (maskA != null)
        {
            prevSrcVal = checksum(maskA);
            seedValue += prevSrcVal;
        }
        for (int i1 = 0; i1 < recd.length; i1 += 2)
        {
            int i2 = hexDigit(recd[i1]);
            int j2 = hexDigit(recd[i1 + 1]);
            int k2 = i2 + (j2 << 4);
            int l2 = k2 - seedValue - masks[i];
            for (; l2 < 0; l2 += 256)
                ;
            seedValue += k2;

            decoded.append((char) l2);
            if (++i >= 6)
                i = 0;
        }

        return decoded.toString();
    }
}
