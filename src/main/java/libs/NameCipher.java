/*
 * Bundles unrelated static helpers that the shown code links only in small chains. decodeImage
 * reads an 18-byte header, optionally expands run-length pixel bytes with decompressRle, and hands
 * off to decodePalette, decodeTruecolor or decodeGrayscale to build ARGB int arrays. Other groups
 * cover AES/CBC string encryption with zero padding and base64 text, viewer key and
 * pending-position handling, wNAF-based elliptic-curve double multiplication, keystore conversion,
 * and overwriting a file with fill patterns. Shared mutable state lives in static fields: buffers,
 * mode and count cache the fill patterns for fillWithProgress, and cachedKey holds the default
 * encryption key. The encryption path runs deriveKey, then encryptSafe or decryptSafe, then
 * encryptString or decryptString, then newAesCipher, with the safe wrappers turning every failure
 * into an empty string. nextRecord is the sole abstract, instance-level member; everything else is
 * static.
 */
package libs;

import com.fenbemex.ProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;

public abstract class NameCipher {
	
	/**
	 * Cache for getFillerBuffers; it is rebuilt whenever it is null or mode and count do not hold
	 * 5 and -1.
	 */
	public static ArrayList buffers;
	/**
	 * Together with count, a tag that getFillerBuffers checks and resets to 5 and -1 before
	 * rebuilding buffers.
	 */
	public static byte mode;
	public static int count;
	/**
	 * Key from deriveKey(true), filled lazily by encryptDefault; it stays null if derivation
	 * fails, so the next call tries again.
	 */
	public static byte[] cachedKey;
	public static byte[] spareBytes;
	public static StateHolder stateHolder;
	/**
	 * Sixteen zero bytes used as the CBC IV for every cipher newAesCipher creates; because both
	 * directions use this same IV, output of encryptString decrypts with decryptString given the
	 * same key.
	 */
	public static final byte[] zeroIv = new byte[16];
	public static final int[] pattern = { 1, 2, 1 };

	/** Whether the finite field is a prime field: one of dimension 1 over its prime subfield. */
	public static boolean isPrimeField(BigValue field) {
		// Reads only getCode(); isTypeOne performs the identical test.
		return field.getCode() == 1;
	}

