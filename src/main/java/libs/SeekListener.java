package libs;

import android.media.AudioManager;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.activities.TextEditorActivity;
import com.fenbemex.widgets.MiEditor;

/**
 * The seek bars of the player (kind 0: volume, brightness and playback position, moved by the
 * user) and of the text editor (kind 1: the portion bar; letting go reads the file from that
 * percentage on).
 */
public final class SeekListener implements SeekBar.OnSeekBarChangeListener {
    public final Object activity;
    public final byte kind;

    public SeekListener(Object activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (kind != 0 || !fromUser) {
            return;
        }
        PlayerActivity player = (PlayerActivity) activity;
        if (bar == player.volumeBar) {
            if (player.audioManager != null) {
                player.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
            player.showVolume(progress);
        } else if (bar == player.brightnessBar) {
            WindowManager.LayoutParams params = player.getWindow().getAttributes();
            params.screenBrightness = Math.max(1, progress) / (float) Math.max(1, bar.getMax());
            player.getWindow().setAttributes(params);
        } else if (bar == player.seekBar) {
            player.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar bar) {
        if (kind != 1) {
            return;
        }
        TextEditorActivity editorActivity = (TextEditorActivity) activity;
        MiEditor editor = editorActivity.currentEditor;
        if (editor == null || editor.file == null || editor.file.size <= 0) {
            return;
        }
        long offset = editor.file.size * bar.getProgress() / Math.max(1, bar.getMax());
        if (editor.hasPendingEdits()) {
            editorActivity.showUnsavedDialog(editor, false, offset, 3, StringResourceIds.save);
        } else {
            // The portion is read off the UI thread.
            new InterruptibleThread(() -> editorActivity.restartRead(editor, offset, 3)).start();
        }
    }
}
