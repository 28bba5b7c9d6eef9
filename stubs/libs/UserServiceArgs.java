package libs;

import android.content.ComponentName;
import android.os.Bundle;

/**
 * Stand-in for the Shizuku library's user-service arguments, which are not part of this source:
 * the service's component, its tag and version code, put into the bundle the Shizuku server
 * reads when a user service is added or removed.
 */
public class UserServiceArgs {
    /** The user service's component. */
    public final ComponentName component;
    /** The tag that tells user services of one component apart; null for none. */
    public String tag;
    /** The service's version code; a different one makes the server start the service anew. */
    public int code;

    public UserServiceArgs(ComponentName component) {
        this.component = component;
    }

    /** The arguments under the keys the Shizuku server reads. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("shizuku:user-service-arg-component", component);
        bundle.putString("shizuku:user-service-arg-tag", tag);
        bundle.putInt("shizuku:user-service-arg-version-code", code);
        return bundle;
    }
}
