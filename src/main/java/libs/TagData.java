/*
 * Serializable holder of tag metadata lists; each new instance starts with empty lists, language
 * "en" and one random UUID identifier.
 */
package libs;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public final class TagData implements Serializable {
	public ArrayList albums;
	public ArrayList artists;
	public ArrayList genres;
	public java.lang.String language;
	public java.util.Map properties;
	public java.util.List ratings;
	public ArrayList lyrics;
	public java.util.List identifiers;
	public ArrayList images;

	public java.util.List links = new ArrayList();
	public ArrayList sources = new ArrayList();
	public ArrayList events = new ArrayList();

	public TagData() {
		this.albums = new ArrayList();
		this.artists = new ArrayList();
		this.genres = new ArrayList();
		this.language = "en";
		this.properties = new HashMap();
		this.ratings = new ArrayList();
		this.lyrics = new ArrayList();
		this.identifiers = new ArrayList();
		this.images = new ArrayList();
		java.lang.String systemLanguage = LocaleInfo.DEFAULT.code;
		new HashMap();
		this.identifiers.add(new KeyValuePair("UUID", UUID.randomUUID().toString()));
	}


	public static Date parseDate(final java.lang.String value) {
		try {
			// A new formatter on each call avoids sharing a SimpleDateFormat across threads. Any
			// parse failure returns null, and lenient parsing rolls a value such as month 13 into
			// the next year.
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(value);
		} catch (Throwable e) {
			return null;
		}
	}
}
