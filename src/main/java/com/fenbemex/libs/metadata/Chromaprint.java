/*
 * Decodes the first audio track of a file descriptor with the platform MediaExtractor and
 * MediaCodec, streams the 16-bit PCM output into a native Chromaprint context, and returns the
 * fingerprint paired with the track duration in whole seconds. fingerprintFile owns each resource
 * it creates and frees them in its finally block, whether it returns, throws or is cancelled.
 * Cancellation is polled through the CancelCallable around each blocking codec call and surfaces
 * as InterruptedException, and progress goes to the callback after each decoded chunk.
 */
package com.fenbemex.libs.metadata;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Pair;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import libs.ByteUtils2;
import libs.CancelCallable;
import libs.ChromaprintCallback;
import libs.FeatureFlags;
import libs.StringUtils2;

/**
 * Owns one native Chromaprint context, held in nativeContext. Zero means no context, so close() can run any
 * number of times, and finalize() calls it only as a backstop.
 */
public class Chromaprint implements Closeable {
	public long nativeContext;

	static {
		try {
			System.loadLibrary("chromaprint");
		} catch (Throwable e) {
			Log.e("CHROMAPRINT", e.toString());
		}
	}

	private native long nativeNew(int algorithm);

	private native boolean nativeStart(long ctx, int sample_rate, int channels);

	private native boolean nativeFeed(long ctx, short[] data, int size);

	private native String nativeFinish(long ctx);

	private native void nativeFree(long ctx);

