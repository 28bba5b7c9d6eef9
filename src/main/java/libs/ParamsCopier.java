/*
 * Takes the key pair produced by the superclass and returns a new holder. It keeps the same public
 * key, a new PublicKeyParameters built from the original's value and params, and tag 2.
 */
package libs;

public final class ParamsCopier extends BlockSink {

    public ParamsCopier(byte b, boolean flag) {
        super(b, flag);
    }

    @Override
    public final SharedHolder generateKeyPair() {
        final SharedHolder bTmp = super.generateKeyPair();
        PublicKeyParameters dhParamsContainer =
            (PublicKeyParameters) bTmp.extra;
        DhPublicKey dhKeyPair =
            (DhPublicKey) bTmp.source;

        PublicKeyParameters newParamsContainer =
            new PublicKeyParameters(
                dhParamsContainer.value, dhParamsContainer.params);

        return new SharedHolder(newParamsContainer, dhKeyPair,
                                     (byte) 2);
    }
}
