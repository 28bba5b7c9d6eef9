package libs;

import java.util.Iterator;

/**
 * kind picks the behaviour. 0 iterates through hasNext and nextValue; any other kind boxes nextInt(),
 * which is 0 unless overridden. remove always throws.
 */
public abstract class ByteTypedIterator implements Iterator {
    public final byte kind;

    public ByteTypedIterator(byte b) {
        this.kind = b;
    }

    public abstract Object nextValue();

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.kind) {
            case 0:
                // Checking first means an exhausted iterator reports no such element instead of
                // calling nextValue.
                if (hasNext()) {
                    return nextValue();
                }
                ErrorLog.noSuchElement();
                return null;
            default:
                return Integer.valueOf(nextInt());
        }
    }

    public int nextInt() {
        return 0;
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("remove not supported");
            default:
                throw new UnsupportedOperationException("remove");
        }
    }
}
