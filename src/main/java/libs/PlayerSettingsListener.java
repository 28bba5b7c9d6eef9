/*
 * Applies subtitle settings on click: the selected mode or track, a charset, a size and a colour
 * are written into the shared PlaybackController, the player's subtitle view is restyled, and
 * subtitles are then reloaded or switched. Nothing happens when AppImpl.piHelper is null, and any
 * failure is logged under "PlayerAct" rather than thrown.
 */
package libs;

import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;
import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;

import java.util.ArrayList;

public final class PlayerSettingsListener implements View.OnClickListener {
    public final PlayerActivity activity;
    public final ArrayList modeItems;
    public final MiCombo modeCombo;
    public final MiCombo colorCombo;
    public final MiCombo sizeCombo;
    public final ArrayList sizeItems;
    public final MiEditText textField;
    public final boolean useVideo;

    public PlayerSettingsListener(PlayerActivity playerActivity, MiCombo combo, boolean useVideo, ArrayList modeItems, MiCombo sizeCombo, ArrayList sizeItems, MiEditText textField, MiCombo colorCombo) {
        this.activity = playerActivity;
        this.modeCombo = combo;
        this.useVideo = useVideo;
        this.modeItems = modeItems;
        this.sizeCombo = sizeCombo;
        this.sizeItems = sizeItems;
        this.textField = textField;
        this.colorCombo = colorCombo;
    }

    @Override
    public final void onClick(View v) {
        MiCombo sizeSelector = sizeCombo;
        ArrayList sizeList = sizeItems;
        MiEditText sizeField = textField;
        MiCombo colorSelector = colorCombo;
        try {
            PlaybackController playbackController = AppImpl.piHelper;
            if (playbackController != null) {
                PlayerActivity player = activity;
                MiCombo modeSelector = modeCombo;
                boolean video = useVideo;
                // modeCombo may be null, in which case both the selection step and the final
                // reload are skipped.
                if (modeSelector != null) {
                    ArrayList modeList = modeItems;
                    try {
                        // With useVideo, the item's data 0 becomes the player's lastSubtitle;
                        // otherwise the item's id becomes the controller's queueIndex.
                        if (video) {
                            player.lastSubtitle = (PlayerState) ((MenuItem2) modeList.get(modeSelector.getSelectedIndex())).getData(0);
                        } else {
                            playbackController.queueIndex = ((MenuItem2) modeList.get(modeSelector.getSelectedIndex())).id;
                        }
                    } catch (Throwable e) {
                        // A bad selection is logged and ends the click before any other setting is
                        // applied.
                        AppLog.error("PlayerAct", "SPU", StringUtils2.toMessage(e));
                        return;
                    }
                }
                // Items of sizeCombo carry CharsetEntry data; selecting index 0 clears
                // defaultCharset instead.
                if (sizeSelector.getSelectedIndex() > 0) {
                    playbackController.defaultCharset = ((CharsetEntry) ((MenuItem2) sizeList.get(sizeSelector.getSelectedIndex())).getData(0)).getCharset();
                } else {
                    playbackController.defaultCharset = null;
                }
                playbackController.subtitleSize = AppContext.parseInt(16, "" + sizeField.getText());
                playbackController.subtitleColor = ((MenuItem2) colorSelector.getSelectedItem()).id;
                // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is in scale-independent
                // pixels.
                player.subtitleView.setTextSize(2, playbackController.subtitleSize);
                player.subtitleView.setTextColor(ColorUtils.combine(-1, ColorUtils.resolve(playbackController.subtitleColor, true, false)));
                player.updateSubtitleView();
                if (modeSelector != null) {
                    if (video) {
                        // The subtitle is unloaded, then loaded again after a 300 ms sleep on the
                        // click thread; an interrupt during the sleep is ignored.
                        player.unloadSubtitle();
                        try {
                            Thread.sleep(300);
                        } catch (Throwable e) {
                        }
                        player.loadSubtitle();
                    } else {
                        // Without video, the track switches to the queueIndex that was just set.
                        playbackController.setSubtitleTrack(playbackController.queueIndex);
                    }
                }
            }
        } catch (Throwable e) {
            AppLog.error("PlayerAct", "SPU", StringUtils2.toMessage(e));
        }
    }
}