	/** A SOAP envelope (s:Envelope with the SOAP encoding style) holding an empty s:Body. */
	public static XmlNode newDocument() {
		// Declares the s prefix through setNamespace, whereas newSoapEnvelope writes it as a
		// literal xmlns:s attribute; in both, Body becomes the single child with its parent link
		// set by hand.
		XmlNode envelope = new XmlNode("s:Envelope");
		envelope.setNamespace("s", "http://schemas.xmlsoap.org/soap/envelope/");
		envelope.setAttribute("s:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
		XmlNode body = new XmlNode("s:Body");
		body.parent = envelope;
		envelope.children.add(body);
		return envelope;
	}

	/**
	 * The only abstract and only instance method; every other member is static, so subclasses need
	 * supply nothing else.
	 */
	public abstract BaseNode nextRecord();

	/**
	 * Takes the most recently queued position from the viewer's pending list and restores it,
	 * returning true when one was restored; a null handler, an empty list or a null entry yields
	 * false. menuHandler must be an IoHelper whose contextWrapper.cache is a SliderView, or the
	 * casts throw.
	 */
	public static boolean pollPending(Object menuHandler) {
		if (menuHandler == null) return false;
		IoHelper hostMenu = (IoHelper) menuHandler;
		SliderView viewer = (SliderView) hostMenu.contextWrapper.cache;
		ArrayList pending = viewer.pending;
		// Locks the list itself, so other code synchronizing on it cannot add or remove while the
		// last entry is popped and restored.
		synchronized (pending) {
			Integer position = null;
			try {
				if (viewer.pending.size() > 0) {
					position = (Integer) viewer.pending.remove(viewer.pending.size() - 1);
					if (position != null) {
						viewer.restore(position, true);
						return true;
					}
				}
			} catch (Throwable e) {
				// Puts the popped position back at the end if restore fails, leaving the queue as
				// it was, then rethrows the original error unchanged even when it is checked.
				if (position != null) {
					viewer.pending.add(position);
				}
				throw sneakyThrow(e);
			}
		}
		return false;
	}

	/**
	 * Builds an AES/CBC cipher without padding over the zero IV, so inputs must be a multiple of
	 * 16 bytes (encryptString pads for that) and combined must be a valid AES key length such as
	 * 16 bytes. Runtime exceptions propagate; checked ones such as an invalid key go to
	 * Assertions.reportError instead of being thrown.
	 */
	public static Cipher newAesCipher(int mode, byte[] combined) {
		Cipher engine = null;
		try {
			engine = Cipher.getInstance("AES/CBC/NOPADDING");
			engine.init(mode, new SecretKeySpec(combined, "AES"), new IvParameterSpec(zeroIv));
		} catch (RuntimeException e) {
			throw e;
		} catch (Throwable e) {
			Assertions.reportError(e);
		}
		// Null when getInstance itself failed and reportError returned.
		return engine;
	}

	/**
	 * Maps key codes to navigation on the SliderView behind menuHandler and returns true when the
	 * code was handled, false for a null handler or any code not listed. Horizontal moves use the
	 * viewer's stepSize, and each pan is followed by applyTransform so the new offset takes
	 * effect.
	 */
	public static boolean handleKeyEvent(int keyCode, Object menuHandler) {
		if (menuHandler == null) return false;
		IoHelper hostMenu = (IoHelper) menuHandler;
		SliderView viewer = (SliderView) hostMenu.contextWrapper.cache;
		float step = viewer.stepSize;
		switch (keyCode) {
			case 19:
				viewer.scrollUp();
				return true;
			case 20:
				viewer.scrollDown();
				return true;
			case 21:
				// Code 21 adds step to panX and code 22 subtracts it; the diagonal codes further
				// down reuse these two moves after scrolling.
				viewer.moveTo(viewer.panX + step, viewer.panY, true);
				viewer.applyTransform();
				return true;
			case 22:
				viewer.moveTo(viewer.panX - step, viewer.panY, true);
				viewer.applyTransform();
				return true;
			case 25:
			case 69:
				// Steps zoom downward one level per press: above max it drops to max, above min to
				// min, and at or below min the view is fitted. Example: a zoom between min and max
				// goes to min.
				if (viewer.getZoom() > viewer.getMaxZoom()) {
					viewer.zoomAt(viewer.getWidth() / 2.0F, viewer.getHeight() / 2.0F, viewer.getMaxZoom());
					return true;
				} else if (viewer.getZoom() > viewer.getMinZoom()) {
					viewer.zoomAt(viewer.getWidth() / 2.0F, viewer.getHeight() / 2.0F, viewer.getMinZoom());
					return true;
				} else {
					viewer.fitZoom();
					return true;
				}
			case 24:
			case 81:
				// Steps zoom upward: below mid to mid, below max to max; at or above max nothing
				// changes, but the key still counts as handled.
				if (viewer.getZoom() < viewer.getMidZoom()) {
					viewer.zoomAt(viewer.getWidth() / 2.0F, viewer.getHeight() / 2.0F, viewer.getMidZoom());
					return true;
				} else if (viewer.getZoom() < viewer.getMaxZoom()) {
					viewer.zoomAt(viewer.getWidth() / 2.0F, viewer.getHeight() / 2.0F, viewer.getMaxZoom());
					return true;
				}
				return true;
			case 23:
			case 66:
			case 85:
			case 160:
				// Cycles three states: below mid goes to mid, below max goes to max, and at or
				// above max the view is fitted, so presses from a small zoom go mid, then max,
				// then fit.
				if (viewer.getZoom() < viewer.getMidZoom()) {
					viewer.zoomAt(viewer.getWidth() / 2.0F, viewer.getHeight() / 2.0F, viewer.getMidZoom());
					return true;
				} else if (viewer.getZoom() < viewer.getMaxZoom()) {
					viewer.zoomAt(viewer.getWidth() / 2.0F, viewer.getHeight() / 2.0F, viewer.getMaxZoom());
					return true;
				} else {
					viewer.fitZoom();
					return true;
				}
			case 89:
				// Codes 89 and 92 move one zoom index down, 90 and 93 one up; any range limit is
				// left to setZoomIndex.
				viewer.setZoomIndex(viewer.zoomIndex - 1);
				return true;
			case 90:
				viewer.setZoomIndex(viewer.zoomIndex + 1);
				return true;
			case 92:
				viewer.setZoomIndex(viewer.zoomIndex - 1);
				return true;
			case 93:
				viewer.setZoomIndex(viewer.zoomIndex + 1);
				return true;
			// Codes 268 and 269 scroll and then pan by +step; 270 and 271 scroll and then pan by
			// -step.
			case 268:
				viewer.scrollUp();
				viewer.moveTo(viewer.panX + step, viewer.panY, true);
				viewer.applyTransform();
				return true;
			case 269:
				viewer.scrollDown();
				viewer.moveTo(viewer.panX + step, viewer.panY, true);
				viewer.applyTransform();
				return true;
			case 270:
				viewer.scrollUp();
				viewer.moveTo(viewer.panX - step, viewer.panY, true);
				viewer.applyTransform();
				return true;
			case 271:
				viewer.scrollDown();
				viewer.moveTo(viewer.panX - step, viewer.panY, true);
				viewer.applyTransform();
				return true;
			default:
				break;
		}
		return false;
	}

	public static boolean isTypeOne(BigValue value) {
		// Same getCode() == 1 test as isPrimeField.
		return value.getCode() == 1;
	}

	/**
	 * Turns 8-bit gray or 16-bit gray-plus-alpha pixels starting at data[index] into width*height
	 * ARGB ints, with red, green and blue all set to the gray value. Flag bit 0x10 mirrors each
	 * row left to right, and when bit 0x20 is clear the rows are stored bottom-up and get flipped
	 * vertically; other depths go to Logger2.failUnsupported and return null.
	 */
	public static int[] decodeGrayscale(int width, int height, int bitsPerPixel, byte[] data, int index, int flags) {
		int[] pixels;
		int x, y;
		int value, pos;
		switch (bitsPerPixel) {
			case 8:
				pixels = new int[width * height];
				if ((flags & 0x10) != 0) {
					if ((flags & 0x20) != 0) {
						for (x = 0; x < height; x++) {
							for (y = 0; y < width; y++) {
								// Here x counts rows and y columns, despite the names.
								value = data[index + y + x * width] & 0xFF;
								// With width 4, source column 0 of row 0 lands in pixels[3]; row
								// order is kept because bit 0x20 is set. Alpha is forced to 0xFF.
								pixels[(width - y - 1) + width * x] = 0xFF000000 | value << 16 | value << 8 | value;
							}
						}
					} else {
						for (x = 0; x < height; x++) {
							for (y = 0; y < width; y++) {
								value = data[index + y + x * width] & 0xFF;
								// Mirrored and flipped: in a 4 by 3 image, source row 0 column 0
								// goes to pixels[3 + 2*4] = pixels[11].
								pixels[(width - y - 1) + (height - x - 1) * width] = 0xFF000000 | value << 16 | value << 8 | value;
							}
						}
					}
				} else if ((flags & 0x20) != 0) {
					for (x = 0; x < height; x++) {
						for (y = 0; y < width; y++) {
							value = data[index + y + x * width] & 0xFF;
							pixels[y + x * width] = 0xFF000000 | value << 16 | value << 8 | value;
						}
					}
				} else {
					for (x = 0; x < height; x++) {
						for (y = 0; y < width; y++) {
							value = data[index + y + x * width] & 0xFF;
							// Only flipped vertically: source row 0 becomes the last output row.
							pixels[y + (height - x - 1) * width] = 0xFF000000 | value << 16 | value << 8 | value;
						}
					}
				}
				return pixels;
			case 16:
				// gray byte followed by alpha byte
				pixels = new int[width * height];
				if ((flags & 0x10) != 0) {
					if ((flags & 0x20) != 0) {
						for (x = 0; x < height; x++) {
							for (y = 0; y < width; y++) {
								// Row stride is width*2 bytes. Example: width 3, index 0, row 1
								// column 2 gives pos 4 + 6 = 10, so gray comes from data[10] and
								// alpha from data[11].
								pos = y * 2 + (width * 2 * x + index);
								value = data[pos] & 0xFF;
								pixels[(width - y - 1) + width * x] = (data[pos + 1] & 0xFF) << 24 | value << 16 | value << 8 | value;
							}
						}
					} else {
						for (x = 0; x < height; x++) {
							for (y = 0; y < width; y++) {
								pos = y * 2 + (width * 2 * x + index);
								value = data[pos] & 0xFF;
								pixels[(width - y - 1) + (height - x - 1) * width] = (data[pos + 1] & 0xFF) << 24 | value << 16 | value << 8 | value;
							}
						}
					}
				} else if ((flags & 0x20) != 0) {
					for (x = 0; x < height; x++) {
						for (y = 0; y < width; y++) {
							pos = y * 2 + (width * 2 * x + index);
							value = data[pos] & 0xFF;
							pixels[y + x * width] = (data[pos + 1] & 0xFF) << 24 | value << 16 | value << 8 | value;
						}
					}
				} else {
					for (x = 0; x < height; x++) {
						for (y = 0; y < width; y++) {
							pos = y * 2 + (width * 2 * x + index);
							value = data[pos] & 0xFF;
							pixels[y + (height - x - 1) * width] = (data[pos + 1] & 0xFF) << 24 | value << 16 | value << 8 | value;
						}
					}
				}
				return pixels;
			default:
				Logger2.failUnsupported(IntFormatter.formatInt(bitsPerPixel, "Unsupported depth:"));
				return null;
		}
	}

	/**
	 * Checks for a RIFF/WAVE header at the channel's current position: throws ValidationException
	 * when fewer than WavHeader.minSize bytes remain, otherwise reads that many bytes and returns
	 * true only if they begin with the fourCC RIFF and have WAVE after the 4-byte chunk size.
	 * handle.channel must be a FileChannel.
	 */
	public static boolean isWavFile(RandomAccessHandle handle) throws IOException, ValidationException {
		FileChannel channel = (FileChannel) handle.channel;
		long remaining = channel.size() - channel.position();
		int minSize = WavHeader.minSize;
		if (remaining < minSize) {
			throw new ValidationException("This is not a WAV File (<12 bytes)");
		}
		ByteBuffer buf = ByteDecoder.readBytes(handle, minSize);
		String id = ByteDecoder.readFourCC(buf);
		boolean first = id.equals("RIFF");
		if (first) {
			// Skips the 4-byte RIFF chunk size, whose value is not checked.
			buf.getInt();
			id = ByteDecoder.readFourCC(buf);
			return id.equals("WAVE");
		}
		return false;
	}

	/**
	 * Creates the child box through parentAtom and parses it from infoBuffer only when the
	 * header's size is below 0x8000000 bytes (134,217,728). Larger boxes are never parsed; an
	 * 8-byte placeholder of type free is returned in place of the created box.
	 */
	public static Atom readBox(ByteBuffer infoBuffer, BoxHeader atomHeader, BoxFactory parentAtom) {
		Atom ret;

		Atom content = parentAtom.newBox(atomHeader);
		int BOX_MAXSIZE = 0x8000000;
		// skip too big atoms
		if (atomHeader.getSize() < BOX_MAXSIZE) {
			content.parse(infoBuffer);
			ret = content;
		} else {
			BoxHeader header = BoxHeader.create(8L, "free");
			ret = new ByteBufferPayload(header);
		}
		return ret;
	}

	public static XmlNode newSoapEnvelope() {
		// Builds the same envelope as newDocument but writes the xmlns:s declaration as a plain
		// attribute instead of through setNamespace.
		XmlNode content = new XmlNode("s:Envelope");
		content.setAttribute("xmlns:s", "http://schemas.xmlsoap.org/soap/envelope/");
		content.setAttribute("s:encodingStyle", "http://schemas.xmlsoap.org/soap/encoding/");
		XmlNode body = new XmlNode("s:Body");
		body.parent = content;
		content.children.add(body);
		return content;
	}

	public static boolean hasAndroidAttribute(XmlPullParser parser, String tagAttr) {
		// XmlPullParser.getAttributeValue returns null for an absent attribute, so this is a
		// presence test in the android resource namespace; an attribute with an empty value still
		// counts as present.
		return parser.getAttributeValue("http://schemas.android.com/apk/res/android", tagAttr) != null;
	}

	public static boolean equalsNullSafe(Object left, Object right) {
		// True when both are the same reference or both null; otherwise left.equals decides, so a
		// null left with a non-null right gives false without calling equals.
		return (left == right) || (left != null && left.equals(right));
	}

	/**
	 * Copies every alias of a keystore read from fis in type from into a new empty store of type
	 * to, then writes it to fos. The store is loaded and saved with pssk, while each key is
	 * recovered and re-protected with psk, and each entry carries only the single certificate
	 * getCertificate returns. Both streams are closed in all cases, including on failure.
	 */
	public static void convertKeyStore(InputStream fis, OutputStream fos, String from, String to, String pssk, String psk) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
		try {
			char[] passwordOld = pssk.toCharArray();
			char[] passwordNew = psk.toCharArray();

			KeyStore ksOld = KeyStoreLoader.load(fis, passwordOld, from);
			KeyStore ksNew = KeyStoreLoader.load(null, passwordOld, to);

			for (Enumeration<String> e = ksOld.aliases(); e.hasMoreElements();) {
				String alias = e.nextElement();

				ksNew.setKeyEntry(alias, ksOld.getKey(alias, passwordNew), passwordNew, new Certificate[] { ksOld.getCertificate(alias) });
			}
			ksNew.store(fos, passwordOld);
		} finally {
			IoUtils.closeQuietly(fos);
			IoUtils.closeQuietly(fis);
		}
	}

