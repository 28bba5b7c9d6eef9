/*
 * Holds one StyleImpl instance, created once when the class initializes.
 */
package libs;

import java.util.Vector;

public abstract class SharedState2 {
    public static final StyleImpl sharedInstance = new StyleImpl();

    static {
        new Vector();
    }
}
