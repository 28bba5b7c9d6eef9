/*
 * getStyle builds a sequence of user followed by style wrapped as tagged element 0.
 */
package libs;

public final class UserStyleSequence extends Token {
	public Asn1ObjectId user;
	public Style style;

	@Override
	public final Style getStyle() {
		final TaggedHolder holder = new TaggedHolder((byte)1);
		holder.add(this.user);
		holder.add(new TaggedElement(true, 0, this.style));
		return new SequenceObject(holder);
	}
}
