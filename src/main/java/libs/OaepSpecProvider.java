/*
 * OAEP cipher variant built on the default OAEP parameter specification.
 */
package libs;

import javax.crypto.spec.OAEPParameterSpec;

public class OaepSpecProvider extends OaepCipherBase {
    public OaepSpecProvider() {
        super(OAEPParameterSpec.DEFAULT);
    }
}