	/**
	 * Maps one index byte per pixel through a color palette into width*height ARGB ints. depth is
	 * the palette entry size in bits: 24 reads three bytes per entry as blue, green, red with
	 * opaque alpha, 32 reads four with the fourth as alpha. allowYield is subtracted from each
	 * index first, and an index that falls below zero becomes opaque white 0xFFFFFFFF. Flags 0x10
	 * and 0x20 mirror and flip as in decodeGrayscale; other depths are reported through
	 * failUnsupported and leave the result null.
	 */
	public static int[] decodePalette(int width, int height, int depth, byte[] scanline, int index, byte[] colorPalette, int allowYield, int attribute) {

		int i, j, k, presentIndex, paletteIndex, color;

		int[] pixels = null;
		switch (depth) {
			case 24:
				pixels = new int[width * height];
				if ((attribute & 0x10) != 0) {
					if ((attribute & 0x20) != 0) {
						for (i = 0; i < height; i++) {
							for (k = 0; k < width; k++) {
								presentIndex = width * i;
								// Example: byte 10 with allowYield 2 gives entry 8, whose bytes
								// start at 3*8 + 18 = 42 in colorPalette.
								paletteIndex = (scanline[index + presentIndex + k] & 0xFF) - allowYield;

								if (paletteIndex >= 0) {
									j = 3 * paletteIndex;

									// Palette entries are read from offset 18 of colorPalette, the
									// byte right after an 18-byte header. Example: bytes 0x10,
									// 0x20, 0x30 give 0xFF302010.
									color = colorPalette[j + 18] & 0xFF;
									color |= (colorPalette[j + 19] & 0xFF) << 8;
									color |= (colorPalette[j + 20] & 0xFF) << 16;
									color |= 0xFF << 24;

									pixels[width - k - 1 + presentIndex] = color;
								} else {
									pixels[width - k - 1 + presentIndex] = 0xFFFFFFFF;
								}
							}
						}
					} else {
						for (i = 0; i < height; i++) {
							for (k = 0; k < width; k++) {
								presentIndex = width * i;
								paletteIndex = (scanline[index + presentIndex + k] & 0xFF) - allowYield;

								if (paletteIndex >= 0) {
									j = 3 * paletteIndex;

									color = colorPalette[j + 18] & 0xFF;
									color |= (colorPalette[j + 19] & 0xFF) << 8;
									color |= (colorPalette[j + 20] & 0xFF) << 16;
									color |= 0xFF << 24;

									pixels[width - k - 1 + (height - i - 1) * width] = color;
								} else {
									pixels[width - 1 - k + (height - i - 1) * width] = 0xFFFFFFFF;
								}
							}
						}
					}
				} else {
					if ((attribute & 0x20) != 0) {
						for (i = 0; i < height; i++) {
							for (k = 0; k < width; k++) {
								presentIndex = width * i;
								paletteIndex = (scanline[index + presentIndex + k] & 0xFF) - allowYield;

								if (paletteIndex >= 0) {
									j = 3 * paletteIndex;

									color = colorPalette[j + 18] & 0xFF;
									color |= (colorPalette[j + 19] & 0xFF) << 8;
									color |= (colorPalette[j + 20] & 0xFF) << 16;
									color |= 0xFF << 24;

									pixels[presentIndex + k] = color;
								} else {
									pixels[presentIndex + k] = 0xFFFFFFFF;
								}
							}
						}
					} else {
						for (i = 0; i < height; i++) {
							for (k = 0; k < width; k++) {
								presentIndex = width * i;
								paletteIndex = (scanline[index + presentIndex + k] & 0xFF) - allowYield;

								if (paletteIndex >= 0) {
									j = 3 * paletteIndex;

									color = colorPalette[j + 18] & 0xFF;
									color |= (colorPalette[j + 19] & 0xFF) << 8;
									color |= (colorPalette[j + 20] & 0xFF) << 16;
									color |= 0xFF << 24;

									pixels[(height - i - 1) * width + k] = color;
								} else {
									pixels[(height - i - 1) * width + k] = 0xFFFFFFFF;
								}
							}
						}
					}
				}
				break;

			case 32:
				pixels = new int[width * height];

				if ((attribute & 0x10) != 0) {
					if ((attribute & 0x20) != 0) {
						for (i = 0; i < height; i++) {
							for (k = 0; k < width; k++) {
								presentIndex = width * i;
								paletteIndex = (scanline[index + presentIndex + k] & 0xFF) - allowYield;

								if (paletteIndex >= 0) {
									// Entries are four bytes wide here, so entry 8 starts at 4*8 +
									// 18 = 50, and its fourth byte supplies alpha.
									j = 4 * paletteIndex;

									color = colorPalette[j + 18] & 0xFF;
									color |= (colorPalette[j + 19] & 0xFF) << 8;
									color |= (colorPalette[j + 20] & 0xFF) << 16;
									color |= (colorPalette[j + 21] & 0xFF) << 24;

									pixels[width - k - 1 + presentIndex] = color;
								} else {
									pixels[width - k - 1 + presentIndex] = 0xFFFFFFFF;
								}
							}
						}
					} else {
						for (i = 0; i < height; i++) {
							for (k = 0; k < width; k++) {
								presentIndex = width * i;
								paletteIndex = (scanline[index + presentIndex + k] & 0xFF) - allowYield;

								if (paletteIndex >= 0) {
									j = 4 * paletteIndex;

									color = colorPalette[j + 18] & 0xFF;
									color |= (colorPalette[j + 19] & 0xFF) << 8;
									color |= (colorPalette[j + 20] & 0xFF) << 16;
									color |= (colorPalette[j + 21] & 0xFF) << 24;

									pixels[width - k - 1 + (height - i - 1) * width] = color;
								} else {
									pixels[width - 1 - k + (height - i - 1) * width] = 0xFFFFFFFF;
								}
							}
						}
					}
				} else {
					if ((attribute & 0x20) != 0) {
						for (i = 0; i < height; i++) {
							for (k = 0; k < width; k++) {
								presentIndex = width * i;
								paletteIndex = (scanline[index + presentIndex + k] & 0xFF) - allowYield;

								if (paletteIndex >= 0) {
									j = 4 * paletteIndex;

									color = colorPalette[j + 18] & 0xFF;
									color |= (colorPalette[j + 19] & 0xFF) << 8;
									color |= (colorPalette[j + 20] & 0xFF) << 16;
									color |= (colorPalette[j + 21] & 0xFF) << 24;

									pixels[presentIndex + k] = color;
								} else {
									pixels[presentIndex + k] = 0xFFFFFFFF;
								}
							}
						}
					} else {
						for (i = 0; i < height; i++) {
							for (k = 0; k < width; k++) {
								presentIndex = width * i;
								paletteIndex = (scanline[index + presentIndex + k] & 0xFF) - allowYield;

								if (paletteIndex >= 0) {
									j = 4 * paletteIndex;

									color = colorPalette[j + 18] & 0xFF;
									color |= (colorPalette[j + 19] & 0xFF) << 8;
									color |= (colorPalette[j + 20] & 0xFF) << 16;
									color |= (colorPalette[j + 21] & 0xFF) << 24;

									pixels[(height - i - 1) * width + k] = color;
								} else {
									pixels[(height - i - 1) * width + k] = 0xFFFFFFFF;
								}
							}
						}
					}
				}
				break;

			default:
				Logger2.failUnsupported(IntFormatter.formatInt(depth, "Unsupported depth:"));
				break;
		}
		return pixels;
	}

