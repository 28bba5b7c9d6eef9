package libs;

import java.util.ArrayList;

/**
 * Gives the storage roots that exist and can be read.
 */
public interface RootSource {
    /** The roots (File) that exist and can be read. */
    ArrayList getExistingRoots();
}
