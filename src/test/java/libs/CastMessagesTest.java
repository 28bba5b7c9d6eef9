package libs;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frames a cast receiver sends, read into their response types. */
@RunWith(RobolectricTestRunner.class)
public class CastMessagesTest {

    @Test
    public void launchStatusFrameReadsAsLaunchStatus() throws Exception {
        MessageState msg = CipherSpec3.parseMessage(
                CipherSpec3.parse("{\"responseType\":\"LAUNCH_STATUS\",\"status\":\"USER_ALLOWED\"}"), null);
        assertTrue(msg instanceof LaunchStatusResponse);
    }
}
