/*
 * Gathers helpers around one untyped store field whose type the constructor or a setter chose: a
 * map, a sparse array or a bounded deque, a print stream, or the next handler in a chain. The
 * encode methods write 6-bit-group text with '=' padding. They write atoms straight into a buffer
 * and line breaks through the PrintStream that setOutputStream installs. Each helper casts store
 * and needs it to hold the matching type.
 */
package libs;

import android.util.SparseIntArray;

import java.io.IOException;
import java.io.PrintStream;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.HashMap;

public abstract class Icon {

    // Holds a map, a sparse array, a deque, a print stream or another Icon, depending on how it was built
    public java.lang.Object store;

    /**
     * Tag 4 gives a HashMap for register, and 7 gives a SparseIntArray for clearSparseArray. Any
     * other value gives a CertificateDeque for addBounded.
     */
    public Icon(byte b) {

        switch ((int) b) {
            case 4:
                store = new HashMap();
                break;
            case 7:
                store = new SparseIntArray();
                break;
            default:
                store = new CertificateDeque(20);
                break;
        }
    }


    public Icon(java.lang.Object store) {
        this.store = store;
    }

    public abstract void write(Asn1TypedValue metadataValue, DerWriter writer) throws IOException;

    public abstract Asn1TypedValue decode(Asn1TagType actualAlgorithm, byte[] metadataReader);

    public abstract int read(Asn1TypedValue metadataValue) throws IOException;

    /**
     * Reads through one record, skipping 6 bytes between opening and closing it, and starts with
     * an empty map of initial capacity 4.
     */
    public Icon(RecordSource ir) throws IOException {
        ir.openRecord();
        store = new HashMap(4);
        ir.skip(6L);
        ir.closeRecord();
    }

    /**
     * Always true here, so forward hands every packet to handleDeadLetter unless a subclass
     * overrides this.
     */
    public boolean accepts(HandledPacket why) {
        return true;
    }

    public void handleDeadLetter(final HandledPacket why) throws IOFailureException {
        LogHolder.log.info("Packet << {} >> ended up in dead letters", why);
    }

    /**
     * Reads the input in chunks of 57 bytes, and each full chunk becomes one 76-character line of
     * 19 atoms. A shorter chunk ends the output. So 58 bytes give one full line, a line break and
     * a last atom padded with two '=', while exactly 57 bytes end after a line break and an empty
     * read.
     */
    public java.lang.String encode(byte a[]) throws java.io.UnsupportedEncodingException {
        ByteBuffer2 udata = new ByteBuffer2();
        ByteSource2 inBytes = new ByteSource2(a);
        try {
            byte[] tmpbuf = new byte[57];
            int count;
            setOutputStream(udata);
            while (true) {
                count = 0;
                int b;
                while (count < tmpbuf.length) {
                    if ((b = inBytes.read()) != -1) {
                        tmpbuf[count++] = (byte) b;
                    } else {
                        break;
                    }
                }
                if (count == 0) {
                    break;
                }
                for (int i = 0; i < count; i += 3) {
                    if ((i + 3) <= count) {
                        encodeAtom(i, 3, udata, tmpbuf);
                    } else {
                        encodeAtom(i, count - i, udata, tmpbuf);
                    }
                }
                if (count < 57) {
                    break;
                } else {
                    newLine();
                }            
            }
        } catch (Exception ex) {
            throw new Error("CharacterEncoder.encode internal error");
        }
        return (udata.toString("8859_1"));
    }

    /**
     * Turns l bytes starting at p into four characters of 6 bits each; missing bytes count as zero
     * and their places become '='. For 77, 97 and 110 the indices are 19, 22, 5 and 46. The masks
     * keep the sign-extended bits of negative bytes out of each index.
     */
    public void encodeAtom(int p, int l, ByteBuffer2 outStrm, byte[] buf) {
        byte a, b, c;
        char[] base64 = Base64Table.CHARS;

        if (l == 1) {
            a = buf[p];
            b = 0;
            outStrm.write(base64[(a >>> 2) & 077]);
            outStrm.write(base64[((a << 4) & 060) + ((b >>> 4) & 017)]);
            outStrm.write('=');
            outStrm.write('=');
        } else if (l == 2) {
            a = buf[p];
            b = buf[p + 1];
            c = 0;
            outStrm.write(base64[(a >>> 2) & 077]);
            outStrm.write(base64[((a << 4) & 060) + ((b >>> 4) & 017)]);
            outStrm.write(base64[((b << 2) & 074) + ((c >>> 6) & 03)]);
            outStrm.write('=');
        } else {
            a = buf[p];
            b = buf[p + 1];
            c = buf[p + 2];
            outStrm.write(base64[(a >>> 2) & 077]);
            outStrm.write(base64[((a << 4) & 060) + ((b >>> 4) & 017)]);
            outStrm.write(base64[((b << 2) & 074) + ((c >>> 6) & 03)]);
            outStrm.write(base64[c & 077]);
        }
    }

