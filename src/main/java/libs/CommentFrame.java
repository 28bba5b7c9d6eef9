/*
 * Serializes a comment frame as an encoding byte, a three-character language code, a description
 * and the text, and parses the same layout back. toBytes first sizes the array, then writes the
 * encoding taken from the text, the language at offset 1, the description (or a single zero byte)
 * at offset 4, and the text after that. fromBytes reads the language, searches for the
 * description's terminator from offset 4 and treats the rest as text.
 */
package libs;

import java.io.UnsupportedEncodingException;

/**
 * FORMAT: = [encoding][Language][Short description] <text string according to encoding>
 */
public final class CommentFrame extends BaseRecord {

	public  TagHeader text            			= null;
	public  TagHeader description     			= null;

	/**
	 * Language(ISO-639-2)
	 */
	public java.lang.String     language        			= null;

	/**
	 * Creates a new comment frame with the given value.
	 *
	 * @param notAdd  passed on to {@link BaseRecord}.
	 * @param language  the language of the comment.
	 * @param text  the comment.
	 */
	public CommentFrame(final boolean notAdd,
			final java.lang.String language,
			final TagHeader text) {
		super(notAdd);
		this.language = language;
		// Only fromBytes or direct assignment sets the description.
		this.description = null;
		this.text   = text;
	}

	@Override
	public byte[] toBytes() {
		byte[] descBytes = null;
		byte[] textBytes = null;
		// Without a description, the frame needs one encoding byte, three language bytes and one
		// zero byte for the empty description, so five bytes before the text.
		int length = 5 ;

		if (description != null) {
			descBytes = description.encode(true, true);
			// A description's encoded bytes take the place of that zero byte after the four header
			// bytes.
			length = descBytes.length + 4;
		}
		if (text != null) {
			length += text.encode(true, false).length;
		}
		final byte[] content = new byte[length];

		// encoding byte
		content[0] = text == null ? 0 : text.encoding;

		// The language is forced to exactly three characters: null becomes "eng", "english" is cut
		// to "eng", and "en" is padded to "en\0".
		java.lang.String s = language;
		if (s == null) {
			s = "eng";
		} else if (s.length() > 3) {
			s = s.substring(0, 3);
		} else if (s.length() < 3) {
			final StringBuffer buf = new StringBuffer(s);
			while (buf.length() < 3) {
				buf.append('\0');
			}
			s = buf.toString();
		}
		try {
			// If the string encoding fails, the three language bytes stay zero.
			ByteCodec.putString(content, s, 3, 1);
		} catch (final UnsupportedEncodingException e) {
		}

		// addedLen marks where the text starts: offset 5 after the empty description, or 4 plus
		// the description length.
		int addedLen = 5;
		if (description != null) {
			descBytes = description.encode(true, true);
			ByteCodec.putBytes(descBytes.length, 4, descBytes, content);
			addedLen = descBytes.length + 4;
		} else {
			content[4] = 0;
		}
		if (text != null) {
			textBytes = text.encode(true, false);
			ByteCodec.putBytes(textBytes.length, addedLen, textBytes, content);
		}

		return content;
	}

	@Override
	public void fromBytes(final byte[] data) {
		try {
			language = ByteCodec.readString(1, 3, data);
		} catch (final UnsupportedEncodingException e) {
			language = "";
		}

		// The terminator is searched from offset 4 using the frame's encoding byte. A result below
		// 4 falls back to an empty description with the text starting at offset 5.
		int pos = ByteCodec.indexOfTerminator(4, data[0], data);
		if (pos >= 4) {
			final byte[] temp           = ByteCodec.subArray(4, pos - 4, data);
			description 				= new TagHeader(data[0], temp);
			pos += description.getData().length;
		} else {
			description 				= new TagHeader(data[0]);
			pos = 5;
		}
		// Everything from pos to the end of the array becomes the text, using the same encoding
		// byte.
		text = new TagHeader(data[0], ByteCodec.subArray(pos, data.length - pos, data));
	}


	@Override
	public boolean equals(final java.lang.Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CommentFrame other = (CommentFrame) obj;
		// Each field is compared with null treated as equal only to null.
		if (text == null) {
			if (other.text != null) {
				return false;
			}
		} else if (!text.equals(other.text)) {
			return false;
		}
		if (description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!description.equals(other.description)) {
			return false;
		}
		if (language == null) {
			if (other.language != null) {
				return false;
			}
		} else if (!language.equals(other.language)) {
			return false;
		}
		return true;
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((text == null) ? 0 : text.hashCode());
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((language == null) ? 0 : language.hashCode());
		return result;
	}

	/**
	 * All three fields stay null until fromBytes or direct assignment sets them.
	 */
	public CommentFrame(final boolean notAdd) {
		super(notAdd);
	}
}
