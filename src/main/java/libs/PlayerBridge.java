package libs;

import android.os.Handler;
import android.os.RemoteException;

import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.libs.MixBox$OnProgressListener;

/**
 * One adapter for several callbacks. Each method casts master to its own expected type, so only
 * the method matching the given master may be called.
 */
public final class PlayerBridge implements Callback, RulerChangeListener,
        Action, Marker9, PositionMapper, MixBox$OnProgressListener, BoxCreator, ValueMapper {

    public final java.lang.Object master;

    public PlayerBridge(java.lang.Object obj) {
        this.master = obj;
    }

    @Override
    public final StreamSlice map(long offset) {
        byte[] bytes = (byte[]) this.master;
        // The whole array is wrapped; offset is ignored and the timestamp is the current time.
        return new StreamSlice(new ByteSource2(bytes), (long) bytes.length, java.lang.System.currentTimeMillis());
    }

    // Joins the present value, followed by a colon, with this part's text
    @Override
    public java.lang.Object apply(java.lang.Object o) {
        TextPart part = (TextPart) this.master;
        Option option = ((OptionHolder) o).option;
        // A present value "a" with text "b" gives "a:b"; an absent value gives just "b".
        java.lang.Object value = (!option.isPresent() ? Option.EMPTY : Option.of((java.lang.String) option.value + ":")).value;
        java.lang.String s = (java.lang.String) (value == null ? "" : value);
        return new StringBuilder(s).append(part.text).toString();
    }

    @Override
    public void run() {
        // The player menu's listener, whose host is the player; the orientation just chosen is
        // stored with the player's settings.
        PlayerActivity playerActivity = (PlayerActivity) ((MenuItemClickListener) this.master).host;
        boolean hwSupported = PlayerActivity.hwSupported;
        playerActivity.saveSettings();
    }

    /**
     * A move done as a copy: once {@code file} was copied to {@code file2}, the source is deleted
     * and leaves the media store, if it is a folder (its content went one by one) or the copy is
     * whole (the same size), and the task has not stopped.
     */
    public void onFileChanged(FileInfo file, FileInfo file2) {
        ArchiveSource source = (ArchiveSource) this.master;
        if ((file.directory || file.size == file2.size) && !source.isStopped()) {
            if (file.getArchiveOptions().delete(file, 0, null, false)) {
                MediaHelper.removeMedia(file);
            }
        }
    }

    /** Same as {@link #onFileChanged}. */
    public void linkIfChanged(FileInfo file, FileInfo file2) { onFileChanged(file, file2); }

    @Override
    public void onResult(int i, java.lang.String str, FileInfo file) {
        ((Callback) this.master).onResult(i, str, file);
    }

    @Override
    public void onRulerChanged(float f) {
        PlayerActivity playerActivity = (PlayerActivity) this.master;
        boolean hwSupported = PlayerActivity.hwSupported;
        Handler handler = playerActivity.handler;
        TimeUpdater runnable = playerActivity.timeUpdater;
        // Removing the pending update before reposting it means only the last value is applied,
        // 300 ms after changes stop.
        handler.removeCallbacks(runnable);
        runnable.value = f;
        handler.postDelayed(runnable, 300L);
    }

    @Override
    public BaseBox newBox(BoxHeader header) {
        BaseBoxCreator creator = (BaseBoxCreator) this.master;
        // Meta boxes get their own container, which shares this creator; all other boxes go to the
        // creator.
        if (header.type.equals("meta")) {
            ContainerBox box = new MetaEntryBox(header);
            box.creator = creator;
            return box;
        }
        return creator.newBox(header);
    }

    @Override
    public boolean onProgress(long j) {
        IProgressListener progressListener = (IProgressListener) this.master;
        int state = RemoteState.value;
        try {
            // A remote failure returns false instead of propagating.
            return progressListener.onProgress(j);
        } catch (RemoteException e) {
            return false;
        }
    }
}
