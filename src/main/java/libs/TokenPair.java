/*
 * ASN.1-style token pairing a required object identifier with an optional value, encoded as a
 * sequence of one or two elements.
 */
package libs;

public final class TokenPair extends Token {

	public Asn1ObjectId user;
	public Asn1Convertible init;

	public TokenPair() {
	}

	public TokenPair(Asn1ObjectId user) {
		this.user = user;
	}

	public TokenPair(Asn1ObjectId user, Asn1Convertible init) {
		this.user = user;
		this.init = init;
	}

	@Override
	public final Style getStyle() {
		TaggedHolder v = new TaggedHolder((byte) 1);

		// init is appended only when non-null, so the sequence holds one or two elements.
		v.add(user);
		if (init != null) {
			v.add(init);
		}

		return new SequenceStyle(v);
	}


	public static TokenPair from(java.lang.Object obj) {
		if (obj instanceof TokenPair) {
			return (TokenPair) obj;
		}

		if (obj != null) {
			Layout s = Layout.from(obj);
			TokenPair v = new TokenPair();

			// Only sequences of one or two elements are accepted; other sizes go to
			// throwIllegalArgument.
			if (s.size() >= 1 && s.size() <= 2) {
				v.user = Asn1ObjectId.from(s.elementAt(0));

				if (s.size() == 2) {
					v.init = s.elementAt(1);
				} else {
					v.init = null;
				}

				return v;
			}

			TaggedFunction.throwIllegalArgument(s.size(), "Bad sequence size: ");
		}

		return null;
	}

}
