/*
 * Wraps one Style value as a Token, returned by getStyle; fromObject turns an arbitrary input into
 * such a holder.
 */
package libs;

import java.io.IOException;

public final class AsnObjectHolder extends Token {
	public Style value;

	public AsnObjectHolder() {
		// With no argument the holder contains AsnNull.INSTANCE, so value starts non-null.
		this.value = AsnNull.INSTANCE;
	}

	public AsnObjectHolder(Style value) {
		this.value = value;
	}

	public AsnObjectHolder(ObjectId data) {
		this.value = data;
	}

	public AsnObjectHolder(Asn1Convertible token) {
		// Only the convertible's primitive form is stored, not the convertible itself.
		this.value = token.toPrimitive();
	}

	public static AsnObjectHolder fromObject(java.lang.Object obj) {
		// null and an existing holder pass through unchanged, a Style is wrapped, and a byte[] is
		// parsed first.
		if (obj == null || obj instanceof AsnObjectHolder) {
			return (AsnObjectHolder) obj;
		} else if (obj instanceof Style) {
			return new AsnObjectHolder((Style) obj);
		} else if (obj instanceof byte[]) {
			try {
				return new AsnObjectHolder(Style.fromBytes((byte[]) obj));
			} catch (EncodingFailure | IllegalArgumentException e) {
				// Parse failures and unknown types go to ErrorLog.reportFailure; if that returns,
				// the method yields null.
				ErrorLog.reportFailure(CommonUtils.appendIoMessage(e, new StringBuilder("unable to parse encoded data: ")));
			}
		} else {
			ErrorLog.reportFailure("unknown object in getInstance()");
		}

		return null;
	}

	/** Same as {@link #fromObject(java.lang.Object)}. */
	public static AsnObjectHolder from(java.lang.Object obj) {
		return fromObject(obj);
	}

	@Override
	public Style getStyle() {
		return value;
	}

}
