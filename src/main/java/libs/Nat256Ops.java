package libs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Set;

/**
 * Reading of APK signature scheme blocks.
 */
public final class Nat256Ops {
    private Nat256Ops() {
    }

    /**
     * Reads the signers of an APK Signature Scheme v2 block into result (their certificates and
     * digests); content digest kinds met are added to recognized.
     */
    public static void parseSigners(ByteBuffer contents, Set recognized, Set reportedAlgorithmIds, SignerResult result)
            throws IOException, SignatureFormatException {
        V3BlockParser parser = new V3BlockParser(recognized, result);
        parser.block = contents;
        parser.parse();
    }
}
