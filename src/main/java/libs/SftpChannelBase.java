/*
 * Passes the AtomContext straight to the BaseSettingsHelper constructor.
 */
package libs;

public class SftpChannelBase extends BaseSettingsHelper {
    
    public SftpChannelBase(AtomContext context) {
        super (context);
    }
}
