/*
 * Bundles many small callbacks into one class that keeps a byte tag and two untyped slots. Each
 * interface method switches on the tag and casts the two slots to the types its branch needs. The
 * branches cover file filtering, DOCX-to-HTML conversion steps, archive extraction output,
 * private-key decryption chosen by algorithm name, and background file jobs: re-upload after
 * editing, batch size work, sharing by mail, deleting images and copying add-on files. They also
 * cover opening stream slices. The three final fields are the only shared state, so a wrong tag
 * for the slot contents fails with a ClassCastException inside the branch.
 */
package libs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Parcelable;

import com.fenbemex.AppImpl;
import com.fenbemex.ProgressListener;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.addons.Archive$OutputListener;
import com.fenbemex.libs.MixBox$FileData;
import com.fenbemex.libs.MixBox$FileFilter;
import com.fenbemex.providers.FileProvider;

import exceptions.AlreadyExistsException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class MultiTask implements Archive$OutputListener, PositionMapper, PayloadMarker, Releasable, Combiner, ValueMapper, DialogAction, MixBox$FileFilter {
    /**
     * Chooses the branch in every switch below, and the same number can select different code in
     * different methods. getOutputStream, release and decrypt do not read it.
     */
    public final byte kind;
    /**
     * First untyped slot: each branch casts it to its own type (handler, options, activity,
     * holder, style type name and so on).
     */
    public final Object first;
    public final Object second;

    /**
     * General constructor: the caller supplies the tag directly and must pair it with slot objects
     * of the types that tag's branch casts to.
     */
    public MultiTask(Object payload, Object param, byte kindTag) {
        this.kind = kindTag;
        this.first = payload;
        this.second = param;
    }

    /**
     * Sets tag 2, which map() uses to open this archive entry as a stream slice.
     */
    public MultiTask(ArchiveFileSystemEntry archive, String name, EntryInfo entryInfo) {
        this.kind = 2;
        this.first = archive;
        this.second = entryInfo;
    }

    /**
     * Sets tag 28 with the style type name and the style lookup mapper, the pair read by the
     * default branch of apply(Object).
     */
    public MultiTask(DocxImageChecker checker, String styleType, ValueMapper mapper) {
        this.kind = 28;
        this.first = styleType;
        this.second = mapper;
    }

    /**
     * Sets tag 10, the header/body table split in get().
     */
    public MultiTask(MultiTypeHolder holder, TableSelector table, RowFlag flag) {
        this.kind = 10;
        this.first = holder;
        this.second = table;
    }

    @Override
    public boolean accept(MixBox$FileData manifest) {
        Object param = this.second;
        Object payload = this.first;
        switch (this.kind) {
            case 25:
                IBinder binder = (IBinder) payload;
                ListenerBinder listener = (ListenerBinder) param;
                // With a dead binder, every entry is accepted without calling the listener.
                if (binder.isBinderAlive()) {
                    if (manifest == null) {
                        return false;
                    }
                    try {
                        // Copies the entry's fields into a SearchRecord so the listener never sees
                        // the MixBox$FileData itself. If the listener throws, the exception is
                        // swallowed and the entry falls through to true.
                        return listener.accept(new SearchRecord(manifest.name, manifest.isdir, manifest.timestamp, manifest.size, manifest.linkedTo, manifest.read, manifest.write));
                    } catch (Throwable thrown) {
                    }
                }
                return true;
            default:
                EntryHandler handler = (EntryHandler) payload;
                String parentPath = (String) param;
                if (manifest != null) {
                    try {
                        // The child path joins the parent with the entry name; for example
                        // "/sdcard" and "a.txt" give "/sdcard/a.txt". Handler errors are ignored.
                        handler.handle(FileInfo.create(StringUtils2.joinPath(parentPath, manifest.name), "", ConnectionManager.emptyHandler, false));
                    } catch (Throwable thrown) {
                    }
                }
                // The default branch returns false for every entry. Entries reach the caller only
                // through the handler, not through the filter result.
                return false;
        }
    }

    @Override
    public Object apply(Object value) {
        // Branch 21 starts from EMPTY, so the result stays empty unless a target or table entry is
        // found.
        DocxValue resolved = DocxValue.EMPTY;
        Object param = this.second;
        Object payload = this.first;
        switch (this.kind) {
            case 7:
                return ((Combiner) payload).apply((DocxElement) value, (ServiceFactory) param);
            case 8:
                return ((ItemListSource) value).listItems(new MultiTypeHolder((NodeBuilder) payload, (byte) 13), (RowFlag) param);
            case 11:
                MultiTypeHolder holder = (MultiTypeHolder) payload;
                ListLookup lookup = (ListLookup) param;
                String messageId = (String) value;
                NodeBuilder header = (NodeBuilder) holder.payload;
                List generateChildren;
                try {
                    // Reads image attributes through the converter, then copies them into a
                    // mutable HashMap so "alt" can be added. The returned map is not modified
                    // directly.
                    Map attrs = header.converter.readMap(new ActivityContext(lookup, messageId, false, (byte) 13));
                    HashMap finalAttrs = new HashMap(attrs);
                    Object alt = lookup.firstCodec.value;
                    if (alt != null) {
                        finalAttrs.put("alt", (String) alt);
                    }
                    generateChildren = Collections.singletonList(ByteCodec2.newUnsafeRecord("img", finalAttrs, Collections.emptyList()));
                } catch (IOException e) {
                    ((HashSet) header.messages).add(e.getMessage());
                    generateChildren = Collections.emptyList();
                }
                return generateChildren;
            case 21:
                ReferenceResolver resolver = (ReferenceResolver) payload;
                String refName = (String) param;
                ReferenceContext context = (ReferenceContext) value;
                // A linked source is resolved in two steps, first to a ReferenceTarget and then
                // through the resolver with the reference name. Without a link, the name is looked
                // up directly in the context's table.
                if (context.linkedSource.isPresent()) {
                    DocxValue mappedTarget = context.linkedSource.map(new ReferenceMapper(resolver, (byte) 1));
                    DocxValue target;
                    if (!mappedTarget.isPresent()) {
                        target = resolved;
                    } else {
                        target = ((ReferenceTarget) mappedTarget.value).target;
                    }
                    if (target.isPresent()) {
                        resolved = resolver.resolve((String) target.value, refName);
                    }
                } else {
                    resolved = DocxValue.ofNullable(context.lookupTable.get(refName));
                }
                return resolved;
            case 26:
                // Wraps the private key with the algorithm name held in the first slot and the
                // parameter spec held in the second.
                return new EncryptedKeySpec(((PrivateKeyHolder) value).privateKey, (String) payload, (AlgorithmParameterSpec) param);
            default:
                String typeName = (String) payload;
                ValueMapper mapper = (ValueMapper) param;
                String msg = (String) value;
                // The mapper returns a DocxValue; an absent value means the style ID is not
                // defined.
                DocxValue found = (DocxValue) mapper.apply(msg);
                ReadResult pair;
                if (found.isPresent()) {
                    pair = new ReadResult(found, Collections.emptyList());
                } else {
                    // An undefined style still yields a label carrying the raw ID, plus one
                    // warning. For example, type "Paragraph" and ID "Heading1" give "Paragraph
                    // style with ID Heading1 was referenced but not defined in the document".
                    DocxValue docxValue = new DocxValue(new StyleLabel(msg, DocxValue.EMPTY));
                    List messages = Collections.singletonList(new StringBuilder(typeName).append(" style with ID ").append(msg).append(" was referenced but not defined in the document").toString());
                    pair = new ReadResult(docxValue, messages);
                }
                return pair;
        }
    }

    @Override
    public Object apply(Object id, Object docApi) {
        Object param = this.second;
        Object payload = this.first;
        switch (this.kind) {
            case 6:
                ElementBuilder builder = (ElementBuilder) payload;
                List<ElementBuilder> headerBuilders = (List) param;
                DocxElement element = (DocxElement) id;
                ServiceFactory factory = (ServiceFactory) docApi;
                // Only the children of w:body are partitioned. The first list goes into the
                // ListBuilder with the builders, and the combined part becomes the second half of
                // the pair.
                ItemPartition bodySplit = factory.build(element.child("w:body").getChildren());
                return new ResultPair(new ListBuilder(bodySplit.firstList, builder, headerBuilders), bodySplit.combined);
            default:
                DocxImageChecker checker = (DocxImageChecker) payload;
                DocxElement props = (DocxElement) param;
                DocxValue styleValue = (DocxValue) id;
                List innerRuns = (List) docApi;
                // Filters the checker's queue down to NamedValue4 items. The loop below drains the
                // iterator so only the final item survives.
                Iterator it = ClosableSequence.fromIterable(checker.queue).map(new ClassSelector(NamedValue4.class, (byte) 23)).iterator;
                // keeps the last matching entry
                DocxValue lastMatch;
                if (!it.hasNext()) {
                    lastMatch = DocxValue.EMPTY;
                } else {
                    Object item;
                    do {
                        item = it.next();
                    } while (it.hasNext());
                    lastMatch = new DocxValue(item);
                }
                DocxValue mapped = lastMatch.isPresent() ? DocxValue.of(((NamedValue4) lastMatch.value).value) : DocxValue.EMPTY;
                if (mapped.isPresent()) {
                    // When a last NamedValue4 exists, its value becomes an anchor target and the
                    // existing runs are nested inside that single anchor.
                    innerRuns = Collections.singletonList(new AnchorElement(new DocxValue((String) mapped.get()), DocxValue.EMPTY, DocxValue.EMPTY, innerRuns));
                }
                boolean bold = DocxImageChecker.readBooleanValue(props, "w:b");
                boolean italic = DocxImageChecker.readBooleanValue(props, "w:i");
                boolean underline = DocxImageChecker.readBooleanValue(props, "w:u");
                boolean strike = DocxImageChecker.readBooleanValue(props, "w:strike");
                boolean smallCaps = DocxImageChecker.readBooleanValue(props, "w:smallCaps");
                Object alignValue = props.child("w:vertAlign").findAttribute("w:val").value;
                // A missing w:vertAlign value becomes "", which maps to 3 below: superscript gives
                // 1, subscript gives 2, anything else 3.
                String val = (String) (alignValue == null ? "" : alignValue);
                int verticalAlign = 3;
                if (val.equals("superscript")) {
                    verticalAlign = 1;
                } else if (val.equals("subscript")) {
                    verticalAlign = 2;
                }
                StyledRunBuilder run = new StyledRunBuilder(bold, italic, underline, strike, smallCaps, verticalAlign, styleValue, innerRuns);
                return run;
        }
    }

    @Override
    public Object get() {
        Object param = this.second;
        Object payload = this.first;
        switch (this.kind) {
            case 9:
                MultiTypeHolder holder = (MultiTypeHolder) payload;
                NoteRef commentRef = (NoteRef) param;
                NodeBuilder chunk = (NodeBuilder) holder.payload;
                HashMap<String, Note> noteById = (HashMap) chunk.commentBodies;
                ArrayList<NoteEntry> activeComments = (ArrayList) chunk.commentReferences;
                DocxValue commentValue = DocxValue.of(noteById.get(commentRef.id));
                List list = null;
                if (commentValue.value != null) {
                    Note comment = (Note) commentValue.value;
                    StringBuilder append = new StringBuilder().append("[");
                    Object labelValue = comment.label.value;
                    // Numbers comments by how many are already active, before this one is added.
                    // With label "AB" and two active comments, the text is "[AB3]"; an absent
                    // label gives "[3]".
                    String label = append.append(labelValue != null ? (String) labelValue : "").append(activeComments.size() + 1).append("]").toString();
                    // Registers the comment before building the link, so the next reference gets
                    // the next number.
                    activeComments.add(new NoteEntry(label, comment));
                    String link = "#".concat(chunk.anchorFor("comment", commentRef.id));
                    String id = chunk.idFor("comment", commentRef.id);
                    HashMap<String, String> attrs = new HashMap();
                    attrs.put("href", link);
                    attrs.put("id", id);
                    list = Collections.singletonList(ByteCodec2.newUnsafeRecord("a", attrs, Collections.singletonList(new EscapedText(label))));
                } else {
                    // An unknown comment id ends in DocumentPartProcessor.throwRuntime with the id
                    // in the message.
                    DocumentPartProcessor.throwRuntime(StringHelper.concatTwo("Referenced comment could not be found, id: ", commentRef.id));
                }
                return list;
            case 10:
                MultiTypeHolder holder2 = (MultiTypeHolder) payload;
                TableSelector selectors = (TableSelector) param;
                NodeBuilder tableChunk = (NodeBuilder) holder2.payload;
                List tableRows = selectors.items;
                Iterator rows = tableRows.iterator();
                int i = 0;
                OptionalIntValue firstNonHeaderRow;
                while (true) {
                    if (!rows.hasNext()) {
                        firstNonHeaderRow = OptionalIntValue.EMPTY;
                        break;
                    }
                    // Rows that are not TableRowRenderer instances count as non-header, because
                    // the flag defaults to FALSE below.
                    DocxValue rowRenderer = TypeCasts.castTo(TableRowRenderer.class, (ItemListSource) rows.next());
                    DocxValue rowHeader = !rowRenderer.isPresent() ? DocxValue.EMPTY : DocxValue.of(Boolean.valueOf(((TableRowRenderer) rowRenderer.value).flag));
                    Object isHeader = Boolean.FALSE;
                    if (rowHeader.value != null) {
                        isHeader = rowHeader.value;
                    }
                    if (!(Boolean) isHeader) {
                        firstNonHeaderRow = new OptionalIntValue(i);
                        break;
                    }
                    i++;
                }
                // Number of leading header rows. For rows [header, header, body] the loop stops at
                // index 2; if every row is a header the size is kept.
                int headerEndIndex = tableRows.size();
                if (firstNonHeaderRow.present) {
                    headerEndIndex = firstNonHeaderRow.value;
                }
                // If the very first row is not a header, all rows are grouped as body rows with no
                // thead/tbody wrappers.
                if (headerEndIndex == 0) {
                    return tableChunk.groupRows(tableRows, new RowFlag(false));
                }
                List headerRows = tableChunk.groupRows(tableRows.subList(0, headerEndIndex), new RowFlag(true));
                List bodyRows = tableChunk.groupRows(tableRows.subList(headerEndIndex, tableRows.size()), new RowFlag(false));
                // Headers go in thead and the rest in tbody. When all rows are headers, tbody
                // receives an empty sublist.
                List list2 = Arrays.asList(new Object[]{ByteCodec2.newUnsafeRecord("thead", Collections.emptyMap(), headerRows), ByteCodec2.newUnsafeRecord("tbody", Collections.emptyMap(), bodyRows)});
                return list2;
            default:
                EmWrapper emWrapper = (EmWrapper) payload;
                List innerNodes = ((ValueNode) param).getSecond();
                List list3 = Collections.singletonList(new HtmlElement(emWrapper.delegate, innerNodes));
                return list3;
        }
    }

    @Override
    public OutputStream getOutputStream(String path, boolean isDir) {
        ArchiveOptions options = (ArchiveOptions) this.first;
        ProgressListener progress = (ProgressListener) this.second;
        if (isDir) {
            options.prepareCopy(path, progress);
            // Directories need no stream, so null tells the caller there is nothing to write.
            return null;
        }
        // A file gets the folder it goes in first, and the folders above it that are missing.
        options.prepareCopy(StringUtils2.parentOf(path), progress);
        return options.openOutput(-1L, path);
    }

    @Override
    public void release() {
        BrowseActivity context = (BrowseActivity) this.first;
        PullToRefreshFrame box = (PullToRefreshFrame) this.second;
        if (AppImpl.preferences.needsMigration()) {
            boolean enabled = !AppImpl.preferences.isApiEnabled();
            AppImpl.preferences.setApiEnabled(enabled);
        }
        // Expects the frame's first child to be the FileGridView; another child type fails the
        // cast.
        context.bookmarksDrawer.reload((FileGridView) box.getChildAt(0), null);
    }

    /**
     * Picks cipher, key size and mode from an OpenSSL-style name such as "AES-256-CBC", derives
     * the key from the password and salt, and decrypts the whole buffer at once.
     */
    public byte[] decrypt(byte[] data, byte[] saltForIv) throws CryptoException {
        char[] password = ((PasswordHolder) this.first).mapping;
        String algorithm = (String) this.second;
        // CBC with this padding is the default. CFB and OFB are stream modes, so they drop the
        // padding.
        MultiWorker padding = new MultiWorker((byte) 10);
        String mode = "CBC";
        if (algorithm.endsWith("-CFB")) {
            mode = "CFB";
            padding = null;
        }
        byte[] iv = saltForIv;
        // ECB takes no IV. This covers names ending in -ECB and the bare names "DES-EDE" and
        // "DES-EDE3".
        if (algorithm.endsWith("-ECB") || "DES-EDE".equals(algorithm) || "DES-EDE3".equals(algorithm)) {
            mode = "ECB";
            iv = null;
        }
        if (algorithm.endsWith("-OFB")) {
            mode = "OFB";
            padding = null;
        }
        ByteArrayBlock param;
        SymmetricBlockCipher engine;
        if (algorithm.startsWith("DES-EDE")) {
            // Triple-DES always derives 24 key bytes. The last flag is true for two-key "DES-EDE…"
            // names and false for "DES-EDE3…".
            param = KeyDeriver.deriveKey(password, 24, saltForIv, !algorithm.startsWith("DES-EDE3"));
            engine = new Cipher90Base();
        } else if (algorithm.startsWith("DES-")) {
            param = KeyDeriver.deriveKey(password, 8, saltForIv, false);
            engine = new TaggedHolder((byte) 0);
        } else if (algorithm.startsWith("BF-")) {
            param = KeyDeriver.deriveKey(password, 16, saltForIv, false);
            engine = new BlowfishCipher((byte) 0);
        } else if (algorithm.startsWith("RC2-")) {
            int size;
            if (algorithm.startsWith("RC2-40-")) {
                size = 40;
            } else if (algorithm.startsWith("RC2-64-")) {
                size = 64;
            } else {
                size = 128;
            }
            // RC2 takes its effective key size in bits from the name. For example, "RC2-40-CBC"
            // derives 40/8 = 5 key bytes, and names without 40 or 64 use 128 bits, giving 16
            // bytes.
            param = new SizedByteBlock(size, KeyDeriver.deriveKey(password, size / 8, saltForIv, false).data);
            engine = new CipherKeySpec((byte) 0, false);
        } else if (algorithm.startsWith("AES-")) {
            int size;
            // the key is derived from at most the first 8 salt bytes, the IV stays the full salt
            byte[] keySalt = saltForIv;
            if (saltForIv.length > 8) {
                keySalt = new byte[8];
                System.arraycopy(saltForIv, 0, keySalt, 0, 8);
            }
            // Only 128, 192 and 256 are accepted. "AES-256-CBC" derives 256/8 = 32 key bytes, and
            // any other AES size throws before a cipher is built.
            if (algorithm.startsWith("AES-128-")) {
                size = 128;
            } else if (algorithm.startsWith("AES-192-")) {
                size = 192;
            } else if (algorithm.startsWith("AES-256-")) {
                size = 256;
            } else {
                throw new CryptoException("unknown AES encryption with private key: " + algorithm);
            }
            param = KeyDeriver.deriveKey(password, size / 8, keySalt, false);
            engine = new AesEngine((byte) 1);
        } else {
            // Name-format errors are thrown here before the try block, so they are not rewrapped
            // below.
            throw new CryptoException("unknown encryption with private key: ".concat(algorithm));
        }
        if (mode.equals("CBC")) {
            engine = new BlockCipherCore(engine);
        } else if (mode.equals("CFB")) {
            // CFB and OFB feed back one full block, so the bit width is block size times 8. For an
            // 8-byte DES block that is 64.
            engine = new CfbEngine(engine, engine.getBlockSize() * 8);
        } else if (mode.equals("OFB")) {
            engine = new OfbEngine(engine, engine.getBlockSize() * 8);
        }
        try {
            // Stream modes (no padding) use the plain buffered cipher; CBC and ECB strip padding
            // on doFinal.
            BufferedCipher cipher = padding == null ? new BufferedCipher(engine) : new PaddedBufferedCipher(engine, padding);
            if (iv == null) {
                cipher.init(false, param);
            } else {
                cipher.init(false, new ParametersWithIv(param, iv, 0, iv.length));
            }
            // getOutputSize is an upper bound. After padding removal the real length can be
            // shorter, which the copy below handles.
            byte[] buf = new byte[cipher.getOutputSize(data.length)];
            int len = cipher.processBytes(0, data.length, 0, data, buf);
            // doFinal writes after the bytes already produced, at offset len, and returns its own
            // count.
            int total = len + cipher.doFinal(len, buf);
            if (total == buf.length) {
                return buf;
            }
            byte[] truncated = new byte[total];
            System.arraycopy(buf, 0, truncated, 0, total);
            return truncated;
        } catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    @Override
    public void onResult(ActionResult result) {
        switch (this.kind) {
            case 13:
                Intent intent = (Intent) this.first;
                PageActivity activity = (PageActivity) this.second;
                // The cast requires this branch to run on an InterruptibleThread, which
                // waitUntilSaved is given below.
                InterruptibleThread interruptibleThread = (InterruptibleThread) Thread.currentThread();
                FileInfo entry = null;
                try {
                    Uri uri = ViewUtils.extractUri(intent);
                    if (uri == null) {
                        return;
                    }
                    String path = UrlParams.toPath(uri);
                    String realPath = intent.getStringExtra("real_path");
                    // When the edited path already is the real path, nothing needs to be copied
                    // back.
                    if (path.equals(realPath)) {
                        return;
                    }
                    String extra_id = intent.getStringExtra("real_id");
                    String extra_mime = intent.getType();
                    try {
                        // Pauses briefly before waiting for the save. Interruption of the sleep is
                        // ignored and the wait continues.
                        Thread.sleep(300L);
                    } catch (Throwable th) {
                    }
                    FileProvider.waitUntilSaved(uri, StringUtils2.buildContextPath(path, false, false), interruptibleThread);
                    synchronized (FileProvider.pendingWriteUris) {
                        // The key set is shared with FileProvider, so additions hold its lock.
                        FileProvider.pendingWriteUris.add(StringUtils2.uriKey(uri.toString()));
                    }
                    if (DialogHolder.isCancelled()) {
                        return;
                    }
                    entry = ArchiveWalker.lookup(path);
                    // A missing or empty file is treated as an error and only logged.
                    if (entry == null || entry.size <= 0) {
                        throw new Exception("File size is Zero!");
                    } else if ((entry.getFileSystem() instanceof ContentFileSource) || (entry.getFileSystem() instanceof SdStorage)) {
                        long modified = intent.getLongExtra("modified", 0L);
                        long orig_size = intent.getLongExtra("orig_size", 0L);
                        // Extras default to 0, so a missing "modified" always forces an upload.
                        // Otherwise any size or timestamp difference from the original triggers
                        // it.
                        if (entry.size != orig_size || modified <= 0 || entry.timestamp != modified) {
                            // The saving notice is posted to the UI thread, and the upload itself
                            // runs from this worker thread.
                            activity.runOnUiThread(new SavingNotice((byte) 2, StringResourceIds.saving));
                            ArchiveOptions.upload(activity, entry, extra_mime, realPath, extra_id, result);
                            return;
                        }
                        AppLog.infoTagged("Explorer", "Not modified!");
                    } else {
                        throw new Exception("Not possible!");
                    }
                } catch (Throwable th2) {
                    // Failures are only logged. The temporary path is appended when the entry was
                    // found, to help locate the edited copy.
                    AppLog.errorFormat("Explorer", "UPLOAD_RESULT", StringHelper.builderOf(StringUtils2.errorText(th2)).append(entry != null ? "\nTemporary path > " + entry.tempPath : "").toString());
                }
                return;
            case 16:
                BookmarksDrawer fm = (BookmarksDrawer) this.first;
                ArrayList keys = (ArrayList) this.second;
                // The UI helper may be null; every use below checks it.
                TagHelper ui = (TagHelper) AppImpl.muHandler.engine;
                try {
                    int count = keys.size();
                    for (int k = 0; k < count; k++) {
                        CacheKey key = (CacheKey) keys.get(k);
                        int action = key.kind;
                        FileInfo owner = key.owner;
                        try {
                            if (action == 2 || action == 4) {
                                // Actions 2 and 4 raise the shared inProgress flag while their
                                // entries are processed. The finally block lowers it even on
                                // cancel or error.
                                MultiWorker.inProgress = true;
                            }
                            for (SizeInfo info : (HashSet<SizeInfo>) key.entries) {
                                if (fm.worker == null) {
                                    fm.worker = new MultiWorker((byte) 16);
                                }
                                MultiWorker.processEntry(key, info, ui);
                                if (DialogHolder.isCancelled()) {
                                    // Cancelling throws out of the key loop. The outer catch then
                                    // logs, shows the failed toast and skips the remaining keys.
                                    throw new InterruptedException();
                                }
                            }
                        } finally {
                            MultiWorker.inProgress = false;
                        }
                        if (fm.worker == null) {
                            fm.worker = new MultiWorker((byte) 16);
                        }
                        // Only visible keys refresh their owner and push parent and owner to the
                        // UI.
                        if (key.visible) {
                            owner.invalidate();
                            if (ui != null) {
                                ui.addItem(key.parent);
                                ui.addItem(owner);
                            }
                        }
                        if (ui != null) {
                            ui.showProgress(0, false, false, null, ResHelper.getString(StringResourceIds.done), 0, null);
                        }
                    }
                } catch (Throwable th) {
                    AppLog.errorTagged("HUB", StringUtils2.errorDetails(th));
                    Toaster.show(StringResourceIds.failed);
                }
                // Posted on every path, after success or failure.
                fm.activity.runOnUiThread(new TaskRunnable3(fm, ui, (byte) 26));
                return;
            case 17:
                // Shares every selected file as an email attachment via content URIs.
                LinkedHashSet<FileInfo> all = (LinkedHashSet) this.first;
                BaseActivity baseActivity = (BaseActivity) this.second;
                try {
                    ArrayList uris = new ArrayList();
                    try {
                        Iterator<FileInfo> it2 = all.iterator();
                        while (it2.hasNext()) {
                            FileInfo f = it2.next();
                            // A folder is zipped into the temp directory first, and the
                            // resulting zip is what gets shared.
                            if (f.directory) {
                                String t = ShareUtils.getTempDirectory();
                                t = StringUtils2.joinPath(t, f.fileName + ".zip");
                                OutputStream os = null;
                                try {
                                    os = ArchiveWalker.openWrite(0L, t);
                                    ScanOptions scanOptions = new ScanOptions();
                                    scanOptions.level = 5;
                                    ArrayList<FileInfo> single = new ArrayList<>(1);
                                    single.add(Objects.requireNonNull(f));
                                    // Zips the folder alone, at level 5, with a progress adapter.
                                    // The stream is closed in finally, and f is replaced by the
                                    // zip's entry so its URI is shared instead.
                                    ArchivePatterns.load(new ZipArchive(), os, scanOptions, Collections.unmodifiableList(single), null, new ProgressListenerAdapter((byte) 1));
                                    f = ArchiveWalker.lookup(t);
                                } finally {
                                    IoUtils.closeStream(os);
                                }
                            }
                            uris.add(FileProvider.buildUri(f));
                        }
                    } catch (Throwable th) {
                        // Errors while collecting are rethrown unless the cancel flag says to
                        // abort. On abort, the URIs gathered so far are still shared.
                        if (!CancelChecks.shouldAbort(DialogHolder.cancelFlag)) {
                            throw th;
                        }
                    }
                    if (uris.size() == 0) {
                        throw new Exception("not file!");
                    }
                    String subject = ResHelper.getString(StringResourceIds.files);
                    String[] recipients = new String[0];
                    // A SENDTO mailto intent carries at most the first attachment. It is also what
                    // gets sent when only one URI exists or no mail app resolves.
                    Intent tmpIntent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
                    tmpIntent.putExtra("android.intent.extra.EMAIL", recipients);
                    tmpIntent.putExtra("android.intent.extra.SUBJECT", subject);
                    tmpIntent.putExtra("android.intent.extra.TEXT", "");
                    if (uris.size() > 0) {
                        tmpIntent.putExtra("android.intent.extra.STREAM", (Parcelable) uris.get(0));
                    }
                    ArrayList<Intent> intents = new ArrayList<>();
                    if (uris.size() > 1) {
                        // With several files, the first activity that handles mailto becomes the
                        // explicit target of a SEND_MULTIPLE intent carrying all URIs.
                        Iterator<ResolveInfo> handlers = AppContext.context.getPackageManager().queryIntentActivities(tmpIntent, 0).iterator();
                        if (handlers.hasNext()) {
                            ResolveInfo info = handlers.next();
                            tmpIntent = new Intent("android.intent.action.SEND_MULTIPLE");
                            tmpIntent.putExtra("android.intent.extra.EMAIL", recipients);
                            tmpIntent.putExtra("android.intent.extra.SUBJECT", subject);
                            tmpIntent.putExtra("android.intent.extra.TEXT", "");
                            tmpIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
                            ComponentName comp = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                            tmpIntent.setComponent(comp);
                            if (FeatureFlags.isEnabled()) {
                                tmpIntent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                            }
                        }
                    }
                    // The list is empty at this point, so exactly one intent is posted to the main
                    // handler for launching.
                    if (intents.size() == 0) {
                        intents.add(tmpIntent);
                    }
                    AppContext.getHandler().post(new UiActionTask(intents, baseActivity, (byte) 5));
                } catch (Throwable th2) {
                    AppLog.errorTagged("HUB_ST", StringUtils2.errorText(th2));
                    Toaster.show(StringResourceIds.failed);
                }
                return;
            case 18:
                ImageViewerActivity act = (ImageViewerActivity) this.first;
                List<FileInfo> files = (List) this.second;
                // Works on a copy of the slider's slides, which is handed to the UI thread at the
                // end.
                ArrayList iaHelperList = new ArrayList(act.slider.getAdapter().slides);
                try {
                    // The delete mode is chosen once, from the first file only. An empty list
                    // throws here and ends in the failed toast.
                    int deleteMode = MediaStoreHelper.isSupportedImage(files.get(0)) && AppImpl.preferences.isEnabled() ? 1 : 0;
                    Iterator<FileInfo> it3 = files.iterator();
                    int k2 = 1;
                    int total = files.size();
                    while (it3.hasNext() && !DialogHolder.isCancelled()) {
                        FileInfo item = it3.next();
                        // A failed delete stops the loop. Files already deleted stay removed from
                        // both the list and the slide copy.
                        if (!item.deleteWithFlags(deleteMode)) {
                            throw new IOException();
                        }
                        // Removing through the iterator mutates the caller's list, so afterwards
                        // it holds only the files not deleted.
                        it3.remove();
                        // Removal relies on ImagePage equality with a page built from the same
                        // FileInfo.
                        iaHelperList.remove(new ImagePage(item));
                        MediaStoreHelper.recordResult(item, false);
                        DialogHolder.showProgress(act, k2, total);
                        k2++;
                    }
                } catch (Throwable e2) {
                    AppLog.errorThrowable("ImageViewerAct", e2);
                    Toaster.show(ResHelper.getString(StringResourceIds.failed));
                }
                // Runs after both success and failure so the viewer always reflects the deletions
                // that happened.
                act.runOnUiThread(new ListUpdater(act, iaHelperList, (byte) 1));
                return;
            default:
                // Default branch: copies the file at this path to the add-on file location for its
                // package name, then reports success or failure on the UI thread.
                String old = (String) this.first;
                BrowseActivity prefs = (BrowseActivity) this.second;
                boolean success = true;
                try {
                    FileInfo n = ArchiveWalker.lookup(old);
                    String pName = PackageHelper.getPackageName2(old);
                    // A blank package name becomes an exception so it is reported as a failure.
                    if (StringUtils2.isBlankString(pName)) {
                        throw new NullPointerException("pName null!");
                    }
                    boolean new_version = Addon.getPlatformCode() >= 2;
                    Addon[] addons = Addon.getAll();
                    for (int k = 0; k < 7; k++) {
                        Addon addon = addons[k];
                        // On platform code 2 or higher, add-ons of types 0, 2, 3, 4 and 5 are
                        // refused. That path returns early without posting a result.
                        if (addon.packageName.equalsIgnoreCase(pName) && new_version) {
                            byte type = addon.type;
                            if (type == 0 || type == 4 || type == 5 || type == 2 || type == 3) {
                                Toaster.show(StringResourceIds.not_supported);
                                return;
                            }
                        }
                    }
                    File fName = AddonRegistry.getAddonFile(pName);
                    // Copying a file onto itself is refused through AlreadyExistsException, which
                    // is reported as a failure.
                    if (fName.getPath().equalsIgnoreCase(n.tempPath)) {
                        throw new AlreadyExistsException();
                    }
                    SdStorage.createParents(fName.getParentFile());
                    if (DialogHolder.isCancelled()) {
                        throw new InterruptedException();
                    }
                    InputStream is = n.openStream(0L);
                    long copied;
                    try {
                        // The result callback is passed through to the copy. Only the input stream
                        // is closed here, in finally.
                        copied = StreamCopier.copyStream(is, SdStorage.openFile(new File(fName.getPath()), false), 0L, 0L, n.getDeviceType(), result, true);
                    } finally {
                        ByteUtils2.closeStream(is);
                    }
                    RootFileOperations.getInstance().chmodFile(755, fName.getPath(), false);
                    // A short copy, for example 900 of 1000 bytes, is reported as a failure even
                    // though no exception occurred.
                    if (copied != n.size) {
                        success = false;
                    }
                } catch (Throwable th3) {
                    AppLog.errorTagged("PrefAct", StringUtils2.errorText(th3));
                    success = false;
                }
                prefs.runOnUiThread(new ResultNotifier((byte) 0, success));
                return;
        }
    }

    @Override
    public StreamSlice map(long position) {
        switch (this.kind) {
            case 2:
                ArchiveFileSystemEntry archive = (ArchiveFileSystemEntry) this.first;
                EntryInfo entryInfo = (EntryInfo) this.second;
                StreamSlice slice = null;
                try {
                    // Tag 2 opens the archive entry at offset 0, not at the requested position.
                    // Any failure returns null instead of throwing.
                    slice = new StreamSlice(archive.openStream(archive.handle, entryInfo.index, 0L, false, entryInfo.encrypted, entryInfo.size, 131072), entryInfo.size, entryInfo.modified);
                } catch (Throwable th) {
                }
                return slice;
            case 5:
                SaveAsTask t = (SaveAsTask) this.first;
                EditorView editorView = (EditorView) this.second;
                // Tag 5 reads the temporary save-as file but reports the editor's file timestamp
                // as the modification time.
                return new StreamSlice(t.tempFile.openStream(position), t.tempFile.size, editorView.file.timestamp);
            case 12:
                ArchiveOptions options = (ArchiveOptions) this.first;
                FileInfo fileEntry = (FileInfo) this.second;
                return new StreamSlice(options.openStream(fileEntry, position), fileEntry.size, fileEntry.timestamp);
            default:
                // The default branch requires ExtendedArchiveOptions in the first slot. Plain
                // ArchiveOptions fails the cast, while tag 12 accepts either.
                ArchiveOptions reader = (ExtendedArchiveOptions) this.first;
                FileInfo readEntry = (FileInfo) this.second;
                return new StreamSlice(reader.openStream(readEntry, position), readEntry.size, readEntry.timestamp);
        }
    }
}
