package libs;

import java.util.Comparator;

/**
 * Orders the items a scanner found by their titles, alphabetically for people (the scanner's
 * collator).
 */
public final class ModeTask implements Comparator<Object> {
    public final ScannerThread scanner;
    public final byte kind;

    public ModeTask(ScannerThread scanner, byte kind) {
        this.scanner = scanner;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        String first = String.valueOf(((MenuItem2) a).getTitle());
        String second = String.valueOf(((MenuItem2) b).getTitle());
        return scanner.collator.compare(first, second);
    }
}
