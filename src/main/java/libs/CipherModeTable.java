/*
 * Static lookup from the AES CCM and GCM transformation names to AeadMode values, filled once when
 * the class loads.
 */
package libs;

import java.util.HashMap;

public abstract class CipherModeTable {

    public static final HashMap MODES;

    static {

        MODES = new HashMap();
        MODES.put("AES/CCM/NoPadding", new AeadMode((byte) 0));
        MODES.put("AES/GCM/NoPadding", new AeadMode((byte) 1));
    }
}
