package libs;

import java.io.InputStream;

public interface Section extends Init, Sized {
    InputStream openStream();
}
