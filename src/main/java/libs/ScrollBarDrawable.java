/*
 * Draws a scroll bar from range, offset and extent: draw works out the thumb length and start from
 * those values and the bounds, and draws the track and thumb bitmaps only in vertical mode. Alpha,
 * color filter, state and mutation set on this object are passed on to both child drawables, and
 * prepareDrawable applies the same settings to a newly assigned one. The children call back
 * through this object, so their invalidations and scheduled tasks go to this drawable's own
 * callback.
 */
package libs;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

// 滚动条 Drawable，继承自 Drawable，并实现了 Drawable.Callback 接口。
public final class ScrollBarDrawable extends Drawable implements Drawable.Callback {

    // 透明度。
    public int backgroundTransparent;

    // 是否已设置透明度。
    public boolean hasTransparencySet;

    // 是否已设置颜色过滤器。
    public boolean hasColorSet;

    // 边界是否发生过变化。
    public boolean backgroundChanged;

    // 为 true 时绘制时总是重新设置滑块的边界。
    public boolean enableChunking;

    // 是否已调用过 mutate()。
    public boolean markAsMutable;

    // 颜色过滤器。
    public ColorFilter backgroundColorFilter;

    // 最近一次绘制时滑块的偏移位置。
    public int rightPosition;

    // 最近一次绘制时滑块的长度。
    public int topPosition;

    // 垂直轨道的 Drawable。
    public BitmapDrawable whiteBackground;

    // 垂直滑块的 Drawable。
    public BitmapDrawable blackBackground;

    // 是否绘制轨道。
    public boolean useInside;

    // 滚动范围。
    public int range;

    // 滚动偏移。
    public int offset;

    // 可见范围。
    public int extent;

    // 是否为垂直方向。
    public boolean fromEnd;

    // 让 drawable 继承当前对象的可变状态、状态、回调、透明度和颜色过滤器。
    public final void prepareDrawable(BitmapDrawable drawable) {
        // Call this before storing a drawable in whiteBackground or blackBackground, because
        // setAlpha, setColorFilter and mutate reach only the children present at the time. Alpha
        // and filter are copied only if they were ever set, so a fresh child otherwise keeps its
        // own defaults.
        if (drawable != null) {
            if (markAsMutable) {
                drawable.mutate();
            }
            drawable.setState(getState());
            drawable.setCallback(this);
            if (hasTransparencySet) {
                drawable.setAlpha(backgroundTransparent);
            }
            if (hasColorSet) {
                drawable.setColorFilter(backgroundColorFilter);
            }
        }
    }


    // 绘制轨道和滑块
    @Override
    public final void draw(Canvas canvas) {
        // 获取方向、可见范围和滚动范围
        boolean isVertical = fromEnd;
        int currentExtent = extent;
        int currentRange = range;

        // 判断是否需要绘制轨道和滑块
        boolean drawTrack = useInside;
        boolean drawThumb;
        // && binds tighter than ||, so nothing is drawn when the track is on and extent is 0 or
        // less, or whenever range does not exceed extent; range 100 with extent 100 hides the bar
        // because all content is visible.
        if (drawTrack && currentExtent <= 0 || currentRange <= currentExtent) {
            drawTrack = false;
            drawThumb = false;
        } else {
            drawThumb = true;
        }

        // 获取画布的边界
        Rect bounds = getBounds();

        // 检查画布是否被裁剪，如果没有裁剪则继续绘制
        if (!canvas.quickReject(bounds.left, bounds.top, bounds.right, bounds.bottom, Canvas.EdgeType.AA)) {
            // 绘制轨道（仅垂直方向有轨道）
            if (drawTrack) {
                // A horizontal bar has no track drawable, so nothing is drawn here.
                Drawable track = isVertical ? whiteBackground : null;
                if (track != null) {
                    // 如果边界已更改，设置轨道边界
                    if (backgroundChanged) {
                        track.setBounds(bounds);
                    }
                    track.draw(canvas);
                }
            }

            // 绘制滑块
            if (drawThumb) {
                // 获取滚动条尺寸
                int size = isVertical ? bounds.height() : bounds.width();
                int thickness = isVertical ? bounds.width() : bounds.height();

                // 计算滑块长度，不小于最小长度
                int minLength = ScrollBarConfig.minThumbLength;
                // With size 400, extent 50 and range 200 the length is 100; float arithmetic keeps
                // the fraction until rounding.
                int length = Math.round((float) size * currentExtent / currentRange);
                if (length < minLength) {
                    length = minLength;
                }
                topPosition = length;

                // 计算起始位置
                int endPosition = size - length;
                // Maps offsets 0 to range minus extent onto 0 to size minus length, so continuing
                // the example, endPosition 300 and offset 75 of 150 give 150. The divisor is
                // positive because range exceeds extent on this path, and an offset past the end
                // is clamped to endPosition.
                int startPosition = Math.round((float) (endPosition) * offset / (currentRange - currentExtent));
                if (startPosition > endPosition) {
                    startPosition = endPosition;
                }
                this.rightPosition = startPosition;

                int thumbLength = topPosition;
                // Thumb bounds are recomputed only when enableChunking is on or the bounds
                // changed; otherwise the thumb's previous bounds are reused.
                boolean boundsChange = enableChunking || backgroundChanged;

                // 绘制垂直滑块
                if (isVertical) {
                    Drawable thumb = blackBackground;
                    if (thumb != null) {
                        // 如果需要，设置新边界
                        if (boundsChange) {
                            int top = bounds.top + startPosition;
                            thumb.setBounds(bounds.left, top, bounds.right, thumbLength + top);
                        }
                        thumb.draw(canvas);
                    }
                }
            }
        }
    }


