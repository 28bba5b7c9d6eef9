package libs;

import java.util.HashSet;
import java.util.Set;

/** What converting a document to HTML keeps: the style map in use and the warnings given. */
public class ConversionState {
    public StyleMap styleMap = StyleMap.EMPTY;
    /** Warnings given while converting; each distinct text is kept once. */
    public Set messages = new HashSet();
}
