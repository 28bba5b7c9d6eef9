/*
 * Splits an EditableText into lines and stores each line's start offset in IntGapBuffers. widths
 * gets one entry per newline-delimited line, and leftMargins, filled only when r2l is true, gets
 * wrapped-line starts found by measuring characters with the TextPaint. relayout widens an edit to
 * whole lines and calls breakLines for each buffer; breakLines recomputes the starts in that
 * range, splices them in and shifts every later start by the edit's net length change. widthAt,
 * leftWidthAt and findLine read the buffers through the gap and a pending offset. The constructor
 * lays out the whole text, then attaches a LayoutWatcher span.
 */
package libs;

import android.graphics.Bitmap;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Breaks text into lines and keeps the line start offsets in gap buffers, so that an edit
 * only re-breaks the lines it touches.
 */
public final class LineBreaker {

	/**
	 * Guards only the hand-off of spare, so two relayout calls never share one CipherState scratch
	 * object.
	 */
	public final java.lang.Object lock = new java.lang.Object();

	/**
	 * Starts of wrapped lines; written only when r2l is true, though breakLines also searches it
	 * when called with first set.
	 */
	public final IntGapBuffer leftMargins;
	/**
	 * Starts of newline-delimited lines; the last pass of every relayout writes here, and findLine
	 * and lastLineIndex read it.
	 */
	public final IntGapBuffer widths;
	public final EditableText text;
	public final float textPaintMarginDelta;
	public final TextPaint paint;
	public final boolean r2l;
	/**
	 * Both caches are filled with -1 at the end of every relayout.
	 */
	public final int[] startCache = new int[10];
	public final int[] endCache = new int[10];
	public CipherState spare;
	/**
	 * Width limit for the wrapped pass; the constructor sets it to Integer.MAX_VALUE.
	 */
	public int MOVED_COUNT;

	public LineBreaker(EditableText input, boolean r2l, TextPaint textPaint, float widthLimit) {
		text = input;
		// Tab stop spacing for the wrapped pass: a limit of 60 gives stops every 80 units.
		textPaintMarginDelta = widthLimit + 20.0F;
		paint = textPaint;
		spare = new CipherState();
		leftMargins = new IntGapBuffer();
		// Each buffer starts with one line at offset 0, which the initial relayout below extends.
		leftMargins.set(0, 0);
		this.r2l = r2l;
		widths = new IntGapBuffer();
		widths.set(0, 0);
		MOVED_COUNT = Integer.MAX_VALUE;
		// Treats the whole text as newly inserted: 0 characters removed, input.length() inserted.
		relayout(0, 0, input.length(), null);
		// Removing earlier watchers first leaves only the new LayoutWatcher on the text.
		for (var watcher : text.getSpans(0, input.length(), LayoutWatcher.class)) {
			text.removeSpan(watcher);
		}
		text.setSpan(new LayoutWatcher(this), 0, text.length(), 8388626);
	}