    // 获取透明度
    @Override
    public final int getAlpha() {
        return backgroundTransparent;
    }

    // 获取颜色过滤器
    @Override
    public final ColorFilter getColorFilter() {
        return backgroundColorFilter;
    }

    // 获取不透明度
    @Override
    public final int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Any child invalidation is forwarded as an invalidation of this whole drawable, so the bar is
     * redrawn.
     */
    @Override
    public final void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public final boolean isStateful() {
        // Reports stateful if either child or the base class is, so state changes reach
        // onStateChange.
        return (whiteBackground != null && whiteBackground.isStateful()) ||
                (blackBackground != null && blackBackground.isStateful()) ||
                super.isStateful();
    }

    @Override
    public final Drawable mutate() {
        // 如果当前未标记为可变，并且父类的mutate()结果为当前对象，
        // 则将轨道、滑块设置为可变，并标记当前对象
        if (!markAsMutable && super.mutate() == this) {
            if (whiteBackground != null) {
                whiteBackground.mutate();
            }
            if (blackBackground != null) {
                blackBackground.mutate();
            }
            markAsMutable = true;
        }
        return this;
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Makes the next draw apply the new bounds to the track and thumb.
        backgroundChanged = true;
    }

    @Override
    public final boolean onStateChange(int[] state) {
        // 调用父类的onStateChange()方法，并将结果存储到stateChange变量中
        boolean stateChange = super.onStateChange(state);

        // 如果轨道或滑块不为空，则将它们的状态设置为当前状态，
        // 并将结果与stateChange变量进行按位或运算
        if (whiteBackground != null) {
            stateChange |= whiteBackground.setState(state);
        }
        if (blackBackground != null) {
            stateChange |= blackBackground.setState(state);
        }

        // 返回stateChange变量的最终结果
        return stateChange;
    }

    @Override
    public final void scheduleDrawable(Drawable who, Runnable what, long when) {
        // 通过自身安排在指定时间执行该任务
        scheduleSelf(what, when);
    }

    /**
     * Recorded with hasTransparencySet so that getAlpha returns it and prepareDrawable can apply
     * it to children added later.
     */
    @Override
    public final void setAlpha(int alpha) {
        // 设置对象的透明度
        backgroundTransparent = alpha;
        hasTransparencySet = true;

        // 如果轨道不为空，则设置其透明度
        if (whiteBackground != null) {
            whiteBackground.setAlpha(alpha);
        }

        // 如果滑块不为空，则设置其透明度
        if (blackBackground != null) {
            blackBackground.setAlpha(alpha);
        }
    }


    /**
     * Kept for getColorFilter and for prepareDrawable to copy onto children added later.
     */
    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
        // 设置颜色过滤器，同时表示已经设置了颜色过滤器
        backgroundColorFilter = colorFilter;
        hasColorSet = true;

        // 如果轨道已经存在，将其颜色过滤器设置为相应颜色过滤器
        if (whiteBackground != null) {
            whiteBackground.setColorFilter(colorFilter);
        }

        // 如果滑块已经存在，将其颜色过滤器设置为相应颜色过滤器
        if (blackBackground != null) {
            blackBackground.setColorFilter(colorFilter);
        }
    }

    @Override
    public final String toString() {
        // 返回 ScrollBarDrawable 的描述字符串
        return "ScrollBarDrawable: range=" + range +
                " offset=" + offset +
                " extent=" + extent +
                (fromEnd ? " V" : " H");
    }


    /**
     * Removes a task that scheduleDrawable placed on this drawable's own callback.
     */
    @Override
    public final void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
