/*
 * Four frame kinds; the static block builds an empty HashMap and keeps no reference to it.
 */
package libs;

import java.util.HashMap;

public enum FrameKind {

    DSD,
    FORMAT,
    DATA,
    ID3;

    static {
        new HashMap<>();
    }
}
