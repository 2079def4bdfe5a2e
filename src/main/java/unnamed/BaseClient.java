package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/** Sends requests to the quiz server over HTTP. */
public abstract class BaseClient
{
    /** The MIDlet that uses this client. */
    public BaseScreen screen;

    public abstract ObjectStreamer createStreamer();

    /**
     * POSTs args, serialized, to url and returns a streamer set to the whole answer. method names
     * the call in the error.
     */
    public ObjectStreamer sendRequest(String method, String url, Vector args) throws IOException
    {
        byte[] body = createStreamer().serialize(args);
        HttpConnection conn = (HttpConnection) Connector.open(url);
        try
        {
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            OutputStream out = conn.openOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpConnection.HTTP_OK)
                throw new ProtocolException(method + ": HTTP " + status);
            InputStream in = conn.openInputStream();
            ObjectStreamer s = createStreamer();
            s.setInput(readAll(in));
            in.close();
            return s;
        }
        finally
        {
            conn.close();
        }
    }

    /**
     * Reads the stream to its end.
     */
    static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b, 0, b.length)) > -1)
            data.write(b, 0, n);
        return data.toByteArray();
    }
}