	/**
	 * Recomputes line starts for startOffset..startOffset+length, where hStartOffset is that
	 * range's length before the edit, and writes them into width. With first set, each character
	 * is measured and lines wrap at widthLimit; otherwise only newlines end lines. Starts collect
	 * in spare; if thread is cancelled the method returns before touching width.
	 */
	public final void breakLines(EditableText text, IntGapBuffer width, CipherState spare, int
	 startOffset, int length, int hStartOffset, int textLength, InterruptibleThread thread,
	 boolean first, TextPaint paint, int widthLimit, float textPaintMarginDelta) {
		IntGapBuffer leftMargins = this.leftMargins;
		int firstLine;
		// Binary search for the last wrapped line starting at or before startOffset, the first
		// line to replace.
		if (first) {
			int high = leftMargins.count - leftMargins.gapLength - 1;
			firstLine = -1;
			while (high - firstLine > 1) {
				int mid = (high + firstLine) / 2;
				if (leftWidthAt(mid) > startOffset) {
					high = mid;
					continue;
				}
				firstLine = mid;
			}
			if (firstLine < 0) {
				firstLine = 0;
			}
		} else {
			firstLine = findLine(startOffset);
		}
		int lastLine;
		if (first) {
			// target is where the range ended before the edit, so lastLine is the old line holding
			// that offset.
			int target = startOffset + hStartOffset;
			int high = leftMargins.count - leftMargins.gapLength - 1;
			lastLine = -1;
			while (high - lastLine > 1) {
				int mid = (high + lastLine) / 2;
				if (leftWidthAt(mid) > target) {
					high = mid;
					continue;
				}
				lastLine = mid;
			}
			if (lastLine < 0) {
				lastLine = 0;
			}
		} else {
			lastLine = findLine(startOffset + hStartOffset);
		}
		int end = startOffset + length;
		// When the range reaches the end of the text, every line through the last one is replaced.
		if (end == textLength) {
			if (first) {
				lastLine = leftMargins.count - leftMargins.gapLength - 1;
			} else {
				lastLine = lastLineIndex();
			}
		}
		spare.breakCount = 0;
		int lineEnd = TextUtils.indexOf(text, '\n', startOffset, end);
		// Scratch arrays are allocated for the first paragraph's length; widthBuf is twice as long
		// because its upper half holds widths indexed by character.
		if (first && (char[]) spare.chars == null) {
			int capacity = (lineEnd >= 0 ? lineEnd - startOffset : end - startOffset) + 1;
			spare.chars = new char[KeyUtils.charCapacity(capacity)];
			spare.widthBuf = new float[KeyUtils.floatCapacity(capacity * 2)];
		}
		char[] chars = (char[]) spare.chars;
		float[] charWidths = (float[]) spare.widthBuf;
		int next = startOffset;
		boolean firstRound = true;
		boolean cancelled = false;
		lines: while (true) {
			if (next <= end) {
				if (firstRound) {
					firstRound = false;
				} else {
					lineEnd = TextUtils.indexOf(text, '\n', next, end);
				}
				if (lineEnd < 0) {
					lineEnd = end;
				} else {
					// lineEnd points past the newline, so each paragraph includes its terminator.
					lineEnd++;
				}
				if (thread != null && CancelChecks.isCancelled(thread)) {
					cancelled = true;
					break;
				}
				if (first) {
					int textLen = lineEnd - next;
					if (textLen > chars.length) {
						chars = new char[KeyUtils.charCapacity(textLen)];
						spare.chars = chars;
					}
				}
				int textLen = lineEnd - next;
				int widthCount = textLen * 2;
				if (first && widthCount > charWidths.length) {
					charWidths = new float[KeyUtils.floatCapacity(widthCount)];
					spare.widthBuf = charWidths;
				}
				if (first) {
					text.getChars(next, lineEnd, chars, 0);
				}
				int pos = next;
				int lineStart = pos;
				int breakAt = lineStart;
				int candidate = breakAt;
				float curWidth = 0.0F;
				while (pos < lineEnd) {
					if (first) {
						HashMap cache = StringUtils2.cache;
						int remaining = lineEnd - pos;
						// Widths are written from index 0 and then copied into the upper half at
						// each character's offset from next.
						if (remaining <= 512) {
							paint.getTextWidths(text, pos, lineEnd, charWidths);
						} else {
							// Long lines are measured in slices that don't split surrogate pairs
							float[] sliceBuffer = new float[512];
							int sliceEnd;
							for (int sliceStart = pos; sliceStart < lineEnd; sliceStart = sliceEnd) {
								sliceEnd = Math.min(sliceStart + 512, lineEnd);
								if (sliceEnd < lineEnd && Character.isHighSurrogate(text.charAt(sliceEnd - 1))) {
									sliceEnd--;
								}
								// Guarantees each slice advances by at least one character.
								if (sliceEnd <= sliceStart) {
									sliceEnd = sliceStart + 1;
								}
								int count = paint.getTextWidths(text, sliceStart, sliceEnd, sliceBuffer);
								int offset = sliceStart - pos;
								java.lang.System.arraycopy(sliceBuffer, 0, charWidths, offset, Math.min(count,
								 remaining - offset));
							}
						}
						java.lang.System.arraycopy(charWidths, 0, charWidths, pos - next + textLen, remaining);
						int segmentEnd = lineEnd;
						for (int k = pos; k < segmentEnd; k++) {
							if (thread != null && CancelChecks.isCancelled(thread)) {
								cancelled = true;
								break lines;
							}
							int index = k - next;
							char ch = chars[index];
							if (ch == '\t') {
								// Tabs snap to the next multiple of the tab spacing: with spacing
								// 40, a width of 50 becomes 80 and a width of 80 becomes 120.
								curWidth = (int) ((curWidth + textPaintMarginDelta) / textPaintMarginDelta)
								 * textPaintMarginDelta;
							} else {
								int nextIndex;
								if (ch >= '\ud800' && ch <= '\udfff' && (nextIndex = k + 1) < segmentEnd) {
									int codePoint = Character.codePointAt(chars, index);
									if (codePoint >= CipherState.minPua && codePoint <= CipherState.maxPua) {
										// Emoji from the Android private use area are measured by their bitmap
										AtomicBoolean available = (AtomicBoolean) spare.puaAvailable;
										Bitmap bitmap;
										// The factory is looked up through reflection at most
										// while the static field is null; if it cannot be found,
										// minPua and maxPua become -1 so later code points no
										// longer take this branch.
										if (available == null || available.get()) {
											spare.puaAvailable = new AtomicBoolean(CipherState.emojiFactory != null);
											if (CipherState.emojiFactory == null) {
												try {
													CipherState.emojiFactory = Class.forName("android.emoji.EmojiFactory")
													 .getMethod("newAvailableInstance", (Class<?>[]) null)
													 .invoke(null, (java.lang.Object[]) null);
												} catch (Exception e) {}
												if (CipherState.emojiFactory != null) {
													((AtomicBoolean) spare.puaAvailable).set(true);
													try {
														CipherState.minPua = (Integer) CipherState.emojiFactory.getClass()
														 .getMethod("getMinimumAndroidPua", (Class<?>[]) null)
														 .invoke(CipherState.emojiFactory, (java.lang.Object[]) null);
														CipherState.maxPua = (Integer) CipherState.emojiFactory.getClass()
														 .getMethod("getMaximumAndroidPua", (Class<?>[]) null)
														 .invoke(CipherState.emojiFactory, (java.lang.Object[]) null);
													} catch (Exception e) {
														CipherState.minPua = -1;
														CipherState.maxPua = -1;
													}
												} else {
													CipherState.minPua = -1;
													CipherState.maxPua = -1;
												}
											}
											try {
												Method method = CipherState.bitmapMethod;
												if (method == null) {
													method = CipherState.emojiFactory.getClass()
													 .getMethod("getBitmapFromAndroidPua", int.class);
													CipherState.bitmapMethod = method;
												}
												if (method != null) {
													bitmap = (Bitmap) method.invoke(CipherState.emojiFactory, codePoint);
												} else {
													bitmap = null;
												}
											} catch (Exception e) {
												bitmap = null;
											}
										} else {
											bitmap = null;
										}
										if (bitmap != null) {
											// The bitmap width is scaled to the font's ascent
											// height, and k skips the low surrogate.
											curWidth = bitmap.getWidth() * -paint.ascent() / bitmap.getHeight() + curWidth;
											k = nextIndex;
										} else {
											curWidth += charWidths[index + textLen];
										}
									} else {
										curWidth += charWidths[index + textLen];
									}
								} else if (ch != '\n') {
									curWidth += charWidths[index + textLen];
								}
							}
							// While the line fits, a break point is recorded after spaces and
							// tabs; after . , : ; unless a digit is on either side, so 3.14 stays
							// whole; after / or - unless a digit follows; and between wide
							// characters that CipherState.canBreakAt accepts on both sides.
							if (curWidth <= widthLimit) {
								candidate = k + 1;
								breakable: {
									if (ch != ' ' && ch != '\t') {
										if (ch == '.' || ch == ',' || ch == ':' || ch == ';') {
											int prevIndex = k - 1;
											if ((prevIndex < lineStart || !Character.isDigit(chars[prevIndex - next]))
											 && (candidate >= segmentEnd || !Character.isDigit(chars[candidate - next]))) {
												break breakable;
											}
										}
										if ((ch != '/' && ch != '-' || candidate < segmentEnd
										 && Character.isDigit(chars[candidate - next])) && (ch < '\u2e80'
										 || !CipherState.canBreakAt(ch, true) || candidate >= segmentEnd
										 || !CipherState.canBreakAt(chars[candidate - next], false))) {
											continue;
										}
									}
								}
								breakAt = candidate;
							} else {
								// On overflow the line is cut at the last break point, skipping
								// the spaces after it; with none, after the last character that
								// fit; and if even the first character overflows, after that
								// character alone, so each line holds at least one character.
								if (breakAt != lineStart) {
									for (; breakAt < segmentEnd && chars[breakAt - next] == ' '; breakAt++) {}
									spare.addBreak(lineStart);
									candidate = breakAt;
								} else if (candidate != lineStart) {
									spare.addBreak(lineStart);
								} else {
									spare.addBreak(lineStart);
									candidate = lineStart + 1;
								}
								// If the new line start lies before the measured range, the loop
								// ends and the outer loop measures again from there; otherwise k
								// resumes at the new start.
								if (candidate < pos) {
									segmentEnd = candidate;
									k = segmentEnd;
								} else {
									k = candidate - 1;
								}
								lineStart = candidate;
								breakAt = lineStart;
								curWidth = 0.0F;
							}
						}
						pos = segmentEnd;
					} else {
						pos = lineEnd;
					}
					// Records the start of the paragraph's final, partial line when it is not
					// empty.
					if (lineEnd != lineStart) {
						spare.addBreak(lineStart);
					}
				}
				if (lineEnd != end) {
					next = lineEnd;
					continue;
				}
			}
			// An empty range, or one ending in a newline, gets a start for the empty line that
			// follows it.
			if (end == startOffset || text.charAt(end - 1) == '\n') {
				spare.addBreak(end);
			}
			break;
		}
		// A cancelled pass leaves width unchanged and discards the collected breaks.
		if (cancelled) {
			return;
		}
		int breakCount = spare.breakCount;
		// A break equal to end is already the start of the untouched line after the range, so it
		// is dropped unless the range ends the text.
		if (end != textLength && ((int[]) spare.breaks)[breakCount - 1] == end) {
			breakCount--;
		}
		// Replace the old line starts with the new ones in the gap buffer
		int removed = lastLine - firstLine;
		// Moving the gap to lastLine and then widening it backward by removed drops the old
		// entries firstLine..lastLine-1.
		width.ensureGap(firstLine + removed);
		int gapStart = width.gapStart -= removed;
		int gapLength = width.gapLength += removed;
		// Net change in text length, because length and hStartOffset are the range's new and old
		// lengths.
		int shift = length - hStartOffset;
		int[] adjust = width.adjust;
		int position;
		if (firstLine >= gapStart) {
			position = firstLine + gapLength;
		} else {
			position = firstLine;
		}
		int[] values = width.values;
		// adjust[1] is a pending offset that applies to physical slots from adjust[0] onward.
		// Moving that boundary to position first applies the offset to the slots in between, or
		// takes it back off them. Adding shift then moves every line after the edit by the length
		// change without a pass over them.
		int current = adjust[0];
		if (position != current) {
			if (position > current) {
				for (; current < position; current++) {
					values[current] += adjust[1];
				}
			} else {
				for (int index = position; index < adjust[0]; index++) {
					values[index] -= adjust[1];
				}
			}
			adjust[0] = position;
		}
		adjust[1] += shift;
		// New starts are written in order from firstLine.
		for (int i = 0; i < breakCount; i++) {
			width.set(firstLine + i, ((int[]) spare.breaks)[i]);
		}
	}

