/*
 * Formats bytes as hexadecimal text. dump builds every line of a hex dump in one char array and
 * prints it with a single println. Each line holds a five-digit hex offset, sixteen byte columns
 * and the printable characters between bars, and the last line is padded with spaces. writeHex
 * writes the digits for both dump and toPaddedHex. bytesToHex, and its alias toHex, turn the
 * leading bytes of an array into a fixed number of digits.
 */
package libs;

import java.io.PrintStream;

/**
 * Hex helper utility. {@code dump} prints lines of this form:
 *
 * <pre>
 * 00000: 00 01 02 03 04 05 06 07 08 09 0A 0B 0C 0D 0E 0F  |................|
 * </pre>
 */

public abstract class HexUtil {
    /**
     * Holds 48 spaces, which is 16 columns times 3 characters: the most hex padding a short last
     * line can need.
     */
    public static final char[] spaces = {
        ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
        ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
        ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
        ' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',
        ' ',' ',' ',' ',' ',' ',' ',' '
    };
    
    public static final String LINE_SEPARATOR =
            System.getProperty("line.separator");
    
    public static final int LINE_SEPARATOR_LENGTH = LINE_SEPARATOR.length();
    
    public static final char[] hex_digits =
    {
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F'
    };

    public static void dump(PrintStream output, byte[] source, int offset,
            int arraySize) {
        // Empty input prints nothing, not even a line break.
        if (arraySize == 0)
        {
            return;
        }
        int ascii_index = 0;
        int mod_arsize = arraySize % 16;

        // The line count rounds up: 20 bytes give 1 full line plus 1 partial line, with mod_arsize
        // = 4.
        int number_of_lines = arraySize / 16 + (mod_arsize != 0 ? 1 : 0);
        // each line: 5 offset digits, ':', 16 * 3 hex chars, 20 chars of ASCII part, line separator
        char[] line_buffer = new char[(LINE_SEPARATOR_LENGTH + 74) * number_of_lines];
                
        // This buffer is reused for every line and is overwritten slot by slot.
        char[] ascii_buffer = new char[16];
        
        int buffer_index = 0;
        
        do
        {
            // Update the start index
            writeHex(ascii_index, buffer_index, line_buffer, 5);
            // The offset counts from the start of the dumped range, not from the start of source.
            // For example, the second line shows 00010. Offsets above 0xFFFFF keep only their low
            // five digits.
            buffer_index += 5;
            line_buffer[buffer_index++] = ':';
                        
            do
            {
                // Reached only on a partial last line, because a full line leaves the inner loop
                // first. For example, with 20 bytes the last line pads 12 columns (36 spaces) and
                // blanks ASCII slots 4 to 15.
                if ( ascii_index == arraySize )
                {
                    int spaces_len = 16 - mod_arsize;
                    int hex_len = spaces_len * 3;
                    System.arraycopy(spaces, 0, line_buffer, buffer_index, hex_len);
                    
                    buffer_index += hex_len;
                    System.arraycopy(spaces, 0, ascii_buffer, mod_arsize, spaces_len);
                    
                    break;
                }
                    
                line_buffer[buffer_index] = ' ';
                
                // The offset is applied only when reading source. The mask maps the signed byte to
                // the range 0 to 255.
                int byte_int =  ((int)source[ascii_index+offset] & 0xFF);
               
                writeHex(byte_int, buffer_index + 1, line_buffer, 2);
                                
                buffer_index += 3;
                                
                char value = (char) byte_int;
                
                // After the mask, byte_int is never negative. Characters that
                // Character.isISOControl rejects (0x00 to 0x1F and 0x7F to 0x9F) print as '.', and
                // 0xA0 to 0xFF print as Latin-1 characters.
                if ( byte_int >= 0 && !Character.isISOControl(value) )
                {
                    ascii_buffer[ascii_index % 16] = value;
                }
                else
                {
                    ascii_buffer[ascii_index % 16] = '.';
                }
                
            } while ( ++ascii_index%16 != 0 );
            
            // ASCII value
            int ascii_hex_idx = buffer_index + 1;
            
            // buffer_index sits just after the hex columns. The ASCII part is a space, a space,
            // '|', 16 characters and '|', which makes 20 characters.
            line_buffer[buffer_index] = ' ';
            line_buffer[ascii_hex_idx] = ' ';
            line_buffer[++ascii_hex_idx] = '|';
            
            System.arraycopy(ascii_buffer, 0, line_buffer, ++ascii_hex_idx,
                    ascii_buffer.length);
          
            ascii_hex_idx += ascii_buffer.length;
            
            line_buffer[ascii_hex_idx] = '|';
                        
            LINE_SEPARATOR.getChars(0, LINE_SEPARATOR_LENGTH, line_buffer, ascii_hex_idx + 1);
            
            // Skips those 20 characters plus the separator, so each line takes exactly
            // LINE_SEPARATOR_LENGTH + 74 characters, matching the buffer size.
            buffer_index = buffer_index + 2 + 1 + 16 + 1 + LINE_SEPARATOR_LENGTH;
                
        } while (ascii_index < arraySize);
                
        // println adds a separator after the last line's own one, so the output ends with an empty
        // line.
        output.println(line_buffer);
        
    }
    
    /**
     * Writes the lowest n_digits hex digits of value right-aligned at
     * buffer_idx; positions past the end of hex_buffer are skipped.
     */
    public static void writeHex(int value, int buffer_idx, char[] hex_buffer,
            int n_digits) {
        // Fills digits from right to left, shifting the value four bits (unsigned) per digit. Once
        // the value reaches zero, the remaining digits are '0'. For example, 0x1A with 5 digits
        // gives "0001A".
        for (int i = n_digits; i > 0; i--) {
            int idx = buffer_idx + i - 1;

            if (idx < hex_buffer.length) {
                hex_buffer[idx] = hex_digits[value & 0xF];
            }

            if (value != 0) {
                value >>>= 4;
            }
        }
    }    
    
    public static String toPaddedHex(int byteValue, int size) {
        // Higher digits are dropped: 0x1234 with size 2 gives "34".
        char[] array_dst = new char[size];
                
        writeHex(byteValue, 0, array_dst, size);
        
        return new String(array_dst);
    }        
    
    public static String toHex(int size, byte[] array) { return bytesToHex(size, array); }

    /**
     * Converts the leading bytes of array to exactly size hex digits.
     */
    public static String bytesToHex(int size, byte[] array) {
        char[] c_buffer = new char[size];
        // Reads ceil(size / 2) bytes, so array must hold at least that many. For an odd size the
        // last byte contributes only its high nibble: size 3 over {0xAB, 0xCD} gives "ABC".
        int byte_count = size % 2 == 0 ? size / 2 : size / 2 + 1;

        for (int i=0, idx_a=0; i < byte_count; i++) {
            // The shift sign-extends a negative byte, but the mask still leaves its correct high
            // nibble.
            c_buffer[idx_a++] = hex_digits[((int)array[i] >> 4) & 0xF];
            if ( idx_a == size ) {
                break;
            }
            
            c_buffer[idx_a++] = hex_digits[(int)array[i]& 0xF];
        }
        
        return new String(c_buffer);
    }
}//HexUtil
