/*
 * Loads an image into an ImageZoomView on a worker thread, or resets and restarts the view's
 * loading, depending on the mode byte. In mode 0 it holds the class-wide lock and checks that the
 * view is still active. It then opens the view's source and builds one decoder chosen by the
 * view's format flags. Non-local GIFs are first copied to a temp cache file. If the thread was not
 * interrupted, it takes frame 0 and posts it to the view's handler. Any failure clears the view
 * and posts an error report through the same handler.
 */
package libs;

import android.graphics.Point;

import com.fenbemex.libs.image.Commands;
import com.fenbemex.libs.image.jpegxl.Jxl;
import com.fenbemex.widgets.MiSliderLayout;

import java.io.File;
import java.io.InputStream;

public final class ImageLoadTask
        implements Runnable {

    /**
     * 0 selects the decode path; any other value takes the reset path in the default branch.
     */
    public final byte mode;
    public final ImageZoomView owner;

    public ImageLoadTask(ImageZoomView owner, byte mode) {
        this.mode = mode;
        this.owner = owner;
    }


    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ImageZoomView imageZoomView = owner;
                Thread currentThread = Thread.currentThread();
                Object lock = ImageZoomView.LOCK;
                // The whole decode runs while holding the static LOCK, so no two mode-0 tasks ever
                // decode at the same time.
                synchronized (lock) {
                    // A view that is no longer active cancels the task by interrupting this
                    // thread, and the task then ends without touching the view.
                    if (imageZoomView.loadState != MiSliderLayout.ACTIVE) {
                        currentThread.interrupt();
                    } else {
                        StreamDataSource streamDataSource = imageZoomView.source;
                        // A null source ends the task silently, with no clear and no error posted.
                        if (streamDataSource != null) {
                            try {
                                InputStream inputStream = null;
                                try {
                                    inputStream = streamDataSource.openStream();
                                    // Flags are tested in this order: WebP, then AVIF, TGS, JXL
                                    // and APNG, with GIF as the fallback. If more than one flag is
                                    // set, the first match wins.
                                    if (imageZoomView.isWebp) {
                                        // WebP, AVIF and TGS decoders take the screen size in the
                                        // current orientation as their target width and height.
                                        Point orientedSize = ScreenUtil.getOrientedSize();
                                        CommandSet commandSet = imageZoomView.commands;
                                        int width = orientedSize.x;
                                        int height = orientedSize.y;
                                        // getClass() here only forces a NullPointerException when
                                        // commands is null. That exception reaches the outer
                                        // catch, which clears the view and reports the error.
                                        commandSet.getClass();
                                        imageZoomView.webpDecoder = Commands.getWebp(inputStream, width, height, CommandSet.DEFAULT_KIND);
                                    } else if (imageZoomView.isAvif) {
                                        Point orientedSize = ScreenUtil.getOrientedSize();
                                        CommandSet commandSet = imageZoomView.commands;
                                        int width = orientedSize.x;
                                        int height = orientedSize.y;
                                        commandSet.getClass();
                                        imageZoomView.avifDecoder = Commands.getAvif(inputStream, width, height, CommandSet.DEFAULT_KIND);
                                    } else if (imageZoomView.isTgs) {
                                        Point orientedSize = ScreenUtil.getOrientedSize();
                                        CommandSet commandSet = imageZoomView.commands;
                                        int width = orientedSize.x;
                                        int height = orientedSize.y;
                                        commandSet.getClass();
                                        imageZoomView.tgsDecoder = Commands.getTgs(inputStream, width, height, CommandSet.DEFAULT_KIND);
                                    } else if (imageZoomView.isJxl) {
                                        // The oriented size is fetched but not passed on, because
                                        // the JXL and APNG calls take only the stream.
                                        ScreenUtil.getOrientedSize();
                                        imageZoomView.commands.getClass();
                                        imageZoomView.jxlDecoder = Commands.getJxl(inputStream, CommandSet.DEFAULT_KIND);
                                    } else if (imageZoomView.isApng) {
                                        imageZoomView.commands.getClass();
                                        imageZoomView.pngDecoder = Commands.getApng(inputStream, CommandSet.DEFAULT_KIND);
                                    } else {
                                        File file = null;
                                        // A local GIF is decoded straight from its path when the
                                        // source's string form names an existing, readable file.
                                        // The opened stream is closed first, since the decoder
                                        // reads the file itself.
                                        if (imageZoomView.isLocalFile && (file = new File(streamDataSource.toString())).exists() && file.canRead()) {
                                            ByteUtils2.closeStream(inputStream);
                                            CommandSet commandSet = imageZoomView.commands;
                                            String sourcePath = streamDataSource.toString();
                                            commandSet.getClass();
                                            imageZoomView.gifDecoder = Commands.getGif(sourcePath, CommandSet.DEFAULT_KIND);
                                        } else {
                                            // Non-local GIFs are cached to a file first, reusing a complete copy
                                            File cacheFile = new File(TempStorage.getDir(), "image-" + StringUtils2.hashString(streamDataSource.toString()));
                                            // The cache file is reused only when its length equals
                                            // the source length. For a 1000-byte source, a
                                            // 1000-byte file is reused, while a 600-byte or
                                            // 1200-byte file is rewritten.
                                            if (!cacheFile.exists() || cacheFile.length() != streamDataSource.getLength()) {
                                                // A cache file longer than the source is deleted so
                                                // the copy starts fresh; a shorter one is reopened
                                                // without the append flag and overwritten.
                                                if (cacheFile.length() > streamDataSource.getLength()) {
                                                    SdStorage.delete(cacheFile, false);
                                                }
                                                // The copy runs from offset 0 for getLength() bytes,
                                                // and the progress listener is given the current
                                                // worker thread.
                                                IoUtils.copyStream(inputStream, SdStorage.getOutputStream(cacheFile, false), 0L, streamDataSource.getLength(), 262144, new InterruptibleProgressListener(currentThread, (byte) 1), true);
                                            }
                                            CommandSet commandSet = imageZoomView.commands;
                                            String path = cacheFile.getPath();
                                            commandSet.getClass();
                                            imageZoomView.gifDecoder = Commands.getGif(path, CommandSet.DEFAULT_KIND);
                                        }
                                    }
                                } catch (Throwable decodeError) {
                                    ByteUtils2.closeStream(inputStream);
                                    throw decodeError;
                                }
                                ByteUtils2.closeStream(inputStream);
                                // If the thread was interrupted while decoding, the view is
                                // cleared instead of a frame being published.
                                if (CancelChecks.isInterrupted(currentThread)) {
                                    imageZoomView.clear();
                                } else {
                                    // Only frame 0 is taken, using the same flag order as the
                                    // decode step, so it reads the decoder that was just filled.
                                    Object[] frame;
                                    if (imageZoomView.isApng) {
                                        CommandSet commandSet = imageZoomView.commands;
                                        Object image = imageZoomView.pngDecoder;
                                        commandSet.getClass();
                                        frame = Commands.getFrameByIndex(image, 0);
                                    } else if (imageZoomView.isWebp) {
                                        CommandSet commandSet = imageZoomView.commands;
                                        Object image = imageZoomView.webpDecoder;
                                        commandSet.getClass();
                                        frame = Commands.getFrameByIndex(image, 0);
                                    } else if (imageZoomView.isAvif) {
                                        CommandSet commandSet = imageZoomView.commands;
                                        Object image = imageZoomView.avifDecoder;
                                        commandSet.getClass();
                                        frame = Commands.getFrameByIndex(image, 0);
                                    } else if (imageZoomView.isTgs) {
                                        CommandSet commandSet = imageZoomView.commands;
                                        Object image = imageZoomView.tgsDecoder;
                                        commandSet.getClass();
                                        frame = Commands.getFrameByIndex(image, 0);
                                    } else if (imageZoomView.isJxl) {
                                        CommandSet commandSet = imageZoomView.commands;
                                        Jxl image = imageZoomView.jxlDecoder;
                                        commandSet.getClass();
                                        frame = Commands.getFrameByIndex(image, 0);
                                    } else {
                                        CommandSet commandSet = imageZoomView.commands;
                                        Object image = imageZoomView.gifDecoder;
                                        commandSet.getClass();
                                        frame = Commands.getFrameByIndex(image, 0);
                                    }
                                    // The frame is posted to the view's handler so that
                                    // DispatchTask2 runs on the handler's thread rather than this
                                    // worker.
                                    imageZoomView.handler.post(new DispatchTask2(currentThread, imageZoomView, frame, (byte) 27));
                                }
                            } catch (Throwable error) {
                                // Any failure, including I/O, decoding or a null commands, clears
                                // the view and posts the error through the handler.
                                imageZoomView.clear();
                                imageZoomView.handler.post(new ErrorReportTask(error, (byte) 2));
                            }
                        }
                    }
                }
                break;
            default:
                // Any mode other than 0 swaps in a fresh CommandSet and restarts loading through
                // load(0), without taking LOCK.
                ImageZoomView view = owner;
                view.getClass();
                view.commands = new CommandSet((byte) 0);
                view.load(0);

                break;
        }
    }
}
