/*
 * Static helpers for building strings, mostly thin wrappers over StringBuilder or +, several
 * duplicating one another. It also holds code-to-name tables for error codes, signals and token
 * types, plus a length-unit parser. No state is kept; builders passed in are appended to and stay
 * modified.
 */
package libs;

import java.util.ArrayList;

import org.xml.sax.Attributes;

public abstract class StringHelper
{
	/**
	 * Returns TokenType's ordinal, so the result shifts if TokenType constants are reordered.
	 */
	public static int localNameOrdinal(Attributes attrs, int i)
	{
		return TokenType.fromName(attrs.getLocalName(i)).ordinal();
	}

	/**
	 * Adds the three inputs, passes the sum and period to Serializer.combine, and adds min to the
	 * result.
	 */
	public static int zoneModAddOffset(int time, int preferredTime, int range, int period, int min)
	{
		return Serializer.combine(time + preferredTime + range, period) + min;
	}

	/**
	 * Like zoneModAddOffset without range, but through BlockCipherImpl.combine.
	 */
	public static int modAddOffset(int time, int preferredTime, int period, int min)
	{
		return BlockCipherImpl.combine(time + preferredTime, period) + min;
	}

	/**
	 * end comes first: trimEnds(1, 2, "abcdef") is substring(2, 5), "cde". A start beyond length
	 * minus end throws StringIndexOutOfBoundsException.
	 */
	public static java.lang.String trimEnds(int end, int start, java.lang.String s)
	{
		return s.substring(start, s.length() - end);
	}

	/** Same as {@link #trimEnds(int, int, String)}. */
	public static java.lang.String strip(int end, int start, java.lang.String s) { return trimEnds(end, start, s); }

	/** Same as {@link BuilderUtil#appendEllipsis}: the item's title with the suffix after it. */
	public static java.lang.String suffixedLabel(MenuItem2 item, StringBuilder builder, java.lang.String suffix) { return BuilderUtil.appendEllipsis(item, builder, suffix); }

	/** Same as {@link #builderWithInt(String, int, String)}. */
	public static StringBuilder prefixInt(java.lang.String prefix, int value, java.lang.String suffix) { return builderWithInt(prefix, value, suffix); }

	/** Same as {@link #builderOfPair(String, String)}. */
	public static StringBuilder builderOf(java.lang.String a, java.lang.String b) { return builderOfPair(a, b); }

	/**
	 * String concatenation, not addition: prefixInt(5, "px") is "5px".
	 */
	public static java.lang.String prefixInt(int i, java.lang.String s)
	{
		return i + s;
	}

	/**
	 * new StringBuilder(s) throws NullPointerException for a null s, unlike the + forms here,
	 * which print "null".
	 */
	public static java.lang.String appendLong(long l, java.lang.String s)
	{
		return new StringBuilder(s).append(l).toString();
	}

	/**
	 * concatWithInt("w=", 4, "px") gives "w=4px".
	 */
	public static java.lang.String concatWithInt(java.lang.String a, int b, java.lang.String c)
	{
		return new StringBuilder(a).append(b).append(c).toString();
	}

	public static java.lang.String concatWithInts(java.lang.String s1, int i1, java.lang.String s2, int i2)
	{
		return new StringBuilder(s1).append(i1).append(s2).append(i2).toString();
	}

	public static java.lang.String concatTwo(java.lang.String a, java.lang.String b)
	{
		return new StringBuilder(a).append(b).toString();
	}

	/**
	 * With +, a null part becomes the text "null" rather than throwing.
	 */
	public static java.lang.String concatThree(java.lang.String a, java.lang.String b, java.lang.String c)
	{
		return a + b + c;
	}

	public static java.lang.String concatFive(java.lang.String a, java.lang.String b, java.lang.String c, java.lang.String d, java.lang.String e)
	{
		return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
	}

	/**
	 * Appends into the caller's builder, which keeps the added text afterwards.
	 */
	public static java.lang.String appendTwo(StringBuilder a, java.lang.String b, java.lang.String c)
	{
		return a.append(b).append(c).toString();
	}

	public static java.lang.String appendThree(StringBuilder sb, java.lang.String s1, java.lang.String s2, java.lang.String s3)
	{
		return sb.append(s1).append(s2).append(s3).toString();
	}

	/**
	 * Starts from an empty builder and appends a, so a null a gives "null" where builder(a) would
	 * throw.
	 */
	public static StringBuilder builderOf(java.lang.String a)
	{
		return new StringBuilder().append(a);
	}

	public static StringBuilder builderWithInt(java.lang.String prefix, int value, java.lang.String suffix)
	{
		return new StringBuilder(prefix).append(value).append(suffix);
	}

	/**
	 * Uses append for both parts, so nulls print as "null".
	 */
	public static StringBuilder builderOfPair(java.lang.String a, java.lang.String b)
	{
		return new StringBuilder().append(a).append(b);
	}

