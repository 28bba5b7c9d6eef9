package libs;

import java.util.List;

/** Turns document elements into HTML nodes in a rendering context. */
public interface RenderEngine {
    /** The HTML nodes of every element, in order. */
    List renderAll(List elements, RowFlag context);
}
