/*
 * Writes one SSH transport output for a session and updates the session once the output is sent.
 * The type byte selects the output. Type 0 writes the local identification string as UTF-8, type 1
 * writes the one-byte NEWKEYS message, and any other type writes the stored KEXINIT packet. onSent
 * logs the send; for types 0 and 1 it also sets a session flag and calls the matching session
 * callback.
 */
package libs;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class SshPacketSender implements SshMessage {
  public final byte type;
  public final SshServerTransport session;
  
  public SshPacketSender(SshServerTransport paramSession, byte paramByte) {
	  type = paramByte;
	  session = paramSession;
      }
  
  @Override
  public final void write(ByteBuffer paramByteBuffer){
	  switch (type) {
	  case 0:
		try {
			// the encoder does not declare the checked exception it may throw
			if (false) {
				throw (UnsupportedEncodingException) null;
			}
			paramByteBuffer.put(StringUtils2.toBytes(session.localIdentification, "UTF-8"));
		} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
			Errors.report("UTF-8 is not supported!!");
		}
		break;
	case 1:
		// SSH_MSG_NEWKEYS
		paramByteBuffer.put((byte) 21);
		break;
	default:
		paramByteBuffer.put(session.kexInitPacket);
          break;
      }
      }
  
  @Override
  public final void onSent(Long paramLong) {
	  switch (type) {
	  case 0:
      if (HubUtils.isLoggable(5)) {
        HubUtils.logInfo("Sent local identification string " + session.localIdentification.trim());
      }
        // The exchange finishes only after both identifications are through. If the remote
        // identification has already arrived, the callback runs here.
        session.identificationSent = true;
        if (session.remoteIdentificationReceived) {
          session.onIdentificationsExchanged();
        }
        break;
	case 1:
		// The flag is set and the callback is invoked while holding the keyExchange monitor.
		synchronized (session.keyExchange) {
			if (HubUtils.isLoggable(5)) {
				HubUtils.logInfo("Sent SSH_MSG_NEWKEYS");
			}
			session.keyExchange.newKeysSent = true;
			session.onNewKeysSent();
			return;
		}
	default:
		if (HubUtils.isLoggable(5)) {
			HubUtils.logInfo("Sent SSH_MSG_KEX_INIT");
        }
          break;
      }
      }
}
