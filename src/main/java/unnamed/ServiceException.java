package unnamed;

/** A failure with its code, from the server or from a client call. */
public class ServiceException extends Exception
{
    public final int code;
    public final Object detail;

    public ServiceException(int code, Object detail)
    {
        super("Error " + code + ": " + detail);
        this.code = code;
        this.detail = detail;
    }

    /**
     * A ServiceException is kept as it is; anything else gets the code.
     */
    public static ServiceException wrap(int code, Throwable t)
    {
        if (t instanceof ServiceException)
            return (ServiceException) t;
        return new ServiceException(code, t.toString());
    }
}
