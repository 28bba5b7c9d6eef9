/*
 * A remote host and port pair compared by value. Its local host and port are fixed constants,
 * "localhost" and 65535, that appear only in the hash and text forms.
 */
package libs;

import java.util.Objects;

public final class ConnectionParameters
{
    public final String remoteHost;
    public final int remotePort;

    public ConnectionParameters(String remoteHost, int remotePort)
    {
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if ((other instanceof ConnectionParameters))
        {
            ConnectionParameters params = (ConnectionParameters)other;
            // The first test compares two constants and is always true, so equality depends only
            // on remoteHost and remotePort.
            if (("localhost".equals("localhost")) && (remoteHost.equals(params.remoteHost)) && (remotePort == params.remotePort)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        // The constant local values add the same terms for every instance, so objects that are
        // equal still hash equal.
        return Objects.hash(new Object[] { "localhost", Integer.valueOf(65535), remoteHost, Integer.valueOf(remotePort) });
    }

    @Override
    public String toString()
    {
        return "Parameters [localHost=" + "localhost" + ", localPort=" + 65535 + ", remoteHost=" + remoteHost + ", remotePort=" + remotePort + "]";
    }
}
