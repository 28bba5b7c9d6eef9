/*
 * Logs the flag's enabled state under the tag CHROME, for example "Connection: true".
 */
package libs;

public final class ConnectionLogger implements Callback2 {
    @Override
    public final void invoke(BooleanFlag booleanFlag) {
        StringBuilder sb = new StringBuilder("Connection: ");
        sb.append(booleanFlag.enabled);
        AppLog.debugTagged("CHROME", sb.toString());
    }
}
