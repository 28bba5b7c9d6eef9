package libs;

/**
 * Writes one HTML table row from args[0] (cells) and args[1] (span index). Any failure, including
 * a bad argument type, returns false, possibly after part of the row was written.
 */
public final class SheetRowRenderer implements Action3 {
	public final BufferedOutput writer;

	public CellEntry[] cells;
	public int spanIndex;

	public SheetRowRenderer(final BufferedOutput writer) {
		this.writer = writer;
	}

	@Override
	public final boolean render(final java.lang.Object... args) {
		try {
			final BufferedOutput out = this.writer;
			this.cells = (CellEntry[])args[0];
			this.spanIndex = (Integer)args[1];
			out.write(StringUtils2.toBytesSafely("\n<tr>", CharsetConstants.UTF_8));

			final CellEntry[] cells;
			// A null cell array still yields a row with one empty cell.
			if ((cells = this.cells) == null) {
				out.write(StringUtils2.toBytesSafely("<td></td>", CharsetConstants.UTF_8));

				out.write(StringUtils2.toBytesSafely("</tr>", CharsetConstants.UTF_8));
				return true;
			}

			// Cells after spanIndex are never written.
			for (int i = 0, j = 0, limit = cells.length; i < limit && j <= this.spanIndex; ++i, ++j) {
				final CellEntry cell = cells[i];

				// The cell at spanIndex spans the remaining columns when fewer than ten are left.
				if (j == this.spanIndex && this.cells.length - j < 10) {
					// Example: 6 cells with spanIndex 2 give colspan="4".
					out.write(StringUtils2.toBytesSafely("<td colspan=\"" + (this.cells.length - j) + "\">" + (cell != null ? cell.toString() : "") + "</td>", CharsetConstants.UTF_8));
				}
				else {
					out.write(StringUtils2.toBytesSafely("<td>" + (cell != null ? cell.toString() : "") + "</td>", CharsetConstants.UTF_8));
				}
			}

			out.write(StringUtils2.toBytesSafely("</tr>", CharsetConstants.UTF_8));
			return true;
		}
		catch (final Throwable e) {
			return false;
		}
	}
}
