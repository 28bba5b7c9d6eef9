/*
 * Three media categories: text, audio and video.
 */
package libs;

public enum MediaType {
    TEXT,
    AUDIO,
    VIDEO
}
