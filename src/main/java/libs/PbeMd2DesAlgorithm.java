/*
 * Registers PBEwithMD2andDES through fixed PbeCipherSpec constructor arguments.
 */
package libs;

public class PbeMd2DesAlgorithm extends PbeCipherSpec {
    public PbeMd2DesAlgorithm() {
        super("PBEwithMD2andDES", PbeAlgorithmSet.MD2_DES, true, 0, 5, 64, 64);
    }
}
