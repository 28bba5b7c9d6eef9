package libs;

/** A key pair generator that hands the pair back as a holder: public half in extra, private in source. */
public interface KeyParamsPairGenerator {
    /** Generates a fresh key pair from the parameters set up before. */
    SharedHolder generateKeyPair();
}
