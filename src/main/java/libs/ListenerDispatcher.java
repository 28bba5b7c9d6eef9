package libs;

/**
 * The scroll listener a MiScrollView gives its horizontal wrapper (kind 27): the wrapper passes
 * its horizontal scrolls on to the scroll view held here.
 */
public final class ListenerDispatcher extends ListenerHolder implements HorizontalScrollListener {

    public ListenerDispatcher(Object target, byte kind) {
        super(target, kind);
    }
}
