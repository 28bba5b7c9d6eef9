/*
 * Mutable holder of connection fields, with no behaviour of its own.
 */
package libs;

public final class ConnectionInfo
{
    public java.lang.String extra;
    public java.lang.String host;
    public java.lang.String path;
    public boolean secure;
    public java.lang.String user;
}
