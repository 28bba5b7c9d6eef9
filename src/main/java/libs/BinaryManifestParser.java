/*
 * Reads chunk headers from a little-endian binary resource buffer, and turns the numeric values of
 * a few named manifest attributes into readable names. nextChunk reads the common header at the
 * current position: a 16-bit type, a 16-bit header size and a 32-bit chunk size, all unsigned. For
 * most types it then skips to the end of that header and returns a typed header object.
 * decodeAttributeValue is static and does not use the buffer.
 */
package libs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public final class BinaryManifestParser {
	/**
	 * Holds exactly the six names that decodeAttributeValue has a case for. Any other name falls
	 * to its default branch and comes back unchanged.
	 */
	public static final HashSet SPECIAL_ATTRIBUTES = new HashSet(Arrays.asList(
			"screenOrientation",
			"configChanges",
			"windowSoftInputMode",
			"launchMode",
			"installLocation",
			"protectionLevel"));

	public final ByteBuffer buffer;
	public ActionBridge stringPool;
	public java.lang.String[] strings;
	public final FormatContext owner;
	public TaggedHolder resourceTable;
	public Locale locale;

	public BinaryManifestParser(ByteBuffer source, FormatContext owner) {
		this.locale = LocaleConstants.EMPTY_LOCALE;
		// The duplicate has its own position and limit, so parsing never moves the caller's
		// buffer. A duplicate's byte order starts as big-endian, so it is set to little-endian on
		// the next line.
		this.buffer = source.duplicate();
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
		this.owner = owner;
	}

	public static java.lang.String decodeAttributeValue(java.lang.String name, java.lang.String value) {
		// The value is parsed before the switch, so it must be decimal int text for every name,
		// including names that reach the default branch; otherwise NumberFormatException is
		// thrown.
		int number = Integer.parseInt(value);
		StringBuilder builder;
		ArrayList flags;
		switch(name) {
		case "screenOrientation":
			switch(number) {
			case -1:
				return "unspecified";
			case 0:
				return "landscape";
			case 1:
				return "portrait";
			case 2:
				return "user";
			case 3:
				return "behind";
			case 4:
				return "sensor";
			case 5:
				return "nosensor";
			case 6:
				return "sensorLandscape";
			case 7:
				return "sensorPortrait";
			case 8:
				return "reverseLandscape";
			case 9:
				return "reversePortrait";
			case 10:
				return "fullSensor";
			case 11:
				return "userLandscape";
			case 12:
				return "userPortrait";
			case 13:
				return "fullUser";
			case 14:
				return "locked";
			default:
				// Any value other than -1 to 14 becomes this prefix with the raw number appended
				// by IntFormatter.appendValue.
				builder = new StringBuilder("ScreenOrientation:");
				return IntFormatter.appendValue(number, builder);
			}
		case "configChanges":
			// Each set bit adds one name, in this fixed list order rather than bit order. For
			// example, 1152 (128|1024) gives orientation then screenSize, joined with pipes. Bits
			// not tested here are dropped, and 0 gives an empty list.
			flags = new ArrayList();
			if((number & 4096) != 0) {
				flags.add("density");
			}
			if((1073741824 & number) != 0) {
				flags.add("fontScale");
			}
			if((number & 16) != 0) {
				flags.add("keyboard");
			}
			if((number & 32) != 0) {
				flags.add("keyboardHidden");
			}
			if((number & 8192) != 0) {
				flags.add("direction");
			}
			if((number & 4) != 0) {
				flags.add("locale");
			}
			if((number & 1) != 0) {
				flags.add("mcc");
			}
			if((number & 2) != 0) {
				flags.add("mnc");
			}
			if((number & 64) != 0) {
				flags.add("navigation");
			}
			if((number & 128) != 0) {
				flags.add("orientation");
			}
			if((number & 256) != 0) {
				flags.add("screenLayout");
			}
			if((number & 1024) != 0) {
				flags.add("screenSize");
			}
			if((number & 2048) != 0) {
				flags.add("smallestScreenSize");
			}
			if((number & 8) != 0) {
				flags.add("touchscreen");
			}
			if((number & 512) != 0) {
				flags.add("uiMode");
			}

			return BufferHelper.joinWithPipe(flags);
		case "windowSoftInputMode":
			return ChunkHeader2.describeSoftInputMode(number);
		case "launchMode":
			switch(number) {
			case 0:
				return "standard";
			case 1:
				return "singleTop";
			case 2:
				return "singleTask";
			case 3:
				return "singleInstance";
			default:
				builder = new StringBuilder("LaunchMode:");
				return IntFormatter.appendValue(number, builder);
			}
		case "installLocation":
			switch(number) {
			case 0:
				return "auto";
			case 1:
				return "internalOnly";
			case 2:
				return "preferExternal";
			default:
				builder = new StringBuilder("installLocation:");
				return IntFormatter.appendValue(number, builder);
			}
		case "protectionLevel":
			// The system (16) and development (32) bits are cleared before the base level is
			// matched. For example, 18 yields "system" and then, from the remaining 2,
			// "signature".
			flags = new ArrayList(3);
			if((number & 16) != 0) {
				number ^= 16;
				flags.add("system");
			}

			if((number & 32) != 0) {
				number ^= 32;
				flags.add("development");
			}

			switch(number) {
			case 0:
				flags.add("normal");
				break;
			case 1:
				flags.add("dangerous");
				break;
			case 2:
				flags.add("signature");
				break;
			case 3:
				flags.add("signatureOrSystem");
				break;
			// Leftover bits print in hex, so 64 gives "ProtectionLevel:40".
			default:
				flags.add("ProtectionLevel:" + Integer.toHexString(number));
			}

			return BufferHelper.joinWithPipe(flags);
		default:
			return value;
		}
	}

	/**
	 * Returns null once the buffer has no bytes left. Each call consumes one header, so repeated
	 * calls walk the chunks in order.
	 */
	public final BaseServerConfig nextChunk() {
		ByteBuffer buffer = this.buffer;
		if(!buffer.hasRemaining()) {
			return null;
		} else {
			// The start is kept so seekTo can land on start + headerSize, however many header
			// fields were actually read.
			long start = (long)buffer.position();
			// Masks turn the signed reads into unsigned values; a short read as -1 becomes 65535.
			int type = 65535 & buffer.getShort();
			int headerSize = 65535 & buffer.getShort();
			long chunkSize = (long)buffer.getInt() & 4294967295L;
			switch(type) {
			case 0:
				// Types 0 and 3 read only the 8-byte common header and leave the position right
				// after it.
				return new ServerConfig(chunkSize, type, headerSize);
			case 1:
				TableHeader header = new TableHeader(chunkSize, 1, headerSize);
				// The following fields must be read in this exact order. The second count is
				// decoded and discarded, and the final int is skipped.
				header.stringCount = ResourceRefs.decodeRef((long)buffer.getInt() & 4294967295L);
				ResourceRefs.decodeRef((long)buffer.getInt() & 4294967295L);
				header.flags = (int) ((long)buffer.getInt() & 4294967295L);
				header.stringsStart = (long)buffer.getInt() & 4294967295L;
				buffer.getInt();
				BufferHelper.seekTo(buffer, start + (long)headerSize);
				return header;
			case 3:
				return new ServerConfig(chunkSize, type, headerSize);
			case 256:
			case 257:
			case 258:
			case 259:
			case 260:
				ServerConfig chunk = new ServerConfig(chunkSize, type, headerSize);
				// Two header ints are read and discarded before skipping to the end of the header.
				buffer.getInt();
				buffer.getInt();
				BufferHelper.seekTo(buffer, start + (long)headerSize);
				return chunk;
			case 384:
				BufferHelper.seekTo(buffer, start + (long)headerSize);
				PairValue pair = new PairValue(chunkSize, type, headerSize);
				return pair;
			default:
				// The 8 common-header bytes have already been consumed when this is thrown.
				throw new OperationException(IntFormatter.formatWithPrefix(type, "Unexpected chunk type:"));
			}
		}
	}
}
