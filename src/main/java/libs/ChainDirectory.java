package libs;

import java.nio.ByteBuffer;

/**
 * A FAT directory other than the FAT12/16 root: its 32-byte entries are the bytes of its own
 * cluster chain, as many as the chain's clusters hold.
 */
public final class ChainDirectory extends FileSystem {
    public final FatClusterChain chain;

    public ChainDirectory(FatClusterChain chain, boolean utf8) {
        super(chain.volume.fatType, (int) (chain.capacity() / 32), utf8, false);
        this.chain = chain;
    }

    @Override
    public void read(ByteBuffer buffer) {
        chain.read(buffer, 0L);
    }

    @Override
    public void write(ByteBuffer buffer) {
        chain.write(buffer, 0L);
    }
}
