package libs;

/**
 * A signed certificate: the signed body, the signature algorithm and the signature bits.
 */
public final class ProtoMessage extends Token {

    /** The sequence the certificate was read from. */
    public final Layout sequence;
    public final Body body;
    public final TokenPair signatureAlgorithm;
    public final BitString signature;

    public ProtoMessage(Layout sequence) {
        if (sequence.size() != 3) {
            throw new IllegalArgumentException("sequence wrong size for a certificate");
        }
        this.sequence = sequence;
        this.body = Body.parse(sequence.getObjectAt(0));
        this.signatureAlgorithm = TokenPair.from(sequence.getObjectAt(1));
        this.signature = BitString.getInstance(sequence.getObjectAt(2));
    }

    /**
     * A certificate is returned as is, anything else is read as its sequence; null gives null.
     */
    public static ProtoMessage parse(java.lang.Object obj) {
        if (obj == null || obj instanceof ProtoMessage) {
            return (ProtoMessage) obj;
        }
        return new ProtoMessage(Layout.getInstance(obj));
    }

    @Override
    public final Style getStyle() {
        return this.sequence;
    }

    /**
     * The signed part: [0] version (v1 when absent), serial number, signature algorithm, issuer,
     * validity, subject, subject key, then the optional [1] and [2] unique ids and [3] extensions.
     */
    public static final class Body extends Token {
        public final Layout sequence;
        public Url version;
        public Url serialNumber;
        public TokenPair signature;
        public DerSequence issuer;
        public Layout validity;
        public DerSequence subject;
        public KeyInfoSequence subjectPublicKeyInfo;
        public Extras attributes;

        public Body(Layout seq) {
            this.sequence = seq;
            int start = 0;
            if (seq.getObjectAt(0) instanceof Width) {
                this.version = Url.getTagged((Width) seq.getObjectAt(0), true);
                start = 1;
            } else {
                this.version = new Url(0L);
            }
            this.serialNumber = Url.getInstance(seq.getObjectAt(start));
            this.signature = TokenPair.from(seq.getObjectAt(start + 1));
            this.issuer = DerSequence.getInstance(seq.getObjectAt(start + 2));
            this.validity = Layout.getInstance(seq.getObjectAt(start + 3));
            this.subject = DerSequence.getInstance(seq.getObjectAt(start + 4));
            this.subjectPublicKeyInfo = KeyInfoSequence.fromObject(seq.getObjectAt(start + 5));
            for (int i = start + 6; i < seq.size(); i++) {
                Width extra = Width.getInstance(seq.getObjectAt(i));
                if (extra.tagNo == 3) {
                    this.attributes = Extras.from(extra.getObject());
                }
            }
        }

        public static Body parse(java.lang.Object obj) {
            if (obj == null || obj instanceof Body) {
                return (Body) obj;
            }
            return new Body(Layout.getInstance(obj));
        }

        @Override
        public final Style getStyle() {
            return this.sequence;
        }
    }
}
