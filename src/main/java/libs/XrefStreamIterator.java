package libs;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class provides an iterator to iterate over object ids in an xref stream.
 */
public final class XrefStreamIterator implements Iterator
{

	public final long[] rangeStart;
	public final long[] rangeEnd;
	public int currRangeIndex = 0;
	// end (exclusive) of the range currently iterated
	public long currRangeEnd = 0;
	public long currObjectId = 0;
	// objectId+1 of the last object
	public long indexEnd = 0;

	/**
	 * Constructs a new <code>XrefStreamIterator</code> instance for the xref
	 * stream.
	 * 
	 * @param array
	 *            the Index array of the Xref stream.
	 */
	public XrefStreamIterator(final PdfArray array) {
		final ArrayList indexArray = array.items;
		// The Index array holds (start, count) pairs, so an odd trailing value is dropped by the
		// break below.
		rangeStart = new long[indexArray.size() / 2];
		rangeEnd = new long[indexArray.size() / 2];
		long startId;
		long rangeSize;
		int count = 0;
		for (Iterator it = indexArray.iterator(); it.hasNext(); count++) {
			final PdfObject obj = (PdfObject) it.next();
			if (obj instanceof CosInteger) {
				startId = ((CosInteger) obj).value;
			} else {
				ErrorLog.malformed(
						"Xref stream must have integer in /Index array");
				// Throws a NullPointerException if the log call returns.
				throw null;
			}
			if (it.hasNext()) {
				final PdfObject obj2 = (PdfObject) it.next();
				if (obj2 instanceof CosInteger) {
					rangeSize = ((CosInteger) obj2).value;
				} else {
					ErrorLog.malformed(
							"Xref stream must have integer in /Index array");
					throw null;
				}
			} else {
				break;
			}
			rangeStart[count] = startId;
			// The end is exclusive: start 10 with count 3 yields ids 10, 11 and 12, and end 13.
			rangeEnd[count] = startId + rangeSize;
		}
		// At least one pair is required; with none, these reads throw
		// ArrayIndexOutOfBoundsException.
		currObjectId = rangeStart[0];
		currRangeEnd = rangeEnd[0];
		// Iteration stops at the end of the last pair, so pairs must be in ascending order.
		indexEnd = rangeEnd[rangeEnd.length - 1];
	}
	/**
	 * @see Iterator#hasNext()
	 */
	@Override
	public final boolean hasNext() {
		return currObjectId < indexEnd;
	}

	/**
	 * @see Iterator#next
	 */
	@Override
	public final Long next() {
		final long myObjectId;
		if (currObjectId < indexEnd) {
			if (currObjectId < currRangeEnd) {
				myObjectId = currObjectId;
				currObjectId++;
			} else {
				// Moves on to the next non-empty pair once the current one is used up.
				do {
					currRangeIndex++;
					currObjectId = rangeStart[currRangeIndex];
					currRangeEnd = rangeEnd[currRangeIndex];
				} while (currObjectId >= currRangeEnd
						&& currRangeIndex + 1 < rangeStart.length);
				myObjectId = currObjectId;
				currObjectId++;
			}
			return myObjectId;
		} else {
			ErrorLog.noSuchElement();
		}
		// Reached only if noSuchElement returns.
		return null;
	}

	/**
	 * @see Iterator#remove()
	 */
	@Override
	public final void remove() {
		throw new UnsupportedOperationException();
	}
}
