package libs;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of the DLNA media server: the folder it shares, the port and address it serves on,
 * and what a browse lists below the root containers (Music, Video, Pictures and Browse Folders):
 * the media tracks found under the shared folder, the folders holding them, and for music the
 * artists, albums and genres. The lists are filled when their container is first browsed, and
 * each is locked on itself while it is read or filled.
 */
public final class SearchContext {
    /** Held while the root container's numbering is read and seeded. */
    public static final Object LOCK = new Object();

    /** The tracks made for files so far, by path; shared by every server run. */
    public static final Map<String, TrackInfo> cache = new HashMap<>();

    /** Another name of {@link #cache}. */
    public static final Map<String, TrackInfo> registry = cache;

    /** The last number given to a track; numbers are never reused. */
    private static int lastTrackNumber;

    public final int port;
    public final String ip;
    public final ArrayList keyList;

    /** The shared folder, which Browse Folders lists and under which media are looked for. */
    public final String rootPath;

    /** The port tracks are served on, as the listings take it. */
    public final int filter;
    public final int outputConfig;
    public final int index;

    /** Whether media under hidden folders (a name starting with ".") are listed too. */
    public boolean includeHidden;

    /** The server's named values. */
    public final Server server = new Server();

    /** The protocols the server's connection manager lists in GetProtocolInfo. */
    public final ProtocolInfoList renderer = new ProtocolInfoList();

    public final LinkedList<String> rootNames = new LinkedList<>();

    public final ArrayList<String> musicFolders = new ArrayList<>();
    public final ArrayList<String> artists = new ArrayList<>();
    public final ArrayList<String> albums = new ArrayList<>();
    public final ArrayList<String> genres = new ArrayList<>();
    public final ArrayList<String> videoFolders = new ArrayList<>();
    public final ArrayList<String> pictureFolders = new ArrayList<>();

    public final LinkedList<TrackInfo> musicItems = new LinkedList<>();
    public final LinkedList<TrackInfo> videoItems = new LinkedList<>();
    public final LinkedList<TrackInfo> pictureItems = new LinkedList<>();

    /** The folder each folder id handed out by a Browse Folders walk stands for. */
    public final Map<String, String> subRootPaths = new ConcurrentHashMap<>();

    /** Other names of {@link #subRootPaths}. */
    public final Map<String, String> results = subRootPaths;
    public final Map<String, String> pathMap = subRootPaths;

    /** Held while the server runs, so the Wi-Fi keeps taking the SSDP multicasts. */
    public WifiManager.MulticastLock lock;

    /** Answers the queued M-SEARCH requests and announces the device again from time to time. */
    public final ThreadHolder worker = new SsdpAnnouncer(this);

    /** The UPnP media server over this state, once started. */
    public volatile MediaServerDevice device;

    private boolean musicLoaded;
    private boolean videoLoaded;
    private boolean picturesLoaded;

    public SearchContext(int port, String ip, String rootPath, ArrayList keyList) {
        this.port = port;
        this.ip = ip;
        this.rootPath = rootPath;
        this.keyList = keyList;
        this.filter = port;
        this.outputConfig = port;
        this.index = port;
    }

    /**
     * Starts the media server: takes the multicast lock, opens the device (its HTTP server on
     * the port and its SSDP socket, announcing it) and starts the worker.
     */
    public void start() throws java.io.IOException {
        WifiManager wifi = (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            this.lock = wifi.createMulticastLock("DLNAServer");
            this.lock.setReferenceCounted(false);
            this.lock.acquire();
        }
        MediaServerDevice server = new MediaServerDevice(this);
        this.device = server;
        server.start();
        this.worker.start();
    }

    /** Ends the connections the server is still serving. */
    public void close() {
        MediaServerDevice server = this.device;
        if (server != null) {
            server.closeConnections();
        }
    }

    /**
     * Adds a row for each name, numbered from 1 in list order, so a later browse of the row's id
     * finds the name again by its position.
     */
    public static void addEntries(BrowseRequest request, List names) {
        for (int i = 0; i < names.size(); i++) {
            request.addRow((String) names.get(i), String.valueOf(i + 1));
        }
    }

    /**
     * Finds the music under the shared folder, once: the tracks, the folders holding them, and
     * their artists, albums and genres, each sorted.
     */
    public void loadMusic(Thread thread) {
        synchronized (this.musicItems) {
            if (this.musicLoaded) {
                return;
            }
            HashSet<String> placements = new HashSet<>();
            HashSet<String> sources = new HashSet<>();
            HashSet<String> labels = new HashSet<>();
            HashSet<String> folders = new HashSet<>();
            ItemHandler handler = new ItemHandler(this, thread, placements, sources, labels, folders);
            ArrayList<FileInfo> files = new ArrayList<>();
            collect(thread, this.rootPath, MediaHelper.AUDIO, files);
            for (FileInfo file : files) {
                handler.isGvType(file);
                TrackInfo track = getTrackInfo(file);
                if (track != null) {
                    this.musicItems.add(track);
                }
            }
            fill(this.artists, placements);
            fill(this.albums, sources);
            fill(this.genres, labels);
            fill(this.musicFolders, folders);
            this.musicLoaded = true;
        }
    }

