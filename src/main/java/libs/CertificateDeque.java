package libs;

import java.util.ArrayDeque;
import java.util.Collection;

/**
 * A double-ended queue (an ArrayDeque); used for certificate chains, pools and call queues.
 */
public class CertificateDeque<E> extends ArrayDeque<E> {

    public CertificateDeque() {
        super();
    }

    public CertificateDeque(int capacity) {
        super(capacity);
    }

    public CertificateDeque(Collection<? extends E> elements) {
        super(elements);
    }
}
