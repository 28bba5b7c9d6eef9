package libs;

/**
 * Tells an accessibility service the selection summary once the selection has stayed the same
 * for a moment: the "x selected" text and the selected size. The toolbar posts one after each
 * change and drops the pending one, so only the last is spoken.
 */
public final class CountDataRunnable implements Runnable {
    public final byte kind;
    public final String countText;
    public final String sizeText;

    public CountDataRunnable(byte kind, String countText, String sizeText) {
        this.kind = kind;
        this.countText = countText;
        this.sizeText = sizeText;
    }

    @Override
    public void run() {
        ShareUtils.announceForAccessibility(StringUtils2.isEmpty(sizeText) ? countText : countText + ", " + sizeText);
    }
}
