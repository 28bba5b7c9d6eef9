package libs;

/**
 * Receives what happens in a web view: taps, find results and the page's HTML when its script
 * has run.
 */
public interface WebEventListener {

    /** A single tap on the page. */
    void onSingleTap();

    /** A find-in-page result: the active match (0-based), the match count, and whether counting is done. */
    void onFindResult(int activeMatch, int matchCount, boolean done);

    /** The page's HTML, sent by its script when it has finished. */
    void onPageDone(java.lang.String html);
}