	/**
	 * Expands run-length packets from scanline[index] into exactly width*height*(bitsPerPixel/8)
	 * bytes. Each packet starts with a header byte whose low seven bits hold the count minus one;
	 * with the top bit set, one pixel value follows and is repeated, otherwise that many literal
	 * pixels follow.
	 */
	public static byte[] decompressRle(int width, int height, int bitsPerPixel, int index, byte[] scanline) {
		final int OUTPUT_SIZE = width * (bitsPerPixel / 8) * height;
		final int bytesPerPixel = bitsPerPixel / 8;
		byte[] output = new byte[OUTPUT_SIZE];

		byte[] bytes = new byte[bytesPerPixel];

		int y = 0;

		// The loop stops on output size, not input length, so scanline must hold enough packets to
		// fill the output.
		while (y < OUTPUT_SIZE) {
			int j, k;
			// read current header byte
			int b = scanline[index++];
			// b is the sign-extended byte, so b & 0x80 still tests the top bit, while c holds its
			// unsigned value.
			int c = b & 0xFF;
			if ((b & 0x80) != 0) {
				// data is RLE
				// header byte is 1xxxxxxx
				for (k = 0; k < bytesPerPixel; k++) {
					bytes[k] = scanline[index++];
				}
				// Example: header 0x83 with 3-byte pixels repeats the next 3 bytes 4 times,
				// writing 12 bytes.
				for (int i = 0; i < (c & 0x7F) + 1; i++) {
					for (j = 0; j < bytesPerPixel; j++) {
						output[y++] = bytes[j];
					}
				}
			} else {
				// data is Raw
				// header byte is 0xxxxxxx
				for (int i = 0; i < c + 1; i++) {
					// Example: header 0x02 copies the next 3 pixels unchanged.
					for (j = 0; j < bytesPerPixel; j++) {
						output[y++] = scanline[index++];
					}
				}
			}
		}
		return output;
	}

