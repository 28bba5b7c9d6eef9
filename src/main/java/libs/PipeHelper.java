package libs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import com.fenbemex.providers.FileProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Video frames for thumbnails: reads a frame with MediaMetadataRetriever, from the file itself or
 * through a descriptor, and feeds media data through pipes under a cancellation signal.
 */
public final class PipeHelper {
    /** Runs the timeouts and pipe writers of the frame readers. */
    public static final ScheduledExecutorService executor =
            Executors.newScheduledThreadPool(1, new NamedThreadFactory("PipeHelper", true));

    private PipeHelper() {
    }

    /**
     * Copies source (or, when null, the file's own stream) into out until the end or until the
     * signal is cancelled. out is closed afterwards unless keepOpen is set. Failures end the copy
     * quietly: the reader on the other side sees the pipe close.
     */
    public static void writeToPipe(InputStream source, FileInfo info, CancellationSignal signal,
                                   ParcelFileDescriptor out, boolean keepOpen) {
        if (out == null) {
            return;
        }
        InputStream in = source;
        OutputStream os = new ParcelFileDescriptor.AutoCloseOutputStream(out);
        try {
            if (in == null && info != null) {
                in = info.openStream(0L);
            }
            if (in != null) {
                byte[] buffer = new byte[65536];
                int read;
                while ((signal == null || !signal.isCanceled()) && (read = in.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                }
                os.flush();
            }
        } catch (Throwable e) {
            AppLog.debugTagged("PipeHelper", StringUtils2.stackTraceOf(e));
        } finally {
            if (in != null && in != source) {
                close(in);
            }
            if (!keepOpen) {
                close(os);
            }
        }
    }

    private static void close(java.io.Closeable closeable) {
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Frees a retriever once its frame is read: the retriever is released, the signal cancelled
     * so pending pipe writes stop, and the descriptor closed when closeDescriptor is set.
     */
    public static void releaseRetriever(MediaMetadataRetriever retriever, FileInfo info, CancellationSignal signal,
                                        ParcelFileDescriptor descriptor, boolean closeDescriptor) {
        try {
            if (retriever != null) {
                retriever.release();
            }
        } catch (Throwable ignored) {
        }
        if (signal != null) {
            signal.cancel();
        }
        if (closeDescriptor && descriptor != null) {
            try {
                descriptor.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Fits frame into targetWidth x targetHeight and, when showDuration is set and the duration is
     * known, writes the play time in the lower right corner.
     */
    public static Bitmap extractFrame(Bitmap frame, long durationUs, int targetWidth, int targetHeight, boolean showDuration) {
        if (frame == null || frame.isRecycled()) {
            return null;
        }
        Point size = ImageUtils.fitSize(frame.getWidth(), frame.getHeight(), targetWidth, targetHeight);
        Bitmap result = size.x > 0 && size.y > 0 && (size.x != frame.getWidth() || size.y != frame.getHeight())
                ? Bitmap.createScaledBitmap(frame, size.x, size.y, true) : frame;
        if (showDuration && durationUs > 0) {
            if (!result.isMutable()) {
                result = result.copy(Bitmap.Config.ARGB_8888, true);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setShadowLayer(2f, 1f, 1f, Color.BLACK);
            paint.setTextSize(Math.max(10f, result.getHeight() / 8f));
            paint.setTextAlign(Paint.Align.RIGHT);
            String text = ResHelper.formatDuration(durationUs / 1000000L);
            canvas.drawText(text, result.getWidth() - paint.getTextSize() / 3f, result.getHeight() - paint.getTextSize() / 3f, paint);
        }
        return result;
    }

    /**
     * A frame of a video file as its thumbnail: read from the local file or through a descriptor,
     * taken a third into the video when pickMiddle is set (else the retriever's default frame),
     * fitted to the target and optionally marked with the play time. Null when no frame can be had.
     */
    public static BitmapHolder createThumbnail(FileInfo fileInfo, int targetWidth, int targetHeight,
                                               boolean pickMiddle, boolean showDuration) {
        if (fileInfo == null) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        CancellationSignal signal = new CancellationSignal();
        ParcelFileDescriptor descriptor = null;
        try {
            java.io.File local = fileInfo.path != null ? new java.io.File(fileInfo.path) : null;
            if (local != null && local.isFile()) {
                retriever.setDataSource(local.getAbsolutePath());
            } else {
                descriptor = FileProvider.openDescriptor(fileInfo, "r", null, signal);
                retriever.setDataSource(descriptor.getFileDescriptor());
            }
            long durationUs = 0L;
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                durationUs = Long.parseLong(duration.trim()) * 1000L;
            }
            Bitmap frame = retriever.getFrameAtTime(pickMiddle && durationUs > 0 ? durationUs / 3 : -1L);
            return ImageUtils.wrap(extractFrame(frame, durationUs, targetWidth, targetHeight, showDuration));
        } catch (Throwable e) {
            AppLog.debugTagged("PipeHelper", StringUtils2.stackTraceOf(e));
            return null;
        } finally {
            releaseRetriever(retriever, fileInfo, signal, descriptor, true);
        }
    }
}
