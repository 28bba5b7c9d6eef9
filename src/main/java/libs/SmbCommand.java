/*
 * One class stands in for several SMB request kinds, chosen by the commandType byte passed at
 * construction. Each overridden encode, decode and toString method switches on that byte. Types 1,
 * 2, 3 and 5 write a 0x04 marker followed by fileName through writeString, and type 2 also writes
 * one parameter word. No type reads any parameter words or data bytes.
 */
package libs;

import java.io.UnsupportedEncodingException;
import java.lang.String;
import java.lang.System;

public final class SmbCommand extends SmbResponse {

    public final byte commandType;

    public SmbCommand(byte cmd) {
        commandType = cmd;
    }

    @Override
    public final int writeCommand(int dstIndex, byte[] buff) {
        // Returns the number of bytes written starting at dstIndex.
        switch (commandType) {
            case 0:
                return 0;

            case 1:
                // The marker byte is the 1 added to writeString's result; if writeString reports
                // 10 bytes, the method returns 11.
                buff[dstIndex++] = 0x04;
                return 1 + writeString(fileName, buff, dstIndex, useUnicode);

            case 2:
                buff[dstIndex++] = 0x04;
                return 1 + writeString(fileName, buff, dstIndex, useUnicode);

            case 3:
                buff[dstIndex++] = 0x04;
                return 1 + writeString(fileName, buff, dstIndex, useUnicode);

            case 4:
                byte[] comment;
                try {
                    comment = "".getBytes("ASCII");
                } catch (UnsupportedEncodingException improbable) {
                    // Every Java platform must support ASCII, so this branch is not expected to
                    // run.
                    return 0;
                }
                // Returns the number of bytes copied, so dstIndex plus this result is the next
                // free position.
                System.arraycopy(comment, 0, buff, dstIndex, comment.length);
                return comment.length;

            case 5:
                buff[dstIndex++] = 0x04;
                return 1 + writeString(fileName, buff, dstIndex, useUnicode);

            default:
                return 0;
        }
    }

    @Override
    public final int readParameterWords(int dstIndex, byte[] buff) {
        // Every command type reports zero parameter bytes consumed.
        switch (commandType) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                return 0;
            case 4:
                return 0;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public final int readDataBytes(int dstIndex, byte[] buff) {
        // Likewise, no data bytes are consumed for any type.
        switch (commandType) {
            case 0:
                return 0;
            case 1:
                return 0;
            case 2:
                return 0;
            case 3:
                return 0;
            case 4:
                return 0;
            case 5:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public final int writeParameterWords(int dstIndex, byte[] buff) {
        switch (commandType) {
            case 0:
            case 1:
                return 0;
            case 2:
                // Type 2 writes the value 6 as a two-byte word and reports 2 bytes; its toString
                // shows the same 6 as four hex digits.
                writeInt2(6L, dstIndex, buff);
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public final String toString() {
        String ret = null;
        // The default label covers any type outside 0 to 5.
        switch (commandType) {
            case 0:
                ret = "SmbComBlankResponse[" + super.toString() + "]";
                break;
            case 1:
                ret = "SmbComCreateDirectory[" + super.toString() +
                        ",directoryName=" + fileName + "]";
                break;
            case 2:
                ret = "" + super.toString() +
                        ",searchAttributes=0x" +
                        HexUtil.toPaddedHex(6, 4) + ",fileName=" + fileName + "]";
                break;
            case 3:
                ret = "SmbComDeleteDirectory[" + super.toString() +
                        ",directoryName=" + fileName + "]";
                break;
            case 4:
                ret = "SmbComNegotiate[" + super.toString() +
                        ",wordCount=" + wordCount + ",dialects=NT LM 0.12]";
                break;
            case 5:
                ret = "SmbComQueryInformation[" + super.toString() + ",filename=" + fileName + "]";
                break;
            default:
                ret = "SmbComTreeDisconnect[" + super.toString() + "]";
        }
        // new String copies the built text; the result is equal to ret.
        return new String(ret);
    }
}
