package libs;

import android.os.Handler;
import android.os.Looper;

/**
 * Two levels set with two rulers (0 is the neutral level). A change is applied 300 ms after the
 * last one: callers post {@link #applyTask} on {@link #handler}, removing any pending one first,
 * and it hands the levels to the {@link #listener} the screen showing the rulers set.
 */
public final class LevelControls {
    public static int firstLevel;
    public static int secondLevel;
    public static final Handler handler = new Handler(Looper.getMainLooper());
    /** Applies the levels; set by the screen that shows the rulers, or null when none does. */
    public static volatile Listener listener;
    public static final Runnable applyTask = new Runnable() {
        @Override
        public void run() {
            Listener current = listener;
            if (current != null) {
                current.onLevels(firstLevel, secondLevel);
            }
        }
    };

    private LevelControls() {
    }

    /** Takes the two levels once they have settled. */
    public interface Listener {
        void onLevels(int firstLevel, int secondLevel);
    }
}
