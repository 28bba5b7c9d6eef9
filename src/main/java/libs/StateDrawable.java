package libs;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.util.LinkedHashMap;

/**
 * A state list drawable that also keeps each state set with its drawable, in the order they
 * were added, so a copy can be rebuilt state by state.
 */
public final class StateDrawable extends StateListDrawable {

    /** Each added state set and its drawable. */
    public final LinkedHashMap<int[], Drawable> states = new LinkedHashMap<>();

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        states.put(stateSet, drawable);
        super.addState(stateSet, drawable);
    }
}
