package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The conversion of a text file to PDF, from the step the convert job takes once its add-on is found. */
@RunWith(RobolectricTestRunner.class)
public class TextToPdfTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A password given in the convert dialog: the PDF is written, and opens with that password alone. */
    @Test
    public void passwordProtectsThePdf() throws Exception {
        File pdf = folder.newFile("out.pdf");
        String font = new File("src/main/assets/data/pdf/ttf/LiberationSans-Regular.ttf").getAbsolutePath();
        new PdfReader((byte) 1).write(new ByteArrayInputStream("one\ntwo".getBytes(StandardCharsets.UTF_8)), SdStorage.openOutputStream(pdf, false), "UTF-8", font, 4, 14, "secret", Thread.currentThread());
        assertEquals(1, Loader.loadPDF(pdf, "secret").getNumberOfPages());
        assertThrows(InvalidPasswordException.class, () -> Loader.loadPDF(pdf));
    }

    /** An installed font collection: the font lookup reads its first font's name, as of the font alone. */
    @Test
    public void readsTheInfoOfAFontCollection() throws Exception {
        File ttf = new File("src/main/assets/data/pdf/ttf/LiberationSans-Regular.ttf");
        ByteBuffer ttc = ByteBuffer.allocate(16 + (int) ttf.length()).put("ttcf".getBytes(StandardCharsets.US_ASCII)).putInt(0x10000).putInt(1).putInt(16).put(Files.readAllBytes(ttf.toPath()));
        for (int i = 0; i < ttc.getShort(16 + 4); i++) {
            ttc.putInt(16 + 12 + i * 16 + 8, ttc.getInt(16 + 12 + i * 16 + 8) + 16);
        }
        File file = folder.newFile("fonts.ttc");
        Files.write(file.toPath(), ttc.array());
        assertEquals(TrueTypeReader.readInfo(ttf).name, TrueTypeReader.readInfo(file).name);
    }
}
