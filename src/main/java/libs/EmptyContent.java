package libs;

import java.util.Collections;
import java.util.List;

/** Content that stands for no elements. */
public final class EmptyContent implements XmlContent {
    public static final EmptyContent INSTANCE = new EmptyContent();

    @Override
    public List toElements() {
        return Collections.emptyList();
    }
}
