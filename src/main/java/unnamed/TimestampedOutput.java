/*
 * Builds an in-memory event log in which each key or command becomes one byte followed by a
 * compact timestamp. The timestamp writes 128 plus each time field, from seconds up to the
 * coarsest field that changed since the last stamp, so repeated events in the same second add no
 * time bytes. writeTo hands the whole buffer to an ObjectStreamer as a byte array.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Canvas;

public final class TimestampedOutput extends ByteArrayOutputStream
        implements ByteSink
{

    public TimestampedOutput()
    {
        // Starts with a 1000-byte buffer, which grows as needed; a lastYear of -1 makes the first
        // stamp write all six fields.
        super(1000);
        lastYear = -1;
        lastMonth = 0;
    }

    public TimestampedOutput(byte message[])
    {
        this();
        // Any given bytes are copied in first, followed by a marker byte and a timestamp.
        if (message != null && message.length != 0)
            write(message, 0, message.length);
        writeMarker(239);
    }

    /**
     * Each of these writers sends 128 plus its field and remembers the value for the next
     * comparison.
     */
    private void writeLastSecond()
    {
        writeByte(128 + second);
        lastSecond = second;
    }

    private void writeLastMinute()
    {
        writeByte(128 + minute);
        lastMinute = minute;
    }

    private void writeLastHour()
    {
        writeByte(128 + hour);
        lastHour = hour;
    }

    private void writeLastDay()
    {
        writeByte(128 + day);
        lastDay = day;
    }

    private void writeLastMonth()
    {
        writeByte(128 + month);
        lastMonth = month;
    }

    private void writeLastYear()
    {
        writeByte(128 + year);
        lastYear = year;
    }

    private void writeTimestamp()
    {
        Calendar calendar = Calendar.getInstance();
        // The year is kept to two digits, so every time byte lies between 128 and 227.
        year = calendar.get(Calendar.YEAR) % 100;
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        second = calendar.get(Calendar.SECOND);
        // Fields are written smallest first, stopping at the largest one that changed: if only the
        // minute changed since the last stamp, second and then minute are written.
        if (lastYear < 0 || lastYear > 99 || lastYear != year)
        {
            writeLastSecond();
            writeLastMinute();
            writeLastHour();
            writeLastDay();
            writeLastMonth();
            writeLastYear();
        }
        else if (lastMonth != month)
        {
            writeLastSecond();
            writeLastMinute();
            writeLastHour();
            writeLastDay();
            writeLastMonth();
        }
        else if (lastDay != day)
        {
            writeLastSecond();
            writeLastMinute();
            writeLastHour();
            writeLastDay();
        }
        else if (lastHour != hour)
        {
            writeLastSecond();
            writeLastMinute();
            writeLastHour();
        }
        else if (lastMinute != minute)
        {
            writeLastSecond();
            writeLastMinute();
        }
        else if (lastSecond != second)
            writeLastSecond();
    }

    private void writeByte(int b)
    {
        write(b);
    }

    public final void writeKey(int internalKey)
    {
        int translatedKey = 229;
        // Negative codes become 0x80 plus the code, so -2 gives 126. Digit keys 48 to 57 become
        // 100 to 109, pound gives 110 and star 111; any other key gives 229.
        if (internalKey < 0)
            translatedKey = 0x80 + internalKey;
        else if (internalKey >= Canvas.KEY_NUM0 && internalKey <= Canvas.KEY_NUM9)
            translatedKey = 52 + internalKey;
        else if (internalKey == Canvas.KEY_POUND)
            translatedKey = 110;
        else if (internalKey == Canvas.KEY_STAR)
            translatedKey = 111;
        writeByte(translatedKey);
        writeTimestamp();
    }

    private void writeMarker(int markerChar)
    {
        writeByte(markerChar);
        writeTimestamp();
    }

    public final void writeCommandType(int commandType)
    {
        int convertedType = 230;
        // Command types 1 to 8 become 0xF1 to 0xF8; any other type gives 230.
        if (commandType >= 1 && commandType <= 8)
            convertedType = 0xF0 + commandType;
        writeByte(convertedType);
        writeTimestamp();
    }

    public final void writeTo(ObjectStreamer out) throws IOException
    {
        out.writeObject(toByteArray());
    }

    private int lastYear;
    private int lastMonth;
    private int lastDay;
    private int lastHour;
    private int lastMinute;
    private int lastSecond;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
}
