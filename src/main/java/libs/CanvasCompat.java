/*
 * Looks up Canvas's MATRIX_SAVE_FLAG constant and its save(int) method by reflection once, at
 * class load, and keeps them in fields; a failed lookup is rethrown unwrapped and stops the class
 * from loading.
 */
package libs;

import android.graphics.Canvas;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class CanvasCompat
{
    public static final int matrixSaveFlag;
    public static final Method saveMethod;

    static {
        try {
            final Field f = Canvas.class.getField("MATRIX_SAVE_FLAG");
            matrixSaveFlag = (Integer) f.get(null);
            saveMethod = Canvas.class.getMethod("save", Integer.TYPE);
        }
        catch (Throwable t) {
            // The throw keeps the final fields definitely assigned for the compiler; sneakyThrow
            // throws itself, so its return value is never used.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
