package libs;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource table of an APK (the app's own, as aapt built it), read chunk by chunk. */
@RunWith(RobolectricTestRunner.class)
public class ResourceTableParsingTest {

    @Test
    public void everyTypeChunkAfterTheFirstSpecIsRead() throws Exception {
        Properties config = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        byte[] table;
        try (ZipFile apk = new ZipFile(config.getProperty("android_resource_apk"))) {
            ZipEntry entry = apk.getEntry("resources.arsc");
            try (InputStream in = apk.getInputStream(entry)) {
                table = in.readAllBytes();
            }
        }
        FileOperation parser = new FileOperation(table);
        parser.readArchive();

        Set<String> typeNames = new HashSet<>();
        for (Object pkg : ((HashMap) ((FormatContext) parser.engine).packages).values()) {
            for (Object chunks : ((ResourcePackage) pkg).types.values()) {
                for (Object chunk : (List) chunks) {
                    typeNames.add(((ResourceType) chunk).name);
                }
            }
        }
        // A chunk's end was taken as its start plus its whole size from past its header, so the
        // walk lost its place after the first type spec and no type chunk was read.
        assertTrue(typeNames.toString(), typeNames.containsAll(java.util.Arrays.asList("string", "layout", "drawable", "id")));
    }
}
