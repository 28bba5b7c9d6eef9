/*
 * Gathers visited FileInfo entries into a caller-supplied list, with the mode byte current
 * choosing the filter. isGvType adds or skips the entry and returns false in every mode; isNotRoot
 * answers per mode, using the feature flag for modes 0 and 1.
 */
package libs;

import java.util.ArrayList;

public final class ItemCollector extends ItemType {
    public final byte current;
    public final ArrayList items;

    public ItemCollector(ArrayList arrayList, byte b) {
        this.current = b;
        this.items = arrayList;
    }

    @Override
    public boolean isNotRoot() {
        // Modes 0 and 1 answer the negation of FeatureFlags.isEnabled, mode 3 always answers
        // false, and all others give the inherited answer.
        switch (this.current) {
            case (byte) 0:
                return !FeatureFlags.isEnabled();
            case (byte) 1:
                return !FeatureFlags.isEnabled();
            case (byte) 3:
                return false;
            default:
                return super.isNotRoot();
        }
    }

    @Override
    public final boolean isGvType(FileInfo fileEntry) {
        switch (this.current) {
            case (byte) 0:
                this.items.add(fileEntry);
                break;
            case (byte) 1:
                this.items.add(fileEntry);
                break;
            case (byte) 2:
                // Mode 2 alone skips nulls and adds under the list's lock, so it is the mode that
                // tolerates several threads adding at once.
                if (fileEntry != null) {
                    ArrayList arrayList = this.items;
                    synchronized (arrayList) {
                        arrayList.add(fileEntry);
                        break;
                    }
                }
                break;
            case (byte) 3:
                this.items.add(fileEntry);
                break;
            case (byte) 4:
                this.items.add(fileEntry);
                break;
            case (byte) 5:
                // Mode 5 drops entries named exactly cache or code_cache.
                if (!fileEntry.getFileName().equals("cache") && !fileEntry.getFileName().equals("code_cache")) {
                    this.items.add(fileEntry);
                    break;
                }
                break;
            case (byte) 6:
                // Mode 6 keeps only entries whose isMarked is false.
                if (!fileEntry.isMarked()) {
                    this.items.add(fileEntry);
                    break;
                }
                break;
            default:
                // Modes without a case store the entry's linked value rather than the entry.
                this.items.add(fileEntry.linked);
                break;
        }
        return false;
    }
}
