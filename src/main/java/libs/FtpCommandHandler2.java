/*
 * Implements several FTP commands in one handler, selected by a mode fixed at construction. Mode 0
 * stores a non-empty argument on the session and asks for a password. Mode 1 parses an extended
 * port argument, resolves the host, and sets the data connection's remote endpoint only when it
 * matches the client address. Mode 2 creates a directory under the root, mode 3 sets the data
 * protection level on TLS connections, and mode 4 looks up a rename source. Any other mode just
 * replies 200, and every reply goes through sendStatus or sendMessage.
 */
package libs;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public final class FtpCommandHandler2 extends FtpCommand{
	public final byte mode;
	public FtpCommandHandler2(byte mode) {
		this.mode = mode;

	}
	@Override
	public final void handleModifyTime(FtpRequest request) {
		String s;
		switch (mode) {
		default:
			
			sendStatus(200, "Done");
			break;
		case 0:
			s = getArgument();
            if (JavaUtils.isEmpty(s)) {
                sendStatus(501, "");
            }
            else {
                sendStatus(331, "send the password");
                session.digest = s;
            }
			break;
		case 1: {
			s = getArgument();
			// Argument form: <d><proto><d><host><d><port><d>
			String host;
			try {
				// The first character is the delimiter; the host starts at index 3 and ends at the
				// next delimiter. For "|1|h|21|" the end is 4, the host is "h" and the port text
				// is "21", with the trailing delimiter dropped. An empty argument or a missing
				// delimiter throws and is answered with 501.
				final int end = s.indexOf(s.charAt(0), 3);
				host = s.substring(3, end);
				s = s.substring(end + 1, s.length() - 1);
			}
			catch (Exception ex) {
				sendStatus(501, "exception parsing host and port: " + s);
				return;
			}
			InetAddress address;
			try {
				address = InetAddress.getByName(host);
			}
			catch (UnknownHostException ex) {
				sendStatus(501, "unknown host: ".concat(host));
				return;
			}
			int port;
			try {
				port = Integer.parseInt(s);
			}
			catch (Exception ex) {
				sendStatus(501, "invalid port: ".concat(s));
				return;
			}
			// The endpoint is refused when no client address is recorded or when the resolved host
			// differs from it, so data cannot be sent to a third address.
			if (session.address != null && address.getHostAddress().equals(session.address)) {
				final DataConnection dataConnection = session.serverConfig;
				dataConnection.reset();
				dataConnection.remoteAddress = address;
				dataConnection.remotePort = port;
				sendStatus(200, "Done");
			}
			else {
				sendStatus(500, "Address must match client address.");
			}
			break;
		}
		case 2: {
			s = getArgument();
            FileInfo fileInfo = null;
            // An empty name is rejected before path resolution.
            if (s.length() < 1) {
                sendStatus(550, "invalid name");
                return;
            }
            s = resolvePath(s);

            if (isNotUnderRoot(s)) {
                sendMessage("550 not possible!");
                return;
            }
            // An existing entry is reused as is; a failed creation is swallowed and leaves
            // fileInfo null, which yields 550.
            if ((fileInfo = ArchiveWalker.findFile(s)) == null) {
                try {
                    fileInfo = ArchiveWalker.createDirectory(s);
                }
                catch (Exception ex2) {}
            }

            if (fileInfo == null) {
                sendStatus(550, "error creating directory");
            }
            else {
                sendStatus(250, "Done");
                HubUtils.notifyCreated(fileInfo);
            }
			break;
		}
		case 3:
			s = getArgument();
            final ControlSession controlSession = (ControlSession)session.context.payload;
            // Protection levels are accepted only when the control socket is TLS and has an SSL
            // context: C turns data protection off and P turns it on.
            if (controlSession.sslContext != null && controlSession.socket instanceof SSLSocket) {

                if (s.equals("C")) {
                    session.protectData = false;
                    sendStatus(200, "Protection level disabled.");
                    
                }
                else if (s.equals("P")) {
                    session.protectData = true;
                    sendStatus(200, "Protection level enabled.");
                }
                else if (s.equals("S") || s.equals("E")) {
                    sendStatus(521, "Protection level not supported.");
                }
                else {
                    sendStatus(502, "Unknown protection level.");
                }
            }
            else {
                sendStatus(503, "Insecure Connection!");
            }
			break;
		case 4: {
			FileInfo fileInfo = null;
			try {
                final String buf = resolvePath(getArgument());
                if (isNotUnderRoot(buf)) {
                    sendMessage("550 not possible!");
                }
                else {
                    fileInfo = FtpCommand.lookupFile(buf);
                    if (fileInfo == null) {
                        sendStatus(450, "does not exist!");
                    }
                    else {
                        sendStatus(350, "send RNTO");
                    }
                }
            }
            finally {
                // Because this runs in finally, an out-of-root path, a missing file or an
                // exception leaves the rename source null.
                session.renameSource = fileInfo;
            }
			break;
		}
		}
	}
}
