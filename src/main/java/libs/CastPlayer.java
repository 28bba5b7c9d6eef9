package libs;

/**
 * A media renderer on the network (a DLNA TV or speaker) that plays a link it is given. State
 * changes the device reports go to the listener as (state, value): 0 playing, 1 paused,
 * 2 stopped, 3 position in ms, 4 volume, 5 muted.
 */
public interface CastPlayer {

    /** Where the device's reports go. */
    void setListener(DispatchTask6 listener);

    /** Connects to the device; its events are sent to callbackBase + "/notify". */
    void connect(String callbackBase) throws Exception;

    /** Stops listening to the device's events. */
    void unsubscribe();

    boolean isPlaying();

    void play() throws java.io.IOException;

    void pause() throws java.io.IOException;

    void stop() throws java.io.IOException;

    /** Moves playback to the position in seconds. */
    void seek(double seconds) throws java.io.IOException;

    /** Hands the device a link to play, with its title, icon and MIME type, from resumeSec. */
    void load(String title, String icon, String url, String mime, double resumeSec);

    /** Takes an event the device sent for the subscription sid; answers the reply body. */
    String handleEvent(String eventXml, String sid);
}
