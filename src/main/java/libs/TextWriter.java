/*
 * Declares a store of text fields, with dedicated setters and getters for common fields such as
 * title, artist, album, track and disc. Generic access by TagFieldKey goes through getFirst,
 * getAll, getValue, writeContext, createField and removeItem. It also declares listing and count
 * methods over the stored fields.
 */
package libs;

import java.util.Iterator;

/**
 * Access to a set of named text fields. Setters declare TagFieldException. Getters, lookups and
 * listing methods declare no checked exceptions.
 */
public interface TextWriter {
    void setTitle(java.lang.String argText)
        throws TagFieldException;

    void flush();

    void reset();

    int getFieldCount();

    boolean isEmpty();

    void setArtist(java.lang.String argText)
        throws TagFieldException;

    void setAlbum(java.lang.String argText)
        throws TagFieldException;

    /**
     * Takes a key like the generic accessors but, unlike the setters, declares no checked
     * exception.
     */
    void removeItem(TagFieldKey arg);

    void setAlbumArtist(java.lang.String argText)
        throws TagFieldException;

    void clear();

    void setComposer(java.lang.String argText)
        throws TagFieldException;

    /**
     * Takes a ready-made AudioTagField, the type createField returns, instead of a key and text.
     */
    void setField(AudioTagField arg)
        throws TagFieldException;

    java.lang.Object[] toArray();

    void setGenre(java.lang.String argText)
        throws TagFieldException;

    void setYear(java.lang.String argText)
        throws TagFieldException;

    java.lang.String getTitle();

    Iterator getFields();

    @Override
    java.lang.String toString();

    /**
     * Returns a single String for a key, whereas getAll returns a List for the same key type.
     */
    java.lang.String getFirst(TagFieldKey arg);

    void post();

    void setComment(java.lang.String argText)
        throws TagFieldException;

    void setTrack(java.lang.String argText)
        throws TagFieldException;

    void sync();

    /**
     * Looks a field up by an HtmlToken instead of a TagFieldKey.
     */
    AudioTagField getField(HtmlToken argArg);

    void setTrackTotal(java.lang.String argText)
        throws TagFieldException;

    void setDisc(java.lang.String argText)
        throws TagFieldException;

    java.util.List getAll(TagFieldKey arg);

    /**
     * Takes varargs, so one call can pass several values for a key.
     */
    void writeContext(TagFieldKey argArg, java.lang.String... values)
        throws TagFieldException;

    void setDiscTotal(java.lang.String argText)
        throws TagFieldException;

    /**
     * Takes the same key and values as writeContext, but returns a AudioTagField instead of void.
     */
    AudioTagField createField(TagFieldKey arg,
                               java.lang.String... values)
        throws TagFieldException;

    void setLyrics(java.lang.String argText)
        throws TagFieldException;

    void setCopyright(java.lang.String argText)
        throws TagFieldException;

    void setPublisher(java.lang.String argText)
        throws TagFieldException;

    void setEncoder(java.lang.String argText)
        throws TagFieldException;

    java.util.List listFields();

    java.lang.String getLyrics();

    java.lang.String getGenre();

    java.lang.String getDiscTotal();

    java.lang.String getDisc();

    java.lang.String getTrack();

    java.lang.String getTrackTotal();

    java.lang.String getEncoder();

    java.lang.String getComposer();

    java.lang.String getYear();

    java.lang.String getComment();

    java.lang.String getPublisher();

    java.lang.String getCopyright();

    java.lang.String getValue(TagFieldKey arg);

    java.lang.String getArtist();

    java.lang.String getAlbum();

    java.lang.String getAlbumArtist();
}