	/**
	 * Maps a logical line to its physical slot past the gap and adds the pending offset when the
	 * slot is at or past adjust[0]; any exception, such as an index out of range, yields 0.
	 */
	public final int widthAt(int line) {
		try {
			var widths = this.widths;
			var real = line >= widths.gapStart ? line + widths.gapLength : line;
			var value = widths.values[real];
			return real >= widths.adjust[0] ? value + widths.adjust[1] : value;
		} catch (Throwable ignored) {}
		return 0;
	}

	/**
	 * changedOffset is where the edit begins; the code uses replacedSpanOffset as the number of
	 * characters removed and replacedSpanLength as the number inserted. Both passes share one
	 * range widened to whole lines.
	 */
	public final void relayout(final int changedOffset, final int replacedSpanOffset, final int
	 replacedSpanLength, InterruptibleThread thread) {
		final EditableText text = this.text;
		final var textLength = text.length();
		// Extend the changed range to whole lines
		var hOffset = TextUtils.lastIndexOf(text, '\n', changedOffset - 1);
		if (hOffset < 0) hOffset = 0;
		else hOffset++;
		hOffset = changedOffset - hOffset;
		// Example: inserting X at 4 of "ab\ncd" gives "ab\ncXd"; the line starts at 3, so hOffset
		// is 1. The newline search from 5 finds none, so hEnd is 1, lengthWithinLine is 2 ("cd")
		// and lengthToUpdate is 3 ("cXd").
		final var colsBehind = replacedSpanOffset + hOffset;
		final var colsAhead = replacedSpanLength + hOffset;
		final var hStartWithinLine = changedOffset - hOffset;
		final var hEndToUpdate = hStartWithinLine + colsAhead;
		hOffset = TextUtils.indexOf(text, '\n', hEndToUpdate);
		if (hOffset < 0) hOffset = textLength;
		else hOffset++;
		var hEnd = hOffset - hEndToUpdate;
		var lengthWithinLine = colsBehind + hEnd;
		var lengthToUpdate = colsAhead + hEnd;

		CipherState spare;
		// Taking spare out under the lock makes a concurrent call create its own instead of
		// sharing its arrays.
		synchronized (lock) {
			spare = this.spare;
			this.spare = null;
		}
		spare = spare == null ? new CipherState() : spare;
		// A copy of the paint keeps measurement from changing the shared paint.
		var paint = new TextPaint(this.paint);
		if (r2l) breakLines(text, leftMargins, spare, hStartWithinLine, lengthToUpdate,
		 lengthWithinLine, textLength, thread, true, paint, MOVED_COUNT, textPaintMarginDelta);
		// The newline pass uses no width limit and a tab spacing of 1, and resets spare's break
		// count before reusing it.
		breakLines(text, widths, spare, hStartWithinLine, lengthToUpdate, lengthWithinLine,
		 textLength, thread, false, paint, Integer.MAX_VALUE, 1.0F);
		synchronized (lock) {
			this.spare = spare;
		}
		Arrays.fill(startCache, -1);
		Arrays.fill(endCache, -1);
	}

	public final int findLine(final int characterPosition) {
		final var line = lastLineIndex();
		int high = line;
		int low = -1;
		while (high - low > 1) {
			final int guess = (high + low) / 2;
			if (widthAt(guess) > characterPosition) {
				high = guess;
			} else {
				low = guess;
			}
		}
		return low >= 0 ? low : 0;
	}

	public final int lastLineIndex() {
		final var widths = this.widths;
		// Logical line count minus one, since slots inside the gap are not lines.
		return widths.count - widths.gapLength - 1;
	}

	/**
	 * Same lookup as widthAt, over leftMargins.
	 */
	public final int leftWidthAt(int line) {
		try {
			var leftMargins = this.leftMargins;
			var real = line >= leftMargins.gapStart ? line + leftMargins.gapLength : line;
			var value = leftMargins.values[real];
			return real >= leftMargins.adjust[0] ? value + leftMargins.adjust[1] : value;
		} catch (Throwable ignored) {}
		return 0;
	}

}
