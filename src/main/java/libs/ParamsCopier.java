package libs;

public final class ParamsCopier extends BlockSink {

    public ParamsCopier(byte b, boolean flag) {
        super(b, flag);
    }

    @Override
    public final SharedHolder generateKeyPair() {
        final SharedHolder bTmp = super.generateKeyPair();
        DhPrivateKey2 dhParamsContainer =
            (DhPrivateKey2) bTmp.extra;
        DhKeyPair dhKeyPair =
            (DhKeyPair) bTmp.source;

        // Wraps a copy of the key with the original parameters; the key pair is passed on
        // unchanged and the holder is tagged 2.
        DhPrivateKey2 newParamsContainer =
            new DhPrivateKey2(
                dhParamsContainer.key.copy(), dhParamsContainer.parameters);

        return new SharedHolder(newParamsContainer, dhKeyPair,
                                     (byte) 2);
    }
}