    /** Finds the videos under the shared folder, once, with the folders holding them. */
    public void loadVideo(Thread thread) {
        synchronized (this.videoItems) {
            if (!this.videoLoaded) {
                load(thread, MediaHelper.VIDEO, this.videoItems, this.videoFolders);
                this.videoLoaded = true;
            }
        }
    }

    /** Finds the pictures under the shared folder, once, with the folders holding them. */
    public void loadPictures(Thread thread) {
        synchronized (this.pictureItems) {
            if (!this.picturesLoaded) {
                load(thread, MediaHelper.IMAGE, this.pictureItems, this.pictureFolders);
                this.picturesLoaded = true;
            }
        }
    }

    /**
     * The track of a media file: its title (the name without extension), its folder (kept as the
     * track's artist, which the folder rows match on), its MIME type and, for a local audio or
     * video file, the artist, album, genre, length and bit rate it declares. Made once a path;
     * null for a folder.
     */
    public TrackInfo getTrackInfo(FileInfo file) {
        if (file.directory) {
            return null;
        }
        synchronized (cache) {
            TrackInfo track = cache.get(file.path);
            if (track != null) {
                return track;
            }
            track = new TrackInfo();
            track.sortKey = ++lastTrackNumber;
            track.trackId = file.path;
            track.title = file.getBaseName();
            track.artist = file.getParentPath();
            track.mimeType = MimeTypes.mimeFor(file.extension);
            if (file.blockSize != MediaHelper.IMAGE && file.path.startsWith("/")) {
                readMetadata(file.path, track);
            }
            cache.put(file.path, track);
            return track;
        }
    }

    /** Same as {@link #getTrackInfo(FileInfo)}. */
    public TrackInfo link(FileInfo file) {
        return getTrackInfo(file);
    }

    /** Same as {@link #getTrackInfo(FileInfo)}. */
    public TrackInfo resolveTrack(FileInfo file) {
        return getTrackInfo(file);
    }

    /** Gathers the tracks of one category and the folders that hold them. */
    private void load(Thread thread, long category, LinkedList<TrackInfo> items, ArrayList<String> folders) {
        ArrayList<FileInfo> files = new ArrayList<>();
        collect(thread, this.rootPath, category, files);
        HashSet<String> parents = new HashSet<>();
        for (FileInfo file : files) {
            TrackInfo track = getTrackInfo(file);
            if (track != null) {
                items.add(track);
                parents.add(file.getParentPath());
            }
        }
        fill(folders, parents);
    }

    /**
     * Adds the files of the category under path to found, going down into folders; hidden
     * folders only when includeHidden is set. Stops when the thread is interrupted.
     */
    private void collect(Thread thread, String path, long category, List<FileInfo> found) {
        if (StringUtils2.isEmpty(path) || thread.isInterrupted()) {
            return;
        }
        ArrayList children;
        try {
            children = WebClient.listChildren(path);
        } catch (Throwable e) {
            AppLog.errorFormat("DLNAServer", "Scan", path + " > " + StringUtils2.stackTraceOf(e));
            return;
        }
        for (Iterator it = children.iterator(); it.hasNext() && !thread.isInterrupted(); ) {
            FileInfo child = (FileInfo) it.next();
            if (child.directory) {
                if (this.includeHidden || !child.getFileName().startsWith(".")) {
                    collect(thread, child.path, category, found);
                }
            } else if (child.blockSize == category) {
                found.add(child);
            }
        }
    }

    /** Reads what a local media file declares into the track; a file that can't be read is left as it is. */
    private static void readMetadata(String path, TrackInfo track) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            TrackFormat format = new TrackFormat();
            format.placement = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            format.adSource = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            format.label = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            track.format = format;
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (!StringUtils2.isEmpty(title)) {
                track.title = title;
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                track.durationUs = Long.parseLong(duration) * 1000L;
            }
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrate != null) {
                track.bitrate = Long.parseLong(bitrate);
            }
        } catch (Throwable e) {
            AppLog.debugTagged("DLNAServer", "No metadata > " + path);
        } finally {
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }
    }

    /** Replaces the list's contents with the values, sorted. */
    private static void fill(ArrayList<String> list, HashSet<String> values) {
        synchronized (list) {
            list.clear();
            list.addAll(values);
            Collections.sort(list, String.CASE_INSENSITIVE_ORDER);
        }
    }

    /** The server side of the state: the named values it keeps. */
    public static final class Server {
        public final MetaStore store = new MetaStore();
    }
}
