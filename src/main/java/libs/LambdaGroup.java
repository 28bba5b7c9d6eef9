/*
 * One class implements many callback interfaces, and each instance acts as just one of them. kind
 * picks the branch inside each method, and target holds the captured object whose type that branch
 * expects; pairing a kind with the wrong target type fails with a ClassCastException. The branches
 * convert w:-prefixed docx XML into HTML, answer media renderer actions, forward menu clicks,
 * report file hub results, debounce info updates and build a digest engine. apply kind 21 drives
 * the document path by creating a kind 22 instance, which creates kind 13 instances for note
 * lookups.
 */
package libs;

import android.app.Activity;
import android.os.Handler;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.ContentViewerActivity;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.activities.ImageViewerActivity;
import com.fenbemex.activities.PlayerActivity;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LambdaGroup implements Marker, ValueMapper, Action, ObjectFilter, TagMarker,
                                    DialogAction, KindMarker, Visitor, ChangeListener {
    /**
     * Branch selector. Each method checks only its own kinds and sends every other value to its
     * default branch, so an unexpected kind runs that default instead of failing.
     */
    public final byte kind;
    /**
     * Captured state for the chosen branch. Each method casts it to the type its kind expects.
     */
    public final java.lang.Object target;

    public LambdaGroup(java.lang.Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    public LambdaGroup(SharedHolder source, ArrayList<java.lang.Object> mappers) {
        this.kind = 1;
        this.target = mappers;
    }

    /**
     * Needs a SlotHolder target. Asks its slot for a MessageDigest for maxSize, wraps it in a
     * DigestHolder and returns an engine of type 8 that carries maxSize. A
     * GeneralSecurityException is rethrown as WrappedException with the cause kept.
     */
    public PdfiumEngine createDigest(int maxSize) throws WrappedException {
        SlotHolder holder = (SlotHolder) target;
        try {
            MessageDigest digests = holder.slot.getDigest(maxSize);
            DigestHolder digestHolder = new DigestHolder((byte) 0);
            digestHolder.value = digests;
            return new PdfiumEngine((byte) 8, maxSize, digestHolder);
        } catch (GeneralSecurityException e) {
            throw new WrappedException("exception on setup: " + e, e);
        }
    }

    @Override
    public void accept(java.lang.Object target, java.lang.Object root) {
        switch (kind) {
            case 7: {
                Dispatcher dispatcher = (Dispatcher) this.target;
                SlotTable docState = (SlotTable) target;
                ValueTransform transform = (ValueTransform) root;
                docState.queue.add(new TransformEntry(dispatcher, transform));
                return;
            }

            case 8: {
                PairMatcher pairMatcher = (PairMatcher) this.target;
                SlotTable docState = (SlotTable) target;
                ValueTransform transform = (ValueTransform) root;
                docState.history.add(new TransformEntry(pairMatcher, transform));
                return;
            }

            case 9: {
                PairMatcher pairMatcher = (PairMatcher) this.target;
                SlotTable docState = (SlotTable) target;
                ValueTransform transform = (ValueTransform) root;
                docState.cache.add(new TransformEntry(pairMatcher, transform));
                return;
            }

            default: {
                DialogHost dialogHost = (DialogHost) this.target;
                SlotTable docState = (SlotTable) target;
                ValueTransform transform = (ValueTransform) root;
                docState.failures.add(new TransformEntry(dialogHost, transform));
                return;
            }
        }
    }

    @Override
    public java.lang.Object apply(java.lang.Object node) {
        // Shared empty result for the branches that may find nothing.
        Maybe none = Maybe.NONE;
        switch (kind) {
            // Builds a Note. w:id is read directly, and body content and bookmark starts come from
            // building the children. Author and initials stay empty when those attributes are
            // absent.
            case 5: {
                MultiTypeHolder holder = (MultiTypeHolder) target;
                XmlElement n = (XmlElement) node;
                java.lang.String id = n.attribute("w:id");
                ItemPartition styleIdAndName = ((ServiceFactory) holder.payload)
                        .build(n.getChildren());
                java.util.List elemContent = styleIdAndName.firstList;
                Iterable bookmarkStart = styleIdAndName.combined;
                Maybe author = MultiTypeHolder.readAttribute(n, "w:author");
                Maybe initials = MultiTypeHolder.readAttribute(n, "w:initials");
                return new ValuePair(new Note(id, elemContent, DocxValue.ofNullable(author.value),
                        DocxValue.ofNullable(initials.value)), bookmarkStart);
            }

            // Indexes the w:abstractNum children by the key that TaggedFunction 29 extracts. It
            // then maps each w:num numId to its abstractNumId value; when two w:num elements share
            // a numId, HashMap.put keeps the later one.
            case 11: {
                NumberingBuilder numberingBuilder = (NumberingBuilder) target;
                XmlElement n = (XmlElement) node;
                HashMap abstractNums = Bytes.indexBy(
                        n.children("w:abstractNum"),
                        new TaggedFunction((byte) 29));
                ElementList numElements = n.children("w:num");
                HashMap numNums = new HashMap<>();
                for (XmlElement numElement : (java.util.List<XmlElement>) numElements.items) {
                    java.lang.String numId = numElement.attribute("w:numId");
                    DocxValue abstractNumId = numElement.child("w:abstractNumId").optionalAttribute("w:val");
                    numNums.put(numId, new NumberingValue(abstractNumId));
                }
                return new NumberingInfo(abstractNums, numNums, numberingBuilder);
            }

            // Two-step lookup in the style registry: first the inner map for the key's styleId,
            // then the entry under its name.
            case 13: {
                StyleContext directive = (StyleContext) target;
                StyleKey key = (StyleKey) node;
                StyleRegistry styles = directive.registry;
                NoteKind styleId = key.styleId;
                java.lang.String styleName = key.name;
                Maybe paragraphStyles = Maybe.ofNullable(styles.byId.get(styleId));
                return (ResourceEntry) (paragraphStyles.isPresent()
                        ? Bytes.lookup((java.util.Map) paragraphStyles.value, styleName)
                        : none).get();
            }

            // Whole-document conversion. It folds an optional style map stored inside the document
            // into the settings and converts the body through a kind 22 instance. It returns the
            // HTML text paired with the combined messages.
            case 21: {
                MultiTypeHolder visitor = (MultiTypeHolder) target;
                DocumentContext docxContext = (DocumentContext) node;
                ConverterSettings settings = (ConverterSettings) visitor.payload;
                java.lang.Object base = settings;
                Maybe optionsJson;
                try {
                    int snapId = PackageConstants.defaultVersion;
                    // The entry's text is read only when the package has the style-map entry.
                    // Otherwise optionsJson stays empty and the settings are used unchanged.
                    Maybe file = docxContext.openEntry("mammoth/style-map");
                    optionsJson = file.isPresent() ? Maybe.ofNullable(FeatureFlags.readString((InputStream) file.value)) : none;
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new IoRuntimeException((IOException) e);
                }
                Maybe style = optionsJson.isPresent()
                        ? Maybe.ofNullable(StyleMapParser.parse((java.lang.String) optionsJson.value))
                        : none;
                Objects.requireNonNull(base);
                // A parsed map yields a copy of the settings that keeps every field except the
                // slot filled by the parsed map.
                Maybe styleMap = style.isPresent()
                        ? Maybe.ofNullable(new ConverterSettings(settings.idPrefix, settings.preserveEmpty, settings.styleMap,
                                (StyleMap) style.value, settings.skipDefaultStyleMap, settings.skipDocumentStyleMap,
                                settings.converter))
                        : none;

                // A missing entry or a null parse leaves value null, so the original settings are
                // used.
                java.lang.Object value = styleMap.value;
                if (value == null)
                    value = base;
                settings = (ConverterSettings) value;

                Tuple dCtxStyleMet = FileFormatUtils.read(docxContext);

                // Converts the read result with the effective settings. The first element of the
                // result is the node list and the second is the message set built in kind 22.
                Tuple ooxmlStyleMetadata = (Tuple) new LambdaGroup(settings, (byte) 22).apply(dCtxStyleMet.first);

                // Messages from reading and from converting are chained into one iterable,
                // TransformIterable kind 3, and kept alongside the nodes.
                Tuple styleMetadata = new Tuple(ooxmlStyleMetadata.first, new TransformIterable(
                        (Iterable) dCtxStyleMet.second,
                        ooxmlStyleMetadata.second, (byte) 3));

                // Each top-level node is mapped through DocumentPartProcessor 25. The results are
                // flattened and written in order into one buffer.
                StringBuilder out = new StringBuilder();
                for (java.lang.Object cmd : HtmlNodes.flatten(ItemOps.map(
                        (java.util.List) styleMetadata.first, new DocumentPartProcessor((byte) 25)))) {
                    ExifWebpUtils.write((HtmlNode) cmd, out);
                }

                return new Tuple(out.toString(), styleMetadata.second);
            }
            // Sets up a fresh NodeBuilder on every call, with empty note and comment reference
            // lists, an empty message set, and the prefix, empty-keeping flag and converter taken
            // from the settings.
            case 22: {
                ConverterSettings settings = (ConverterSettings) target;
                StyleContext directive = (StyleContext) node;
                Iterable metadata = directive.items;
                NodeBuilder nef = new NodeBuilder();
                nef.noteReferences = new ArrayList<>();
                nef.commentReferences = new ArrayList<>();
                nef.messages = new HashSet<>();
                nef.idPrefix = settings.idPrefix;
                nef.preserveEmpty = settings.preserveEmpty;

                // Layers the style maps from the bottom up: EMPTY, then the built-in defaults
                // unless skipped, then the document's map unless skipped, with the caller's map
                // combined outermost. With both skip flags set the result is
                // combine(settings.styleMap, EMPTY).
                StyleMap k = StyleMap.EMPTY;

                if (!settings.skipDefaultStyleMap) {
                    StyleMap a = DefaultStyles.styleMap;
                    k = StyleMap.combine(a, k);
                }

                if (!settings.skipDocumentStyleMap) {
                    k = StyleMap.combine(settings.documentStyleMap, k);
                }
                StyleMap a = StyleMap.combine(settings.styleMap, k);

                nef.styleMap = a;
                nef.converter = settings.converter;

                // Indexes note bodies by id so references can find them. A repeated id keeps the
                // last body.
                HashMap commentBodies = new HashMap<>();
                for (java.lang.Object metadatum : metadata) {
                    java.util.Map.Entry entry = new KeyValuePair(((Note) metadatum).id, metadatum);
                    commentBodies.put(entry.getKey(), entry.getValue());
                }
                nef.commentBodies = commentBodies;

                ListingOps kj = NodeBuilder.ROOT;
                // nj holds the same list object as commentReferences and is read only after
                // convertChildren has run.
                ArrayList nj = (ArrayList) nef.commentReferences;
                Collection and = nef.convertChildren(directive.children(), kj);
                // Each note reference is resolved through a kind 13 lookup against this document's
                // style registry.
                java.util.List xh = ItemOps.mapList(
                        (ArrayList) nef.noteReferences,
                        new LambdaGroup(directive, (byte) 13));

                // An empty reference list adds no wrapper at all, instead of an empty ol or dl
                // element.
                Collection ol =
                        xh.isEmpty()
                                ? Collections.EMPTY_LIST
                                : Collections.singletonList(
                                HtmlNodes.element(
                                        "ol", Collections.EMPTY_MAP,
                                        ItemOps.mapList(xh, new ListStyler(nef, (byte) 0))));

                Collection dl =
                        nj.isEmpty()
                                ? Collections.EMPTY_LIST
                                : Collections.singletonList(HtmlNodes.element(
                                "dl",
                                Collections.EMPTY_MAP, ItemOps.map(nj, new ListStyler(nef, (byte) 1))));

                // Sizes the result exactly. For example, 4 body nodes, one ol and no dl give a
                // capacity of 5. Nodes are added in the order body, notes, comments.
                int capacity = 0;
                capacity += and.size();
                capacity += ol.size();
                capacity += dl.size();

                ArrayList nodes = new ArrayList<>(capacity);
                nodes.addAll(and);
                nodes.addAll(ol);
                nodes.addAll(dl);
                HashSet del = (HashSet) nef.messages;
                Tuple tr = new Tuple(nodes, del);
                return tr;
            }

            // Wraps another ValueMapper: applies it and joins the iterable it returns into one
            // sequence.
            case 25:
                return ClosableSequence.join(
                        (Iterable) ((ValueMapper) target).apply(node));

            // Builds a ResourceEntry from the captured style id, the element's w:id and content
            // built from its children. The entry is returned with the bookmark starts found among
            // those children.
            default: {
                Dispatcher dispatcher = (Dispatcher) target;
                XmlElement node1 = (XmlElement) node;
                ItemPartition itemPartition = ((ServiceFactory) dispatcher.secondary).build(node1.getChildren());
                java.util.List elemContent = itemPartition.firstList;
                Iterable bookmarkStart = itemPartition.combined;
                NoteKind styleId = (NoteKind) dispatcher.tertiary;
                java.lang.String styleName = node1.attribute("w:id");
                ResourceEntry result = new ResourceEntry(styleId, styleName, elemContent);
                return new Tuple(result, bookmarkStart);
            }
        }
    }

    @Override
    public void run() {
        MenuItemClickListener listener = (MenuItemClickListener) this.target;
        switch (kind) {
            case 6:
                ((ContentViewerActivity) listener.host).onMenuAction();
                break;

            case 14:
                ((EBookReaderActivity) listener.host).onMenuAction();
                break;

            default:
                ((ImageViewerActivity) listener.host).onMenuAction();
                break;
        }
    }

    @Override
    public boolean handleAction(UpnpAction action) {
        RendererContext rendererContext = (RendererContext) this.target;
        java.lang.String name = action.getName();
        PlaybackController controller = AppImpl.piHelper;
        boolean handled = true;

        switch (name) {
            case "SetVolume": {
                if (controller != null) {
                    action.getArgumentValue("Channel");
                    java.lang.String volume = action.getArgumentValue("DesiredVolume");
                    AppContext.parseInt(0, volume);
                    return false;
                }
                break;
            }

            case "SetMute": {
                if (controller != null) {
                    action.getArgumentValue("Channel");
                    java.lang.String mute = action.getArgumentValue("DesiredMute");
                    "1".equals(mute);
                    return false;
                }
                break;
            }

            // Play and Pause post the same task type 11 and differ only in the boolean: false for
            // Play, true for Pause.
            case "Play": {
                java.lang.String speed = action.getArgumentValue("Speed");
                AppContext.parseInt(1, speed);
                if (controller != null) {
                    ResolvedActivity playerActivity = controller.mediaListener.player.viewHolder;
                    if (playerActivity != null) {
                        ((Handler) playerActivity.handler).post(new BooleanTask(playerActivity, false, (byte) 11));
                    } else {
                        handled = false;
                    }
                    return handled;
                }
                break;
            }

            case "Pause": {
                PlaybackController playbackController = controller;
                if (playbackController != null) {
                    ResolvedActivity playerActivity = playbackController.mediaListener.player.viewHolder;
                    if (playerActivity != null) {
                        ((Handler) playerActivity.handler).post(new BooleanTask(playerActivity, true, (byte) 11));
                    } else {
                        handled = false;
                    }
                    return handled;
                }
                break;
            }

            case "Stop": {
                PlaybackController playbackController = controller;
                if (playbackController != null) {
                    ResolvedActivity playerActivity = playbackController.mediaListener.player.viewHolder;
                    if (playerActivity != null) {
                        ((Handler) playerActivity.handler).post(new ControlTask(playerActivity, (byte) 4));
                    } else {
                        handled = false;
                    }
                    return handled;
                }
                break;
            }

            case "Seek": {
                action.getArgumentValue("Unit");
                java.lang.String t = action.getArgumentValue("Target");
                // The target is converted by parseTime and scaled by 1000, so a parsed 90.5
                // becomes a position of 90500.0.
                double dbl = DlnaPlayer.parseTime(t);
                if (controller != null) {
                    PlayerMediaListener helper = controller.mediaListener;
                    double position = dbl * 1000.0;
                    ResolvedActivity playerActivity = helper.player.viewHolder;
                    if (playerActivity != null) {
                        ((Handler) playerActivity.handler).post(new SeekTask(playerActivity, position));
                    } else {
                        handled = false;
                    }
                    return handled;
                }
                break;
            }

            case "GetProtocolInfo": {
                // Advertises http-get for any audio, video and image type. This case returns true
                // with or without a controller.
                ArgumentHolder sink = action.getArgument("Sink");
                sink.setValue("http-get:*:audio/*:*,http-get:*:video/*:*,"
                        + "http-get:*:image/*:*");
                return true;
            }

            case "SetAVTransportURI": {
                java.lang.String data = action.getArgumentValue("CurrentURI");
                if (data == null) {
                    data = "";
                }
                // &amp; is decoded last so that "&amp;lt;" yields the literal "&lt;" rather than
                // "<".
                data = data
                        .replace("&apos;", "'")
                        .replace("&quot;", "\"")
                        .replace("&gt;", ">")
                        .replace("&lt;", "<")
                        .replace("&amp;", "&");

                // The decoder is read before the empty check. A URI that is empty after decoding
                // breaks out and returns false.
                JxlDecoder inst = rendererContext.decoder;
                if (TextUtil.isEmpty(data))
                    break;

                java.lang.String mime = null;
                // A failed MIME guess is ignored. A null or empty guess becomes "" and goes on to
                // the type check below.
                try {
                    mime = MimeTypeRegistry.guess(data);
                } catch (Throwable e) {
                }

                try {
                    if (TextUtil.isEmpty(mime))
                        mime = "";

                    // Only a type code of 16384L opens the image viewer. Every other MIME type,
                    // including the empty one, opens the player.
                    Class actClass = MediaHelper.getType(mime) == 16384L
                            ? ImageViewerActivity.class : PlayerActivity.class;
                    android.content.Intent intent = new android.content.Intent(AppContext.context, actClass);
                    intent.setPackage(AppContext.packageName());
                    // NEW_TASK is required when starting from the application context instead of
                    // an activity. SINGLE_TOP reuses an instance that is already on top.
                    intent.addFlags(
                            android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                                    | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    intent.putExtra("renderer", true);
                    ViewUtils.attachData(
                            intent, UrlParams.parse(data), mime, true);

                    Activity act = AppContext.currentActivity;

                    // With the flag on, a running player is finished and the new one is started
                    // from it with no transition, so the swap is not animated. A failure in finish
                    // is ignored.
                    if (actClass == PlayerActivity.class && act instanceof PlayerActivity
                            && FeatureFlags.isEnabled()) {
                        try {
                            act.finish();
                        } catch (Throwable e) {
                        }

                        ViewUtils.startActivity(act, intent, null);
                        act.overridePendingTransition(0, 0);
                    } else {
                        ViewUtils.startActivity(AppContext.context, intent, null);
                    }

                    // Wait up to 10 s for the player session to become ready.
                    long start1 = java.lang.System.currentTimeMillis();
                    // Polls every 500 ms, about 20 times at most. After the deadline, a controller
                    // that exists but is not yet connected still gets the decoder and the call
                    // returns true. No controller at all returns false.
                    while (true) {
                        PlaybackController current = AppImpl.piHelper;
                        if ((current != null && current.serviceConnection.isConnected())
                                || java.lang.System.currentTimeMillis() - start1 >= 10000L) {
                            PlaybackController latest = AppImpl.piHelper;
                            if (latest != null) {
                                latest.decoder = inst;
                                return true;
                            }
                            break;
                        }
                        try {
                            Thread.sleep(500L);
                        } catch (Throwable e) {
                        }
                    }
                } catch (Throwable e) {
                    // Any failure while launching is logged with its stack trace and shown as a
                    // toast, and the action reports false.
                    data = TextUtil.stackTrace(e);
                    AppLog.error("START_ACTIVITY", data);
                    Toaster.show(data);
                }
                return false;
            }

            default:
                break;
        }
        return false;
    }

    @Override
    public void onStateChanged(int state, java.lang.String path, FileInfo info) {
        AtomicBoolean sProgress = (AtomicBoolean) target;
        if (state == 2) {
            AppLog.event("OPERATION", "RESTORE", path);
            sProgress.set(false);
        }
    }

    @Override
    public void onResult(ActionResult result) {
        switch (kind) {
            // Rewrites the archive from the result and pushes the new item to the hub. The cancel
            // check comes after the update, so a cancelled dialog leaves the update done but
            // throws InterruptedException, which the catch reports as failed.
            case 16: {
                ArchiveOptions job = (ArchiveOptions) target;
                try {
                    FileInfo item = job.rewrite(result);
                    HubUtils.update(item);
                    AppLog.debug("HUB", "Rewrote successfully." + item);
                    if (DialogHolder.isCancelled())
                        throw new InterruptedException();
                    Toaster.show(StringResourceIds.done);
                } catch (Throwable e) {
                    AppLog.event("HUB", "REWRITE", TextUtil.stackTrace(e));
                    // Error code 6 gets the corrupted-archive message. Any other failure,
                    // including cancellation, gets the generic one.
                    if (e instanceof ArchiveException
                            && ((ArchiveException) e).errorCode == 6) {
                        Toaster.show(StringResourceIds.corrupted_archive_file);
                    } else {
                        Toaster.show(StringResourceIds.failed);
                    }
                }
                return;
            }

            default: {
                // Publishes one link per item, built from the preference base URL, the URL-encoded
                // name, the path and the directory flag. HashSet gives no order, and the first
                // failure or cancellation stops the rest, so earlier items may already be
                // published.
                java.util.Set mediaSet = (HashSet) target;
                try {
                    for (FileInfo item : (java.util.Set<FileInfo>) mediaSet) {
                        java.lang.String path = item.path;
                        java.lang.String name = HubUtils.nameOf(path);
                        if (DialogHolder.isCancelled())
                            throw new InterruptedException();
                        java.lang.String localPi = AppImpl.preferences.baseUrl();
                        boolean directory = item.directory;
                        java.lang.String base = TextUtil.encode(name, false, false);
                        HubUtils.update(ConnectionManager.createLink(localPi, base, path, directory));
                    }
                } catch (Throwable e) {
                    AppLog.error("HUB_ST", TextUtil.stackTrace(e));
                    Toaster.show(StringResourceIds.failed);
                }
            }
        }
    }

    public void scheduleUpdate(int div1, int mul1, int duration, int fs, int div, int fDiv, int mul) {
        // All seven values are written before reposting, so the one run that survives the debounce
        // sees the latest call's values. For example, three calls 100 ms apart run once, 300 ms
        // after the third.
        DelayedInfoUpdate infoListener = (DelayedInfoUpdate) target;
        infoListener.div1 = div1;
        infoListener.mul1 = mul1;
        infoListener.duration = duration;
        infoListener.fs = fs;
        infoListener.div = div;
        infoListener.fDiv = fDiv;
        infoListener.mul = mul;

        // Debounce: drop any pending run and post it again after 300 ms.
        Handler handler = infoListener.owner.uiHandler;
        handler.removeCallbacks(infoListener);
        handler.postDelayed(infoListener, 300L);
    }

    @Override
    public java.lang.Object supply() {
        ItemListSource ej = (ItemListSource) target;
        Maybe none = Maybe.NONE;
        Maybe found = Bytes.findFirst(ListHolder.class, ej);
        Maybe items = !found.isPresent() ? none : Maybe.ofNullable(((ListHolder) found.value).getItems());
        java.lang.Object listValue = items.value;
        java.util.List es = (java.util.List) (listValue != null ? listValue : Collections.EMPTY_LIST);
        Maybe paragraph = Bytes.findFirst(ParagraphFactory.class, ej);
        if (paragraph.isPresent()) {
            none = Maybe.ofNullable("\n\n");
        }
        java.lang.Object separatorValue = none.value;
        java.lang.String separator = (java.lang.String) (separatorValue == null ? "" : separatorValue);
        java.lang.String aCopy = TextUtil.join(
                "",
                new TransformIterable(
                        es,
                        new TaggedFunction((byte) 6), (byte) 2));
        return aCopy.concat(separator);
    }

    @Override
    public boolean test(java.lang.Object obj) {
        switch (kind) {
            case 12:
                return ((DocumentContext) target).entries.containsKey((java.lang.String) obj);

            default:
                return ((Class) target).isInstance(obj);
        }
    }

}
