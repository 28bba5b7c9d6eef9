/*
 * Reads an operand's bytes from the ByteSource and sends them to one of three ExtensionHandler
 * entry points: raw, wrapped in a ByteReader2, or wrapped in an OffsetByteArray. It returns true
 * once handled, and every other call goes to the base class unchanged.
 */
package libs;

import java.io.IOException;
import java.util.HashSet;

/**
 * Handles opcodes 700, 34377 and 34675 itself and passes all others to
 * {@link BaseOperatorHandler}.
 */
public final class OperatorHandler extends BaseOperatorHandler {

    public OperatorHandler(BlockSink sink, BaseDirectory dict, int scope) {
        super(sink, dict, scope);
    }

    @Override
    public final boolean processOperator(int scope, HashSet persistProps, int flags,
            ByteSource data, boolean debug, int opcode, int nameOffset)
            throws IOException {
        BlockSink sink = this.sink;
        // 0x2BC, 0x8649 and 0x8773 are 700, 34377 and 34675.
        if (opcode == 0x2BC) {
            byte[] bytes = data.readBytes(scope, nameOffset);
            ExtensionHandler.handleBytes(bytes, bytes.length, sink);
            return true;
        }
        if (opcode == 0x8649) {
            // nameOffset serves both to read the bytes and as handleReader's second argument.
            ByteReader2 reader = new ByteReader2(0, data.readBytes(scope, nameOffset));
            ExtensionHandler.handleReader(reader, nameOffset, sink);
            return true;
        }
        if (opcode == 0x8773) {
            ExtensionHandler.handleArrayReader(new OffsetByteArray(0, data.readBytes(scope, nameOffset)), sink);
            return true;
        }
        return super.processOperator(
                scope, persistProps, flags, data, debug, opcode, nameOffset);
    }
}