	/**
	 * Decodes direct-color pixels starting at scanline[index] into ARGB ints. 24-bit pixels are
	 * stored blue, green, red and get opaque alpha; 32-bit pixels are blue, green, red, alpha.
	 * Flags 0x10 and 0x20 mirror and flip as in decodeGrayscale; other depths are reported through
	 * failUnsupported and leave the result null.
	 */
	public static int[] decodeTruecolor(int width, int height, int bitsPerPixel, byte[] scanline, int index, int attribute) {
		int i, j, k, l, color;
		int[] pixels = null;
		switch (bitsPerPixel) {
			case 24:
				pixels = new int[width * height];
				if ((attribute & 0x10) != 0) {
					if ((attribute & 0x20) != 0) {
						for (i = 0; i < height; i++) {
							for (l = 0; l < width; l++) {
								// Byte offset of the pixel. Example: width 5, row 2, column 1 with
								// 3-byte pixels starts at 3*(10 + 1) + index = 33 + index.
								j = 3 * (width * i + l) + index;
								int b = scanline[j];
								int c = scanline[j + 1];
								k = scanline[j + 2];
								b &= 0xFF;
								c &= 0xFF;
								k &= 0xFF;

								// b, c and k are blue, green and red, so bytes 0x10, 0x20, 0x30
								// become 0xFF302010.
								color = 0xFF000000 | (k << 16) | (c << 8) | b;

								pixels[width - l - 1 + width * i] = color;
							}
						}
					} else {
						for (i = 0; i < height; i++) {
							for (l = 0; l < width; l++) {
								j = 3 * (width * i + l) + index;
								int b = scanline[j];
								int c = scanline[j + 1];
								k = scanline[j + 2];
								b &= 0xFF;
								c &= 0xFF;
								k &= 0xFF;

								color = 0xFF000000 | (k << 16) | (c << 8) | b;

								pixels[width - l - 1 + (height - i - 1) * width] = color;
							}
						}
					}
				} else {
					if ((attribute & 0x20) != 0) {
						for (i = 0; i < height; i++) {
							for (l = 0; l < width; l++) {
								j = 3 * (width * i + l) + index;
								int b = scanline[j];
								int c = scanline[j + 1];
								k = scanline[j + 2];
								b &= 0xFF;
								c &= 0xFF;
								k &= 0xFF;

								color = 0xFF000000 | (k << 16) | (c << 8) | b;

								pixels[width * i + l] = color;
							}
						}
					} else {
						for (i = 0; i < height; i++) {
							for (l = 0; l < width; l++) {
								j = 3 * (width * i + l) + index;
								int b = scanline[j];
								int c = scanline[j + 1];
								k = scanline[j + 2];
								b &= 0xFF;
								c &= 0xFF;
								k &= 0xFF;

								color = 0xFF000000 | (k << 16) | (c << 8) | b;

								pixels[(height - i - 1) * width + l] = color;
							}
						}
					}
				}
				break;

			case 32:
				pixels = new int[width * height];
				if ((attribute & 0x10) != 0) {
					if ((attribute & 0x20) != 0) {
						for (i = 0; i < height; i++) {
							for (l = 0; l < width; l++) {
								j = 4 * (width * i + l) + index;
								int a = scanline[j];
								int b = scanline[j + 1];
								int c = scanline[j + 2];
								k = scanline[j + 3];
								a &= 0xFF;
								b &= 0xFF;
								c &= 0xFF;
								k &= 0xFF;

								// a, b, c and k are blue, green, red and alpha, so bytes 0x10,
								// 0x20, 0x30, 0x80 become 0x80302010.
								color = (k << 24) | (c << 16) | (b << 8) | a;

								pixels[width - l - 1 + width * i] = color;
							}
						}
					} else {
						for (i = 0; i < height; i++) {
							for (l = 0; l < width; l++) {
								j = 4 * (width * i + l) + index;
								int a = scanline[j];
								int b = scanline[j + 1];
								int c = scanline[j + 2];
								k = scanline[j + 3];
								a &= 0xFF;
								b &= 0xFF;
								c &= 0xFF;
								k &= 0xFF;

								color = (k << 24) | (c << 16) | (b << 8) | a;

								pixels[width - l - 1 + (height - i - 1) * width] = color;
							}
						}
					}
				} else {
					if ((attribute & 0x20) != 0) {
						for (i = 0; i < height; i++) {
							for (l = 0; l < width; l++) {
								j = 4 * (width * i + l) + index;
								int a = scanline[j];
								int b = scanline[j + 1];
								int c = scanline[j + 2];
								k = scanline[j + 3];
								a &= 0xFF;
								b &= 0xFF;
								c &= 0xFF;
								k &= 0xFF;

								color = (k << 24) | (c << 16) | (b << 8) | a;

								pixels[width * i + l] = color;
							}
						}
					} else {
						for (i = 0; i < height; i++) {
							for (l = 0; l < width; l++) {
								j = 4 * (width * i + l) + index;
								int a = scanline[j];
								int b = scanline[j + 1];
								int c = scanline[j + 2];
								k = scanline[j + 3];
								a &= 0xFF;
								b &= 0xFF;
								c &= 0xFF;
								k &= 0xFF;

								color = (k << 24) | (c << 16) | (b << 8) | a;

								pixels[(height - i - 1) * width + l] = color;
							}
						}
					}
				}
				break;

			default:
				Logger2.failUnsupported(IntFormatter.formatInt(bitsPerPixel, "Unsupported depth:"));
		}
		return pixels;
	}

