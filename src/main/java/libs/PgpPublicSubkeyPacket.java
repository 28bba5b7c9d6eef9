package libs;

/**
 * An OpenPGP public subkey packet: laid out as a public key packet, read the same way.
 */
public class PgpPublicSubkeyPacket extends PgpPublicKeyPacket {

    public PgpPublicSubkeyPacket(ValueReader in) {
        super(in);
    }
}