	/**
	 * Adds the four values in order; duplicates and nulls are kept as ArrayList allows.
	 */
	public static void addAllFour(ArrayList a, java.lang.String e1, java.lang.String e2, java.lang.String e3, java.lang.String e4)
	{
		a.add(e1);
		a.add(e2);
		a.add(e3);
		a.add(e4);
	}

	/**
	 * int overflow wraps silently, e.g. Integer.MAX_VALUE + 1 gives Integer.MIN_VALUE.
	 */
	public static int sumFour(int a, int b, int c, int d)
	{
		return a + b + c + d;
	}

	/**
	 * Same as modAddOffset applied to sum + operand + offset.
	 */
	public static int modSumThenAdd(int sum, int operand, int offset, int multiplier, int threshold)
	{
		return BlockCipherImpl.combine(sum + operand + offset, multiplier) + threshold;
	}

	public static java.lang.String concatStrings(java.lang.String a, java.lang.String b)
	{
		return a + b;
	}

	/**
	 * Maps codes 1 to 33 to names; any other code reaches throw null, which throws
	 * NullPointerException.
	 */
	public static java.lang.String errorCodeName(int code)
	{
		switch (code)
		{
			case 1:
			{
				return "UNKNOWN";
			}
			case 2:
			{
				return "OK";
			}
			case 3:
			{
				return "EOF";
			}
			case 4:
			{
				return "NO_SUCH_FILE";
			}
			case 5:
			{
				return "PERMISSION_DENIED";
			}
			case 6:
			{
				return "FAILURE";
			}
			case 7:
			{
				return "BAD_MESSAGE";
			}
			case 8:
			{
				return "NO_CONNECTION";
			}
			case 9:
			{
				return "CONNECITON_LOST";
			}
			case 10:
			{
				return "OP_UNSUPPORTED";
			}
			case 11:
			{
				return "INVALID_HANDLE";
			}
			case 12:
			{
				return "NO_SUCH_PATH";
			}
			case 13:
			{
				return "FILE_ALREADY_EXISTS";
			}
			case 14:
			{
				return "WRITE_PROTECT";
			}
			case 15:
			{
				return "NO_MEDIA";
			}
			case 16:
			{
				return "NO_SPACE_ON_FILESYSTEM";
			}
			case 17:
			{
				return "QUOTA_EXCEEDED";
			}
			case 18:
			{
				return "UNKNOWN_PRINCIPAL";
			}
			case 19:
			{
				return "LOCK_CONFLICT";
			}
			case 20:
			{
				return "DIR_NOT_EMPTY";
			}
			case 21:
			{
				return "NOT_A_DIRECTORY";
			}
			case 22:
			{
				return "INVALID_FILENAME";
			}
			case 23:
			{
				return "LINK_LOOP";
			}
			case 24:
			{
				return "CANNOT_DELETE";
			}
			case 25:
			{
				return "INVALID_PARAMETER";
			}
			case 26:
			{
				return "FILE_IS_A_DIRECTORY";
			}
			case 27:
			{
				return "BYTE_RANGE_LOCK_CONFLICT";
			}
			case 28:
			{
				return "BYTE_RANGE_LOCK_REFUSED";
			}
			case 29:
			{
				return "DELETE_PENDING";
			}
			case 30:
			{
				return "FILE_CORRUPT";
			}
			case 31:
			{
				return "OWNER_INVALID";
			}
			case 32:
			{
				return "GROUP_INVALID";
			}
			case 33:
			{
				return "NO_MATCHING_BYTE_RANGE_LOCK";
			}
		}
		throw null;
	}

	/**
	 * Signals 1 to 14 map to names, 14 being UNKNOWN; other values throw NullPointerException via
	 * throw null.
	 */
	public static java.lang.String signalName(int signal)
	{
		switch (signal)
		{
			case 1:
			{
				return "ABRT";
			}
			case 2:
			{
				return "ALRM";
			}
			case 3:
			{
				return "FPE";
			}
			case 4:
			{
				return "HUP";
			}
			case 5:
			{
				return "ILL";
			}
			case 6:
			{
				return "INT";
			}
			case 7:
			{
				return "KILL";
			}
			case 8:
			{
				return "PIPE";
			}
			case 9:
			{
				return "QUIT";
			}
			case 10:
			{
				return "SEGV";
			}
			case 11:
			{
				return "TERM";
			}
			case 12:
			{
				return "USR1";
			}
			case 13:
			{
				return "USR2";
			}
			case 14:
			{
				return "UNKNOWN";
			}
		}
		throw null;
	}

