package libs;

import java.util.Collections;
import java.util.List;

/** One step of an HTML path: lays an element of its tag around the nodes it is given. */
public final class EmWrapper {
    public final SelectorSpec delegate;

    public EmWrapper(SelectorSpec spec) {
        this.delegate = spec;
    }

    /** The nodes inside one element of this step's tag. */
    public List wrap(List children) {
        return Collections.singletonList(new HtmlElement(this.delegate, children));
    }
}
