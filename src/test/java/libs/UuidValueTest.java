package libs;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashSet;
import org.junit.Test;

/** The short Bluetooth UUIDs the OBEX client names its connections with. */
public class UuidValueTest {

    @Test
    public void shortUuidsExpandOnTheBaseUuidAndCompareByValue() {
        UuidValue uuid = new UuidValue(0x1106);
        assertEquals("0000110600001000800000805f9b34fb", uuid.toString());
        assertEquals(new HashSet<>(Collections.singleton(uuid)), new HashSet<>(Collections.singleton(new UuidValue(0x1106))));
    }
}
