/*
 * Bundles many unrelated jobs behind one class: typeId records which kind of object payload holds,
 * each constructor sets typeId and usually payload, and most instance methods cast payload to the
 * one type they need, so a method only works on an instance built for it. Editor commands act on a
 * text view, the duplicate-search methods drive a service connection or a running finder, and
 * browseContainer answers browse requests from a shared search context. Media parsing runs from
 * parseJxlStream into parseBoxes and parseJxlHeader, while writeBytes gathers AVI header values
 * into a metadata sink. Static helpers read little-endian integers, unpack zip archives, pack
 * curve field elements, split backslash paths and filter file listings.
 */
package libs;

import android.text.Selection;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.fenbemex.providers.FileProvider;
import com.fenbemex.services.DLNAServerService;
import com.fenbemex.services.DuplicatesService;
import com.fenbemex.services.FTPServerService;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Interface methods here mostly cast payload, so a callback only works when the instance was built
 * with the payload that interface needs; the empty callbacks ignore their arguments.
 */
public class EditActionController implements FileOps, Type1Font, Releasable2, FileTreeListener,
        FieldCurve, MediaCallback, TouchTracker {
   /**
    * Twelve hash names in a fixed order, so a name's position in this array is its index.
    */
   public static final java.lang.String[] HASH_ALGORITHMS = {"SHA-1", "QuickXor", "DropBoxHash", "TIME+SIZE", "SIZE", "MD5",
         "CRC-32", "CRC-64", "MD4", "SHA-256", "SHA-384", "SHA-512"};
   /**
    * Fixed at construction; toString and isActive branch on it to decide how to read payload.
    */
   public final byte typeId;
   /**
    * Its type depends on typeId. parseJxlStream and setKey replace it after construction, so its
    * kind can change over an instance's life.
    */
   public java.lang.Object payload;

   /**
    * Case 6 gets a HashMap, 12 a CertificateDeque for the counter pool, 21 a ConcurrentHashMap,
    * and any other id a MiXServiceConnection.
    */
   public EditActionController(byte typeId) {
      this.typeId = typeId;
      switch (this.typeId) {
         case 6:
            this.payload = new HashMap();
            break;
         case 12:
            this.payload = new CertificateDeque();
            break;
         case 21:
            this.payload = new ConcurrentHashMap();
            break;
         default:
            this.payload = new MiXServiceConnection();
      }
   }

   /**
    * The task is held weakly, so this holder does not keep it from being collected.
    */
   public EditActionController(ThumbnailLoadTask task) {
      this.typeId = 18;
      this.payload = new WeakReference(task);
   }

   /**
    * Besides storing the context, it writes the vault into context.folder, which openEncfsConfig
    * later reads.
    */
   public EditActionController(CipherContext context, EncfsFolder vault) {
      this.typeId = 17;
      this.payload = context;
      context.folder = vault;
   }

   /**
    * The payload is the list from splitPath, used by toPathString, mergePath, isSysvolOrNetlogon
    * and toString.
    */
   public EditActionController(java.lang.String path) {
      this.typeId = 9;
      this.payload = splitPath(path);
   }

   /**
    * Every slot starts null. getString reads entry.first of each slot until a match, so the slots
    * it reaches must be filled first.
    */
   public EditActionController(int size) {
      this.typeId = 2;
      this.payload = new UsbHelper[size];
   }

   public EditActionController(long value) {
      this.typeId = 8;
      this.payload = new Scheduler(value);
   }

   /**
    * The caller must pass a payload whose type matches what the methods for that typeId cast to.
    */
   public EditActionController(java.lang.Object payload, byte typeId) {
      this.typeId = typeId;
      this.payload = payload;
   }

   /**
    * With a null handler the detector uses the current thread's Looper, so this must run on a
    * thread that has one.
    */
   public EditActionController(android.content.Context context, GestureDetector.OnGestureListener listener) {
      this.typeId = 23;
      this.payload = new GestureDetector(context, listener, null);
   }

   /**
    * The new AviMetadata is both the payload and the context's log sink, so values writeBytes
    * stores in it also reach that context.
    */
   public EditActionController(ActivityContext context) {
      this.typeId = 3;
      AviMetadata counter = new AviMetadata();
      this.payload = counter;
      context.setLogSink(counter);
   }

   /**
    * Payload stays null; the boolean only picks this overload.
    */
   public EditActionController(byte typeId, boolean unused) {
      this.typeId = typeId;
   }

   /**
    * Always typeId 6 whatever the other's id, so other.payload must be a HashMap; the new map
    * holds the same keys and values.
    */
   public EditActionController(EditActionController other) {
      this.typeId = 6;
      this.payload = new HashMap((HashMap)other.payload);
   }

   /**
    * Sends the log output of the context's own payload context to directory, then decodes. Any
    * Throwable becomes an error entry on directory, so this never throws and a failed header still
    * leaves a directory with the message.
    */
   public static void parseJxlHeader(DataInputStream stream, ActivityContext context, ImageFormatDirectory directory) {
      ((ActivityContext)context.payload).setLogSink(directory);

      try {
         new JxlDecoder((byte)6, false).decode(stream, directory, false);
      } catch (java.lang.Throwable e) {
         directory.addError("Error reading JXL header: " + e.getMessage());
      }
   }

   /**
    * A missing attribute reads as "" and surrounding spaces are trimmed, so " a.htm " gives a
    * value of "a.htm" while "" or "  " gives DocxValue.EMPTY.
    */
   public static DocxValue getLink(DocxElement element, java.lang.String name) {
      java.lang.Object value = DocxValue.of(element.attributes.get(name)).value;
      java.lang.String text = ((java.lang.String)(value == null ? "" : value)).trim();
      return StringUtils2.isEmpty(text)?DocxValue.EMPTY:new DocxValue(text);
   }

   /**
    * Little-endian: byte offset is lowest. The top byte is not masked before the shift, but the
    * final 0xffffffffL mask drops its sign bits, so FF FF FF FF gives 4294967295 rather than -1.
    * Needs four bytes from offset.
    */
   public static long readUInt32(int offset, byte[] data) {
      int value = data[offset] & 255;
      value |= (data[offset + 1] & 255) << 8;
      value |= (data[offset + 2] & 255) << 16;
      return (data[offset + 3] << 24 | value) & 0xffffffffL;
   }

   /**
    * Little-endian and always non-negative: bytes 01 02 03 give 0x030201, 197121; the largest
    * result is 16777215.
    */
   public static int readUInt24(int offset, byte[] data) {
      int value = data[offset] & 255;
      value |= (data[offset + 1] & 255) << 8;
      return value | (data[offset + 2] & 255) << 16;
   }

   /**
    * Reads every entry fully into memory as name to bytes, then hands the whole map, wrapped in an
    * ArchiveMap, to mapper and returns mapper's result. A repeated entry name keeps the later
    * entry's bytes.
    */
   public static java.lang.Object readZipEntries(InputStream input, ValueMapper mapper) throws IOException {
      ZipInputStream zip = new ZipInputStream(input);
      HashMap entries = new HashMap();

      while(true) {
         ZipEntry entry = zip.getNextEntry();
         // A null entry marks the end of the archive, the only way out of the outer loop.
         if(entry == null) {
            return mapper.apply(new ArchiveMap(entries));
         }

         java.lang.String name = entry.getName();
         ByteArrayBuffer buffer = new ByteArrayBuffer();
         // read returns -1 at the end of the current entry, not of the archive, so each entry gets
         // its own copy loop.
         byte[] chunk = new byte[4096];

         while(true) {
            int read = zip.read(chunk);
            if(read == -1) {
               entries.put(name, buffer.toByteArray());
               break;
            }

            buffer.write(chunk, 0, read);
         }
      }
   }

   /**
    * Drops one or two leading backslashes (char 92), then splits on each single backslash:
    * "\\srv\share\dir" gives [srv, share, dir]. An empty path throws from charAt(0), and a path of
    * one backslash throws from charAt(1).
    */
   public static java.util.List splitPath(java.lang.String path) {
      if(path.charAt(0) == 92) {
         if(path.charAt(1) == 92) {
            path = path.substring(2);
         } else {
            path = path.substring(1);
         }
      }

      // The regex matches one backslash. String.split drops trailing empty strings, so a trailing
      // backslash adds no empty last part.
      return Arrays.asList(path.split("\\\\"));
   }

   // Fully reduces the ten 26/25-bit limbs modulo 2^255-19 and packs them into 32 little-endian bytes.
   public static byte[] packFieldElement(FieldElement element) {
      // Even limbs hold 26 bits and odd limbs 25, 255 bits in all.
      int[] limbs = element.payload;
      int h0 = limbs[0];
      int h1 = limbs[1];
      int h2 = limbs[2];
      int h3 = limbs[3];
      int h4 = limbs[4];
      int h5 = limbs[5];
      int h6 = limbs[6];
      int h7 = limbs[7];
      int h8 = limbs[8];
      int h9 = limbs[9];
      // Runs a carry through all ten limbs, starting from 19*h9 plus 2^24 for rounding, to get q,
      // 0 or 1 for limbs in the usual range, the count of times p = 2^255-19 fits. Adding 19*q to
      // h0 here and dropping the carry out of bit 255 below subtracts q*p.
      int r0 = (h9 + (h8 + (h7 + (h6 + (h5
            + (h4 + (h3 + (h2 + (h1 + (h0 + (h9 * 19 + 16777216 >> 25) >> 26) >> 25) >> 26) >> 25) >> 26) >> 25)
            >> 26) >> 25) >> 26) >> 25) * 19 + h0;
      // Each step keeps the low 26 or 25 bits of a limb and moves the rest into the next limb, so
      // every t ends within its bit width.
      int carry0 = r0 >> 26;
      int r1 = h1 + carry0;
      int t0 = r0 - (carry0 << 26);
      int carry1 = r1 >> 25;
      int r2 = h2 + carry1;
      int t1 = r1 - (carry1 << 25);
      int carry2 = r2 >> 26;
      int r3 = h3 + carry2;
      int t2 = r2 - (carry2 << 26);
      int carry3 = r3 >> 25;
      int r4 = h4 + carry3;
      int t3 = r3 - (carry3 << 25);
      int carry4 = r4 >> 26;
      int r5 = h5 + carry4;
      int t4 = r4 - (carry4 << 26);
      int carry5 = r5 >> 25;
      int r6 = h6 + carry5;
      int t5 = r5 - (carry5 << 25);
      int carry6 = r6 >> 26;
      int r7 = h7 + carry6;
      int t6 = r6 - (carry6 << 26);
      int carry7 = r7 >> 25;
      int r8 = h8 + carry7;
      int t7 = r7 - (carry7 << 25);
      int carry8 = r8 >> 26;
      int r9 = h9 + carry8;
      int t8 = r8 - (carry8 << 26);
      // Keeps the low 25 bits of the top limb; the carry dropped here is the q*2^255 that pairs
      // with the 19*q added to h0.
      int t9 = r9 - (r9 >> 25 << 25);
      // Limbs are laid end to end: t0 fills bits 0 to 25, t1 starts at bit 26, t2 at 51 and so on,
      // so a byte spanning two limbs ORs the top of one with the shifted bottom of the next, as
      // byte 3 does with t0 >> 24 and t1 << 2. The top bit of byte 31 stays zero.
      return new byte[]{(byte)t0, (byte)(t0 >> 8), (byte)(t0 >> 16), (byte)(t0 >> 24 | t1 << 2),
            (byte)(t1 >> 6), (byte)(t1 >> 14), (byte)(t1 >> 22 | t2 << 3), (byte)(t2 >> 5),
            (byte)(t2 >> 13), (byte)(t2 >> 21 | t3 << 5), (byte)(t3 >> 3), (byte)(t3 >> 11),
            (byte)(t3 >> 19 | t4 << 6), (byte)(t4 >> 2), (byte)(t4 >> 10), (byte)(t4 >> 18), (byte)t5,
            (byte)(t5 >> 8), (byte)(t5 >> 16), (byte)(t5 >> 24 | t6 << 1), (byte)(t6 >> 7),
            (byte)(t6 >> 15), (byte)(t6 >> 23 | t7 << 3), (byte)(t7 >> 5), (byte)(t7 >> 13),
            (byte)(t7 >> 21 | t8 << 4), (byte)(t8 >> 4), (byte)(t8 >> 12), (byte)(t8 >> 20 | t9 << 6),
            (byte)(t9 >> 2), (byte)(t9 >> 10), (byte)(t9 >> 18)};
   }

   /**
    * Takes items from grid, or lists path when grid is null, and returns null for a null or empty
    * list. Each archive-path entry is removed and, unless it lies inside another listed item,
    * replaced at the end by an entry built from its connection options. Kept entries count toward
    * counts.y for directories and counts.x for files, and accessible is only ever cleared.
    */
   public static ArrayList filterAndMarkItems(java.lang.String path, GridBase grid, android.graphics.Point counts, LinkedHashMap errors, AtomicBoolean accessible) {
      ArrayList items;
      if(grid != null) {
         items = grid.getItems();
      } else {
         items = WebClient.listChildren(path);
      }

      if(items != null && items.size() > 0) {
         // Works on a copy, so removing entries leaves the grid's list as it was; the nesting test
         // below still scans the original items, including archive entries already removed from
         // the copy.
         ArrayList result = new ArrayList(items);
         ArrayList added = new ArrayList();
         Iterator iterator = result.iterator();

         while(iterator.hasNext()) {
            FileInfo entry = (FileInfo)iterator.next();
            boolean counted = true;
            if(entry.isArchivePath()) {
               java.lang.String localPath = entry.path;
               // Replacements go into added rather than result, since adding to result while its
               // iterator is open would throw ConcurrentModificationException.
               iterator.remove();
               int size = items.size();

               // Entries nested inside another listed archive are dropped.
               for(int index = 0; index < size; index++) {
                  java.lang.String parentPath = ((FileInfo)items.get(index)).path;
                  // The added "/" keeps an entry from matching itself or a sibling with a longer
                  // name: "/a/b.zip/c" is inside "/a/b.zip", but "/a/b.zip2" is not.
                  if(parentPath != null && localPath.startsWith(parentPath.concat("/"))) {
                     counted = false;
                     break;
                  }
               }

               if(counted) {
                  ArchiveOptions options = ConnectionManager.get(localPath);
                  added.add(FileInfo.create(localPath, entry.displayName, options, entry.directory));
                  // Errors are keyed by file name, so two incomplete archives with the same name
                  // keep only the later list.
                  if(!options.isComplete()) {
                     errors.put(entry.getFileName(), Arrays.asList(options.getErrors()));
                  }
               }
            }

            // Entries that are not archive paths are always counted.
            if(counted) {
               if(entry.directory) {
                  ++counts.y;
               } else {
                  ++counts.x;
               }

               // Once the flag is false the check is skipped for the remaining entries.
               if(accessible.get() && !StorageRegistry.isAccessible(entry.path, path)) {
                  accessible.set(false);
               }
            }
         }

         // Replacements land after all regular entries, so archive entries move to the end of the
         // returned list.
         result.addAll(added);
         return result;
      } else {
         return null;
      }
   }

   /**
    * Replaces the selection with the current timestamp, or inserts it at the caret when start and
    * end are equal. min and max order the endpoints, since the selection start may lie after its
    * end.
    */
   public void insertDateTime() {
      EditorTextView view = (EditorTextView)this.payload;
      SelectionController controller = view.inputConnection;
      // allowMerge is raised only for this one replace; afterwards it is lowered again and
      // pendingUndo cleared.
      controller.undoFilter.allowMerge = true;
      EditableText text = view.editorView.getText();
      java.lang.String timestamp = "" + ViewUtils.getTimestamp(true);
      int selectionStart = text.getSpanStart(Selection.SELECTION_START);
      int selectionEnd = text.getSpanStart(Selection.SELECTION_END);
      text.replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), timestamp, 0, timestamp.length());
      UndoInputFilter filter = controller.undoFilter;
      filter.allowMerge = false;
      filter.pendingUndo = false;
   }

   /**
    * When the service is connected, a DuplicateFinder keyed by the hash of the normalized alias
    * path is registered in the shared tasks map and started. Otherwise every argument is packed
    * into a RequestTask set as the connection's listener while the service is launched. A second
    * search on the same normalized path replaces the earlier map entry.
    */
   public void startDuplicateSearch(java.lang.String path, ArrayList entries, boolean firstOption, long firstLimit, java.lang.String filter, long secondLimit, long thirdLimit, java.lang.String method, boolean secondOption, boolean thirdOption, boolean fourthOption, ConfigHolder callback, boolean fifthOption) {
      if(((MiXServiceConnection)this.payload).isConnected()) {
         java.lang.String normalized = PathUtils.normalizeUrl(FileProvider.toAliasPath(path));
         int taskId = StringUtils2.hashString(normalized);
         InterruptibleThread task = new DuplicateFinder(this, entries, firstOption, normalized, path, taskId, firstLimit, secondLimit, thirdLimit, method, secondOption, thirdOption, fourthOption, filter, callback, fifthOption);
         HashMap tasks = DuplicatesService.tasks;
         synchronized(tasks) {
            // The task is registered before start, so hasActiveDuplicates can already see it while
            // it runs.
            tasks.put(taskId, task);
         }

         task.start();
      } else {
         MiXServiceConnection connection = (MiXServiceConnection)this.payload;
         connection.listener = new RequestTask(this, path, entries, firstOption, firstLimit, filter, secondLimit, thirdLimit, method, secondOption, thirdOption, fourthOption, callback, fifthOption);
         MixServiceBase.launch(DuplicatesService.class, null, connection);
      }
   }

   public void copyAll() {
      // Copies the whole text, not the selection, under the clip label "Code Editor".
      ViewUtils.copyText("" + ((EditorTextView)this.payload).editorView.getText().asString(), "Code Editor");
   }

   /**
    * Undoes one batch for this view's owner, found by indexOfOwner: its changes are replayed in
    * reverse, each putting oldText back over start to the new end and restoring oldCursor, and the
    * batch moves to redoList. Any open batch is marked sealed first. While an update is current it
    * calls Errors.fail instead.
    */
   public void undoEdit() {
      EditorTextView view = (EditorTextView)this.payload;
      OwnerRef[] owners = new OwnerRef[]{view.ownerRef};
      OwnerRegistry registry = view.ownerRegistry;
      ArrayList undoList = registry.undoList;
      if(registry.current == null) {
         // undoing stays true while the batch is replayed and is cleared before returning.
         registry.undoing = true;
         ChangeBatch open = registry.openTransaction();
         if(open != null) {
            open.sealed = true;
         }

         int index = -1;

         // remaining starts at 1, so at most one batch is undone per call.
         for(int remaining = 1; remaining > 0; --remaining) {
            index = OwnerRegistry.indexOfOwner(undoList, owners, index);
            if(index < 0) {
               break;
            }

            ChangeBatch batch = (ChangeBatch)undoList.remove(index);
            ArrayList changes = batch.changes;

            // Last change first, so each change's positions refer to the text as it was right
            // after that change.
            for(int position = changes.size() - 1; position >= 0; --position) {
               TextEdit edit = (TextEdit)changes.get(position);
               // Each edit carries its own view through styleSpan.data, and the text is changed
               // there rather than in this view.
               TextEdit.applyEdit(((EditorTextView)edit.styleSpan.data).editorView.getText(), edit.start, edit.getNewEnd(), edit.oldText, edit.start, edit.oldCursor);
            }

            registry.redoList.add(batch);
         }

         registry.undoing = false;
         return;
      }

      Errors.fail("Can\'t be called during an update");
   }

   /**
    * Copies the selected range to the clipboard with a null label, then deletes it; an empty
    * document does nothing and an empty selection copies "" and deletes nothing. The substring is
    * taken from content, read before the replace.
    */
   public void cutAll() {
      EditorView editor = ((EditorTextView)this.payload).editorView;
      java.lang.String content = editor.getText().asString();
      if(!StringUtils2.isEmpty(content)) {
         EditableText text = editor.getText();
         int selectionStart = text.getSpanStart(Selection.SELECTION_START);
         int selectionEnd = text.getSpanStart(Selection.SELECTION_END);
         ViewUtils.copyText(content.substring(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd)), (java.lang.String)null);
         text.replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), "", 0, "".length());
      }
   }

   /**
    * Candidates are accepted only while the finder is not interrupted; after that Guard.fail is
    * called.
    */
   @Override
   public void addFile(FileInfo entry) {
      if(!((DuplicateFinder)this.payload).interrupted) {
         ((DuplicateFinder)this.payload).addEntry(entry);
         return;
      }

      Guard.fail();
   }

   /**
    * Walks boxes from reader: a 32-bit size and 4-character type, a 64-bit size when the first is
    * 1, and size 0 meaning the box runs to the end. Listed metadata and image boxes are read whole
    * into a child of the context, meta boxes are searched recursively, and all others are skipped.
    * IOExceptions end the walk as an error on the current context's logger.
    */
   public void parseBoxes(DataReader reader, long end, ActivityContext context) {
      ActivityContext current = context;

      try {
         while(true) {
            long size = -1L;
            long headerLength = 8L;
            // At top level end is -1, so the walk stops only through one of the returns below or
            // an exception.
            if(end != -1L && reader.position >= end) {
               return;
            }

            AtomHeader header = new AtomHeader();
            long rawSize = reader.readSize();
            header.size = rawSize;
            java.lang.String type = reader.readString(4);
            header.type = type;
            if(rawSize == 1L) {
               size = reader.readLong();
               headerLength = 16L;
               header.size = size;
            } else if(rawSize == 0L) {
               // For a size of 0, size stays -1: the size == 0 test below does not fire, and the
               // branches that follow treat it as invalid, except that a jxlc box decodes the rest
               // of the stream.
               header.size = -1L;
            } else {
               size = rawSize;
            }

            if(type.equals("uuid")) {
               // The 16-byte user type after a uuid header is read and discarded.
               reader.readString(16);
            }

            // Reached only when a 64-bit size of 0 is read.
            if(size == 0L) {
               return;
            }

            // The end passed down is the byte after this box, since position is already past its
            // header. Child boxes report to the same context.
            if(type.equals("meta")) {
               this.parseBoxes(reader, size + reader.position - headerLength, current);
               // After the recursive call the reader is past the meta box, so the loop moves on to
               // the next sibling.
               continue;
            }

            if(Arrays.asList(new java.lang.String[]{"ftyp", "Exif", "xml ", "JUMBF", "brob", "jxlh", "jxlp", "jxlc", "pixi"}).contains(type)) {
               // Example: a 32-bit size of 40 with an 8-byte header leaves 32 content bytes to
               // read.
               long contentSize = size - headerLength;
               if(contentSize < 0L) {
                  // A jxlc box with no usable size is taken to run to the end, so the codestream
                  // is decoded straight from the stored payload stream and the walk ends.
                  if("jxlc".equalsIgnoreCase(type)) {
                     parseJxlHeader((DataInputStream)this.payload, current, new ImageFormatDirectory("JXLC"));
                     return;
                  }

                  current.getLogger().addError("Box \'" + type + "\' has invalid size " + size);
                  return;
               }

               // readStream takes an int count, so content beyond 2147483647 bytes is logged and
               // skipped rather than read.
               if(contentSize > 2147483647L) {
                  current.getLogger().addError("Box \'" + type + "\' is too large to process.");
                  reader.skip(contentSize);
                  continue;
               }

               // current becomes what addChild returns, so later boxes and any error are reported
               // to it.
               current = current.addChild(header, reader.readStream((int)contentSize));
               continue;
            }

            // A box too small to hold its own header, including a size of -1, ends the walk.
            if(size < 8L) {
               return;
            }

            reader.skip(size - headerLength);
         }
      } catch (IOException e) {
         current.getLogger().addError("Error reading JXL file: " + e.getMessage());
      }
   }

   /**
    * Reapplies one batch for this view's owner: changes replay in their recorded order, each
    * putting newText over start to the old end with newCursor, and the batch moves back to
    * undoList. Unlike undoEdit it seals no open batch, and it calls Errors.fail while an update is
    * current.
    */
   public void redoEdit() {
      EditorTextView view = (EditorTextView)this.payload;
      OwnerRef[] owners = new OwnerRef[]{view.ownerRef};
      OwnerRegistry registry = view.ownerRegistry;
      ArrayList redoList = registry.redoList;
      if(registry.current == null) {
         registry.undoing = true;
         int index = -1;

         for(int remaining = 1; remaining > 0; --remaining) {
            index = OwnerRegistry.indexOfOwner(redoList, owners, index);
            if(index < 0) {
               break;
            }

            ChangeBatch batch = (ChangeBatch)redoList.remove(index);
            ArrayList changes = batch.changes;
            int count = changes.size();

            for(int position = 0; position < count; ++position) {
               TextEdit edit = (TextEdit)changes.get(position);
               TextEdit.applyEdit(((EditorTextView)edit.styleSpan.data).editorView.getText(), edit.start, edit.getOldEnd(), edit.newText, edit.start, edit.newCursor);
            }

            registry.undoList.add(batch);
         }

         registry.undoing = false;
         return;
      }

      Errors.fail("Can\'t be called during an update");
   }

   /**
    * Prefixes each part with one backslash: [srv, share] gives "\srv\share"; an empty list gives
    * "".
    */
   public java.lang.String toPathString() {
      StringBuilder builder = new StringBuilder();

      for(java.lang.String part : (java.util.List<java.lang.String>)this.payload) {
         builder.append("\\");
         builder.append(part);
      }

      return builder.toString();
   }

   /**
    * Takes a pooled counter from the CertificateDeque under its lock, or makes a new one when the
    * pool is empty; recycle is the matching return path.
    */
   public LockedCounter obtain() {
      LockedCounter counter;
      synchronized((CertificateDeque)this.payload) {
         counter = (LockedCounter)((CertificateDeque)this.payload).pollFirst();
      }

      if(counter == null) {
         return new LockedCounter();
      }

      return counter;
   }

   /**
    * Swaps a prefix: the result is base's parts followed by this path's parts past as many parts
    * as path has. With this [srv, share, a, b], path "\srv\share" and base [x, y], the result is
    * [x, y, a, b]. If path has as many parts as this or more, only base's parts remain.
    */
   public EditActionController mergePath(java.lang.String path, EditActionController base) {
      java.util.List baseParts = (java.util.List)base.payload;
      java.util.List ownParts = (java.util.List)this.payload;
      java.util.List pathParts = splitPath(path);
      ArrayList merged = new ArrayList();
      merged.addAll(baseParts);

      for(int index = pathParts.size(); index < ownParts.size(); ++index) {
         merged.add((java.lang.String)ownParts.get(index));
      }

      return new EditActionController(merged, (byte)9);
   }

   /** The glyph named name; a name the font lacks gives its first glyph. */
   @Override
   public GlyphPathState getGlyph(java.lang.String name) {
      for(GlyphPathState glyph : ((Type1Glyphs)this.payload).glyphs) {
         if(name.equals(glyph.glyphName)) {
            return glyph;
         }
      }

      return ((Type1Glyphs)this.payload).glyphAt(0);
   }

   /**
    * Skips count bytes, or fewer only at end of stream, and returns how many were skipped; a
    * negative count gives 0. When skip moves nothing, one read decides: -1 stops, and any byte
    * counts as one skipped. Example: count 10 with 4 bytes left returns 4.
    */
   public long skipBytes(long count) throws IOException {
      InputStream stream = (InputStream)this.payload;
      if(count < 0L) {
         return 0L;
      }

      long remaining = count;

      while(remaining > 0L) {
         long skipped = stream.skip(remaining);
         if(skipped <= 0L) {
            if(stream.read() == -1) {
               break;
            }

            skipped = 1L;
         }

         remaining -= skipped;
      }

      return count - remaining;
   }

   /**
    * The pool keeps at most 10 counters; one returned to a full pool is simply not kept. The same
    * counter returned twice is not detected.
    */
   public void recycle(LockedCounter counter) {
      synchronized((CertificateDeque)this.payload) {
         if(((CertificateDeque)this.payload).size() < 10) {
            ((CertificateDeque)this.payload).addLast(counter);
         }
      }
   }

   /**
    * Looks for the config at the vault's config path, then at the target of a .encfs6.xml.lnk link
    * entry. If neither opens, a known older config name gives IvException and none gives
    * WrapperException. The XML is parsed into a header, its IV options are checked, and the
    * context, now holding the header, is returned tagged 26.
    */
   public TaggedHolder openEncfsConfig() throws WrapperException, IvException {
      CipherContext context = (CipherContext)this.payload;
      EncfsFolder vault = context.folder;
      InputStream stream = null;

      // A missing or unreadable entry falls through to the next lookup.
      try {
         VolumeEntry configFile = vault.findEntry(vault.getConfigPath());
         if(configFile != null) {
            stream = vault.openStream(configFile.handle());
         }
      } catch (java.lang.Throwable e) {
      }

      if(stream == null) {
         try {
            VolumeEntry linkFile = vault.findEntry(vault.rootVolumePath + "/.encfs6.xml.lnk");
            if(linkFile != null) {
               stream = vault.openStream(linkFile.targetHandle);
            }
         } catch (java.lang.Throwable e) {
         }
      }

      if(stream == null) {
         // Only the first five names in CONFIG_FILES are checked; any one present means an
         // unsupported version.
         for(int index = 0; index < 5; ++index) {
            java.lang.String name = CipherContext.CONFIG_FILES[index];
            if(vault.exists(new StringBuilder(StringHelper.appendTwo(new StringBuilder(), vault.rootVolumePath, "/")).append(name).toString())) {
               throw new IvException("Unsupported EncFS version");
            }
         }

         throw new WrapperException("No EncFS configuration file found");
      }

      CipherHeader header;
      // Parser setup failure maps to IvException, a SAX parse error to a parse-error
      // WrapperException, and anything else to a generic WrapperException.
      try {
         header = FeatureFlags.readHeader(stream);
      } catch (ParserConfigurationException e) {
         throw new IvException("XML parser not supported");
      } catch (SAXException e) {
         throw new WrapperException("Parse error in config file");
      } catch (java.lang.Throwable e) {
         throw new WrapperException("Couldn\'t open config file");
      }

      // External IV chaining needs both other flags: external true, chained true, unique false
      // throws.
      if(header.externalIvChaining && (!header.chainedNameIv || !header.uniqueIv)) {
         throw new WrapperException("External IV chaining requires chained name IV and unique IV to be enabled");
      }

      // The header is stored only after it passes the check, so a rejected config leaves
      // context.config unchanged.
      context.config = header;
      return new TaggedHolder(context, (byte)26);
   }

   @Override
   public boolean isActive() {
      switch (typeId) {
         case 11:
            ((DLNAServerService)this.payload).stopSelfSafely();
            break;
         default:
            ((FTPServerService)this.payload).stopSelfSafely();
      }
      return false;

   }

   @Override
   public void onMessage(java.lang.String message) {
   }

   /**
    * The key is the node's converted form of the cache name, null when the message has no cache. A
    * new entry replaces any child already stored under that key.
    */
   @Override
   public void registerHandler(QueueMessage message) {
      EcPointCache cache = message.cache;
      java.lang.String name = cache == null ? null : cache.name;
      FolderNode node = (FolderNode)this.payload;
      java.lang.String key = node.nameConverter.convert(name);
      node.children.put(key, new NodeEntry(node.fileSystem, message, node, node.resolvePath()));
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Payload is the detector built by the typeId 23 constructor.
      return ((GestureDetector)this.payload).onTouchEvent(event);
   }

   @Override
   public void writeBytes(java.lang.String chunkId, byte[] data) {
      MetadataCollector collector = (AviMetadata)this.payload;

      try {
         if(false) {
            throw (IOException)null;
         }

         if(chunkId.equals("strh")) {
            OffsetByteArray reader = new OffsetByteArray(0, data);
            reader.littleEndian = true;
            java.lang.String streamType = new java.lang.String(reader.readBytes(0, 4));
            java.lang.String handler = new java.lang.String(reader.readBytes(4, 4));
            float scale = reader.readFloat(20);
            float rate = reader.readFloat(24);
            int length = reader.readInt(32);
            if(streamType.equals("vids")) {
               if(!collector.hasValue(1)) {
                  // Frames per second is rate over scale, so rate 30000 with scale 1001 gives
                  // about 29.97.
                  float frameRate = rate / scale;
                  collector.setFloat(1, frameRate);
                  // Example: 5430 frames at 30 fps is 181 seconds: 181 / 3600 gives 0 hours, 181 /
                  // 60 - 0 gives 3 minutes, and 181 - 180 rounds to 1 second, so "00:03:01". The
                  // powers of 60 are 3600, 60 and 1.
                  double duration = length / frameRate;
                  int totalSeconds = (int)duration;
                  int hours = totalSeconds / (int)Math.pow(60.0, 2.0);
                  Integer hoursValue = hours;
                  int minutes = totalSeconds / (int)Math.pow(60.0, 1.0) - hours * 60;
                  collector.setText(3, java.lang.String.format("%1$02d:%2$02d:%3$02d", hoursValue, Integer.valueOf(minutes),
                        Integer.valueOf((int)Math.round(duration / Math.pow(60.0, 0.0) - minutes * 60 - hours * 3600))));
                  collector.setText(4, handler);
                  return;
               }
            } else if(streamType.equals("auds") && !collector.hasValue(2)) {
               collector.setFloat(2, rate / scale);
               return;
            }
         } else {
            if(chunkId.equals("avih")) {
               OffsetByteArray header = new OffsetByteArray(0, data);
               header.littleEndian = true;
               // Stream count at byte 24, width at 32 and height at 36, stored under keys 8, 6 and
               // 7.
               int streams = header.readInt(24);
               int width = header.readInt(32);
               int height = header.readInt(36);
               collector.setInt(6, width);
               collector.setInt(7, height);
               collector.setInt(8, streams);
               return;
            }

            if(chunkId.equals("IDIT")) {
               java.lang.String date = new OffsetByteArray(0, data).readString(0, data.length, "ASCII");
               // A 24-character date may be followed by a newline and a NUL terminator.
               collector.setText(320,
                     date.length() == 26 && date.endsWith(java.lang.String.valueOf(new char[]{'\n', '\0'}))
                     ? date.substring(0, 24) : date);
            }
         }

         return;
      } catch (IOException e) {
         // A read failure is passed to the collector as an error, not thrown.
         collector.error(e.getMessage());
      }
   }

   @Override
   public void onBlockParsed(DirectoryParser block, long first, long second, long third) {
   }

   @Override
   public boolean canRead(java.lang.String chunkId) {
      return chunkId.equals("strh") || chunkId.equals("avih") || chunkId.equals("IDIT");
   }

   @Override
   public int getFieldSize() {
      // Field bits rounded up to whole bytes: 255 or 256 bits give 32, 521 bits give 66.
      return (((DsaKey)this.payload).domain.curve.getFieldSize() + 7) / 8;
   }

   @Override
   public void onFileFound(FileInfo entry) { addFile(entry); }

   @Override
   public void onFileRemoved(FileInfo entry) { removeItem(entry); }

   @Override
   public boolean canWrite(java.lang.String formType) {
      return formType.equals("AVI ");
   }

   @Override
   public void removeItem(FileInfo entry) {
      ((DuplicateFinder)this.payload).publishProgress(entry.path, "/");
   }

   @Override
   public void release() {
      switch (this.typeId) {
         case 11:
            AppLog.debugTagged("MiXService", "Server stopped!");
            break;
         default:
            AppLog.debugTagged("MiXService", "Server stopped!");
      }

   }

   @Override
   public void onProgress(long done, long total) {
   }

   @Override
   public boolean canExecute(java.lang.String listType) {
      return !listType.equals("hdrl") && !listType.equals("strl")?listType.equals("AVI "):true;
   }

   /**
    * Stores the wrapped stream as payload, so the jxlc branch of parseBoxes can decode from it,
    * then peeks 12 bytes under mark and reset. A bare codestream goes to parseJxlHeader; anything
    * else, including an error while peeking, is walked as a box container.
    */
   public void parseJxlStream(InputStream input, ActivityContext context) {
      DataInputStream stream = new DataInputStream(input);
      this.payload = stream;

      // A bare JXL codestream starts with the 0xFF0A signature; anything else is read as a box container.
      container: {
         try {
            stream.mark(12);
            byte[] head = new byte[12];
            int filled;
            int read;

            // Loops because read may return fewer bytes than asked; a stream shorter than 12 bytes
            // stops early with filled below 12.
            for(filled = 0; filled < 12; filled += read) {
               read = stream.read(head, filled, 12 - filled);
               if(read == -1) {
                  break;
               }
            }

            stream.reset();
            // Fewer than 2 bytes can't hold the signature. readUnsignedShort consumes the 2
            // signature bytes, so the decoder starts just after them.
            if(filled < 2 || (head[0] & 255) != 255 || (head[1] & 255) != 10 || stream.readUnsignedShort() != 65290) {
               break container;
            }
         } catch (java.lang.Throwable e) {
            break container;
         }

         parseJxlHeader((DataInputStream)this.payload, context, new ImageFormatDirectory("JXL"));
         return;
      }

      // The container walk starts at top level with no end limit on the same stream.
      DataReader reader = new DataReader((DataInputStream)this.payload);
      reader.strict = true;
      this.parseBoxes(reader, -1L, context);
   }

   public boolean isSysvolOrNetlogon() {
      // Index 1 is the share after the server: [srv, SYSVOL, x] gives true. The match is
      // case-sensitive, so "sysvol" gives false.
      java.util.List parts = (java.util.List)this.payload;
      if(parts.size() > 1) {
         java.lang.String share = (java.lang.String)parts.get(1);
         if("SYSVOL".equals(share) || "NETLOGON".equals(share)) {
            return true;
         }
      }

      return false;
   }

   public boolean getBoolean(java.lang.String key) {
      // A missing key gives false; otherwise only "true" in any case gives true.
      java.lang.String value = this.getString(key);
      return value == null?false:Boolean.parseBoolean(value);
   }

   public Long getLong(java.lang.String key) {
      // "0x1F" and "31" both give 31 and a missing key gives null. An uppercase "0X" prefix or
      // other text throws NumberFormatException.
      java.lang.String value = this.getString(key);
      if(value == null) {
         return null;
      } else if(value.startsWith("0x")) {
         return Long.parseLong(value.substring(2), 16);
      } else {
         return Long.parseLong(value);
      }
   }

   public java.lang.String getString(java.lang.String key) {
      // Linear search of the slot array; the first slot whose key equals key wins, and its second
      // value is returned as a String.
      UsbHelper[] entries = (UsbHelper[])this.payload;
      UsbHelper found = null;

      for(UsbHelper entry : entries) {
         if(((java.lang.String)entry.first).equals(key)) {
            found = entry;
            break;
         }
      }

      return found == null?null:(java.lang.String)found.second;
   }

   public int readUnsignedShort() throws IOException {
      // Big-endian: bytes 0x12 0x34 give 4660. End of stream is not reported, since -1 from both
      // reads gives 65535.
      InputStream stream = (InputStream)this.payload;
      int high = stream.read() << 8 & '\uff00';
      return stream.read() & 255 | high;
   }

   @Override
   public java.lang.String toString() {
      // Id 6 lists map entries as 'key' value joined by commas in the HashMap's iteration order, 9
      // wraps the path list as DFSPath{[srv, share]}, 4 gives "not initialized", and other ids use
      // Object's form.
      switch (typeId) {
         case 6:
            StringBuilder builder = new StringBuilder();
            Iterator iterator = ((HashMap) this.payload).entrySet().iterator();

            while (iterator.hasNext()) {
               java.util.Map.Entry entry = (java.util.Map.Entry) iterator.next();
               if (builder.length() > 0) {
                  builder.append(',');
               }

               builder.append("\'");
               builder.append((java.lang.String) entry.getKey());
               builder.append("\' ");
               // Keeps at most two decimals and drops trailing zeros: 2.456 prints 2.46, 3.0
               // prints 3.
               builder.append((new DecimalFormat("#.##")).format(entry.getValue()));
            }

            return builder.toString();
         case 9:
            return "DFSPath{" + (java.util.List) this.payload + "}";
         case 4:
            return "not initialized";
         default:
            return super.toString();
      }
   }

   // Other names of the edit commands.
   public void cut() { cutAll(); }
   public void copy() { copyAll(); }
   public void undo() { undoEdit(); }
   public void redo() { redoEdit(); }
   public void hidePopup(boolean redraw) { dismissPopup(redraw); }

   /**
    * Replaces the selection with the clipboard's text, or inserts it at the caret.
    */
   public void paste() {
      android.content.ClipboardManager clipboard = (android.content.ClipboardManager) AppContext.context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
      // With no clip, or a clip with no items, nothing changes.
      if (clipboard == null || !clipboard.hasPrimaryClip() || clipboard.getPrimaryClip().getItemCount() == 0) {
         return;
      }
      // coerceToText also turns a URI or intent item into text, so items that are not plain text
      // still paste something.
      CharSequence pasted = clipboard.getPrimaryClip().getItemAt(0).coerceToText(AppContext.context);
      EditableText text = ((EditorTextView)this.payload).editorView.getText();
      if (pasted == null || text == null) {
         return;
      }
      int selectionStart = text.getSpanStart(Selection.SELECTION_START);
      int selectionEnd = text.getSpanStart(Selection.SELECTION_END);
      text.replace(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd), pasted, 0, pasted.length());
   }

   /**
    * Only a showing popup is dismissed; pendingRedraw is set true only when redraw is asked for,
    * the view has a selection and the popup is not pinned.
    */
   public void dismissPopup(boolean redraw) {
      EditorTextView view = (EditorTextView) this.payload;
      EditorPopup popup = view.popupWindow;
      if (popup != null && popup.isShowing()) {
         view.pendingRedraw = redraw && view.hasSelection() && !popup.pinned;
         popup.dismiss();
      }

   }

   public boolean hasActiveDuplicates() {
      // Gives false without looking at the map when the service is not connected; otherwise true
      // once any registered finder is running, with the map locked for the scan.
      if(((MiXServiceConnection)this.payload).isConnected()) {
         HashMap tasks = DuplicatesService.tasks;
         synchronized(tasks) {
            for(DuplicateFinder finder : (Collection<DuplicateFinder>)tasks.values()) {
               if(finder.running) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   public boolean hasActiveTasks() { return hasActiveDuplicates(); }

   @Override
   public BigInteger encodeKey(CipherKey key) {
      DsaPrivateKey privateKey = (DsaPrivateKey)key;
      DomainParams domain = privateKey.domain;
      BigInteger scalar = domain.cofactor.multiply(((DsaKey)this.payload).privateValue).mod(domain.order);
      EcPoint point = privateKey.publicPoint.multiply(scalar).normalize();
      if(!point.isInfinity()) {
         point.checkNormalized();
         return point.xCoord.toBigInteger();
      }

      Errors.fail("Infinity is not a valid agreement value for ECDHC");
      return null;
   }

   @Override
   public void setKey(CipherKey key) {
      // Any key that is not a DsaKey throws ClassCastException; encodeKey and getFieldSize read
      // the stored key.
      this.payload = (DsaKey)key;
   }

   /**
    * Answers a browse request for one object id and finally writes the child count into it. Ids
    * are "$"-separated paths: "0" is the root, "0$1" to "0$4" are music, video, pictures and
    * folders, and deeper ids list items, groups or the tracks of one group. Unknown ids are
    * logged, with a child count of 0.
    */
   public void browseContainer(BrowseRequest request) {
      Thread thread = Thread.currentThread();
      java.lang.String id = request.getArg("id");
      int count = 0;
      switch(id) {
         case "0":
            // Under the shared lock, if the stored childCount is missing, unparsable or not
            // positive, the four default root names are seeded when the list is empty and each
            // root name is stored with its 1-based position as its value.
            synchronized(SearchContext.LOCK) {
               MetaStore store = ((SearchContext)this.payload).server.store;
               java.lang.String childCount = store.get("childCount");
               int existing = 0;

               // An unparsable count is treated as zero.
               try {
                  existing = Integer.parseInt(childCount);
               } catch (java.lang.Exception e) {
               }

               if(existing <= 0) {
                  synchronized(((SearchContext)this.payload).rootNames) {
                     if(((SearchContext)this.payload).rootNames.isEmpty()) {
                        ((SearchContext)this.payload).rootNames.addAll(Arrays.asList(new java.lang.String[]{"Music", "Video", "Pictures", "Browse Folders"}));
                     }
                  }

                  for(java.lang.String rootName : (LinkedList<java.lang.String>)((SearchContext)this.payload).rootNames) {
                     // count rises once per root name, so the reply's childCount matches the
                     // number of names stored.
                     ++count;
                     store.put(rootName, java.lang.String.valueOf(count));
                  }
               }
               break;
            }
         case "0$1":
            ((SearchContext)this.payload).loadMusic(thread);
            request.addRow("All Music", "1");
            if(((SearchContext)this.payload).musicFolders.size() > 0) {
               request.addRow("Folders", "2");
            }

            if(((SearchContext)this.payload).artists.size() > 0) {
               request.addRow("Artist", "3");
            }

            if(((SearchContext)this.payload).albums.size() > 0) {
               request.addRow("Album", "4");
            }

            if(((SearchContext)this.payload).genres.size() > 0) {
               request.addRow("Genre", "5");
            }
            break;
         case "0$2":
            ((SearchContext)this.payload).loadVideo(thread);
            request.addRow("All Video", "1");
            if(((SearchContext)this.payload).videoFolders.size() > 0) {
               request.addRow("Folders", "2");
            }
            break;
         case "0$3":
            ((SearchContext)this.payload).loadPictures(thread);
            request.addRow("All Pictures", "1");
            if(((SearchContext)this.payload).pictureFolders.size() > 0) {
               request.addRow("Folders", "2");
            }
            break;
         case "0$4":
            if(!StringUtils2.isEmpty(((SearchContext)this.payload).rootPath)) {
               // A one-element array lets the visitor report how many entries it added; after a
               // failure count keeps what it had found.
               int[] found = new int[]{0};

               try {
                  WebClient.walk(((SearchContext)this.payload).rootPath, new ResultVisitor(this, thread, found, request, (byte)0));
               } catch (java.lang.Throwable e) {
                  // A failed walk is logged with its stack trace and the request keeps the rows
                  // added before the failure.
                  AppLog.errorFormat("DLNAServer", "Browse Folders Root", StringUtils2.stackTraceOf(e));
               }

               count = found[0];
            }
            break;
         case "0$1$1":
            // Each item list is read under its own lock, and count is the number of items added.
            synchronized(((SearchContext)this.payload).musicItems) {
               Iterator iterator = ((SearchContext)this.payload).musicItems.iterator();

               while(iterator.hasNext()) {
                  request.addItem((TrackInfo)iterator.next(), ((SearchContext)this.payload).filter);
                  ++count;
               }
               break;
            }
         case "0$1$2":
            synchronized(((SearchContext)this.payload).musicFolders) {
               // Group lists are added under their own lock without raising count.
               SearchContext.addEntries(request, ((SearchContext)this.payload).musicFolders);
               break;
            }
         case "0$1$3":
            synchronized(((SearchContext)this.payload).artists) {
               SearchContext.addEntries(request, ((SearchContext)this.payload).artists);
               break;
            }
         case "0$1$4":
            synchronized(((SearchContext)this.payload).albums) {
               SearchContext.addEntries(request, ((SearchContext)this.payload).albums);
               break;
            }
         case "0$1$5":
            synchronized(((SearchContext)this.payload).genres) {
               SearchContext.addEntries(request, ((SearchContext)this.payload).genres);
               break;
            }
         case "0$2$1":
            synchronized(((SearchContext)this.payload).videoItems) {
               Iterator iterator = ((SearchContext)this.payload).videoItems.iterator();

               while(iterator.hasNext()) {
                  request.addItem((TrackInfo)iterator.next(), ((SearchContext)this.payload).filter);
                  ++count;
               }
               break;
            }
         case "0$2$2":
            synchronized(((SearchContext)this.payload).videoFolders) {
               SearchContext.addEntries(request, ((SearchContext)this.payload).videoFolders);
               break;
            }
         case "0$3$1":
            synchronized(((SearchContext)this.payload).pictureItems) {
               Iterator iterator = ((SearchContext)this.payload).pictureItems.iterator();

               while(iterator.hasNext()) {
                  request.addItem((TrackInfo)iterator.next(), ((SearchContext)this.payload).filter);
                  ++count;
               }
               break;
            }
         case "0$3$2":
            synchronized(((SearchContext)this.payload).pictureFolders) {
               SearchContext.addEntries(request, ((SearchContext)this.payload).pictureFolders);
               break;
            }
         default:
            java.lang.String nodeId = request.getArg("id");
            // Ids listed in subRootPaths are folders found while walking, and are walked the same
            // way as the folder root.
            java.lang.String subRootPath = ((SearchContext)this.payload).subRootPaths.get(nodeId);
            if(subRootPath != null) {
               int[] found = new int[]{0};

               try {
                  WebClient.walk(subRootPath, new ListingTask(this, thread, found, nodeId, request));
               } catch (java.lang.Throwable e) {
                  AppLog.errorFormat("DLNAServer", "Browse Folders Sub", StringUtils2.stackTraceOf(e));
               }

               count = found[0];
               break;
            }

            // Needs a '$' (char 36) after the first character. The last segment, minus one,
            // indexes the group named by the prefix: "0$1$3$2" gives index 1, the second artist,
            // and lists tracks whose format.placement equals it.
            if(nodeId.lastIndexOf(36) > 0) {
               int index = AppContext.parseInt(1, nodeId.substring(nodeId.lastIndexOf(36) + 1)) - 1;
               // A negative or too large index breaks out of the switch before the "Not found"
               // log.
               if(index < 0) {
                  break;
               }

               if(nodeId.startsWith("0$1$2$")) {
                  if(index >= ((SearchContext)this.payload).musicFolders.size()) {
                     break;
                  }

                  java.lang.String key = ((SearchContext)this.payload).musicFolders.get(index);
                  // Music folder entries are matched against track.artist, as are the video and
                  // picture folders below.
                  synchronized(((SearchContext)this.payload).musicItems) {
                     for(TrackInfo track : (LinkedList<TrackInfo>)((SearchContext)this.payload).musicItems) {
                        if(key.equals(track.artist)) {
                           request.addItem(track, ((SearchContext)this.payload).filter);
                           ++count;
                        }
                     }
                     break;
                  }
               }

               if(nodeId.startsWith("0$2$2$")) {
                  if(index >= ((SearchContext)this.payload).videoFolders.size()) {
                     break;
                  }

                  java.lang.String key = ((SearchContext)this.payload).videoFolders.get(index);
                  synchronized(((SearchContext)this.payload).videoItems) {
                     for(TrackInfo track : (LinkedList<TrackInfo>)((SearchContext)this.payload).videoItems) {
                        if(key.equals(track.artist)) {
                           request.addItem(track, ((SearchContext)this.payload).filter);
                           ++count;
                        }
                     }
                     break;
                  }
               }

               if(nodeId.startsWith("0$3$2$")) {
                  if(index >= ((SearchContext)this.payload).pictureFolders.size()) {
                     break;
                  }

                  java.lang.String key = ((SearchContext)this.payload).pictureFolders.get(index);
                  synchronized(((SearchContext)this.payload).pictureItems) {
                     for(TrackInfo track : (LinkedList<TrackInfo>)((SearchContext)this.payload).pictureItems) {
                        if(key.equals(track.artist)) {
                           request.addItem(track, ((SearchContext)this.payload).filter);
                           ++count;
                        }
                     }
                     break;
                  }
               }

               if(nodeId.startsWith("0$1$3$")) {
                  if(index >= ((SearchContext)this.payload).artists.size()) {
                     break;
                  }

                  java.lang.String key = ((SearchContext)this.payload).artists.get(index);
                  synchronized(((SearchContext)this.payload).musicItems) {
                     for(TrackInfo track : (LinkedList<TrackInfo>)((SearchContext)this.payload).musicItems) {
                        TrackFormat format = track.format;
                        if(format != null && key.equals(format.placement)) {
                           request.addItem(track, ((SearchContext)this.payload).filter);
                           ++count;
                        }
                     }
                     break;
                  }
               }

               if(nodeId.startsWith("0$1$4$")) {
                  if(index >= ((SearchContext)this.payload).albums.size()) {
                     break;
                  }

                  java.lang.String key = ((SearchContext)this.payload).albums.get(index);
                  synchronized(((SearchContext)this.payload).musicItems) {
                     for(TrackInfo track : (LinkedList<TrackInfo>)((SearchContext)this.payload).musicItems) {
                        TrackFormat format = track.format;
                        if(format != null && key.equals(format.adSource)) {
                           request.addItem(track, ((SearchContext)this.payload).filter);
                           ++count;
                        }
                     }
                     break;
                  }
               }

               if(nodeId.startsWith("0$1$5$")) {
                  if(index >= ((SearchContext)this.payload).genres.size()) {
                     break;
                  }

                  java.lang.String key = ((SearchContext)this.payload).genres.get(index);
                  synchronized(((SearchContext)this.payload).musicItems) {
                     for(TrackInfo track : (LinkedList<TrackInfo>)((SearchContext)this.payload).musicItems) {
                        TrackFormat format = track.format;
                        if(format != null && key.equals(format.label)) {
                           request.addItem(track, ((SearchContext)this.payload).filter);
                           ++count;
                        }
                     }
                     break;
                  }
               }
            }

            // Reached only by ids with no match above: no sub-root path, no '$' past the start, or
            // a prefix none of the groups use.
            AppLog.debugTagged("DLNAServer", "Not found > Node ID: " + request.getArg("id"));
            break;
      }

      // Written for every id, so cases that only add rows or groups report 0.
      request.setInt(count, "childCount");
   }
}
