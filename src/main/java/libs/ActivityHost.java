/*
 * Holds a byte tag, fixed by the constructor, that decides what `payload` contains. Most instance
 * methods cast `payload` to the one type they need, so a method called on an instance built for
 * another tag fails its cast. With tag 0 the object is a DES block engine: `init` turns an 8-byte
 * key into 32 subkey words with `generateSubkeys` and stores them as the payload, and
 * `processBlock` passes them to `cryptBlock`. With tag 5 the cipher methods forward to a buffered
 * cipher. Other payloads support DOS timestamp decoding, code-tree building, SSH subsystem
 * startup, key generation and agreement, listener fan-out, and activity callbacks.
 */
package libs;

import android.view.KeyEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.CodeEditorActivity;
import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.activities.DownloadActivity;
import com.fenbemex.providers.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import javax.crypto.BadPaddingException;

public class ActivityHost
    implements
      SymmetricBlockCipher,
      FileTreeListener,
      ViewerListener,
      Marker18,
      Type1Font,
      ResultListener,
      BlobReader,
      FindListener,
      LongPredicate,
      FieldCurve,
      KeyParamsPairGenerator,
      SocketHolder {
  /**
   * Single-bit masks read in index order. `generateSubkeys` ORs entry i into a subkey word when
   * the i-th selected key bit is set, so entry 0 is the highest of the 24 used bits.
   */
  public static final int[] BIT_MASKS_24;
  /**
   * Set once by the constructor. `init`, `getAlgorithm`, `readPublicKey` and `toString` branch on
   * it to decide how to treat `payload`.
   */
  public final byte tag;
  /**
   * Its type depends on `tag`, and it is not final. `init` replaces it with a subkey array for tag
   * 0, and `setKey` replaces it with the key used by `encodeKey`.
   */
  public java.lang.Object payload;
  /**
   * Each SP table is indexed only with a six-bit value (`& 63`) in `cryptBlock`, and its entries
   * are ORed together to form the round function output.
   */
  public static final int[] SP_TABLE_3;
  public static final int[] SP_TABLE_5;
  public static final int[] SP_TABLE_4;
  public static final int[] SP_TABLE_1;
  public static final int[] SP_TABLE_7;
  public static final int[] SP_TABLE_6;
  public static final short[] BIT_MASKS_8;
  public static final int[] SP_TABLE_2;
  /**
   * Read by `generateSubkeys` as indexes into the 56 rotated key bits. The first 24 entries fill
   * the even subkey word and the next 24 fill the odd one.
   */
  public static final byte[] PC2_TABLE;
  /**
   * Each of its 56 entries names a bit of the 8-byte key: byte `l >>> 3`, and bit `l & 7` counted
   * from the most significant bit.
   */
  public static final byte[] PC1_TABLE;
  public static final int[] SP_TABLE_8;
  /**
   * Read once per round in `generateSubkeys`. Every round rotates the original PC1 bits rather
   * than the previous round's bits, so each entry is the total rotation for that round.
   */
  public static final byte[] KEY_SHIFTS;

  /**
   * Tags 1, 8, 18 and 20 get a fresh, empty container matching what `getItem`/`addChild`,
   * `insertPath`/`insertCode`, `writeXml` and `runCommand` expect. Any other tag starts with a
   * null payload until a setter such as `init` or `setKey` assigns one.
   */
  public ActivityHost(byte type) {
    this.tag = type;
    switch (type) {
      case 1:
        this.payload = new Vector();
        break;
      case 8:
        this.payload = new TreeNode();
        break;
      case 18:
        this.payload = new NodeList2((byte) 4);
        break;
      case 20:
        this.payload = new CommandRegistry(null);
        break;
      default:
        this.payload = null;
    }
  }

  /**
   * Tag 5 makes `doFinal`, `processBytes`, `getOutputSize`, `init` and the other buffered-cipher
   * methods forward to this wrapper instead of acting as a raw DES engine.
   */
  public ActivityHost(SymmetricBlockCipher cipher) {
    this.tag = (byte) 5;
    this.payload = new PaddedBufferedCipher(cipher);
  }

  public ActivityHost(SymmetricBlockCipher cipher, PaddingScheme paddingScheme) {
    this.tag = (byte) 5;
    this.payload = new PaddedBufferedCipher(cipher, paddingScheme);
  }

  /**
   * The payload stays null, so a tag-0 instance made this way must go through `init` before
   * `processBlock` can run.
   */
  public ActivityHost(byte type, boolean layoutDirection) {
    this.tag = type;
  }

  /**
   * Wraps an arbitrary object. `createCollectionItem` uses it with tag 3 and `readHeader` with tag
   * 27.
   */
  public ActivityHost(java.lang.Object observer, byte deltaX) {
    this.tag = deltaX;
    this.payload = observer;
  }

  /**
   * `date` packs the day in bits 0-4, a 1-based month in bits 5-8 and years since 1980 in bits
   * 9-15. `time` packs seconds/2 in bits 0-4, minutes in bits 5-10 and hours from bit 11. Example:
   * time 27439 decodes to hour 13, minute 25 and field 15, which is 30 seconds. `millis` of 150
   * then adds 1500 ms, and zone byte 0x48 (sign bit set, magnitude 8) subtracts 120 minutes.
   */
  public static Date dosDateTime(int date, int time, int millis, int zoneOffset) {
    try {
      GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
      // Clearing the calendar to the epoch in UTC makes `set` below leave the time of day at zero,
      // so the later `add` calls build the exact time.
      calendar.setTimeInMillis(0L);

      int day = date & 0x1f;
      int month = (date >> 5) & 0xf;
      month -= 1;
      int year = ((date >> 9) & 0x7f) + 1980;

      // A zero day or a month field outside 1..12 gives null. The seven-bit year cannot be out of
      // range.
      if ((day == 0) || (month > 11) || (month < 0))
        return null;

      calendar.set(year, month, day);

      int sec = time & 0x1f;
      int min = (time >> 5) & 0x3f;
      int hour = time >> 11;
      // Seconds are stored halved, so field values above 29 (58 seconds) are rejected.
      if ((hour > 23) || (min > 59) || (sec > 29))
        return null;

      // The extra value is in hundredths of a second and covers up to 1.99 s within the two-second
      // slot. The exception is caught below, so the caller just gets null.
      if (millis > 199) {
        throw new IllegalStateException("bad centiseconds value");
      }

      calendar.add(java.util.Calendar.HOUR_OF_DAY, hour);
      calendar.add(java.util.Calendar.MINUTE, min);
      calendar.add(java.util.Calendar.SECOND, sec * 2);
      calendar.setTimeInMillis(calendar.getTimeInMillis() + (millis * 10));
      // In the zone byte, bit 0x40 gives the sign and the low six bits give the size of the
      // offset.
      boolean isNegative = (zoneOffset & 0x40) != 0;
      int offset = zoneOffset & 0x3f;
      // the offset is counted in quarter hours
      calendar.add(
          java.util.Calendar.MINUTE,
          offset * ((isNegative) ? (-15) : (15)));
      return calendar.getTime();
    } catch (Exception e) {
      AppLog.errorWithThrowable("EntryTimes", "Error getting entry times", e);
      return null;
    }
  }

  public static ActivityHost createCollectionItem(boolean heading, int rowIndex, int rowSpan, int columnIndex, int columnSpan) {
    // The newer `obtain` overload, which takes a selected flag (passed as false), is preferred.
    // The older one is used when only it is available. With neither, the payload is null. The tag
    // is always 3.
    if (FeatureFlags.hasCollectionApi()) {
      return new ActivityHost(
          AccessibilityNodeInfo.CollectionItemInfo.obtain(
              rowIndex, rowSpan, columnIndex, columnSpan, heading, false), (byte) 3);
    }
    if (FeatureFlags.hasCollectionApiLegacy()) {
      return new ActivityHost(
          AccessibilityNodeInfo.CollectionItemInfo.obtain(
              rowIndex, rowSpan, columnIndex, columnSpan, heading), (byte) 3);
    }
    return new ActivityHost(null, (byte) 3);
  }

  // Encrypts or decrypts one 8-byte DES block with the given subkeys.
  public static void cryptBlock(int[] sessionKeys, byte[] inputBytes, int inputOff, byte[] outputBytes, int outputOff) {
    // Reads the block as two big-endian 32-bit halves. `processBlock` checks that 8 bytes are
    // available at both offsets before calling this. All input is read here before any output is
    // written, so input and output may be the same array at the same offset.
    int left = ((inputBytes[inputOff] & 255) << 24) | ((inputBytes[(inputOff + 1)] & 255) << 16) | ((inputBytes[(inputOff + 2)] & 255) << 8) | (inputBytes[(inputOff + 3)] & 255);
    int right = ((inputBytes[(inputOff + 4)] & 255) << 24) | ((inputBytes[(inputOff + 5)] & 255) << 16) | ((inputBytes[(inputOff + 6)] & 255) << 8) | (inputBytes[(inputOff + 7)] & 255);

    // initial permutation
    int swapHelper = (left >>> 4 ^ right) & 0x0f0f0f0f;
    // Each three-line group is a masked exchange. `t = (a >>> n ^ b) & mask` marks where the two
    // halves differ, and XORing `t` into b and `t << n` into a swaps those bit groups between the
    // halves. Four such exchanges plus the rotate and the alternating-bit swap below carry out the
    // initial permutation.
    right ^= swapHelper;
    left ^= swapHelper << 4;
    swapHelper = (left >>> 16 ^ right) & 0xffff;
    right ^= swapHelper;
    left ^= swapHelper << 16;
    swapHelper = (right >>> 2 ^ left) & 0x33333333;
    left ^= swapHelper;
    right ^= swapHelper << 2;
    swapHelper = (right >>> 8 ^ left) & 0xff00ff;
    left ^= swapHelper;
    right ^= swapHelper << 8;
    // Rotating by one bit lines each half up so the six-bit groups fed to the SP tables sit at bit
    // offsets 0, 8, 16 and 24.
    right = (right << 1 | right >>> 31);

    swapHelper = (left ^ right) & 0xaaaaaaaa;
    left ^= swapHelper;
    right ^= swapHelper;
    left = (left << 1 | left >>> 31);

    // Each pass runs two Feistel rounds, so eight passes give all sixteen rounds. Pass r uses
    // subkey words 4r through 4r+3, which covers all 32 words. The halves swap roles inside the
    // loop, so no explicit swap is needed between rounds.
    for (int round = 0; round < 8; ++round) {
      int keyIndex = round * 4;
      // The first subkey word is applied to the right half rotated by 4 bits, and the second word
      // to the unrotated half. Together the two words provide all 48 key bits of a round, spread
      // over eight six-bit lookups.
      swapHelper = (right << 28 | right >>> 4) ^ sessionKeys[keyIndex];

      int fval = SP_TABLE_1[(swapHelper & 63)]
                   | SP_TABLE_2[(swapHelper >>> 8 & 63)]
                   | SP_TABLE_3[(swapHelper >>> 16 & 63)]
                   | SP_TABLE_4[(swapHelper >>> 24 & 63)];
      swapHelper = sessionKeys[(keyIndex + 1)] ^ right;
      fval |= SP_TABLE_5[(swapHelper & 63)]
                   | SP_TABLE_7[(swapHelper >>> 8 & 63)]
                   | SP_TABLE_6[(swapHelper >>> 16 & 63)]
                   | SP_TABLE_8[(swapHelper >>> 24 & 63)];
      // The round function result goes only into the other half. This makes the round its own
      // inverse when the subkeys are run in reverse order.
      left ^= fval;

      // The second half-round uses the freshly updated left half and subkey words 2 and 3 of this
      // pass.
      swapHelper = (left << 28 | left >>> 4) ^ sessionKeys[(keyIndex + 2)];

      fval = SP_TABLE_1[(swapHelper & 63)]
                   | SP_TABLE_2[(swapHelper >>> 8 & 63)]
                   | SP_TABLE_3[(swapHelper >>> 16 & 63)]
                   | SP_TABLE_4[(swapHelper >>> 24 & 63)];
      swapHelper = sessionKeys[(keyIndex + 3)] ^ left;
      right ^= fval
                  | SP_TABLE_5[(swapHelper & 63)]
                  | SP_TABLE_7[(swapHelper >>> 8 & 63)]
                  | SP_TABLE_6[(swapHelper >>> 16 & 63)]
                  | SP_TABLE_8[(swapHelper >>> 24 & 63)];
    }

    // final permutation
    right = (right << 31 | right >>> 1);
    swapHelper = (left ^ right) & 0xaaaaaaaa;
    left ^= swapHelper;
    right ^= swapHelper;
    left = (left << 31 | left >>> 1);
    swapHelper = (left >>> 8 ^ right) & 0xff00ff;
    right ^= swapHelper;
    left ^= swapHelper << 8;
    swapHelper = (left >>> 2 ^ right) & 0x33333333;
    right ^= swapHelper;
    left ^= swapHelper << 2;
    swapHelper = (right >>> 16 ^ left) & 0xffff;
    left ^= swapHelper;
    right ^= swapHelper << 16;
    swapHelper = (right >>> 4 ^ left) & 0x0f0f0f0f;
    left ^= swapHelper;
    right ^= swapHelper << 4;

    // The right half is written first. This write order is the final half swap of the cipher, so
    // the halves must not be swapped anywhere else.
    outputBytes[outputOff] = (byte)(right >>> 24 & 255);
    outputBytes[(outputOff + 1)] = (byte)(right >>> 16 & 255);
    outputBytes[(outputOff + 2)] = (byte)(right >>> 8 & 255);
    outputBytes[(outputOff + 3)] = (byte)(right & 255);
    outputBytes[(outputOff + 4)] = (byte)(left >>> 24 & 255);
    outputBytes[(outputOff + 5)] = (byte)(left >>> 16 & 255);
    outputBytes[(outputOff + 6)] = (byte)(left >>> 8 & 255);
    outputBytes[(outputOff + 7)] = (byte)(left & 255);
  }

  // Builds the 32 DES subkey words; decryption takes the rounds in reverse order.
  public static int[] generateSubkeys(boolean encrypt, byte[] key) {
    // Two words per round. After repacking below, each word holds four six-bit groups at the byte
    // offsets that `cryptBlock` masks.
    int[] lefts = new int[32];
    // `tempLeft` holds the 56 key bits chosen by PC1. `tempRight` is rebuilt from it every round
    // with that round's rotation.
    boolean[] tempLeft = new boolean[56];
    boolean[] tempRight = new boolean[56];

    // The key must have at least 8 bytes, because the largest PC1 index selects byte 7. For
    // example, index 57 reads byte 7 with mask 64.
    for (int i = 0; i < 56; ++i) {
      int l = PC1_TABLE[i];
      tempLeft[i] = ((key[(l >>> 3)] & BIT_MASKS_8[(l & 7)]) != 0);
    }
    for (int biRound = 0; biRound < 16; ++biRound) {
      // When decrypting, the pair for round k is stored at slot 15-k, so `cryptBlock` runs the
      // rounds in reverse without knowing the direction. For example, round 0 goes to words 30 and
      // 31 when decrypting, and to words 0 and 1 when encrypting.
      int partA = encrypt ? biRound << 1 : (15 - biRound << 1);
      int subkeyIndex = partA + 1;
      lefts[subkeyIndex] = 0;
      lefts[partA] = 0;
      // The two 28-bit halves rotate separately and wrap within themselves. With a shift of 2, bit
      // 27 takes bit 1 (29 - 28), and bit 55 takes bit 29 (57 - 28), never crossing into the other
      // half.
      for (int i = 0; i < 28; ++i) {
        int l = i + KEY_SHIFTS[biRound];
        if (l < 28)
          tempRight[i] = tempLeft[l];
        else {
          tempRight[i] = tempLeft[(l - 28)];
        }
      }

      for (int i = 28; i < 56; ++i) {
        int l = i + KEY_SHIFTS[biRound];
        if (l < 56)
          tempRight[i] = tempLeft[l];
        else {
          tempRight[i] = tempLeft[(l - 28)];
        }
      }

      // PC2 selects 48 of the rotated bits. Selection i sets mask i in the even word, and
      // selection i+24 sets mask i in the odd word.
      for (int i = 0; i < 24; ++i) {
        if (tempRight[PC2_TABLE[i]])
          lefts[partA] |= BIT_MASKS_24[i];
        if (tempRight[PC2_TABLE[(i + 24)]]) {
          lefts[subkeyIndex] |= BIT_MASKS_24[i];
        }
      }
    }

    // Regroups the two 24-bit words, each four six-bit groups, into the layout `cryptBlock`
    // indexes. The masks 0xFC0000, 0xFC0, 0x3F000 and 0x3F pick the groups. The even word gets a's
    // groups at bits 24 and 16 and b's at bits 8 and 0, which `cryptBlock` reads with the rotated
    // half.
    for (int count = 0; count != 32; count += 2) {
      int i0_i1_24 = lefts[count];
      int i1_i0_24 = lefts[(count + 1)];
      lefts[count] = ((i0_i1_24 & 16515072) << 6 |
                             (i0_i1_24 & 4032) << 10 |
                             (i1_i0_24 & 16515072) >>> 10 |
                             (i1_i0_24 & 4032) >>> 6);
      lefts[(count + 1)] = ((i0_i1_24 & 63) << 16 |
                            (i0_i1_24 & 258048) << 12 |
                            (i1_i0_24 & 63) |
                            (i1_i0_24 & 258048) >>> 4);
    }
    return lefts;
  }

  /**
   * Skips a fixed 7-character prefix, cuts at the first '.', then drops a leading "icon/". For
   * example, "prefix:icon/save.png" becomes "save", which is then looked up as a resource id. The
   * first '.' must come after index 7, or `substring` throws.
   */
  public static int parseIconId(java.lang.String sign) {
    java.lang.String iconName = sign.substring(7, sign.indexOf('.'));
    iconName = iconName.startsWith("icon/") ? iconName.substring("icon/".length()) : iconName;
    return AppContext.getResourceId(0, iconName);
  }

  /**
   * Builds the DOS value with the date in the high 16 bits and the time in the low 16, using the
   * default time zone. Seconds are halved, so 13:25:31 packs as (13<<11)+(25<<5)+15 = 27439. Years
   * outside 1980..2107 do not fit the seven-bit year field.
   */
  public static int toDosTime(long time) {
    Calendar calendar = Calendar.getInstance(ResHelper.currentLocale);
    calendar.setTimeInMillis(time);
    int year = calendar.get(java.util.Calendar.YEAR);

    int t1 = (calendar.get(java.util.Calendar.HOUR_OF_DAY) << 11) + (calendar.get(java.util.Calendar.MINUTE) << 5) + (calendar.get(java.util.Calendar.SECOND) / 2);

    int t2 = ((year - 1980) << 9) + ((calendar.get(java.util.Calendar.MONTH) + 1) << 5) + calendar.get(java.util.Calendar.DATE);

    return (t2 << 16) + t1;
  }

  /**
   * Reads six unsigned 16-bit fields (time before date, for creation, modification and access),
   * then two centisecond bytes and three zone bytes. That is 17 bytes in this exact order, in the
   * buffer's byte order. The result carries the modification time with tag 27, and that time is
   * null if its fields are invalid.
   */
  public static ActivityHost readHeader(ByteBuffer buffer) {
    int createTime = buffer.getShort() & 65535;
    int createDate = buffer.getShort() & 65535;
    int modifyTime = buffer.getShort() & 65535;
    int modifyDate = buffer.getShort() & 65535;
    int accessTime = buffer.getShort() & 65535;
    int accessDate = buffer.getShort() & 65535;
    int createCentis = buffer.get() & 255;
    int modifyCentis = buffer.get() & 255;
    int createOffset = buffer.get() & 255;
    int modifyOffset = buffer.get() & 255;
    int accessOffset = buffer.get() & 255;
    dosDateTime(createDate, createTime, createCentis, createOffset);
    Date modified = dosDateTime(modifyDate, modifyTime, modifyCentis, modifyOffset);
    dosDateTime(accessDate, accessTime, 0, accessOffset);
    return new ActivityHost(modified, (byte) 27);
  }

  public static CallbackTarget createSubsystem(java.lang.String subsystemName, SshSessionChannel session) throws CommandNotFoundException {
    // Only "sftp" and the two publickey names are accepted. Each subsystem is started on the
    // session with the host from its settings. A start failure is logged at level 2 and reported
    // the same way as an unknown name.
    if (subsystemName.equals("sftp")) {
      try {
        if (false) {
          throw (IOException) null;
        }
        SftpSubsystem subsystem = new SftpSubsystem();
        subsystem.start(session, session.state.settings.host);
        return subsystem;
      } catch (IOException e) {
        if (HubUtils.isLoggable(2)) {
          HubUtils.log(2, "Failed to create sftp subsystem", e);
        }
        throw new CommandNotFoundException();
      }
    }
    if ((subsystemName.equals("publickey")) || (subsystemName.equals("publickey@vandyke.com"))) {
      try {
        if (false) {
          throw (IOException) null;
        }
        CallbackTarget pks = new PublicKeySubsystem("publickey");

        pks.start(session, session.state.settings.host);
        return pks;
      } catch (IOException e) {
        if (HubUtils.isLoggable(2)) {
          HubUtils.log(2, "Failed to create publickey subsystem", e);
        }
        throw new CommandNotFoundException();
      }
    }
    throw new CommandNotFoundException();
  }

  /**
   * Walks 12 bits of `path` from bit 11 down to bit 0, with a set bit meaning go right. Missing
   * inner nodes are created, and the given node goes at depth 12. If an existing node occupies
   * that last slot, it is kept and the given node is not inserted. Meeting a leaf on the way stops
   * insertion with a warning, which keeps any code from extending past another one. A path of 0
   * marks every node it creates as `canBeFill`.
   */
  public void insertPath(int path, TreeNode node) {
    TreeNode parent = (TreeNode) this.payload;
    for (int i = 0; i < 12; i++) {
      boolean right = (path >> (12 - i) - 1 & 0x1) == 1;
      TreeNode nextNode = right ? parent.right : parent.left;
      if (nextNode == null) {
        nextNode = i == 11 ? node : new TreeNode();
        if (path == 0) {
          nextNode.canBeFill = true;
        }
        if (!right)
          parent.left = nextNode;
        else {
          parent.right = nextNode;
        }
      } else if (nextNode.leaf) {
        ErrorLog.logWarning("node is leaf, no other following");
        return;
      }

      parent = nextNode;
    }
  }

  public void runCommand(java.lang.String[] params) {
    // The payload must be the `CommandRegistry` created for tag 20. The whole `params` array,
    // including the command name at index 0, is passed to the command. Checked exceptions escape
    // unchecked through `sneakyThrow`.
    try {
      if (params.length == 0)
        throw new CommandNotFoundException("No arguments provided");
      try {
        if (false) {
          throw (ConsoleCommandException) null;
        }
        // A registered command runs with the arguments; a missing one is reported as not found.
        java.lang.Object command = ((CommandRegistry) this.payload).find(params[0]);
        if (command == null) {
          throw new ConsoleCommandException();
        }
        ((Command) command).execute((java.lang.Object[]) params);
      } catch (ConsoleCommandException es) {
        throw new CommandNotFoundException(StringConcat.concat("Command ", params[0], " not found"));
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  @Override
  public void onNamespaceEnd(MultipartHeader item) {
    // Forwards to exactly the first two listeners of the payload array, so the array needs at
    // least two entries and any others are ignored. The same holds for `onError`, `onFinish`,
    // `onResult` and `onProgress`.
    ResultListener[] listeners = (ResultListener[]) this.payload;
    for (int i = 0; i < 2; i++)
      listeners[i].onNamespaceEnd(item);
  }

  @Override
  public void onFileScanned(FileInfo file) {
    // Counts the file and posts its path to the dialog's handler before the slower MD5 step. It
    // then adds the file to the scanner's list for that checksum. Any list with more than one file
    // gets the " [Analyze]" mark in the log line.
    AnalyzeScanner scanner =  (AnalyzeScanner) this.payload;
    scanner.scanned++;
    java.lang.String path = file.path;
    PdfiumEngine engine =  scanner.owner;
    ((ScannerDialog) engine.host).handler.post(new PathTask(engine, path, (byte) 16));
    java.lang.String mark = "";
    java.lang.String[] hashes = HashUtils.computeHashes(
        file.openStream(0L), file.getDeviceType(), "MD5");
    if(hashes==null){
      AppLog.errorTagged("Analyze_Scanner", "Hash null!");
      return;
    }
    java.lang.String md5 = hashes[0];
    java.util.List lst=(java.util.List) scanner.pageCache.get(md5);
    lst.add(file);

    if (lst.size() > 1) {
      mark = " [Analyze]";
    }
    AppLog.infoTagged("Analyze_Scanner", "#" + scanner.scanned
        + mark + file.getFileName() + " - "
        + ScreenUtil.formatDecimalSize(2,file.size) + " > \n"
        + "   md5:" + md5 + " ");
  }

  /** A file a walk found is scanned, as {@link #onFileScanned} does. */
  @Override
  public void onFileFound(FileInfo file) {
    onFileScanned(file);
  }

  /** A file that left the tree is dropped from the scanner's lists of files by checksum. */
  @Override
  public void onFileRemoved(FileInfo file) {
    AnalyzeScanner scanner = (AnalyzeScanner) this.payload;
    for (java.lang.Object files : scanner.pageCache.values()) {
      ((java.util.List) files).remove(file);
    }
  }

  public Asn1Convertible getItem(int position) {
    // The payload is the Vector made for tag 1. Positions are zero-based, and `elementAt` throws
    // outside 0..size-1.
    return (Asn1Convertible) ((Vector) this.payload).elementAt(position);
  }

  @Override
  public SharedHolder generateKeyPair() {
    // Picks a private value x and returns it with y = g^x mod p. `l` is `m` when 0 < m < 160, and
    // 160 otherwise, including when m is 0.
    BigInteger x;
    DsaKeyGenerator generator = (DsaKeyGenerator) this.payload;
    KeyTriple ids = (KeyTriple)generator.params;
    BigInteger p = ids.firstValue;
    BigInteger g = ids.secondValue;

    int m = ids.sign;
    int l = m != 0 && m < 160 ? m
                   : 160;

    SecureRandom random = generator.random;
    // With a given size m, x is a random m-bit number with its top bit set, redrawn until
    // `countBits` reaches m/4. For m = 256 that means x lies in [2^255, 2^256) and needs a count
    // of at least 64.
    if (m != 0) {
      if (m > p.bitLength()) {
        ErrorLog.logError("when l value specified, it must satisfy 2^(l-1) <= p");
        return null;
      }
      if (m < l) {
        ErrorLog.logError("when l value specified, it may not be less than m value");
        return null;
      }

      int minWeight =     m >>> 2;
      do
      {
        x = new BigInteger(m, random).setBit(m - 1);
      }
      while (ChunkHeader2.countBits(x) < minWeight);
    } else {
      // With no size given, l is 160, so x is drawn from [2^159, p-2]. It is redrawn until
      // `countBits` reaches a quarter of the bit length of p-2, for example 512 for a 2048-bit p.
      BigInteger two = DhParams.TWO;
      BigInteger min = l != 0 ? DhParams.ONE.shiftLeft(l - 1) : two;
      BigInteger qMinOne = p.subtract(two);
      int minWeight = qMinOne.bitLength() >>> 2;
      do
      {
        x = org.bouncycastle.util.BigIntegers.createRandomInRange(min, qMinOne, random);
      } while ((ChunkHeader2.countBits(x) < minWeight));
    }

    BigInteger y = g.modPow(x, p);
    return new SharedHolder(
      new DhPublicKeyParams(y, ids),
      new DhPrivateKeyParams(x, ids), (byte)2);
  }

  /**
   * Like `insertPath`, but for a code of `codeLength` bits. Only a newly created final node
   * becomes a leaf holding `value`. For example, length 3 with code 0b101 walks right, left,
   * right. A code whose prefix already ends at a leaf is rejected with a warning. A length of 0
   * inserts nothing.
   */
  public void insertCode(int codeLength, int code, int value) {
    TreeNode parent = (TreeNode) this.payload;
    for (int i = 0; i < codeLength; i++) {
      boolean right = (code >> (codeLength - i) - 1 & 0x1) == 1;
      TreeNode nextNode = right ? parent.right : parent.left;
      if (nextNode == null) {
        nextNode = new TreeNode();
        if (i == codeLength - 1) {
          nextNode.value = value;
          nextNode.leaf = true;
        }
        if (code == 0) {
          nextNode.canBeFill = true;
        }
        if (!right)
          parent.left = nextNode;
        else {
          parent.right = nextNode;
        }
      } else if (nextNode.leaf) {
        ErrorLog.logWarning("node is leaf, no other following");
        return;
      }

      parent = nextNode;
    }
  }

  /**
   * Writes the XML declaration, then a DIDL-Lite root element carrying three namespace attributes.
   * Each container in the tag-18 list is written at depth 1 inside it, followed by the closing
   * tag. The declaration is printed without a newline, so the root starts on the same line.
   */
  public void writeXml(PrintWriter out) {
    out.print("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
    XmlNode root = new PlaceholderTask();
    root.name = "DIDL-Lite";
    root.setAttr("xmlns", "urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/");
    root.setAttr("xmlns:dc", "http://purl.org/dc/elements/1.1/");
    root.setAttr("xmlns:upnp", "urn:schemas-upnp-org:metadata-1-0/upnp/");
    java.lang.String xtag = root.name;
    out.print("<" + xtag);
    root.writeAttrs(out);
    out.println(">");
    NodeList2 list = (NodeList2) this.payload;
    int count = list.size();
    for (int i = 0; i < count; i++) {
      XmlContainer container = (XmlContainer) list.get(i);
      container.write(out, 1, false);
    }
    out.println("</" + xtag + ">");
  }

  /**
   * Appends to the end of the Vector made for tag 1, so `getItem` sees items in insertion order.
   */
  public void addChild(Asn1Convertible element) {
    ((Vector) this.payload).addElement(element);
  }

  /**
   * A user who is neither authorized nor signed always gets 0. A signed but unauthorized user gets
   * 0 unless the bookmarks drawer exists and is expanded. Otherwise the result is 0 when the
   * bottom bar is hidden, or the toolbar height minus the measured toolbar container height when
   * that container is visible.
   */
  public float getOffsetRatio() {
    BrowseActivity activity = (BrowseActivity) this.payload;

    if (!AppImpl.preferences.isAuthorized()) {
      if (!AppImpl.preferences.isSigned()) {
        return 0.0F;
      }

      BookmarksDrawer drawer = activity.bookmarksDrawer;

      if ((drawer == null) || (!(drawer.panel.isExpanded))) {
        return 0.0F;
      }
    }

    float height = activity.bottomBarHidden?0:
                           ScreenUtil.toolBarHeight -
                           (activity.bookmarksDrawer.panel.toolbarContainer != null
                                && activity.bookmarksDrawer.panel.toolbarContainer.getVisibility() == View.VISIBLE ?
                              ArchiveWalker.measureView(activity.bookmarksDrawer.panel.toolbarContainer) : 0f);

    return height;
  }

  @Override
  public GlyphPathState getGlyphPath(java.lang.String glyphName) {
    // Maps the glyph name to a code through `nameToCode` and then the code to a glyph id through
    // `codeToGid`. Each missing entry falls back to 0. CID-keyed fonts are rejected at both
    // checks, and both fail paths return null.
    FontState fontState = (FontState) this.payload;
    FontTable table = fontState.table;

    if (!(table.cidFont)) {
      Integer code = (Integer) table.nameToCode.get(glyphName);
      int index = code == null ? 0
                               : code.intValue();
      table = fontState.table;

      if (!(table.cidFont)) {
        code = (Integer) table.codeToGid.get(index);
        index = code != null ? code.intValue()
                             : 0;
        return fontState.getPath(index, glyphName);
      }
      Failures.fail("Not a Type 1-equivalent font");
      return null;
    }
    Failures.fail("Not a Type 1-equivalent font");

    return null;
  }

  /**
   * Letter shortcuts act only when `isPlainKey` accepts the event, and return true only when
   * handled so other keys keep their default handling. Back always returns false. Search, camera
   * and menu first stop a running lifecycle helper, so pressing them again is needed to open the
   * find dialog or the overflow menu.
   */
  public boolean onKeyDown(int keyCode, KeyEvent e) {
    CodeEditorActivity activity =  (CodeEditorActivity) this.payload;
    EditorView editor = activity.currentEditor;

    switch (keyCode) {
      case android.view.KeyEvent.KEYCODE_S: {
        if (ViewUtils.isPlainKey(e)) {
          // Shift or a read-only editor forces Save As, since a plain save cannot write over a
          // read-only document.
          if ((e.isShiftPressed()) || (editor.readOnly)) {
            activity.showSaveAsDialog(editor, false);
          } else {
            activity.findOrSave(editor);
          }

          return true;
        }
        return false;
      }
      case android.view.KeyEvent.KEYCODE_BACK: {
        return false;
      }
      case android.view.KeyEvent.KEYCODE_CAMERA:
      case android.view.KeyEvent.KEYCODE_SEARCH: {
        activity.dismissSearch();

        if (activity.lifecycleHelper.isRunning()) {
          activity.lifecycleHelper.stop();
        } else {
          activity.showFindDialog(editor);
        }

        return true;
      }
      case android.view.KeyEvent.KEYCODE_MENU: {
        Refresher2 refresher = activity.lifecycleHelper;

        if ((refresher != null)
                  && (refresher.isRunning())) {
          activity.lifecycleHelper.stop();
          return true;
        }

        if (!(activity.searchMode)) {
          activity.showOverflowMenu(editor);
          return true;
        }

        return false;
      }
      case android.view.KeyEvent.KEYCODE_P: {
        if ((ViewUtils.isPlainKey(e)) && (FeatureFlags.hasCollectionApiLegacy())) {
          activity.printDocument(editor);
          return true;
        }

        return false;
      }
      case android.view.KeyEvent.KEYCODE_F: {
        if (ViewUtils.isPlainKey(e)) {
          activity.showFindDialog(editor);
          return true;
        }

        return false;
      }
      case android.view.KeyEvent.KEYCODE_G: {
        if (ViewUtils.isPlainKey(e)) {
          activity.showGoToDialog(editor);
          return true;
        }

        return false;
      }
      case android.view.KeyEvent.KEYCODE_H:
      case android.view.KeyEvent.KEYCODE_R: {
        if (ViewUtils.isPlainKey(e)) {
          activity.showReplaceDialog(editor);
          return true;
        }

        return false;
      }
    }
    return false;
  }

  /**
   * Tag 17 reads a Diffie-Hellman public value as an unsigned big-endian number exactly as long as
   * the prime in bytes. Any other tag reads an elliptic-curve point whose first byte selects the
   * length.
   */
  public CipherKey readPublicKey(java.io.InputStream input) throws IOException
    {
      switch (this.tag) {
        case 17: {
          DhParameters dhKE = (DhParameters)this.payload;
          int length = (dhKE.prime.bitLength() + 7) / 8;
          byte[] keEnc = new byte[length];
          NameCipher.readFully(input, keEnc, 0, length);
          BigInteger y = new BigInteger(1, keEnc);
          return new PublicKeyParameters(y, dhKE);
        }
        default:
          DomainParams domainParameters = (DomainParams)this.payload;
          int b = input.read();
          // A leading 0 byte is refused with a warning and null. End of stream gives -1, which
          // falls to the default case.
          if (b == 0) {
            ErrorLog.logWarning(
            "Sender's public key invalid.");
            return null;
          }
          byte[] enc;
          switch (b) {
            case 4:
            case 6:
            case 7:
              // Prefix bytes 4, 6 and 7 carry both coordinates, and 2 and 3 carry one. On a
              // 256-bit curve the field size is 32 bytes, so the buffers are 65 and 33 bytes,
              // including the prefix byte kept in `enc[0]`.
              int fieldSize = (domainParameters.curve.getBitLength() + 7) / 8;
              enc = new byte[fieldSize * 2 + 1];
              break;
            case 2:
            case 3:
              enc = new byte[(domainParameters.curve.getBitLength() + 7) / 8 + 1];
              break;
            default:
              StringHelper.throwIOException(
              Integer.toString(b, 16),
              "Sender's public key has invalid point encoding 0x");
              return null;
          }
          enc[0] = (byte)b;
          NameCipher.readFully(input, enc, 1, enc.length - 1);
          return new DsaPrivateKey(domainParameters.curve.decodePoint(enc), domainParameters);
      }
    }

  public boolean applyKeyRule(FtpSession session) {
    ControlSession controller = (ControlSession) this.payload;
    java.util.List keyProfiles = controller.server.allowedUsers;

    // Only entries with an empty alias are considered. When the session already has a root
    // directory, an entry applies only if its path equals that root. The first match configures
    // the session and ends the search. False means no entry applied.
    for (HashKey key : (java.util.List<HashKey>) keyProfiles) {
      java.lang.String alias = key.alias;
      java.lang.String path = key.text;

      if (StringUtils2.isEmpty(alias)) {
        if (((!(StringUtils2.isEmpty(session.rootDir))) && (!(session.rootDir.equals(path)))))
          continue;
        boolean readOnly = key.locked;
        boolean showHidden = key.hidden;
        session.configure(path, key.label, readOnly, showHidden);

        return true;
      }
    }

    return false;
  }

  @Override
  public int doFinal(int inputOff, byte[] outputBytes) throws BadPaddingException {
    try
    {
      if (false) {
        throw (PaddingException) null;
      }
      return ((BufferedCipher)this.payload).doFinal(inputOff, outputBytes);
    } catch (PaddingException e) {
      throw new BadPaddingException(e.getMessage());
    }
  }

  @Override
  public java.lang.String getAlgorithm() {
    // Tag 0 is the raw DES engine. Every other tag reports the name of the cipher wrapped by the
    // buffered cipher.
    switch (this.tag) {
      case 0:
        return "DES";
    }

    return ((BufferedCipher)this.payload).cipher.getAlgorithm();
  }

  @Override
  public int processBytes(int inputOff, int length, int outputOff, byte[] inputBytes, byte[] outputBytes)
    {
      return ((BufferedCipher)this.payload).processBytes(inputOff, length, outputOff, inputBytes, outputBytes);
    }

  @Override
  public SymmetricBlockCipher getCipher() {
    return ((BufferedCipher)this.payload).cipher;
  }

  @Override
  public int getOutputSize(int inputOff) {
    return ((BufferedCipher)this.payload).getOutputSize(inputOff);
  }

  @Override
  public void init(boolean encryptionMode, CipherParams keySchedule) {
    // For tag 0 the key must come as a `ByteArrayBlock`. The direction is fixed into the subkey
    // order by `generateSubkeys`, so re-keying is needed to switch between encrypting and
    // decrypting. On an error only a log entry is written, and the previous payload remains.
    switch (this.tag) {
      case 0:
        if (keySchedule instanceof ByteArrayBlock) {
          byte[] keyContents = ((ByteArrayBlock)keySchedule).data;
          if (keyContents.length <= 8)
            this.payload = generateSubkeys(encryptionMode, keyContents);
          else ErrorLog.logError(
              "DES key too long - should be 8 bytes");
        }
        else {
          ErrorLog.logError(StringConcat.withPrefix(
            keySchedule,
            "invalid parameter passed to DES init - "));
        }

        return;
      default:
        ((BufferedCipher)this.payload).init(encryptionMode, keySchedule);
    }
  }

  @Override
  public int getUpdateOutputSize(int inputOff)
    {
      return ((BufferedCipher)this.payload).getUpdateOutputSize(inputOff);
    }

  /**
   * No work is needed when a scan starts. Counting and hashing happen per file in `onFileScanned`.
   */
  @Override
  public void onScanStart(FileInfo file) {
  }

  @Override
  public void onReplace(java.lang.String message, java.lang.String messageType) {
    // Any failure, including a bad URL, is logged and not rethrown, so a download request can fail
    // silently.
    try {

      android.content.Intent intent = new android.content.Intent(AppContext.context, DownloadActivity.class);
      intent.setPackage(AppContext.getPackageName());

      java.lang.String codedUrl = UrlParams.unwrap(message);

      codedUrl = UrlParams.hasPrefix(codedUrl, "file://")
                                               ? codedUrl.substring(
                                                     "file://".length())
                                               : codedUrl;
      codedUrl = StringUtils2.normalizeLeadingSlash(codedUrl);

      ViewUtils.putDownloadExtras(intent, codedUrl.startsWith("/") && FeatureFlags.supportsSdCardAccess()
                                      ? FileProvider.buildUri(FileUtils2.toFile(codedUrl))
                                      : UrlParams.parse(
                                            UrlParams.encodeSpaces(codedUrl)), messageType, true);
      intent.addFlags(268435456);
      ViewUtils.startActivityQuietly(AppContext.context, intent, null);
    } catch (Throwable e) {
      AppLog.errorFormat(
          "ContentViewerAct", "DOWNLOAD_C", StringUtils2.stackTraceOf(e));
    }
  }

  @Override
  public int getFieldSize()
    {
      // Bytes needed for one field element, rounded up. For example, a 521-bit curve gives 66.
      return (((DsaKey)this.payload).params.curve.getBitLength() + 7) / 8;
    }

  @Override
  public boolean matches(long objectType) {
    // One fixed object type is always accepted, without consulting the payload. Every other type
    // is decided by the payload's predicate.
    return (objectType == 3221226071L) ||
             (((PredicateHolder) this.payload).getPredicate().matches(objectType));
  }

  @Override
  public void onSearchStart() {
    // The find bar is opened only when it is not already visible, so repeated starts do not reopen
    // it.
    ContentViewerActivity activity = (ContentViewerActivity) this.payload;

    if (activity.findLayout.getVisibility() != View.VISIBLE)
      activity.showFindBar();
  }

  @Override
  public void disconnect() {
  }

  @Override
  public boolean verify(byte[] data) {
    // Returns true as soon as any reader accepts the data. An empty array returns false.
    BlobReader[] parsers = (BlobReader[]) this.payload;

    for (BlobReader parser : parsers)
      if (parser.verify(data)) return true;
    return false;
  }

  @Override
  public void onFindDone(int count) {
    // Re-enables the find box that was disabled while searching. When nothing was found, any
    // current toast is cancelled before the not-found message is shown.
    ContentViewerActivity activity = (ContentViewerActivity) this.payload;
    activity.findBox.setEnabled(true);
    if (count == 0) {
      Toaster.cancel();
      Toaster.show(StringResourceIds.not_found);
    }
  }

  @Override
  public boolean onKeyUp2(KeyEvent event) {
    return ((ContentViewerActivity) this.payload).onKeyUp(event.getKeyCode(), event);
  }

  @Override
  public boolean isNotPlainCipher() {
    // The payload must be a `BufferedCipher`. False means it wraps the pass-through `PlainCipher`.
    return !((BufferedCipher) this.payload instanceof PlainCipher);
  }

  @Override
  public int processBlock(int inputOff, int outputOff, byte[] inputBytes, byte[] outputBytes) {
    int[] key = (int[]) this.payload;
    if (key != null) {
      if (inputOff + 8 > inputBytes.length) {
        ErrorLog.illegalArgument("input buffer too short");
        return 0;
      }

      if (outputOff + 8 > outputBytes.length) {
        Failures.error("output buffer too short");
        return 0;
      }

      cryptBlock(key, inputBytes, inputOff, outputBytes, outputOff);

      return 8;
    }
    Failures.fail("DES engine not initialised");
    return 0;
  }

  @Override
  public void onError(KeyCredentials p) {
    ResultListener[] listeners = (ResultListener[]) this.payload;
    for (int i = 0; i < 2; i++)
      listeners[i].onError(p);
  }

  @Override
  public Object read(byte[] data) throws SmbV1Exception {
    // Readers are tried in array order, and only the first one whose `verify` accepts the data
    // reads it. Data no reader accepts gives a warning and null.
    BlobReader[] parsers = (BlobReader[]) this.payload;
    for (BlobReader parser : parsers) {
      if (parser.verify(data)) {
        return parser.read(data);
      }
    }
    ErrorLog.logWarning("Unknown packet format received.");
    return null;
  }

  @Override
  public void reset() {
  }

  @Override
  public void onFinish(SessionRouter router) {
    ResultListener[] listeners = (ResultListener[]) this.payload;
    for (int i = 0; i < 2; i++)
      listeners[i].onFinish(router);
  }

  @Override
  public Socket getSocket() throws HttpStatusException2 {
    FtpClient client = (FtpClient) this.payload;
    try {
      Socket socket;
      SampleInfo settings = client.settings;
      java.lang.String host = client.host;
      int port = client.port;

      Socket s = new Socket();
      try {
      s.setTcpNoDelay(true);
      s.setSoTimeout(settings.pixels * 1000);
      s.setSoLinger(true, settings.mode);

      ViewUtils.configureSocket(s);
      s.connect(new InetSocketAddress(host, port),
          settings.horizontal * 1000);

      if (!client.secure) {
        return s;
      }
      socket = client.wrapSocket(s, host, client.port);
      return socket;
      } catch (IOException connectError) {
        try {
          s.close();
        } catch (IOException ignored) {
        }
        throw connectError;
      }
    } catch (IOException e) {
      throw new HttpStatusException2("Cannot connect!", e);
    }
  }

  @Override
  public java.lang.String toString() {
    java.lang.String result = "";
    switch (this.tag) {
      case 10:
        return this.payload!=null ? StringHelper.concatFive("<", ((IdTaggedNode)this.payload)
                                                .getTagName(),
                          " id=\"", ((IdTaggedNode) this.payload).id,
                          "\">"):result;
      case 18:
        try {
          ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
          OutputStreamWriter stringOut = new OutputStreamWriter(
              byteOut, "UTF-8");
          PrintWriter writer = new PrintWriter(stringOut);
          writeXml(writer);
          writer.flush();
          result = byteOut.toString();
        } catch (UnsupportedEncodingException e) {
          ConsoleLogger.log(e);
        }
        return result;
      default:
        return super.toString();
    }
  }

  @Override
  public void setAdditionalData(int length, int drift, byte[] senseBuffer) {
    // Extra authenticated data is never supported by these ciphers, so every call throws.
    throw new UnsupportedOperationException("AAD is not supported in the current mode.");
  }

  @Override
  public void onQueryChanged(java.lang.String query) {
    ContentViewerActivity activity = (ContentViewerActivity) this.payload;

    if ((!(StringUtils2.isEmpty(query))) &&
              (!("about:blank".equalsIgnoreCase(query)))) {
      query = UrlParams.decode(query);

      if (query.startsWith("file:///")) {
        query = query.substring("file:///".length());
      }

      activity.currentPage = query;
    }

    int scrollY = activity.scrollPosition;

    if (scrollY > 0) {
      activity.webView.scrollTo(0, scrollY);
      activity.scrollPosition = 0;
    }
  }

  @Override
  public BigInteger encodeKey(CipherKey f) {
    EcPoint r = ((DsaPrivateKey)f).value.multiply(((DsaKey) this.payload).value).normalize();
    if (r.isInfinity()) {
      Failures.fail("Infinity is not a valid agreement value for ECDH");
      return null;
    }
    r.checkNormalized();
    return r.xCoord.asBigInteger();
  }

  @Override
  public void setKey(CipherKey f) {
    // Stores the key that `encodeKey` and `getFieldSize` read later, so it must be set before
    // either is called.
    this.payload = (DsaKey) f;
  }

  @Override
  public void onResult(KeyCredentials p) {
    ResultListener[] listeners = (ResultListener[]) this.payload;
    for (int i = 0; i < 2; i++)
      listeners[i].onResult(p);
  }

  @Override
  public int getBlockSize() {
    // DES works on 8-byte blocks, matching the length `processBlock` checks and returns.
    return 8;
  }

  @Override
  public void onProgress(Meta event) {
    ResultListener[] listeners = (ResultListener[]) this.payload;
    for (int i = 0; i < 2; i++)
      listeners[i].onProgress(event);
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so any throwable, checked or not, is thrown without a
    // throws clause. The declared return type lets callers write `throw sneakyThrow(e)` so the
    // compiler knows the path ends.
    throw (T) thrown;
  }

  /**
   * Fills every table before any static method can run. `cryptBlock` and `generateSubkeys` read
   * these tables directly, so their contents and lengths must stay as they are.
   */
  static
  {
    BIT_MASKS_24 = new int[] { 8388608, 4194304, 2097152, 1048576, 524288, 262144, 131072, 65536, 32768, 16384, 8192, 4096, 
      2048, 1024, 512, 256, 128, 64, 32, 16, 8, 4, 2, 1 };

    KEY_SHIFTS = new byte[] { 1, 2, 4, 6, 8, 10, 12, 
      14, 15, 17, 19, 21, 23, 25, 
      27, 28 };

    BIT_MASKS_8 = new short[] { 128, 64, 32, 16, 8, 4, 2, 1 };

    PC1_TABLE = new byte[] { 56, 48, 40, 32, 24, 16, 8, 0, 57, 49, 41, 33, 25, 17, 9, 
      1, 58, 50, 42, 34, 26, 18, 10, 2, 59, 51, 43, 35, 62, 54, 
      46, 38, 30, 22, 14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 60, 
      52, 44, 36, 28, 20, 12, 4, 27, 19, 11, 3 };

    PC2_TABLE = new byte[] { 13, 16, 10, 23, 0, 4, 2, 27, 14, 
      5, 20, 9, 22, 18, 11, 3, 25, 7, 15, 6, 
      26, 19, 12, 1, 40, 51, 30, 36, 46, 54, 
      29, 39, 50, 44, 32, 47, 43, 48, 38, 55, 
      33, 52, 45, 41, 49, 35, 28, 31 };

    SP_TABLE_1 = new int[] { 2097152, 69206018, 67110914, 0, 2048, 67110914, 2099202, 69208064, 69208066, 2097152, 0, 
      67108866, 2, 67108864, 69206018, 2050, 67110912, 2099202, 2097154, 67110912, 
      67108866, 69206016, 69208064, 2097154, 69206016, 2048, 2050, 69208066, 
      2099200, 2, 67108864, 2099200, 67108864, 2099200, 2097152, 67110914, 
      67110914, 69206018, 69206018, 2, 2097154, 67108864, 67110912, 2097152, 
      69208064, 2050, 2099202, 69208064, 2050, 67108866, 69208066, 69206016, 
      2099200, 0, 2, 69208066, 0, 2099202, 69206016, 2048, 
      67108866, 67110912, 2048, 2097154 };

    SP_TABLE_2 = new int[] { 256, 34078976, 34078720, 1107296512, 524288, 256, 1073741824, 34078720, 1074266368, 524288, 33554688, 
      1074266368, 1107296512, 1107820544, 524544, 1073741824, 33554432, 1074266112, 1074266112, 0, 
      1073742080, 1107820800, 1107820800, 33554688, 1107820544, 1073742080, 0, 1107296256, 
      34078976, 33554432, 1107296256, 524544, 524288, 1107296512, 256, 33554432, 
      1073741824, 34078720, 1107296512, 1074266368, 33554688, 1073741824, 1107820544, 34078976, 
      1074266368, 256, 33554432, 1107820544, 1107820800, 524544, 1107296256, 1107820800, 
      34078720, 0, 1074266112, 1107296256, 524544, 33554688, 1073742080, 524288, 
      0, 1074266112, 34078976, 1073742080 };

    SP_TABLE_3 = new int[] { 520, 134349312, 0, 134348808, 134218240, 0, 131592, 134218240, 131080, 134217736, 134217736, 131072, 
      134349320, 131080, 134348800, 520, 134217728, 8, 134349312, 512, 
      131584, 134348800, 134348808, 131592, 134218248, 131584, 131072, 134218248, 
      8, 134349320, 512, 134217728, 134349312, 134217728, 131080, 520, 
      131072, 134349312, 134218240, 0, 512, 131080, 134349320, 134218240, 
      134217736, 512, 0, 134348808, 134218248, 131072, 134217728, 134349320, 
      8, 131592, 131584, 134217736, 134348800, 134218248, 520, 134348800, 
      131592, 8, 134348808, 131584 };

    SP_TABLE_4 = new int[] { android.R.attr.transitionName, 0, 65536, android.R.attr.fillColor, android.R.attr.manageSpaceActivity, 66564, 4, 65536, 1024, android.R.attr.transitionName, android.R.attr.fillColor, 
      1024, 16778244, android.R.attr.manageSpaceActivity, 16777216, 4, 1028, 16778240, 16778240, 66560, 
      66560, android.R.attr.theme, android.R.attr.theme, 16778244, 65540, 16777220, 16777220, 65540, 
      0, 1028, 66564, 16777216, 65536, android.R.attr.fillColor, 4, android.R.attr.theme, 
      android.R.attr.transitionName, 16777216, 16777216, 1024, android.R.attr.manageSpaceActivity, 65536, 66560, 16777220, 1024, 
      4, 16778244, 66564, android.R.attr.fillColor, 65540, android.R.attr.theme, 16778244, 
      16777220, 1028, 66564, android.R.attr.transitionName, 1028, 16778240, 16778240, 0, 
      65540, 66560, 0, android.R.attr.manageSpaceActivity };

    SP_TABLE_5 = new int[] { 268439616, 4096, 262144, 268701760, 268435456, 268439616, 64, 268435456, 262208, 268697600, 268701760, 
      266240, 268701696, 266304, 4096, 64, 268697600, 268435520, 268439552, 4160, 
      266240, 262208, 268697664, 268701696, 4160, 0, 0, 268697664, 
      268435520, 268439552, 266304, 262144, 266304, 262144, 268701696, 4096, 
      64, 268697664, 4096, 266304, 268439552, 64, 268435520, 268697600, 
      268697664, 268435456, 262144, 268439616, 0, 268701760, 262208, 268435520, 
      268697600, 268439552, 268439616, 0, 268701760, 266240, 266240, 4160, 
      4160, 262208, 268435456, 268701696 };

    SP_TABLE_6 = new int[] { 8396801, 8321, 8321, 128, 8396928, 8388737, 8388609, 8193, 0, 8396800, 8396800, 
      8396929, 129, 0, 8388736, 8388609, 1, 8192, 8388608, 8396801, 
      128, 8388608, 8193, 8320, 8388737, 1, 8320, 8388736, 
      8192, 8396928, 8396929, 129, 8388736, 8388609, 8396800, 8396929, 
      129, 0, 0, 8396800, 8320, 8388736, 8388737, 1, 
      8396801, 8321, 8321, 128, 8396929, 129, 1, 8192, 
      8388609, 8193, 8396928, 8388737, 8193, 8320, 8388608, 8396801, 
      128, 8388608, 8192, 8396928 };

    SP_TABLE_7 = new int[] { 536870928, 541065216, 16384, 541081616, 541065216, 16, 541081616, 4194304, 536887296, 4210704, 4194304, 
      536870928, 4194320, 536887296, 536870912, 16400, 0, 4194320, 536887312, 16384, 
      4210688, 536887312, 16, 541065232, 541065232, 0, 4210704, 541081600, 
      16400, 4210688, 541081600, 536870912, 536887296, 16, 541065232, 4210688, 
      541081616, 4194304, 16400, 536870928, 4194304, 536887296, 536870912, 16400, 
      536870928, 541081616, 4210688, 541065216, 4210704, 541081600, 0, 541065232, 
      16, 16384, 541065216, 4210704, 16384, 4194320, 536887312, 0, 
      541081600, 536870912, 4194320, 536887312 };

    SP_TABLE_8 = new int[] { -2146402272, -2147450880, 32768, 1081376, 1048576, 32, -2146435040, -2147450848, -2147483616, -2146402272, -2146402304, 
      -2147483648, -2147450880, 1048576, 32, -2146435040, 1081344, 1048608, -2147450848, 0, 
      -2147483648, 32768, 1081376, -2146435072, 1048608, -2147483616, 0, 1081344, 
      32800, -2146402304, -2146435072, 32800, 0, 1081376, -2146435040, 1048576, 
      -2147450848, -2146435072, -2146402304, 32768, -2146435072, -2147450880, 32, -2146402272, 
      1081376, 32, 32768, -2147483648, 32800, -2146402304, 1048576, -2147483616, 
      1048608, -2147450848, -2147483616, 1048608, 1081344, 0, -2147450880, 32800, 
      -2147483648, -2146435040, -2146402272, 1081344 };
  }
}
