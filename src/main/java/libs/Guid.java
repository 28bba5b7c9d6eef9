/*
 * Parses, formats and serializes a GUID split into a 32-bit time-low, two 16-bit time fields, two
 * clock-sequence bytes and six node bytes. The string constructor and toString use the hyphenated
 * 8-4-4-4-12 hex text through parseHex and formatHex. readFields and writeFields first align the
 * DataStream to four bytes and then move the same fields in the same order. In both, the six node
 * bytes go through a slice taken at a saved stream position.
 */
package libs;

public final class Guid extends ArchiveWalker {
	/**
	 * The digits are uppercase, so formatted output is always uppercase.
	 */
	public static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };
	public int timeLow;
	public short timeMid;
	public short timeHigh;
	public byte clockSeqHigh;
	public byte clockSeqLow;
	public byte[] node;

	/**
	 * Expects the hyphenated form: each step adds the field width plus one for the hyphen, as in 0
	 * then 9, 14 and 19. The two clock bytes share one group, so the step between them is 2,
	 * followed by 3 to cross the last hyphen.
	 */
	public Guid(java.lang.String str) {
		char[] data = str.toCharArray();
		int pos = 0;
		this.timeLow = parseHex(data, pos, 8);
		this.timeMid = (short) (parseHex(data, pos += 9, 4) & 65535);
		this.timeHigh = (short) (parseHex(data, pos += 5, 4) & 65535);
		this.clockSeqHigh = (byte) (parseHex(data, pos += 5, 2) & 255);
		this.clockSeqLow = (byte) (parseHex(data, pos += 2, 2) & 255);
		this.node = new byte[6];
		this.node[0] = (byte) (parseHex(data, pos += 3, 2) & 255);
		this.node[1] = (byte) (parseHex(data, pos += 2, 2) & 255);
		this.node[2] = (byte) (parseHex(data, pos += 2, 2) & 255);
		this.node[3] = (byte) (parseHex(data, pos += 2, 2) & 255);
		this.node[4] = (byte) (parseHex(data, pos += 2, 2) & 255);
		this.node[5] = (byte) (parseHex(data, pos += 2, 2) & 255);
	}

	/**
	 * Builds the value four bits per digit, as in "1F" giving 1 and then 16+15 = 31. It stops
	 * early at the end of the array, and any non-hex character logs the substring and returns 0.
	 */
	public static int parseHex(char[] data, int pos, int count) {
		int start = pos;
		int result = 0;

		for (int i = 0; pos < data.length && i < count; ++i) {
			result <<= 4;
			switch (data[pos++]) {
			case '0':
			case '1':
			case '2':
			case '3':
			case '4':
			case '5':
			case '6':
			case '7':
			case '8':
			case '9':
				result += data[pos - 1] - 48;
				break;
			case 'A':
			case 'B':
			case 'C':
			case 'D':
			case 'E':
			case 'F':
				result += data[pos - 1] - 65 + 10;
				break;
			case 'a':
			case 'b':
			case 'c':
			case 'd':
			case 'e':
			case 'f':
				result += data[pos - 1] - 97 + 10;
				break;
			default:
				ErrorLog.invalidArgument(new java.lang.String(data, start, count));
				return 0;
			}
		}

		return result;
	}

	/**
	 * Fills the array from the right, taking the low nibble each time, so the value is cut or
	 * zero-padded to pad digits, as in 0x2A with pad 4 giving "002A". Sign-extended negative
	 * shorts and bytes keep only their low pad nibbles, so a short of -1 gives "FFFF".
	 */
	public static java.lang.String formatHex(int value, int pad) {
		char[] chars = new char[pad];

		for (int i = pad - 1; i >= 0; --i) {
			chars[i] = HEX_DIGITS[value & 15];
			value >>>= 4;
		}

		return new java.lang.String(chars);
	}

	@Override
	public final void readFields(DataStream ds) {
		ds.align(4);
		this.timeLow = ds.readInt();
		this.timeMid = (short) ds.readShort();
		this.timeHigh = (short) ds.readShort();
		this.clockSeqHigh = (byte) ds.readByte();
		this.clockSeqLow = (byte) ds.readByte();
		// Saves where the node bytes start, then skips past them so the main stream ends after the
		// 16-byte record.
		int i = ds.index;
		ds.skip(6);
		// An existing node array is reused; a new one is allocated only when none exists.
		if (this.node == null) {
			this.node = new byte[6];
		}

		// the six node bytes are read through a view starting at the saved position
		DataStream s = ds.sliceAt(i);

		for (i = 0; i < 6; ++i) {
			this.node[i] = (byte) s.readByte();
		}

	}

	@Override
	public final void writeFields(DataStream ds) {
		ds.align(4);
		ds.writeInt(this.timeLow);
		ds.writeShort(this.timeMid);
		ds.writeShort(this.timeHigh);
		ds.writeByte(this.clockSeqHigh);
		ds.writeByte(this.clockSeqLow);
		// Mirrors readFields: the main stream moves past the six node bytes, and they are written
		// through a slice at the saved position.
		int i = ds.index;
		ds.skip(6);
		DataStream s = ds.sliceAt(i);

		for (i = 0; i < 6; ++i) {
			s.writeByte(this.node[i]);
		}

	}

	@Override
	public final java.lang.String toString() {
		// Rebuilds the 8-4-4-4-12 text, with both clock bytes in one group.
		return new StringBuilder(formatHex(this.timeLow, 8)).append('-').append(formatHex(this.timeMid, 4)).append('-')
				.append(formatHex(this.timeHigh, 4)).append('-').append(formatHex(this.clockSeqHigh, 2))
				.append(formatHex(this.clockSeqLow, 2)).append('-').append(formatHex(this.node[0], 2))
				.append(formatHex(this.node[1], 2)).append(formatHex(this.node[2], 2)).append(formatHex(this.node[3], 2))
				.append(formatHex(this.node[4], 2)).append(formatHex(this.node[5], 2)).toString();
	}
}