    /**
     * Writes lines of up to 16 bytes, each byte as its own one-byte atom, so a full line holds 64
     * characters. Every line, the last one included, ends with newLine. An input whose length is a
     * multiple of 16 stops on the empty read that follows.
     */
    public java.lang.String encodeBuffer(byte[] aBuf) {
        ByteBuffer2 udata = new ByteBuffer2();
        ByteSource2 inBytes = new ByteSource2(aBuf);

        try {
            byte[] tmpbuf = new byte[16];
            int count;
            setOutputStream(udata);

            while (true) {
                count = 0;
                int b;

                /* 
                 * read in up to 16 bytes and write them out
                 * as a line of text.
                 */
                while (count < tmpbuf.length) {
                    if ((b = inBytes.read()) != -1) {
                        tmpbuf[count++] = (byte) b;
                    } else {
                        break;
                    }
                }
                if (count == 0) {
                    break;
                }
                encodeLinePrefix(count);
                for (int i = 0; i < count; i += 1) {
                    if ((i + 1) <= count) {
                        encodeAtom(i, 1, udata, tmpbuf);
                    } else {
                        encodeAtom(i, count - i, udata, tmpbuf);
                    }
                }
                newLine();
                if (count < 16) {
                    break;
                }
            }
        } catch (Exception ex) {
            throw new Error("CharacterEncoder.encodeBuffer internal error");
        }
        return (udata.toString());
    }

    /**
     * Must run before newLine, which casts store to PrintStream; it replaces whatever store held
     * before.
     */
    public void setOutputStream(ByteBuffer2 aStream) {
        store = new PrintStream(aStream);
    }

    public void encodeLinePrefix(int length) {
    }

    public void newLine() {
        ((PrintStream) store).println();
    }

    public int atomLength(int count) {
        return (1);
    }

    public Signature getSignature(final java.lang.String algo) throws NoSuchAlgorithmException {

        Signature sig = null;

        // A provider found for the name is used explicitly; otherwise the default provider order
        // is searched, and NoSuchAlgorithmException is thrown if none supports the name.
        if (ProviderLookup.getProvider(algo) == null) {
            sig = Signature.getInstance(algo);
        } else {
            sig = Signature.getInstance(algo, ProviderLookup.getProvider(algo));
        }
        return (sig);
    }

    /**
     * Starts a new segment each time a block fills or overflows, then counts one more if the last
     * atom would not fit. With atomLength fixed at 1 and a positive blksize the result is nelms /
     * blksize, so nelms 10 and blksize 4 give 2.
     */
    public int countSegments(final int nelms, final int blksize) {

        int segments = 0;
        int curBytes = 0;
        int atomBytes = atomLength(nelms);
        for (int i = 0; i < nelms; i++) {
            int curAtomBytes = atomLength(i);
            curBytes += curAtomBytes;
            if (curBytes == blksize) {
                segments++;
                curBytes = 0;
            } else if (curBytes > blksize) {
                segments++;
                curBytes = curAtomBytes;
            }
        }
        if (curBytes + atomBytes > blksize) {
            segments++;
        }
        return (segments);
    }

    /**
     * With one-byte atoms this returns nelms % blksize for a positive blksize, so 10 and 4 give 2.
     * A blksize of 1 returns 0 at once.
     */
    public int remainderSegment(final int nelms, final int blksize) {

        int remainder = 0;
        int atomBytes = atomLength(nelms);
        if (atomBytes == blksize) {
            return (0);
        }
        for (int i = 0; i < nelms; i++) {
            int curAtomBytes = atomLength(i);
            remainder += curAtomBytes;
            if (remainder == blksize) {
                remainder = 0;
            } else if (remainder > blksize) {
                remainder = curAtomBytes;
            }
        }
        if (remainder + atomBytes <= blksize) {
            return (remainder);
        }
        return (0);
    }

    public void forward(HandledPacket why) throws IOFailureException {
        if (accepts(why)) {
            handleDeadLetter(why);
        } else {
            ((Icon) store).forward(why);
        }
    }

    public void clearSparseArray() {
        ((SparseIntArray) store).clear();
    }

    /**
     * Adds only while fewer than 20 elements are held; later ones are dropped without notice.
     */
    public void addBounded(Action2 c) {
        final CertificateDeque p = (CertificateDeque) store;
        if (p.size() < 20) {
            p.addLast(c);
        }
    }

    /**
     * A repeated identifier replaces the earlier type; store must be a HashMap, as built from tag
     * 4 or by the RecordSource constructor.
     */
    public void register(Class<?> type, java.lang.String identifier) {
        @SuppressWarnings("unchecked")
        HashMap<java.lang.String, Class<?>> map = (HashMap<java.lang.String, Class<?>>) store;
        map.put(identifier, type);
    }

    public Icon() {
    }
}
