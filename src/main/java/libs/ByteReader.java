/*
 * Reads values from one byte array at offsets relative to a base position: each read adds its pos
 * argument to position before indexing, and a reader made from a parent shares the parent's array
 * with its base moved by offset.
 */
package libs;

public abstract class ByteReader {
	public java.lang.Object location;
	public int    position;

	public ByteReader(int position, byte[] buffer) {

		this.location = buffer;

		this.position = position;
	}

	public ByteReader(ByteReader parent, int offset) {

		this.location = (byte[]) parent.location;

		this.position = parent.position + offset;
	}

	public char readChar(int pos) {
		byte[] array = (byte[]) location;
		int realPos = pos + position;
		// Combines two bytes low byte first, so bytes 0x34 then 0x12 give the char 0x1234; masking
		// with 0xff keeps a negative byte from spreading sign bits.
		return (char) (((array[realPos] & 0xff)) | ((array[realPos + 1] & 0xff) << 8));
	}

	public long readLongLE(int pos) {
		return CancelChecks.getLong(pos + position, (byte[]) location);
	}

	public int readIntLE(int pos) {
		return CancelChecks.readUnsignedShort(pos + position, (byte[]) location);
	}

	public long readLongBE(int pos) {
		return CancelChecks.getUInt(pos + position, (byte[]) location);
	}

	public int readIntBE(int pos) {
		return (int) CancelChecks.getUInt(pos + position, (byte[]) location);
	}

	public long readLong48(int pos) {
		byte[] buffer = (byte[]) location;
		int realPos = pos + position;
		long l0 = buffer[realPos] & 0xff;
		long l1 = buffer[realPos + 1] & 0xff;
		long l2 = buffer[realPos + 2] & 0xff;
		long l3 = buffer[realPos + 3] & 0xff;
		long l4 = buffer[realPos + 4] & 0xff;
		long l5 = buffer[realPos + 5] & 0xff;

		// Uses the same low-byte-first order over six masked bytes, so the result lies between 0
		// and 2^48 - 1.
		return (l0) | (l1 << 8) | (l2 << 16) | (l3 << 24) | (l4 << 32)
				| (l5 << 40);
	}

	public int readTriple(int pos) {
		return CancelChecks.getInt24(pos + position, (byte[]) location);
	}

	public ByteReader() {}
}
