package libs;

import android.content.Context;
import android.view.View;

/**
 * The view a screen shows its content in; work for the content is posted to its queue.
 */
public class ContentView extends View {

    public ContentView(Context context) {
        super(context);
    }
}
