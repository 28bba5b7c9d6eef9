/*
 * Enumerates seven tag fields, from artist and album through track and comment.
 */
package libs;

public enum TagField {
    ARTIST,
    ALBUM,
    GENRE,
    TITLE,
    YEAR,
    TRACK,
    COMMENT,
}
