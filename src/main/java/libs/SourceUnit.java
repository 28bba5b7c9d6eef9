/*
 * Holds a block of source text with the line number it starts at; toString yields the text.
 */
package libs;

import java.util.ArrayList;

public class SourceUnit {
	public int startLine;
	public java.lang.String sourceCode;

	public SourceUnit() {
		this(0, "");
	}

	public SourceUnit(int startLine, java.lang.String sourceCode) {

		// A null text is rejected, and throw null raises NullPointerException if
		// Preconditions.fail returns.
		if (sourceCode == null) {
			Preconditions.fail("argument 'sourceCode' cannot be null");
			throw null;
		}

		this.startLine = startLine;
		this.sourceCode = sourceCode;
		new ArrayList<>();
	}

	/** The source code. */
	@Override
	public java.lang.String toString() {
		return sourceCode;
	}
}
