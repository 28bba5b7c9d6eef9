/*
 * Subclass of BaseConfig2 whose maxDepth is always set to 10.
 */
package libs;

import java.util.ArrayList;

public class DefaultConfig2 extends BaseConfig2 {
    public final byte maxDepth;

    public DefaultConfig2() {
        new ArrayList<>();
        maxDepth = 10;
    }
}
