package libs;

import android.text.method.LinkMovementMethod;

/**
 * The movement of a read-only editor: the cursor keys scroll and a tap on a link span opens
 * it. One instance serves every editor.
 */
public final class LinkMovement extends LinkMovementMethod {

    /** The shared instance, made on first use. */
    public static LinkMovement instance;
}