	/**
	 * Reads until len bytes are stored at b[off] onward or the stream ends, returning the count
	 * actually read, which is below len only at end of stream. An IOException escapes unchecked
	 * through sneakyThrow even though the method declares none.
	 */
	public static int readFully(InputStream in, byte[] b, int off, int len) {
		try {
			int total;
			int got;
			for (total = 0; total < len; total += got) {
				got = in.read(b, off + total, len - total);
				if (got < 0) {
					break;
				}
			}
			return total;
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Decodes an image from its 18-byte little-endian header: byte 2 picks the encoding, bytes 3
	 * to 7 describe the color map, 12 to 15 give width and height, 16 the pixel depth and 17 the
	 * orientation flags. Codes 1, 2 and 3 decode stored pixels; 9, 10 and 11 first expand
	 * run-length data with decompressRle and then decode from offset 0 of the expanded buffer. Any
	 * other code is reported through failUnsupported and yields null.
	 */
	public static int[] decodeImage(byte[] data) {

		final int bitsPerPixel = data[2] & 0xFF;
		// Two-byte little-endian fields. Example: data[3] = 0x00 and data[4] = 0x01 give an origin
		// of 256.
		final int colorMapOrigin = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
		final int colorMapLength = (data[5] & 0xFF) | ((data[6] & 0xFF) << 8);
		final int colorMapDepth = data[7] & 0xFF;

		final int width = (data[12] & 0xFF) | ((data[13] & 0xFF) << 8);
		final int height = (data[14] & 0xFF) | ((data[15] & 0xFF) << 8);
		final int bitsPerPixelSource = data[16] & 0xFF;

		final int attribute = data[17] & 0xFF;

		// The image ID, data[0] bytes long, follows the 18-byte header.
		final int colorMapStart = 18 + (data[0] & 0xFF);
		final int colorMapSize = colorMapLength * (colorMapDepth / 8);
		// Example: an 8-byte image ID and 256 palette entries of 24 bits give colorMapStart 26,
		// colorMapSize 768 and imageDataStart 794.
		final int imageDataStart = colorMapStart + colorMapSize;

		int[] rgbArray;

		switch (bitsPerPixel) {
			case 1:
				// The whole data array serves as the palette source, since decodePalette reads
				// entries from offset 18 onward; colorMapOrigin is subtracted from each pixel
				// index.
				rgbArray = decodePalette(width, height, colorMapDepth, data, imageDataStart, data, colorMapOrigin, attribute);
				break;

			case 2:
				rgbArray = decodeTruecolor(width, height, bitsPerPixelSource, data, colorMapStart, attribute);
				break;

			case 3:
				rgbArray = decodeGrayscale(width, height, bitsPerPixelSource, data, colorMapStart, attribute);
				break;

			case 9:
				byte[] decompressed = decompressRle(width, height, bitsPerPixelSource, imageDataStart, data);
				// The expanded buffer holds only index bytes, so it is read from 0 while palette
				// entries still come from the original data.
				rgbArray = decodePalette(width, height, colorMapDepth, decompressed, 0, data, colorMapOrigin, attribute);
				break;

			case 10:
				byte[] decompressed0 = decompressRle(width, height, bitsPerPixelSource, colorMapStart, data);
				rgbArray = decodeTruecolor(width, height, bitsPerPixelSource, decompressed0, 0, attribute);
				break;

			case 11:
				byte[] decompressed1 = decompressRle(width, height, bitsPerPixelSource, colorMapStart, data);
				rgbArray = decodeGrayscale(width, height, bitsPerPixelSource, decompressed1, 0, attribute);
				break;

			default:
				Logger2.failUnsupported(IntFormatter.formatInt(bitsPerPixel, "Unsupported image type: "));
				rgbArray = null;
				break;
		}
		return rgbArray;
	}

	public static byte[] readAll(InputStream stream) throws IOException {
		// Copies the stream to its end in 4096-byte chunks and returns every byte read; the stream
		// is left open, and an empty stream gives an empty array.
		java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (;;) {
			int size = stream.read(buffer, 0, buffer.length);
			if (size < 0) {
				break;
			}
			output.write(buffer, 0, size);
		}
		return output.toByteArray();
	}

	public static void applyHeaderFields(AppleRunTimeStructure encodingHints, byte[] timestampsData) throws IOException {
		// Parses timestampsData with ResultParser into an object table plus a root index, expects
		// the root entry to be a Map of table indexes, and resolves it into a name-to-value map.
		// When flags has its low bit set, flags, epoch, timescale and value are written to
		// encodingHints slots 1 to 4; a non-map root, flags of another type or an even flags value
		// writes nothing.
		ParsedResult representation = ResultParser.parse(timestampsData);

		ArrayList typeOrPool = representation.table;
		Object objectOrSign = typeOrPool.get((int) representation.root.index);

		Set<Map.Entry<Long, Long>> entriesObjectsOrSign;
		if (objectOrSign instanceof Map) {
			entriesObjectsOrSign = ((Map) objectOrSign).entrySet();
		} else {
			entriesObjectsOrSign = null;
		}

		if (entriesObjectsOrSign != null) {
			final HashMap<String, Object> replacements = new HashMap<>(entriesObjectsOrSign.size());

			// Key and value of each entry are both table indexes, and the key's entry must be a
			// String. Example: entry 3 to 7 maps the string at table[3] to the object at table[7].
			for (Map.Entry<Long, Long> entry : entriesObjectsOrSign) {
				replacements.put(
					(String) typeOrPool.get(entry.getKey().intValue()),
					typeOrPool.get(entry.getValue().intValue())
				);
			}

			Object firstViewtraits = replacements.get("flags");

			// Flags may arrive as a Byte, with the other fields as Byte and Number objects, or as
			// a String, with every field parsed from text; the two branches also call different
			// long setters. Example: flags 3 has its low bit set and is written, while flags 2 is
			// ignored.
			if (firstViewtraits instanceof Byte) {
				byte tracks = ((Byte) firstViewtraits).byteValue();

				boolean addressTrace = (tracks & 1) == 1;

				if (addressTrace) {
					encodingHints.putByte(1, tracks);
					// With the low bit set, a missing epoch, timescale or value throws a
					// NullPointerException when unboxed.
					encodingHints.putByte(2, ((Byte) replacements.get("epoch")).byteValue());
					encodingHints.putLong(3, ((Number) replacements.get("timescale")).longValue());
					encodingHints.putLong(4, ((Number) replacements.get("value")).longValue());
				}
			} else if (firstViewtraits instanceof String) {
				byte tracksDecode = Byte.parseByte((String) firstViewtraits);
				boolean timeStampsBasicInfo = (tracksDecode & 1) == 1;

				if (timeStampsBasicInfo) {
					encodingHints.putByte(1, tracksDecode);
					// Text that is not a number, or an epoch outside the byte range, makes the
					// parse throw NumberFormatException.
					encodingHints.putByte(2, Byte.parseByte((String) replacements.get("epoch")));
					encodingHints.putLongValue(
						3, Long.parseLong((String) replacements.get("timescale"))
					);
					encodingHints.putLongValue(
						4, Long.parseLong((String) replacements.get("value"))
					);
				}
			}
		}
	}

	public static EcPoint sumOfTwoMultiplies(EcPoint p, BigInteger k, EcPoint q, BigInteger l) {
		// Computes k*p + l*q on one curve, importing q into p's curve first and failing through
		// failIllegalArgument when the curves differ. Koblitz binary curves use two plain
		// multiplications and an add; curves with a GLV endomorphism split each scalar in two for
		// a four-way interleaved wNAF sum; all others use shamirsTrickWnaf on two wNAF expansions.
		// Every result passes through checkResult.
		CipherKeyHolder curve = p.curve;
		if (curve.isSameAs(q.curve)) {
			EcPoint imported = curve.importPoint(q);
			if (curve instanceof BinaryCurveBase && ((BinaryCurveBase) curve).isKoblitz()) {
				EcPoint result = p.multiply(k).add(imported.multiply(l));
				checkResult(result);
				return result;
			}
			if (curve.endomorphism instanceof GlvEndomorphism) {
				GlvEndomorphism endomorphism = (GlvEndomorphism) curve.endomorphism;
				EcPoint[] points = { p, imported };
				BigInteger[] scalars = { k, l };
				BigInteger order = points[0].curve.order;
				// each scalar is split into two halves by the endomorphism
				BigInteger[] parts = new BigInteger[4];
				int pos = 0;
				for (int i = 0; i < 2; i++) {
					// Each scalar is reduced modulo the curve order before decomposeScalar splits
					// it into two parts.
					BigInteger[] split = endomorphism.decomposeScalar(scalars[i].mod(order));
					parts[pos++] = split[0];
					parts[pos++] = split[1];
				}
				PointMap pointMap = endomorphism.pointMap;
				boolean[] negative = new boolean[4];
				WnafTable[] tables = new WnafTable[4];
				byte[][] wnafs = new byte[4][];
				for (int i = 0; i < 2; i++) {
					// Pair i uses slots 2i and 2i+1: the part for the point itself and the part
					// for its endomorphism image, both sharing one window width.
					int first = i << 1;
					int second = first + 1;
					BigInteger part0 = parts[first];
					negative[first] = part0.signum() < 0;
					BigInteger abs0 = part0.abs();
					BigInteger part1 = parts[second];
					negative[second] = part1.signum() < 0;
					BigInteger abs1 = part1.abs();
					// Width comes from the longer part and is clamped to 2..16; for example, a
					// window size of 1 from getWindowSize becomes 2.
					int width = Math.max(2, Math.min(16, WnafUtil.getWindowSize(Math.max(abs0.bitLength(), abs1.bitLength()))));
					EcPoint point = points[i];
					EcPoint mapped = WnafUtil.precomputeWithPointMap(point, width, pointMap);
					// Both tables are read back from each point's cache under the key bc_wnaf
					// after precomputeWithPointMap has run for this width.
					tables[first] = WnafUtil.getWnafTable(point.curve.getPreCompInfo(point, "bc_wnaf"));
					tables[second] = WnafUtil.getWnafTable(mapped.curve.getPreCompInfo(mapped, "bc_wnaf"));
					wnafs[first] = WnafUtil.generateWindowNaf(width, abs0);
					wnafs[second] = WnafUtil.generateWindowNaf(width, abs1);
				}
				int length = 0;
				for (int i = 0; i < 4; i++) {
					length = Math.max(length, wnafs[i].length);
				}
				EcPoint infinity = tables[0].preComp[0].curve.getInfinity();
				EcPoint result = infinity;
				int zeroes = 0;
				// Walks digit columns from the most significant down; columns with every digit
				// zero are only counted, and the count is applied as one timesPow2 before the next
				// twicePlus.
				for (int i = length - 1; i >= 0; i--) {
					EcPoint sum = infinity;
					for (int j = 0; j < 4; j++) {
						byte[] wnaf = wnafs[j];
						byte digit = i < wnaf.length ? wnaf[i] : 0;
						if (digit != 0) {
							int abs = Math.abs(digit);
							WnafTable table = tables[j];
							// Digit sign and the part's sign together choose the table: equal
							// signs select preComp, differing ones preCompNeg. wNAF digits are
							// odd, so |d|>>>1 maps 1, 3, 5 to entries 0, 1, 2.
							sum = sum.add(((digit < 0) == negative[j] ? table.preComp : table.preCompNeg)[abs >>> 1]);
						}
					}
					// Identity test: sum is still the same infinity object when no digit in this
					// column was non-zero.
					if (sum == infinity) {
						zeroes++;
					} else {
						if (zeroes > 0) {
							result = result.timesPow2(zeroes);
							zeroes = 0;
						}
						result = result.twicePlus(sum);
					}
				}
				// Trailing zero columns still owe their doublings, applied here.
				if (zeroes > 0) {
					result = result.timesPow2(zeroes);
				}
				checkResult(result);
				return result;
			}
			// Signs are folded into the choice of table half, so the wNAFs are built from absolute
			// values.
			boolean negativeK = k.signum() < 0;
			boolean negativeL = l.signum() < 0;
			BigInteger absK = k.abs();
			BigInteger absL = l.abs();
			int widthK = Math.max(2, Math.min(16, WnafUtil.getWindowSize(absK.bitLength())));
			int widthL = Math.max(2, Math.min(16, WnafUtil.getWindowSize(absL.bitLength())));
			WnafTable tableK = WnafUtil.precompute(p, widthK);
			WnafTable tableL = WnafUtil.precompute(imported, widthL);
			EcPoint[] preK = negativeK ? tableK.preCompNeg : tableK.preComp;
			EcPoint[] preL = negativeL ? tableL.preCompNeg : tableL.preComp;
			EcPoint[] preNegK = negativeK ? tableK.preComp : tableK.preCompNeg;
			EcPoint[] preNegL = negativeL ? tableL.preComp : tableL.preCompNeg;
			EcPoint result = shamirsTrickWnaf(preK, preNegK, WnafUtil.generateWindowNaf(widthK, absK), preL, preNegL, WnafUtil.generateWindowNaf(widthL, absL));
			checkResult(result);
			return result;
		}
		Logger2.failIllegalArgument("Point must be on the same curve");
		return null;
	}

	public static void checkResult(EcPoint point) {
		// Returns silently when isValid holds; otherwise it reports failIllegalArgument with the
		// message Invalid point.
		if (point.isValid()) {
			return;
		}
		Logger2.failIllegalArgument("Invalid point");
	}

	public static EcPoint shamirsTrickWnaf(EcPoint[] preP, EcPoint[] preNegP, byte[] wnafP, EcPoint[] preQ, EcPoint[] preNegQ, byte[] wnafQ) {
		// Evaluates two wNAF expansions against their precomputed tables in one pass, sharing the
		// doublings; the shorter expansion is padded with zero digits at the top. Example: digits
		// 1, 0, 0, 3 from the top give P, two zero columns make timesPow2(2) turn it into 4P, and
		// twicePlus yields 8P + 3P = 11P, matching 8 + 3.
		int length = Math.max(wnafP.length, wnafQ.length);
		EcPoint infinity = preP[0].curve.getInfinity();
		EcPoint result = infinity;
		int zeroes = 0;
		for (int i = length - 1; i >= 0; i--) {
			byte digitP = i < wnafP.length ? wnafP[i] : 0;
			byte digitQ = i < wnafQ.length ? wnafQ[i] : 0;
			// The OR of the two digits is zero only when both are zero.
			if ((digitP | digitQ) == 0) {
				zeroes++;
			} else {
				EcPoint sum = infinity;
				if (digitP != 0) {
					// Negative digits use the negated table; -5, for example, takes entry 2 of
					// preNegP.
					sum = sum.add((digitP < 0 ? preNegP : preP)[Math.abs(digitP) >>> 1]);
				}
				if (digitQ != 0) {
					sum = sum.add((digitQ < 0 ? preNegQ : preQ)[Math.abs(digitQ) >>> 1]);
				}
				if (zeroes > 0) {
					result = result.timesPow2(zeroes);
					zeroes = 0;
				}
				result = result.twicePlus(sum);
			}
		}
		if (zeroes > 0) {
			return result.timesPow2(zeroes);
		}
		return result;
	}

	public static List getFillerBuffers() {
		// Returns the cached list of seven 8192-byte overwrite patterns: 0xAA, 0x55, 0xAA, 0x55,
		// 0xAA, 0x55, then random bytes. The 0xAA and 0x55 entries are two shared arrays added
		// three times each, and the random block is drawn once per rebuild, so it repeats until
		// the cache is reset.
		if (buffers == null || mode != 5 || count != -1) {
			mode = 5;
			count = -1;

			buffers = new ArrayList();

			byte[] buffer1 = new byte[8192];
			byte[] buffer2 = new byte[8192];
			byte[] buffer3 = new byte[8192];
			byte[] buffer4 = new byte[8192];
			byte[] buffer5 = new byte[8192];
			byte[] buffer6 = new byte[8192];

			Arrays.fill(buffer1, (byte) 0x00);
			Arrays.fill(buffer2, (byte) 0xFF);

			new Random().nextBytes(buffer3);

			Arrays.fill(buffer4, (byte) 0xAA);
			Arrays.fill(buffer5, (byte) 0x55);

			for (int i = 0; i < 6; i++)
			{
				// Even positions get 0xAA and odd positions 0x55, alternating the two bit
				// patterns.
				if (i % 2 == 0) {
					buffers.add(buffer4);
				} else {
					buffers.add(buffer5);
				}
			}

			new Random().nextBytes(buffer6);
			buffers.add(buffer6);
		}
		return buffers;
	}

	public static byte[] deriveKey(boolean trail) {
		try {
			// Appends 115 when trail is true and 114 otherwise to a fixed seed, encodes it as
			// UTF-8 and resizes the bytes to 16 for an AES-128 key, so the same flag always yields
			// the same key. Any failure is logged and null is returned, which encryptSafe and
			// decryptSafe then turn into an empty string.
			return ByteUtils.resize(16, StringUtils.toBytesSafely("KEY_SEED_PLACEHOLDER" + (trail ? 115 : 114), Charsets.UTF8));
		} catch (Throwable e) {
			Logger3.logError(e);
			return null;
		}
	}

	public static synchronized void fillWithProgress(FileInfo entry, ProgressListener pl) {
		Thread.currentThread();

		// Overwrites the entry once with each pattern from getFillerBuffers, opening a fresh
		// output stream per pass, writing size/8192 full blocks and then the tail, and reporting
		// progress against size times the pattern count. As a static synchronized method, only one
		// fill runs at a time across the class. A failure closes the current stream and rethrows
		// the original error unchecked.
		long position = 0;
		long time = 0;

		long size = entry.size;
		// Example: a 20000-byte file with seven patterns gives a total of 140000.
		long total = size * ((ArrayList) getFillerBuffers()).size();
		Object[] buffers = ((ArrayList) getFillerBuffers()).toArray();

		for (Object data : buffers) {
			for (int j = 0; j < 1; j++) {
				OutputStream os = null;
				try {
					// Example: size 20000 gives two full 8192-byte blocks (16384 bytes) and a
					// 3616-byte tail.
					long count = size / 8192;
					os = entry.openOutput(false);

					for (long i = 0; i < count; i++) {
						os.write((byte[]) data, 0, ((byte[]) data).length);
						position += 8192;
						time += 8192;

						pl.onProgress(time, total);
					}

					// position counts bytes written in this pass and is reset after it, so the
					// tail is size minus the full blocks.
					long remainder = size - position;
					if (remainder > 0) {
						os.write((byte[]) data, 0, (int) remainder);
					}
					// Each pass adds one more 8192 to the reported progress after the tail,
					// whatever the tail's size.
					time += 8192;
					pl.onProgress(time, total);

				} catch (Throwable e) {
					IoUtils.closeQuietly(os);
					throw sneakyThrow(e);
				}
				position = 0;
				IoUtils.closeQuietly(os);
			}
		}
	}

	public static String decodeWithKey(String encoded, String pass) {
		// Derives a 16-byte key from pass as UTF-8 and decrypts; unlike decryptSafe, an empty
		// encoded text or empty pass returns encoded unchanged instead of an empty string.
		if (StringUtils.isEmpty(encoded) || StringUtils.isEmpty(pass)) {
			return encoded;
		}
		return decryptSafe(encoded, ByteUtils.resize(16, StringUtils.toBytesSafely(pass, Charsets.UTF8)));
	}

	public static String encryptSafe(String decoded, byte[] key) {
		// Returns an empty string both for empty input and for any failure, including a null key,
		// so callers cannot tell the two apart.
		if (!StringUtils.isEmpty(decoded)) {
			try {
				return encryptString(decoded, key);
			} catch (Throwable e) {
				return "";
			}
		}
		return "";
	}

	/** Encrypts with the built-in key that trail picks (see deriveKey); "" for empty text or on failure. */
	public static String encrypt(String decoded, boolean trail) {
		// Derives the key on every call, whereas encryptDefault caches the trail key.
		return encryptSafe(decoded, deriveKey(trail));
	}

	public static String encryptDefault(String decoded) {
		// Uses the trail=true key, derived on first use and kept in cachedKey; the check and store
		// are unsynchronized, so concurrent first calls may each derive it, producing the same
		// bytes.
		byte[] key = cachedKey;
		if (key == null) {
			key = deriveKey(true);
			cachedKey = key;
		}
		return encryptSafe(decoded, key);
	}

	public static String encryptString(String decoded, byte[] key) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		// UTF-8 encodes the text, pads it with zero bytes to a multiple of 16, encrypts with
		// AES/CBC and base64-encodes with flag value 11, the same value decryptString decodes
		// with. Example: 20 bytes have remainder 4 and grow to 32, while exactly 16 bytes stay
		// unpadded.
		Cipher cipher = newAesCipher(Cipher.ENCRYPT_MODE, key);
		byte[] plain = StringUtils.toBytes(decoded, Charsets.UTF8);
		int remainder = plain.length % 16;
		// zero-pad up to the AES block size
		return Log2.base64Encode(11, cipher.doFinal(remainder != 0 ? ByteUtils.resize(16 - remainder + plain.length, plain) : plain));
	}

	public static String decryptString(String encrypted, byte[] key) throws BadPaddingException, IllegalBlockSizeException {
		// Reverses encryptString: base64-decodes with the same flag value, decrypts, then trims
		// trailing zero bytes, so trailing NUL characters in the original text are lost along with
		// the padding.
		byte[] decrypted = newAesCipher(Cipher.DECRYPT_MODE, key).doFinal(Log2.base64Decode(11, encrypted));
		int res;
		// strip the zero padding
		for (res = decrypted.length; decrypted[res - 1] == 0; res--)
			;
		return StringUtils.decodeString(ByteUtils.resize(res, decrypted), Charsets.UTF8);
	}

	public static boolean hasRecordOffset(MobiHeader2 thisHeader, RecordType type, int recOffset) {
		// Reads each record of the given type as a big-endian int, adds headerOffset, and returns
		// true at the first match with recOffset; no records gives false. Example: headerOffset
		// 100 and data 00 00 00 20 give 132.
		List<ByteSource> list = thisHeader.getRecordsByType(type);
		for (ByteSource r : list) {
			int offset = thisHeader.headerOffset + ByteUtils3.bytesToIntBE(r.data);

			if (offset == recOffset) {
				return true;
			}
		}
		return false;
	}

	public static ArrayList removeConsecutiveDuplicates(List values) {
		// Builds a new list through addUnique, so only a value judged equal to the element just
		// before it is dropped; equal values further apart stay. Every element must be an HtmlNode
		// or the cast fails.
		ArrayList result = new ArrayList<>();
		for (HtmlNode value : (List<HtmlNode>) values) {
			addUnique(result, value);
		}
		return result;
	}

	public static void addUnique(List collection, HtmlNode valueSource) {
		// Transforms the value with visit and stores that result, not the original. It is compared
		// with the list's last element only when both castTo results are present, and it is
		// skipped only when the DocumentPartProcessor comparator returns TRUE; an empty list or an
		// absent cast means it is added.
		HtmlNode newValueSource = (HtmlNode) valueSource.visit(new CipherSpec3((byte) 14));

		DocxValue skipValue = DocxValue.EMPTY;

		DocxValue lastVal = collection.isEmpty() ? skipValue : new DocxValue(collection.get(collection.size() - 1));

		DocxValue diff = ArrayUtil.castTo(HtmlElement.class, lastVal);

		DocxValue newVal = ArrayUtil.castTo(HtmlElement.class, newValueSource);

		DocumentPartProcessor comparator = new DocumentPartProcessor((byte) 24);
		if (diff.isPresent() && newVal.isPresent()) {
			skipValue = new DocxValue(comparator.apply(diff.get(), newVal.get()));
		}

		Object skip = skipValue.value;

		// A null comparison result counts as FALSE, so the value is added.
		if (!(Boolean) (skip != null ? skip : Boolean.FALSE)) {
			collection.add(newValueSource);
		}
	}

	public static String decryptWithMode(String encoded, boolean isTrail) {
		// Derives the key on every call; empty input or any failure gives an empty string, as in
		// decryptSafe.
		return decryptSafe(encoded, deriveKey(isTrail));
	}

	/** Same as {@link #decryptWithMode}. */
	public static String decrypt(String encoded, boolean trail) { return decryptWithMode(encoded, trail); }

	/** Same as {@link #encryptSafe}. */
	public static String encrypt(String decoded, byte[] key) { return encryptSafe(decoded, key); }

	public static String decryptSafe(String encoded, byte[] key) {
		// Returns an empty string for empty input and for any failure, including a null key.
		if (!StringUtils.isEmpty(encoded)) {
			try {
				return decryptString(encoded, key);
			} catch (Throwable ex) {
				return "";
			}
		}
		return "";
	}

	public static HtmlElement newUnsafeRecord(String text, Map inlines, List classes) {
		// Wraps text as a one-element list in a SelectorSpec with an empty final string; it
		// differs from newRecord only in passing false instead of true as the third argument.
		return new HtmlElement(new SelectorSpec(Collections.singletonList(text), inlines, false, ""), classes);
	}

	public static HtmlElement newRecord(String text, Map inlines, List classes) {
		return new HtmlElement(new SelectorSpec(Collections.singletonList(text), inlines, true, ""), classes);
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure turns the cast into a no-op, so checked exceptions are thrown without
		// being declared. It never returns; the RuntimeException return type lets callers write
		// throw sneakyThrow(e) so the compiler sees the branch end.
		throw (T) thrown;
	}

}
