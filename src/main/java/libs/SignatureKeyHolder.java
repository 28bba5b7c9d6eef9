/*
 * A BaseKeyHolder built from key material and params, with nothing added.
 */
package libs;

public final class SignatureKeyHolder extends BaseKeyHolder {

	public SignatureKeyHolder(KeyMaterial material, KeyParams params) {
		super(material, params);
	}
}