	/**
	 * Token types 1 to 13 map to names; anything else returns the four-letter text "null", not a
	 * null reference.
	 */
	public static java.lang.String tokenTypeName(int tokenType)
	{
		switch (tokenType)
		{
			case 1:
			{
				return "NONE";
			}
			case 2:
			{
				return "STRING";
			}
			case 3:
			{
				return "NAME";
			}
			case 4:
			{
				return "LITERAL";
			}
			case 5:
			{
				return "REAL";
			}
			case 6:
			{
				return "INTEGER";
			}
			case 7:
			{
				return "START_ARRAY";
			}
			case 8:
			{
				return "END_ARRAY";
			}
			case 9:
			{
				return "START_PROC";
			}
			case 10:
			{
				return "END_PROC";
			}
			case 11:
			{
				return "START_DICT";
			}
			case 12:
			{
				return "END_DICT";
			}
			case 13:
			{
				return "CHARSTRING";
			}
		}
		return "null";
	}

	/**
	 * Exact, case-sensitive match, so "pt" gives 7 but "PT" falls through to
	 * ErrorLog.illegalArgument. 0 is returned only if that call, or the null check's call,
	 * returns.
	 */
	public static int parseUnit(java.lang.String name)
	{
		if (name == null)
		{
			Preconditions.throwNullPointer("Name is null");
			return 0;
		}
		if (name.equals("px"))
			return 1;
		if (name.equals("em"))
			return 2;
		if (name.equals("ex"))
			return 3;
		if (name.equals("in"))
			return 4;
		if (name.equals("cm"))
			return 5;
		if (name.equals("mm"))
			return 6;
		if (name.equals("pt"))
			return 7;
		if (name.equals("pc"))
			return 8;
		if (name.equals("percent"))
			return 9;

		ErrorLog.illegalArgument("No enum constant image.androidsvg.utils.SVGBase.Unit." + name);
		return 0;
	}

	/**
	 * Joins the parts into one string.
	 */
	public static java.lang.String concat(java.lang.String... parts)
	{
		StringBuilder sb = new StringBuilder();
		// Null parts are appended as "null".
		for (java.lang.String part : parts) sb.append(part);
		return sb.toString();
	}

	/**
	 * Appends the parts to sb and returns its whole text.
	 */
	public static java.lang.String concat(StringBuilder sb, java.lang.String... parts)
	{
		// sb is modified in place, so a second call with the same builder repeats the first call's
		// text in its result.
		for (java.lang.String part : parts) sb.append(part);
		return sb.toString();
	}

	/**
	 * Forwards to concat(StringBuilder, String...), so sb keeps the appended parts.
	 */
	public static java.lang.String appendAll(StringBuilder sb, java.lang.String... parts)
	{
		return concat(sb, parts);
	}

	/**
	 * Forwards to the varargs concat with the same parts.
	 */
	public static java.lang.String append(java.lang.String... parts)
	{
		return concat(parts);
	}

	public static java.lang.String join(java.lang.String a, java.lang.String b, java.lang.String c)
	{
		return concat(a, b, c);
	}

	/**
	 * Appends the text of string resource res and the suffix to sb; returns its whole text.
	 */
	public static java.lang.String appendRes(int res, java.lang.String suffix, StringBuilder sb)
	{
		return sb.append(ResHelper.getString(res)).append(suffix).toString();
	}

	/**
	 * The text of s from index start, less its last tail characters.
	 */
	public static java.lang.String slice(int tail, int start, java.lang.String s)
	{
		return s.substring(start, s.length() - tail);
	}

	/**
	 * trimChars and trimEnd both forward to slice, so they share its argument order and bounds
	 * rule.
	 */
	public static java.lang.String trimChars(int tail, int start, java.lang.String s)
	{
		return slice(tail, start, s);
	}

	public static java.lang.String trimEnd(int tail, int start, java.lang.String s)
	{
		return slice(tail, start, s);
	}

	/**
	 * Same as prefixInt(int, String).
	 */
	public static java.lang.String concatInt(int i, java.lang.String s)
	{
		return i + s;
	}

	/**
	 * The builder-returning helpers hand back a new builder for the caller to keep appending to.
	 */
	public static StringBuilder builder(java.lang.String s)
	{
		return new StringBuilder(s);
	}

	public static StringBuilder newBuilder(java.lang.String a, java.lang.String b)
	{
		return new StringBuilder(a).append(b);
	}

	public static StringBuilder startBuilder(java.lang.String a, int i, java.lang.String b)
	{
		return new StringBuilder(a).append(i).append(b);
	}

	/** The same as BuilderUtil.builderOf. */
	public static StringBuilder startBuilder(java.lang.String a, java.lang.String b, java.lang.String c) { return BuilderUtil.builderOf(a, b, c); }

	/**
	 * Adds the items to list.
	 */
	public static void addAll(java.util.List<java.lang.String> list, java.lang.String... items)
	{
		// Collections.addAll adds in array order and fails on a list that does not support add.
		java.util.Collections.addAll(list, items);
	}

	/**
	 * Throws an IOException whose message is prefix followed by detail.
	 */
	@lombok.SneakyThrows
	public static void throwIOException(java.lang.String detail, java.lang.String prefix)
	{
		// @SneakyThrows lets this checked IOException leave a method that has no throws clause.
		// detail is the first parameter but ends up last in the message.
		throw new java.io.IOException(prefix + detail);
	}
}
