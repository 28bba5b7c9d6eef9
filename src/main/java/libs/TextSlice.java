/*
 * Presents the range start to end of another CharSequence as its own text without copying it,
 * shifting every index and span position by start. The Spanned methods cast source, so they work
 * only when the source is Spanned.
 */
package libs;

import android.text.Spanned;

public final class TextSlice implements CharSequence, Spanned
{
    public final CharSequence source;
    public final int start;
    public final int end;
    public final int length;

    /**
     * length is end minus start, with no check, so the caller must pass a range that lies inside
     * source.
     */
    public TextSlice(CharSequence sequence, int sliceStart, int sliceEnd)
    {
        source = sequence;
        start = sliceStart;
        end = sliceEnd;
        length = sliceEnd - sliceStart;
    }

    @Override
    public final char charAt(int index)
    {
        if (index >= 0 && index < length)
        {
            return source.charAt(start + index);
        }
        TaggedFunction.throwOutOfBounds();
        return 0;
    }

    @Override
    public final int getSpanEnd(Object obj)
    {
        // Span positions come back relative to the slice, so a span that begins before start
        // yields a negative value.
        return ((Spanned)source).getSpanEnd(obj) - start;
    }

    @Override
    public final int getSpanFlags(Object obj)
    {
        return ((Spanned)source).getSpanFlags(obj);
    }

    @Override
    public final int getSpanStart(Object obj)
    {
        return ((Spanned)source).getSpanStart(obj) - start;
    }

    @Override
    public final Object[] getSpans(int from, int to, Class class1)
    {
        return ((Spanned)source).getSpans(from + start, start + to, class1);
    }

    @Override
    public final int length()
    {
        return length;
    }

    @Override
    public final int nextSpanTransition(int from, int limit, Class class1)
    {
        return ((Spanned)source).nextSpanTransition(from + start, limit + start, class1) - start;
    }

    @Override
    public final CharSequence subSequence(int from, int to)
    {
        // A nested slice points at the same source with offsets added. For example, slice 5 to 10
        // with subSequence(1, 3) covers source 6 to 8.
        if (from >= 0 && to >= 0 && to <= length && from <= to)
        {
            return new TextSlice(source, start + from, start + to);
        }
        TaggedFunction.throwOutOfBounds();
        return null;
    }

    @Override
    public final String toString()
    {
        return source.subSequence(start, end).toString();
    }

}
