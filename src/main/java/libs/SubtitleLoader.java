package libs;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the current item's SubRip subtitle file into the player screen's lastSubtitle, then posts
 * the task that shows the cue for the current position.
 */
public final class SubtitleLoader extends InterruptibleThread {
    public static final Pattern TIME_LINE = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})");

    public final PlayerActivity activity;
    public final byte kind;

    public SubtitleLoader(PlayerActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    public static long toMillis(Matcher m, int first) {
        return ((Long.parseLong(m.group(first)) * 60 + Long.parseLong(m.group(first + 1))) * 60
                + Long.parseLong(m.group(first + 2))) * 1000 + Long.parseLong(m.group(first + 3));
    }

    @Override
    public final void run() {
        try {
            PlaybackController controller = AppImpl.piHelper;
            if (controller == null || controller.currentItem == null || controller.currentItem.task == null) {
                return;
            }
            String path = (String) controller.currentItem.task.context;
            SubtitleInfo info = new SubtitleInfo(path);
            try (InputStream in = FileInfo.createSimple(path, null).openStream(0L);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                long start = -1, end = -1;
                StringBuilder text = new StringBuilder();
                while ((line = reader.readLine()) != null && !isInterrupted()) {
                    Matcher m = TIME_LINE.matcher(line);
                    if (m.find()) {
                        start = toMillis(m, 1);
                        end = toMillis(m, 5);
                        text.setLength(0);
                    } else if (line.trim().isEmpty()) {
                        if (start >= 0 && text.length() > 0) {
                            info.add(start, end, text.toString());
                        }
                        start = -1;
                    } else if (start >= 0) {
                        if (text.length() > 0) {
                            text.append('\n');
                        }
                        text.append(line);
                    }
                }
                if (start >= 0 && text.length() > 0) {
                    info.add(start, end, text.toString());
                }
            }
            if (!isInterrupted()) {
                activity.lastSubtitle = info;
                activity.handler.post(activity.subtitleTask);
            }
        } catch (Throwable e) {
            AppLog.errorTagged("PlayerAct", "Subtitle: " + StringUtils2.errorMessage(e));
        }
    }
}
