/*
 * Holds the state of one receiver application as plain public fields and renders it as a single
 * line for logs; no field is checked or copied.
 */
package libs;

import java.util.Arrays;

public final class CastApplicationInfo {
    public java.lang.String appType;
    public java.lang.String id;
    public boolean idleScreen;
    public boolean launchedFromCloud;
    public java.lang.String name;
    public java.util.List namespaces;
    public boolean senderConnected;
    public java.lang.String sessionId;
    public java.lang.String statusText;
    public java.lang.String universalAppId;

    @Override
    public final java.lang.String toString() {
        // A null namespace list prints as "<null>"; otherwise its elements print in list order
        // inside brackets.
        java.lang.Object objectArray = this.namespaces == null ? "<null>" : Arrays.toString(this.namespaces.toArray());
        // The transportId slot always prints "<null>", since no field feeds it.
        return java.lang.String.format("Application{id: %s, appType: %s, universalAppId: %s, name: %s, sessionId: %s, statusText: %s, transportId: %s, senderConnected: %b, isIdleScreen: %b, launchedFromCloud: %b, namespaces: %s}", new java.lang.Object[]{this.id, this.appType, this.universalAppId, this.name, this.sessionId, this.statusText, "<null>", Boolean.valueOf(this.senderConnected), Boolean.valueOf(this.idleScreen), Boolean.valueOf(this.launchedFromCloud), objectArray});
    }
}
