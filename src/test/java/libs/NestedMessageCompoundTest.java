package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;

public class NestedMessageCompoundTest {

    /** A 64-byte SMB2 sync header, written by hand (MS-SMB2 2.2.1.2), then a body of bodyLength bytes. */
    private static void putMessage(ByteBuffer b, int command, long messageId, int nextCommand, int bodyLength) {
        b.put(new byte[] {(byte) 0xFE, 'S', 'M', 'B'});
        b.putShort((short) 64);        // StructureSize
        b.putShort((short) 1);         // CreditCharge
        b.putInt(0);                   // Status
        b.putShort((short) command);   // Command
        b.putShort((short) 1);         // CreditResponse
        b.putInt(1);                   // Flags: SERVER_TO_REDIR
        b.putInt(nextCommand);         // NextCommand, byte 20
        b.putLong(messageId);          // MessageId
        b.putInt(0);                   // Reserved
        b.putInt(7);                   // TreeId
        b.putLong(0x1122334455667788L); // SessionId
        b.put(new byte[16]);           // Signature
        b.put(new byte[bodyLength]);
    }

    private static byte[] compound() {
        ByteBuffer b = ByteBuffer.allocate(72 + 64 + 8).order(ByteOrder.LITTLE_ENDIAN);
        putMessage(b, 5, 10L, 72, 8);   // SMB2 CREATE, next message 72 bytes on (8-byte aligned)
        putMessage(b, 6, 11L, 0, 8);    // SMB2 CLOSE, the last
        return b.array();
    }

    @Test
    public void nextMessageReadsTheSecondHeaderOfACompoundReply() {
        NestedMessage first = new NestedMessage(compound());
        assertEquals(10L, first.header.messageId);
        assertEquals(72L, first.header.nextCommandOffset);

        NestedMessage second = first.nextMessage();
        assertEquals(Smb2Command.SMB2_CLOSE, second.header.command);
        assertEquals(11L, second.header.messageId);
        assertEquals(72, second.header.bodyStart);
        assertEquals(72 + 64, second.buffer.position);
    }

    @Test
    public void nextMessageIsFoundAfterTheBodyWasPartlyRead() {
        NestedMessage first = new NestedMessage(compound());
        first.buffer.skip(6);
        assertEquals(11L, first.nextMessage().header.messageId);
    }

    @Test
    public void lastMessageHasNoNext() {
        NestedMessage first = new NestedMessage(compound());
        assertNull(first.nextMessage().nextMessage());
    }
}
