/*
 * Holds the settings of one session: a hash engine, optional session parameters, an optional
 * output buffer, and the block size and flags that init derives from them.
 */
package libs;

public abstract class AbstractSessionConfig {

    public boolean verified;

    public boolean hasKey;

    public boolean hasLength;

    public HashEngine engine = new DefaultHashEngine();

    public SessionParams params = null;

    public TransferBuffer output = null;

    public int blockSize = 8;

    public long limit = -1;

    public int getStep() {
        return 1;
    }

    public void init(HashEngine hashEngine, SessionParams sessionParams, TransferBuffer transferBuffer) {
        boolean z = false;
        this.engine = hashEngine;
        this.params = sessionParams;
        this.output = transferBuffer;
        if (transferBuffer != null) {
            // The ordinal of getStep picks the output slot that gets a new stream: 0 fills
            // secondary, 1 fills primary, and any other value leaves both as they are.
            int u = BuilderUtil.toOrdinal(getStep());
            if (u != 0) {
                if (u == 1) {
                    this.output.primary = new DeflateStream((byte) 0);
                }
            } else {
                this.output.secondary = new DeflateStream((byte) 1);
            }
        }
        // Block length is the default; a positive digest length replaces it below and sets
        // hasLength, e.g. block 64 and digest 32 leave blockSize 32.
        this.blockSize = this.engine.getBlockLength();
        // hasKey ends up true only when params is non-null and its enabled flag is set.
        if (this.params != null && sessionParams.enabled) {
            z = true;
        }
        this.hasKey = z;
        if (this.engine.getDigestLength() > 0) {
            this.blockSize = this.engine.getDigestLength();
            this.hasLength = true;
        }
    }
}
