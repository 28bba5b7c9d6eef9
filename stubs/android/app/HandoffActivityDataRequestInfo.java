package android.app;

/**
 * A stand-in for the platform's HandoffActivityDataRequestInfo (newer than the Android API the
 * project builds against): the request the system makes when another device asks to continue
 * an activity.
 */
public final class HandoffActivityDataRequestInfo {
}
