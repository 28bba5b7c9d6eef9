/*
 * Callback that receives a set of parts and a FileInfo result.
 */
package libs;

import java.util.LinkedHashSet;

public interface PartsCallback {
    void onParts(LinkedHashSet parts);

    void onResult(FileInfo fileInfo);
}
