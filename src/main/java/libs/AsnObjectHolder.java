package libs;

import java.io.IOException;

public final class AsnObjectHolder extends AsnObject implements AsnEncodable {
	public AsnPrimitive value;

	public AsnObjectHolder() {
		this.value = AsnDefaults.VALUE;
	}

	public AsnObjectHolder(AsnPrimitive value) {
		this.value = value;
	}

	public AsnObjectHolder(AsnPrimitiveValue data) {
		this.value = data;
	}

	public AsnObjectHolder(AsnPrimitiveSource token) {
		this.value = token.toPrimitive();
	}

	/**
	 * Returns null both for null input and for anything it cannot wrap. Failures go to ErrorLog
	 * instead of being thrown. An existing holder is returned as is.
	 */
	public static AsnObjectHolder fromObject(java.lang.Object obj) {
		if (obj == null || obj instanceof AsnObjectHolder) {
			return (AsnObjectHolder) obj;
		} else if (obj instanceof AsnPrimitive) {
			return new AsnObjectHolder((AsnPrimitive) obj);
		} else if (obj instanceof byte[]) {
			try {
				// A byte array is treated as encoded data and parsed before wrapping.
				return new AsnObjectHolder(AsnPrimitive.fromBytes((byte[]) obj));
			} catch (IOException e) {
				ErrorLog.reportFailure(CommonUtils.appendIoMessage(e, new StringBuilder("unable to parse encoded data: ")));
			}
		} else {
			ErrorLog.reportFailure("unknown object in getInstance()");
		}

		return null;
	}

	@Override
	public AsnPrimitive getValue() {
		return value;
	}

}
