package libs;

import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's proxy of the Shizuku file service talking to the service's binder. */
@RunWith(RobolectricTestRunner.class)
public class ShizukuUserServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A listing asked for with hidden entries reports the dot files too. */
    @Test
    public void listingWithHiddenEntriesReportsDotFiles() throws Exception {
        File dir = folder.newFolder("dir");
        new File(dir, ".hidden").createNewFile();
        new File(dir, "shown").createNewFile();
        UserServiceProxy proxy = new UserServiceProxy();
        proxy.binder = new FileService();
        final List<String> names = new ArrayList<>();
        ListenerBinder filter = new Filter(names);
        proxy.listFiles(dir.getPath(), filter, new ParcelableState(), true);
        assertTrue(names.toString(), names.contains("shown"));
        assertTrue(names.toString(), names.contains(".hidden"));
    }

    static final class Filter extends Binder implements ListenerBinder {
        final List<String> names;

        Filter(List<String> names) {
            this.names = names;
            attachInterface(this, "moe.shizuku.api.IFileFilter");
        }

        @Override
        public boolean accept(SearchRecord file) {
            names.add(file.id);
            return false;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