	/**
	 * Returns null when MediaCodec is unavailable, the descriptor is null or invalid, no track has
	 * an audio/ MIME type, the MIME is empty, or the fingerprint comes back null or empty. The
	 * Pair carries the full track duration, not the shorter span that was fingerprinted.
	 */
	public static Pair fingerprintFile(FileDescriptor fd, CancelCallable cancelCondition, ChromaprintCallback callback)
			throws IOException, InterruptedException {

		if (!FeatureFlags.hasMediaCodec()) {
			return null;
		}

		String fingerprint = null;
		MediaExtractor extractor = new MediaExtractor();
		MediaCodec decoder = null;
		Chromaprint chromaprint = null;
		int duration = 0;

		try {
			if (fd == null || !fd.valid()) {
				return null;
			}

			extractor.setDataSource(fd);
			int selectedTrack = -1;
			for (int i = 0; i < extractor.getTrackCount(); i++) {
				if (cancelCondition.call()) {
					throw new InterruptedException();
				}

				MediaFormat format = extractor.getTrackFormat(i);
				String mime = format.getString(MediaFormat.KEY_MIME);
				if (mime != null && mime.startsWith("audio/")) {
					selectedTrack = i;
					if (format.containsKey(MediaFormat.KEY_DURATION)) {
						// KEY_DURATION is in microseconds: 185,400,000 divides to 185.4 and rounds
						// to 185 seconds. Without the key, duration stays 0.
						duration = (int) Math.round(format.getLong(MediaFormat.KEY_DURATION) / 1E6);
					}
					break;
				}
			}
			// Only the first two minutes of audio are decoded for the fingerprint
			int fingerprintDuration = Math.min(4 * 30, duration);
			if (selectedTrack < 0) {
				return null;
			}
			extractor.selectTrack(selectedTrack);

			MediaFormat format = extractor.getTrackFormat(selectedTrack);
			int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
			int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (StringUtils2.isEmpty(mime)) {
				return null;
			}

			if (cancelCondition.call()) {
				throw new InterruptedException();
			}
			decoder = MediaCodec.createDecoderByType(mime);
	
			// A null surface and crypto with flags 0 give a plain decoder whose output buffers
			// hold raw samples.
			decoder.configure(format, null, null, 0);
			decoder.start();
			ByteBuffer[] inputBuffers = null;
			ByteBuffer[] outputBuffers = null;

			// With the flag off, buffers come from arrays fetched once here and refreshed on
			// INFO_OUTPUT_BUFFERS_CHANGED; with it on, each index is looked up per call.
			if (!FeatureFlags.hasCodecBufferGetters()) {
				inputBuffers = decoder.getInputBuffers();
				outputBuffers = decoder.getOutputBuffers();
			}

			chromaprint = new Chromaprint();
			chromaprint.nativeContext = chromaprint.nativeNew(Chromaprint.ALGORITHM_DEFAULT);
			if (chromaprint.nativeContext == 0) {
				throw new RuntimeException("Could not initialize Chromaprint context.");
			}
			chromaprint.nativeStart(chromaprint.nativeContext, sampleRate, channels);

			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			boolean inputEnded = false;
			short[] data = new short[4096];

			// Counts interleaved shorts across all channels: 120 seconds at 44,100 Hz stereo gives
			// 120 × 44,100 × 2 = 10,584,000. With duration 0 the target is 0, so the first
			// non-empty output chunk ends the loop.
			long totalSamples = fingerprintDuration * (long) sampleRate * (long) channels;
			long samplesChecked = 0;
			boolean finished = false;

			while (!finished) {
				if (cancelCondition.call()) {
					throw new InterruptedException();
				}

				if (!inputEnded) {
					// Waits up to 10 ms, as the timeout is in microseconds; a negative index means
					// no input buffer was free, and the loop goes on to drain output.
					int indexInput = decoder.dequeueInputBuffer(10000);
					if (cancelCondition.call()) {
						throw new InterruptedException();
					}

					if (indexInput >= 0) {
						ByteBuffer buffer;
						if (FeatureFlags.hasCodecBufferGetters()) {
							buffer = decoder.getInputBuffer(indexInput);
						} else {
							buffer = inputBuffers[indexInput];
						}

						if (buffer != null) {
							int sampleSize = extractor.readSampleData(buffer, 0);
							// A negative size means the extractor has no more samples, so one
							// empty buffer flagged END_OF_STREAM is queued and input stops.
							if (sampleSize < 0) {
								decoder.queueInputBuffer(indexInput, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
								inputEnded = true;
							} else {
								long presentationTimeUs = extractor.getSampleTime();
								decoder.queueInputBuffer(indexInput, 0, sampleSize, presentationTimeUs, 0);
								extractor.advance();
							}
						}
					}
				}

				int indexOutput = decoder.dequeueOutputBuffer(info, 10000);
				if (cancelCondition.call()) {
					throw new InterruptedException();
				}

				if (indexOutput >= 0) {
					ByteBuffer buffer;
					if (FeatureFlags.hasCodecBufferGetters()) {
						buffer = decoder.getOutputBuffer(indexOutput);
					} else {
						buffer = outputBuffers[indexOutput];
					}

					if (buffer != null) {
						if (info.size > 0) {
							// Narrowing to offset and size before taking the short view makes
							// remaining equal the count of 16-bit samples in this chunk, read in
							// native byte order.
							buffer.position(info.offset);
							buffer.limit(info.offset + info.size);
							ShortBuffer sbuffer = buffer.order(ByteOrder.nativeOrder()).asShortBuffer();
							int remaining = sbuffer.remaining();

							// data grows to fit the largest chunk seen and is reused; only its
							// first remaining entries are fed.
							if (data.length < remaining) {
								data = new short[remaining];
							}
							sbuffer.get(data, 0, remaining);
							chromaprint.nativeFeed(chromaprint.nativeContext, data, remaining);

							samplesChecked += remaining;
							if (samplesChecked >= totalSamples) {
								finished = true;
							}
							callback.onReceiveValue(new Long[] { samplesChecked, totalSamples });
						}
					}
					// Each dequeued output buffer goes back to the codec, even when empty or null,
					// so the decoder can keep producing output.
					decoder.releaseOutputBuffer(indexOutput, false);

					if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						finished = true;
					}
				} else if (indexOutput == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED && !FeatureFlags.hasCodecBufferGetters()) {
					outputBuffers = decoder.getOutputBuffers();
				}
			}

			if (cancelCondition.call()) {
				throw new InterruptedException();
			}
			fingerprint = chromaprint.nativeFinish(chromaprint.nativeContext);
		} finally {
			if (decoder != null) {
				try {
					decoder.stop();
				} catch (Exception e) {
				} finally {
					decoder.release();
				}
			}
			extractor.release();
			ByteUtils2.closeStream(chromaprint);
		}

		if (fingerprint == null || fingerprint.length() <= 0) {
			return null;
		} else {
			return new Pair(fingerprint, duration);
		}
	}

	private static final int ALGORITHM_DEFAULT = 1;

	@Override
	public final void finalize() throws Throwable {
		close();
		super.finalize();
	}

	@Override
	public final void close() {
		if (nativeContext != 0) {
			nativeFree(nativeContext);
			nativeContext = 0;
		}
	}
}
