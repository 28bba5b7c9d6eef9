/*
 * Key factory for PBEwithSHAandIDEA-CBC, which passes fixed numeric parameters to its base.
 */
package libs;

public class PbeShaIdeaCbcParams extends Pbkdf2KeyFactory {
    public PbeShaIdeaCbcParams() {
        super("PBEwithSHAandIDEA-CBC", null, true, 2, 1, 128, 64);
    }
}
