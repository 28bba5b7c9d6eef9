/*
 * Plain holder of a SparseArray, a SparseIntArray and a count, with no behavior of its own.
 */
package libs;

import android.util.SparseArray;
import android.util.SparseIntArray;

public final class SparseStore
{
    public SparseArray    objects;
    public int            count;
    public SparseIntArray indices;
}
