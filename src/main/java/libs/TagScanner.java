/*
 * Background scanner that looks up tag metadata for a title and artist, either as a track or, in
 * group mode, as an album, and hands each distinct candidate with its cover thumbnail to the
 * owning engine. run feeds the first two params to scanReleases. That method runs a MusicBrainz
 * release search and an iTunes search, takes the best MusicBrainz match and combines it with the
 * first iTunes hit, then adds the remaining hits. Errors are logged, and the owner is told when
 * the task ends in every case.
 */
package libs;

import android.graphics.drawable.BitmapDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class TagScanner extends ScannerThread {
    public final String[] params;
    public final boolean groupMode;
    /**
     * Compared with the id passed to scanReleases to decide whether results are still wanted.
     */
    public final long token;

    public TagScanner(PdfiumEngine owner, String[] params, boolean groupMode, long token) {
        super(owner);
        this.params = params;
        this.groupMode = groupMode;
        this.token = token;
    }

    /**
     * Returns null when index is past the end. Without a tag, it builds a new one from
     * list.get(index) and leaves the list unchanged. With a tag, it removes that entry while
     * filling the tag, so the entry is not offered again later.
     */
    public static TagInfo mergeResult(ArrayList list, int index, TagInfo tag, boolean groupMode) {
        if (index >= list.size()) {
            return null;
        }
        TagInfo tag2 = tag != null ? tag : new TagInfo();
        PackageInfo2 pkg =
                tag == null ? (PackageInfo2) list.get(index) : (PackageInfo2) list.remove(index);
        // Existing tag values win for album and album artist in group mode, or for title, artist
        // and year otherwise. Year in group mode, and album, genre, track and disc otherwise, are
        // always overwritten.
        if (groupMode) {
            if (tag2.album == null) {
                tag2.album = pkg.album;
            }
            if (tag2.albumArtist == null) {
                tag2.albumArtist = pkg.artist;
            }
            tag2.year = pkg.year;
        } else {
            if (tag2.title == null) {
                tag2.title = pkg.title;
            }
            if (tag2.artist == null) {
                tag2.artist = pkg.artist;
            }
            if (tag2.year == null) {
                tag2.year = pkg.year;
            }
            tag2.album = pkg.album;
            tag2.genre = pkg.genre;
            tag2.track = pkg.trackNumber;
            tag2.disc = pkg.discNumber;
        }
        if (tag2.coverUrl == null) {
            tag2.coverUrl = pkg.artworkUrl;
        }
        tag2.normalize();
        return tag2;
    }

    @Override
    public final String getScannerName() {
        return "Tag_Scanner";
    }

    public final void loadCoverArt(int index, TagInfo tag) {
        BitmapDrawable bitmapDrawable = null;
        // Decodes the cover within a square of the screen thumbnail size; a failed or recycled
        // decode still adds the result, only with a null icon.
        FileInfo fileEntry = ArchiveWalker.resolve(tag.coverUrl, false);
        int size = ScreenUtil.thumbSize;
        BitmapHolder v =
                ImageUtils.decode(
                        new DecodeRequest(),
                        fileEntry.openStream(0L),
                        fileEntry.size,
                        null,
                        size,
                        size,
                        ImageUtils.defaultConfig,
                        1,
                        null);
        if (v != null) {
            v = ImageUtils.prepare(v);
        }
        if (!(v == null || v.bitmap.isRecycled())) {
            bitmapDrawable = ViewUtils.toDrawable(v.bitmap);
        }
        // The subtitle has four lines, for artist, album, year and genre, with empty lines for
        // missing values; the tag and the scanner name travel along as extra data.
        MenuItem2 menuItem2 =
                new MenuItem2(
                        index,
                        bitmapDrawable,
                        tag.title,
                        new StringBuilder()
                                .append(tag.artist == null ? "" : tag.artist)
                                .append("\n")
                                .append(tag.album == null ? "" : tag.album)
                                .append("\n")
                                .append(tag.year == null ? "" : tag.year)
                                .append("\n")
                                .append(tag.genre != null ? tag.genre : "")
                                .toString(),
                        new Object[] {tag, "Tag_Scanner"});
        this.owner.addResult(this, menuItem2, index);
    }

    public final void scanReleases(long id, String title, String artist)
            throws InterruptedException, ExecutionException {
        // The caller must run on an InterruptibleThread; on any other thread the cast fails.
        InterruptibleThread interruptibleThread = (InterruptibleThread) Thread.currentThread();
        BaseHttp http =
                new BaseHttp(
                        "https://app.example",
                        Charsets2.defaultCharset,
                        true,
                        null,
                        false,
                        false,
                        false,
                        300L,
                        RenameKeys.defaultOptions,
                        60);
        ArrayList arrayList = new ArrayList();
        arrayList.add(
                new MusicBrainzReleaseSearch(title, artist, http, this.groupMode, interruptibleThread));
        arrayList.add(
                new ITunesSearch(
                        title,
                        artist,
                        http,
                        this.groupMode,
                        10,
                        interruptibleThread));
        // A single-thread executor runs the two searches one after the other. invokeAll blocks
        // until both finish, and shutdown in finally releases the thread even if the wait is
        // interrupted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        List invokeAll;
        try {
            invokeAll = executor.invokeAll(arrayList);
        } finally {
            executor.shutdown();
        }
        // get rethrows a search failure as ExecutionException; a null result list is treated as
        // empty.
        ArrayList arrayList2 = (ArrayList) ((Future) invokeAll.get(0)).get();
        if (arrayList2 == null) {
            arrayList2 = new ArrayList();
        }
        ArrayList arrayList3 = (ArrayList) ((Future) invokeAll.get(1)).get();
        if (arrayList3 == null) {
            arrayList3 = new ArrayList();
        }
        if (!interruptibleThread.isInterrupted() && this.token == id) {
            TagInfo tagInfo;
            if (arrayList2.size() > 0) {
                // f holds the best rating taken so far. With ratings 75, 90 and 85, only 90 is
                // used, because 75 is not above 80 and 85 is not above 90. If no rating passes, an
                // empty normalized TagInfo remains.
                float f = 0.0f;
                tagInfo = new TagInfo();
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    ContentItem contentItem = (ContentItem) it.next();
                    float f2 = contentItem.rating;
                    ArrayList arrayList4 = contentItem.tags;
                    // keep only the best match scoring above 80
                    if (f2 > 80.0f && f2 > f) {
                        String str = contentItem.category;
                        if (this.groupMode) {
                            tagInfo.album = str;
                            tagInfo.albumArtist = ((StringListParcel) arrayList4.get(0)).name;
                        } else {
                            tagInfo.title = str;
                            tagInfo.artist = ((StringListParcel) arrayList4.get(0)).name;
                            tagInfo.year = contentItem.source;
                        }
                        // The cover points at the Cover Art Archive front image for the item id,
                        // under release-group in group mode.
                        tagInfo.coverUrl =
                                StringHelper.appendTwo(
                                        new StringBuilder()
                                                .append("http://coverartarchive.org/release")
                                                .append(this.groupMode ? "-group" : "")
                                                .append("/"),
                                        contentItem.itemId,
                                        "/front");
                        f = f2;
                    }
                }
                tagInfo.normalize();
            } else {
                tagInfo = null;
            }
            if (arrayList3.size() > 0) {
                // A MusicBrainz tag absorbs iTunes entry 0, which is then removed from the list.
                // With no MusicBrainz tag, a new tag is built from entry 0 and the list is kept.
                tagInfo = mergeResult(arrayList3, 0, tagInfo, this.groupMode);
            }
            Set linkedHashSet = new LinkedHashSet();
            if (tagInfo != null) {
                linkedHashSet.add(tagInfo);
                loadCoverArt(0, tagInfo);
            }
            // Checks for interruption or a changed token before each candidate; the set skips any
            // candidate equal to one already shown.
            for (int i = 0; i < arrayList3.size(); i++) {
                if (interruptibleThread.isInterrupted() || this.token != id) {
                    Preconditions.onInterrupted();
                    return;
                }
                TagInfo mergeResult = mergeResult(arrayList3, i, null, this.groupMode);
                if (!linkedHashSet.contains(mergeResult)) {
                    linkedHashSet.add(mergeResult);
                    loadCoverArt(i, mergeResult);
                }
            }
        }
    }

    @Override
    public final void run() {
        try {
            String[] strArr = this.params;
            String str = strArr[0];
            String str2 = strArr[1];
            String str3 = strArr[2];
            scanReleases(this.token, str, str2);
        } catch (Throwable th) {
            // Fewer than three params, a thread cast failure or a search error all end here as a
            // logged stack trace.
            AppLog.errorTagged("Tag_Scanner", StringUtils.stackTrace(th));
        } finally {
            this.owner.onTaskFinished(this);
        }
    }
}
