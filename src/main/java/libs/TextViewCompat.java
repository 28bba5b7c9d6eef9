/*
 * Static helpers that switch on bounds-based width and the start-overhang drawing shift for
 * MiEditText and MiTextView; none of them turns these off.
 */
package libs;

import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiTextView;

public abstract class TextViewCompat
{
    public static void shiftEditTextOverhang(final MiEditText miEditText) {
        miEditText.setShiftDrawingOffsetForStartOverhang(true);
    }
    
    public static void shiftTextViewOverhang(final MiTextView miTextView) {
        miTextView.setShiftDrawingOffsetForStartOverhang(true);
    }
    
    public static void useEditTextBounds(final MiEditText miEditText) {
        miEditText.setUseBoundsForWidth(true);
    }
    
    public static void useTextViewBounds(final MiTextView miTextView) {
        miTextView.setUseBoundsForWidth(true);
    }

    /**
     * useBoundsForWidth and shiftStartOverhang are shorter aliases for the MiTextView helpers
     * above.
     */
    public static void useBoundsForWidth(final MiTextView miTextView) { useTextViewBounds(miTextView); }

    public static void shiftStartOverhang(final MiTextView miTextView) { shiftTextViewOverhang(miTextView); }
}
