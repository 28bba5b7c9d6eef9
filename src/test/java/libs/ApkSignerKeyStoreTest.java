package libs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenbemex.activities.BrowseActivity;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The APK signer's own key store: a key unlocked once is offered again with its store's path and password. */
@RunWith(RobolectricTestRunner.class)
public class ApkSignerKeyStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unlockedKeyStoreIsOfferedAgain() throws Exception {
        Activity a = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        String path = new File(tmp.getRoot(), "my.p12").getPath();
        DeferredAction signing = new DeferredAction(new BlockSink(a), null, null, path, null, (byte) 0);
        KeyStoreUtils.sign(true, a, "CUSTOM", new MessageDialog(a, "", null, 0),
                FileInfo.create(path, "", ConnectionManager.get(path), false), "storepw".toCharArray(), null,
                "PKCS12", signing, 0, true, true, false);
        ((MessageDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        CheckBox v1 = new CheckBox(a);
        v1.setChecked(true);
        new MenuActionHandler(v1, new CheckBox(a), new CheckBox(a), a, signing).onAction(null, 0);
        MessageDialog keyStore = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals(path, ((EditText) keyStore.findViewById(StringResourceIds.enter_key_path)).getText().toString());
        assertEquals("storepw", ((EditText) keyStore.findViewById(StringResourceIds.enter_pass)).getText().toString());
    }
}
