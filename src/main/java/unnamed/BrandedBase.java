package unnamed;

import javax.microedition.lcdui.Display;

public abstract class BrandedBase extends AppBase
{
    public final String websiteUrl()
    {
        return "www.quizvendor.example";
    }

    /**
     * Starts and ends with a newline so it can be appended after other text.
     */
    public final String copyrightNotice()
    {
        return "\nCopyright (c) 2006 Example Vendor Co.\n" +
                "All rights reserved.\n";
    }

    /**
     * The logo depends only on Display.isColor(); monochrome screens get the black-and-white
     * image.
     */
    public final String logoPathFor(Display display)
    {
        if (display.isColor())
            return "/images/logo.png";
        return "/images/logoBW.png";
    }

    public final String unscrambleText(String text, String mask)
            throws Exception
    {
        return new Unscrambler()
                .decode(decodeSeed(), text, mask);
    }

}
