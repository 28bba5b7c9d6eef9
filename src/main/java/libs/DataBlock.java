/*
 * Builds a VOID-typed padding element whose encoded form is exactly a requested byte count. Any
 * block is serialized as its id bytes, then a variable-length size field, then the data bytes.
 */
package libs;

import java.nio.ByteBuffer;

public final class DataBlock extends ByteArrayBase
{
	public static DataBlock create(final int size, final long address)
	{
		final DataBlock db = new DataBlock(ElementType.VOID.id);
		db.type = ElementType.VOID;

		// The size field is variable length, so the data shrinks by as many bytes as that field
		// needs. Example: with a k-byte id and a size of 100, voidSize is 100 - k. That is at most
		// 128, so bonus is 1 and the data holds 99 - k bytes.
		final int voidSize = size - ElementType.VOID.id.length;
		int bonus = 0;

		// Leave room for the bytes of the encoded size field
		if(voidSize <= Math.pow(128, 1))
		{
			bonus = 1;
		}
		else if(voidSize <= Math.pow(128, 2))
		{
			bonus = 2;
		}
		else if(voidSize <= Math.pow(128, 3))
		{
			bonus = 3;
		}
		else if(voidSize <= Math.pow(128, 4))
		{
			bonus = 4;
		}
		else if(voidSize <= Math.pow(128, 5))
		{
			bonus = 5;
		}

		db.data = ByteBuffer.wrap(new byte[voidSize - bonus]);
		db.size = db.data.limit();
		db.offset = address;
		db.dataOffset = address + db.id.length;
		db.size = db.data.array().length;

		// Re-encodes the block and accepts it only if the total is exactly the requested size.
		// Otherwise it logs a failure and returns null.
		if(db.toByteBuffer().array().length == size)
		{
			return db;
		}

		ErrorLog.fail("Wrong void size!");
		return null;
	}

	public DataBlock(final byte[] signature)
	{
		super(signature);
	}

	@Override
	public final ByteBuffer toByteBuffer()
	{
		final int sizeLength = ByteUtils2.vintSize(size);
		final byte[] sizeBytes = ByteUtils2.encodeVint(sizeLength, size);
		final ByteBuffer bb = ByteBuffer.allocate(id.length + sizeLength + size);

		bb.put(id);
		bb.put(sizeBytes);
		bb.put(data);
		bb.flip();
		data.flip();

		return bb;
	}

	@Override
	public final long getTotalSize()
	{
		// Falls back to the superclass total when there is no data or the size is zero.
		return data == null || size == 0 ? super.getTotalSize() : (long) id.length + ByteUtils2.vintSize(size) + size;
	}
}
