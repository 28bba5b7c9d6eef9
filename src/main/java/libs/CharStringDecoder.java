/*
 * Decodes Type 2 charstrings into one flat list of numbers and CharStringCommand objects.
 * Subroutine calls are expanded inline by recursive calls that share the same list, stem counts
 * and depth counter. A reset call starts a new glyph, and each nested call continues the state the
 * caller built. The stem counts set how many mask bytes follow a hint or counter mask operator.
 * Apart from decoding, the class keeps a synchronized LIFO pool of same-sized ByteBuffers.
 */
package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class CharStringDecoder {
    /**
     * Numbers and commands are appended in decode order. A reset parse replaces the list, and the
     * subroutine branches remove the numbers and trailing return commands they consume.
     */
    public ArrayList stack;
    /**
     * Counts the buffers obtain() had to allocate because the pool was empty.
     */
    public int allocCount;
    public int bufferSize;
    // Type 2 charstrings allow subroutine calls to nest at most 10 deep
    private static final int MAX_SUBR_DEPTH = 10;
    private int subrDepth;
    // The stem hints the parser counts and the buffers the pool holds, apart from each other.
    private int hstemCount, vstemCount;
    private final ArrayList pool = new ArrayList();
    /**
     * Maps a first byte to a number, reading more bytes where needed. For example, 139 gives 0, 32
     * gives -107, 247 followed by 0 gives 108, and 251 followed by 0 gives -108. A byte below 32
     * other than 28 fails.
     */
    public static Number decodeNumber(int b0, ByteReader3 reader) {
        if (b0 == 28) {
            short value = (short) reader.readShort();
            return (int) value;
        } else if (b0 >= 32 && b0 <= 246) {
            return b0 - 139;
        } else if (b0 >= 247 && b0 <= 250) {
            return ((b0 - 247) * 256) + reader.readUnsignedByte() + 108;
        } else if (b0 >= 251 && b0 <= 254) {
            return -((b0 - 251) * 256) - reader.readUnsignedByte() - 108;
        } else if (b0 == 255) {
            short number = (short) reader.readShort();
            // The value is 16.16 fixed point: a signed integer part plus an unsigned fraction. For
            // example, 1 and 0x8000 give 1.5.
            double fraction = (reader.readShort() & 0xFFFF) / 65536.0;
            return number + fraction;
        } else {
            Errors.fail();
            return null;
        }
    }

    public CharStringDecoder(int bufferSize) {
        this.stack = new ArrayList();
        this.allocCount = 0;
        this.bufferSize = bufferSize;
    }

    /**
     * Only buffers whose capacity equals bufferSize are pooled. Null and other sizes are silently
     * dropped, so obtain() never returns a wrongly sized buffer.
     */
    public synchronized void recycle(ByteBuffer buffer) {
        if (buffer == null) return;
        int size = buffer.capacity();
        if (size != this.bufferSize) return;
        ((Buffer) buffer).clear();
        this.pool.add(buffer);
    }

    /**
     * Reuses the most recently recycled buffer, cleared, or allocates a new one and counts it in
     * allocCount.
     */
    public synchronized ByteBuffer obtain() {
        ByteBuffer obj;
        if (this.pool.isEmpty()) {
            this.allocCount++;
            return ByteBuffer.allocate(this.bufferSize);
        }
        ArrayList list = this.pool;
        obj = (ByteBuffer) list.remove(list.size() - 1);
        ((Buffer) obj).clear();
        return obj;
    }

    /**
     * Returns this.stack itself, not a copy. With the no-argument constructor the stack stays null
     * until a call passes reset true. Nested calls pass false so that numbers pushed by the caller
     * stay visible as subroutine operands.
     */
    public java.util.List parseCharString(byte[] charString, byte[][] globalSubrs, byte[][] localSubrs, boolean reset) {
        if (reset) {
            this.hstemCount = 0;
            this.vstemCount = 0;
            this.stack = new ArrayList();
            this.subrDepth = 0;
        }
        ByteReader3 reader = new ByteReader3((byte) 1, charString);
        // When a subroutine array is null or empty, byte 10 or 29 is not treated as a call and is
        // decoded as an ordinary operator below.
        boolean useLocal = localSubrs != null && localSubrs.length > 0;
        boolean useGlobal = globalSubrs != null && globalSubrs.length > 0;
        while (reader.position < reader.data.length) {
            int b0 = reader.readUnsignedByte();
            if (b0 == 10 && useLocal) {
                ArrayList list = this.stack;
                // The last pushed value is the subroutine number. The bias shifts it to an array
                // index: with 500 subroutines the bias is 107, so -107 selects index 0.
                int valueY = (Integer) list.remove(list.size() - 1);
                // Subroutine number bias depends on the subroutine count
                int bias = 32768;
                int count = localSubrs.length;
                if (count < 1240) bias = 107;
                else if (count < 33900) bias = 1131;
                int index = valueY + bias;
                // If the index is out of range or nesting has reached MAX_SUBR_DEPTH, the number
                // is still consumed but the call is skipped.
                if (index >= 0 && index < localSubrs.length && this.subrDepth < MAX_SUBR_DEPTH) {
                    this.subrDepth++;
                    try {
                        parseCharString(localSubrs[index], globalSubrs, localSubrs, false);
                    } finally {
                        this.subrDepth--;
                    }
                    // A subroutine ends with a return command (first key value 11). It is dropped
                    // so that decoding continues as if the body were inlined.
                    Object value = CommonUtils.getFromEnd(1, this.stack);
                    if (value instanceof CharStringCommand && (((CharStringCommand) value).key).values[0] == 11) {
                        ArrayList list3 = this.stack;
                        list3.remove(list3.size() - 1);
                    }
                }
            } else if (b0 == 29 && useGlobal) {
                ArrayList list = this.stack;
                int valueY = (Integer) list.remove(list.size() - 1);
                int bias = 32768;
                int count = globalSubrs.length;
                if (count < 1240) bias = 107;
                else if (count < 33900) bias = 1131;
                int index = valueY + bias;
                if (index >= 0 && index < globalSubrs.length && this.subrDepth < MAX_SUBR_DEPTH) {
                    this.subrDepth++;
                    try {
                        parseCharString(globalSubrs[index], globalSubrs, localSubrs, false);
                    } finally {
                        this.subrDepth--;
                    }
                    // Same trailing-return removal as for local subroutines.
                    Object value = CommonUtils.getFromEnd(1, this.stack);
                    if (value instanceof CharStringCommand && (((CharStringCommand) value).key).values[0] == 11) {
                        ArrayList list2 = this.stack;
                        list2.remove(list2.size() - 1);
                    }
                }
            } else if (0 <= b0 && b0 <= 27) {
                // Escape byte 12 makes decodeOperator read one more byte, and the mask operators
                // read their mask bytes here too.
                this.stack.add(decodeOperator(b0, reader));
            } else if (b0 == 28) {
                this.stack.add(decodeNumber(b0, reader));
            } else if (29 <= b0 && b0 <= 31) {
                this.stack.add(decodeOperator(b0, reader));
            } else if (32 <= b0 && b0 <= 255) {
                this.stack.add(decodeNumber(b0, reader));
            } else {
                Errors.fail();
                return null;
            }
        }
        return this.stack;
    }

    /**
     * Copies the run of Number values at the end of the stack, in original order, without removing
     * them. For example, [5, cmd, 1, 2] gives [1, 2]. It stops at the first non-number or at the
     * bottom of the stack.
     */
    public ArrayList popNumbers() {
        ArrayList result = new ArrayList();
        int i = this.stack.size() - 1;
        while (true) {
            if (i <= -1) {
                break;
            }
            Object value = this.stack.get(i);
            if (!(value instanceof Number)) {
                break;
            }
            result.add(0, (Number) value);
            i += -1;
        }
        return result;
    }

    public CharStringCommand decodeOperator(int opcode, ByteReader3 reader) {
        if (opcode == 1 || opcode == 18) {
            ArrayList nums = popNumbers();
            // Each stem takes two operands, so integer division ignores an odd leading value. Five
            // numbers add two stems.
            this.hstemCount = (nums.size() / 2) + this.hstemCount;
        } else if (opcode == 3 || opcode == 19 || opcode == 20 || opcode == 23) {
            ArrayList nums2 = popNumbers();
            this.vstemCount = (nums2.size() / 2) + this.vstemCount;
        }
        if (opcode != 12) {
            // The mask is read inline after the opcode. For example, 9 stems need 2 mask bytes,
            // giving values of length 3: the opcode followed by the two bytes.
            if (opcode == 19 || opcode == 20) {
                // Hint mask: one bit per stem hint, rounded up to whole bytes
                int mask_length = this.hstemCount + this.vstemCount;
                int quot = mask_length / 8;
                int remainder = mask_length % 8;
                if (remainder > 0) {
                    quot++;
                }
                int mask_length2 = quot + 1;
                int[] intValues = new int[mask_length2];
                intValues[0] = opcode;
                for (int i = 1; i < mask_length2; i++) {
                    intValues[i] = reader.readUnsignedByte();
                }
                CharStringCommand command = new CharStringCommand();
                CharStringOperands args = new CharStringOperands();
                args.values = intValues;
                command.key = args;
                return command;
            }
            return new CharStringCommand(opcode);
        }
        // Opcode 12 is an escape, and its second byte selects the actual operator.
        int b1 = reader.readUnsignedByte();
        return new CharStringCommand(opcode, b1);
    }

    /**
     * Leaves stack null and bufferSize 0, so parseCharString must first be called with reset true.
     */
    public CharStringDecoder() {}
}
