package libs;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A horizontal row of text views, kept in order in views.
 */
public class TextViewContainer extends LinearLayout {
    public final ArrayList views = new ArrayList();

    public TextViewContainer(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
}
