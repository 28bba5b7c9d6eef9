package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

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
}
