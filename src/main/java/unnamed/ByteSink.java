package unnamed;

import java.io.IOException;

/** An object that writes itself to an ObjectStreamer. */
public interface ByteSink
{
    void writeTo(ObjectStreamer out) throws IOException;
}
