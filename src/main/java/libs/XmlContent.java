package libs;

import java.util.List;

/** A part of a parsed document that stands for the elements it holds. */
public interface XmlContent {
    /** The elements this content stands for, in document order. */
    List toElements();
}
