/*
 * Serializes a string attribute as its id, its byte length, then its UTF-16LE text.
 */
package libs;

public final class StringChunk extends AvPair {

	@Override
	public final void writeTo(final OutputBuffer buffer) {
		buffer.writeInt((int)this.attributeId.id);
		// UTF-16LE uses two bytes per char, so "abc" gives 6.
		buffer.writeInt(((java.lang.String)this.value).length() * 2);
		buffer.writeString((java.lang.String)this.value, Charsets3.UTF_16LE);
	}

	public StringChunk(AvId type) {
		super(type);
	}

	public StringChunk(AvId type, java.lang.Object value) {
		super(type,value);
	}
}
