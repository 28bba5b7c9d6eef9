/*
 * Extends EditText with theme colours, a floating hint, a password-visibility icon and colour
 * spans that mark the selection. onTextChanged records each emptiness change in hintState. onDraw
 * then moves the hint over six frames between the text baseline and a small label above the text,
 * invalidating itself until the move ends. Focus, text and touch events drive updatePasswordIcon
 * and a delayed clearTextTask tied to the right compound drawable. Selection changes rebuild
 * ColorSpan highlights while suppressLayout makes requestLayout do nothing; onSelectionChanged and
 * onFocusChanged restore the previous flag value, so nested uses keep working.
 */
package com.fenbemex.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenbemex.activities.BaseActivity;

import java.lang.reflect.Method;

import libs.ActionBarCallback;
import libs.TextLayoutHelper;
import libs.PageActivity;
import libs.ColorSpan;
import libs.RepeatRunnable;
import libs.FileGridView;
import libs.AccessibilityHelper;
import libs.Codec;
import libs.Dimens;
import libs.DrawableIds;
import libs.ColorResolver;
import libs.AppContext;
import libs.ClipUtil;
import libs.StringUtils;
import libs.Logger3;

public class MiEditText extends EditText {
   /**
    * Posted by onTouchEvent on a tap over the right drawable; it is one final instance, so
    * removeCallbacks can cancel a pending post of it.
    */
   public final RepeatRunnable clearTextTask = new RepeatRunnable(this, (byte)8);
   /**
    * Reused on each frame by onDraw: copied from the text paint, then resized and recoloured for
    * the hint.
    */
   public final Paint hintPaint;
   public HideReturnsTransformationMethod showPasswordMethod;
   /**
    * Restored by setEnabled(true) after setEnabled(false) sets the listener to null; it is saved
    * again in the constructor and in setInputType.
    */
   public KeyListener savedKeyListener;
   /**
    * Recorded by setCompoundDrawables; onTouchEvent treats its intrinsic width at the right edge
    * as the tap zone.
    */
   public Drawable rightDrawable;
   /**
    * Horizontal start of the floating hint, worked out in onDraw from padding, scroll and layout
    * direction.
    */
   public float hintX;
   /**
    * 0 when the hint is static, 1 while it moves up to the label position, 2 while it moves back
    * down to the baseline; set by onTextChanged and reset to 0 by onDraw.
    */
   public byte hintState;
   /**
    * Holds the last StringUtils.isEmpty result for the text, so it is true while the field is
    * empty; onTextChanged compares against it to detect changes.
    */
   public boolean hasText;
   /**
    * Frame counter from 0 to 5 for the hint movement; reaching 6 ends it.
    */
   public int hintAnimStep;
   /**
    * Kept here because onTextChanged sets the native hint colour to 0 while the hint moves down,
    * and onDraw needs the real colour.
    */
   public int hintColor;
   /**
    * While true, requestLayout does nothing.
    */
   public boolean suppressLayout;
   public boolean applyingSpans;
   /**
    * When false, updatePasswordIcon does nothing.
    */
   public boolean passwordToggleEnabled;
   public Drawable iconVisible;
   public Drawable iconInvisible;
   public PasswordTransformationMethod hidePasswordMethod;

   public MiEditText(Context context) {
      this(context, (AttributeSet)null);
   }

   public MiEditText(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * The selection action-mode callback is installed only when the current activity is a
    * PageActivity and the font-features check fails; a failure there is logged and construction
    * goes on. The key listener is saved after applyStyle so that setEnabled can restore it.
    */
   public MiEditText(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, 0);
      this.hintPaint = new Paint();
      this.hintState = 0;
      this.passwordToggleEnabled = true;
      if (Codec.supportsSelectionCallback()) {
         FileGridView holder = BaseActivity.holder;
         BaseActivity activity = AppContext.currentActivity;
         if (activity instanceof PageActivity) {
            PageActivity page = (PageActivity) activity;
            if (Codec.supportsSelectionCallback() && !Codec.supportsFontFeatures()) {
               try {
                  this.setCustomSelectionActionModeCallback(new ActionBarCallback(page));
               } catch (Throwable e) {
                  Logger3.error(e);
               }
            }
         }
      }

      this.applyStyle();
      this.savedKeyListener = this.getKeyListener();
      this.getInputType();
   }

   public void applyStyle() {
      this.iconVisible = ColorResolver.getDrawable(DrawableIds.icon_visible, false, false);
      this.iconInvisible = ColorResolver.getDrawable(DrawableIds.icon_invisible, false, false);
      this.showPasswordMethod = HideReturnsTransformationMethod.getInstance();
      this.hidePasswordMethod = PasswordTransformationMethod.getInstance();
      // Gravity 16 is Gravity.CENTER_VERTICAL.
      this.setGravity(16);
      this.setCursorColor(ColorResolver.getColorValue("BG_BAR_MAIN", "#000000"));
      this.setTextColor(ColorResolver.getColorValue("TEXT_EDIT_BOX", "#000000"));
      this.setHintColor(ColorResolver.getColorValue("TEXT_EDIT_BOX_HINT", "#000000"));
      this.setHighlightColor(ColorResolver.getColorValue("TEXT_EDIT_SELECTION_BACKGROUND", "#000000"));
      this.setTypeface(ColorResolver.popupFont);
      this.setTextSize(0, (float)Dimens.primaryTextSize);
      // The state-list background is built once and cached in ColorResolver.cachedDrawable, so
      // later instances reuse the same drawable.
      StateListDrawable background = ColorResolver.cachedDrawable;
      if(background == null) {
         Drawable normal = ColorResolver.getDrawable(DrawableIds.edit_text_default, false, false);
         Drawable focused = ColorResolver.getDrawable(DrawableIds.edit_text_focused, true, false);
         background = ColorResolver.createStateList(normal, focused, (Drawable)null, (Drawable)null, true);
         ColorResolver.cachedDrawable = background;
      }
	  ClipUtil.setBackground(this, ColorResolver.toBackground(background));
      int paddingLeft = this.getPaddingLeft();
      float textSize = this.getTextSize();
      // The top padding leaves room for the floating hint, which onDraw draws at 0.7 times the
      // text size. With text size 40 and descent 10 the padding is (10 + 40) * 0.7 = 35.
      super.setPadding(paddingLeft, (int)((this.getPaint().descent() + textSize) * 0.7F), this.getPaddingRight(), this.getPaddingBottom());
      this.hasText = StringUtils.isEmpty(this.getText());
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
      this.setClickable(true);
      if (Codec.supportsElegantHeight()) {
         this.setElegantTextHeight(true);
         TextLayoutHelper.useBoundsForWidth(this);
         TextLayoutHelper.shiftStartOverhang(this);
      }
      if (Codec.supportsFontFeatures()) {
         this.setElegantTextHeight(true);
         this.setFontFeatureSettings("'liga' 1, 'calt' 1");
      }

   }

   /** Same as {@link #applyStyle()}. */
   public final void applyTheme() { applyStyle(); }

   /**
    * Inserts only when the field is focused (getEditable returns null otherwise) and a cursor
    * position exists. It returns false in the other cases, which leaves the input to the caller's
    * default handling.
    */
   public final boolean insertText(String value) {
      Editable editable = this.getEditable();
      if(editable != null) {
         int selectionStart = this.getSelectionStart();
         if(selectionStart >= 0) {
            editable.insert(selectionStart, value);
            return true;
         }
      }
      return false;
   }

   @Override
   public final void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
      super.setCompoundDrawables(left, top, right, bottom);
      this.rightDrawable = right;
   }

   /**
    * Shows the icon only when show is true and the text is currently masked; every other case
    * clears the right drawable. With show false and a right drawable present, masking is applied
    * first, so leaving the field hides the password again.
    */
   public final void updatePasswordIcon(boolean show) {
      if(this.passwordToggleEnabled) {
         if(!show && this.getCompoundDrawables()[2] != null) {
            this.setTransformationMethod(PasswordTransformationMethod.getInstance());
         }

         Drawable icon;
         if(show && this.getTransformationMethod() instanceof PasswordTransformationMethod) {
            icon = ColorResolver.getDrawable(DrawableIds.icon_invisible, false, false);
         } else {
            icon = null;
         }

         this.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, (Drawable)null, icon, (Drawable)null);
         this.invalidate();
      }
   }

   /**
    * Also drops the selection from the text once focus has left; any error in that step is
    * ignored.
    */
   @Override
   public final void clearFocus() {
      super.clearFocus();

      try {
         if(this.getSelectionStart() >= 0) {
            Selection.removeSelection(this.getText());
         }
      } catch (Throwable e) {
         ;
      }

   }

   /**
    * Removes every ColorSpan, then adds one span in the selection foreground colour for a
    * non-empty range; -1 or an end equal to start only clears the spans. Flag 33 is
    * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge does not take the colour.
    */
   public final void applySelectionSpan(int start, int end) {
      ColorSpan[] spans = this.getText().getSpans(0, this.getText().length(), ColorSpan.class);
      Spannable text = this.getText();
      this.applyingSpans = true;
      int count = spans.length;

      for(int index = 0; index < count; ++index) {
         text.removeSpan(spans[index]);
      }

      this.applyingSpans = false;
      if(start >= 0 && end > start) {
         Spannable selectedText = this.getText();
         ColorSpan[] styles = new ColorSpan[]{new ColorSpan(ColorResolver.getColorValue("TEXT_EDIT_SELECTION_FOREGROUND", "#000000"))};
         if(start >= 0 && end >= start) {
            this.applyingSpans = true;
            ColorSpan style = styles[0];

            try {
               selectedText.setSpan(style, start, end, 33);
            } catch (Throwable e) {
               ;
            }

            this.applyingSpans = false;
         }
      }

   }

   /**
    * Returns null whenever the view is not focused.
    */
   public Editable getEditable() {
      return this.isFocused() && this.getText() != null?this.getText():null;
   }

   /**
    * Redraws so the floating hint is painted again after a configuration change.
    */
   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      this.invalidate();
   }

   /**
    * Draws the custom hint only when a hint is set and the text is non-empty or the hint is
    * moving; an empty, idle field shows the native hint instead.
    */
   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      if(!StringUtils.isEmpty(this.getHint()) && (this.hintState != 0 || !StringUtils.isEmpty(this.getText()))) {
         float textSize = this.getTextSize();
         float smallSize = 0.7F * textSize;
         float topY = (float)this.getScrollY() + smallSize;
         TextPaint textPaint = this.getPaint();
         Paint paint = this.hintPaint;
         // Because set copies the text paint's size, the size check below passes on each frame
         // with a non-zero text size, so hintX follows scroll and width.
         paint.set(textPaint);
         if(paint.getColor() != this.hintColor) {
            paint.setColor(this.hintColor);
         }

         if(paint.getTextSize() != smallSize) {
            paint.setTextSize(smallSize);
            String hint = "" + this.getHint();
            this.hintX = (float)(this.getCompoundPaddingLeft() + this.getScrollX());
            if(StringUtils.isEmpty(hint)) {
               this.hintX = (float)(this.getCompoundPaddingLeft() + this.getScrollX());
            } else {
               Method layoutDirectionMethod = AccessibilityHelper.layoutDirectionMethod;
               // Direction 1 is View.LAYOUT_DIRECTION_RTL; the hint is then right-aligned against
               // the right compound padding.
               if(this.getLayoutDirection() == 1) {
                  this.hintX = (float)this.getWidth() - paint.measureText(hint) - (float)this.getCompoundPaddingRight() + (float)this.getScrollX();
               } else {
                  this.hintX = (float)(this.getCompoundPaddingLeft() + this.getScrollX());
               }
            }
         }

         float baseline = super.getBaseline();
         if(this.hintState != 0) {
            if(this.hintState == 1) {
               // Progress runs from 0.0 to 1.0 over steps 0 to 5, going from full size at the
               // baseline to 0.7 size at topY. For text size 40 at step 2, progress is 0.4 and the
               // size is 28 * 0.4 + 40 * 0.6 = 35.2.
               float progress = (float)this.hintAnimStep / 5.0F;
               paint.setTextSize(smallSize * progress + (1.0F - progress) * textSize);
               canvas.drawText(this.getHint().toString(), this.hintX, topY * progress + baseline * (1.0F - progress), paint);
            } else {
               // The reverse path, from the label at topY back to full size at the baseline.
               float progress = (float)this.hintAnimStep / 5.0F;
               paint.setTextSize(textSize * progress + (1.0F - progress) * smallSize);
               canvas.drawText(this.getHint().toString(), this.hintX, baseline * progress + topY * (1.0F - progress), paint);
            }

            ++this.hintAnimStep;
            // After the sixth frame the state resets. On the downward path the native hint colour
            // is restored, so the native hint takes over once the custom one reaches the baseline.
            if(this.hintAnimStep == 6) {
               if(this.hintState == 2) {
                  super.setHintTextColor(this.hintColor);
               }

               this.hintState = 0;
               this.hintAnimStep = 0;
            }

            // Keeps frames coming until the hint movement ends.
            this.invalidate();
         } else {
            canvas.drawText(this.getHint().toString(), this.hintX, topY, paint);
         }

      }
   }

   /**
    * When focus leaves, clears the selection spans with layout suppressed and masks the password
    * again. When an empty, masked field gains focus, shows the visibility icon. Any error is
    * logged rather than thrown.
    */
   @Override
   public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
      try {
         super.onFocusChanged(focused, direction, previouslyFocusedRect);
         if(!focused) {
            boolean previous = this.suppressLayout;
            this.suppressLayout = true;

            try {
               this.applySelectionSpan(-1, -1);
            } finally {
               this.suppressLayout = previous;
            }

            this.updatePasswordIcon(false);
         } else if(this.getTransformationMethod() instanceof PasswordTransformationMethod && StringUtils.isEmpty(this.getText())) {
            this.updatePasswordIcon(true);
         }
      } catch (Throwable e) {
         Logger3.errorFormat("EditText", "FOCUS_CHANGED", new Object[]{StringUtils.toLogString(e)});
      }

   }

   @Override
   public final boolean onKeyDown(int keyCode, KeyEvent event) {
	   // Key code 61 is KeyEvent.KEYCODE_TAB. If insertText succeeds, a tab character goes in at
	   // the cursor and the key is consumed.
	   if(keyCode == 61 && this.insertText("\t")) {
		         return true;
		      } else {
		         return super.onKeyDown(keyCode, event);
}
}

   /**
    * Runs the super layout only when the bounds changed, with requestLayout suppressed during it.
    */
   @Override
   public void onLayout(boolean changed, int left, int top, int right, int bottom) {
      if(changed) {
         this.suppressLayout = true;
         super.onLayout(true, left, top, right, bottom);
         this.suppressLayout = false;
      }
   }

   /**
    * Selection changes recolour the selected text; the previous suppressLayout value is restored
    * in finally, even if the span work throws.
    */
   @Override
   public void onSelectionChanged(int selStart, int selEnd) {
      super.onSelectionChanged(selStart, selEnd);
      boolean previous = this.suppressLayout;
      this.suppressLayout = true;

      try {
         this.applySelectionSpan(selStart, selEnd);
      } finally {
         this.suppressLayout = previous;
      }

   }

   /**
    * Refreshes the password icon for an empty, masked, visible field, then starts the hint
    * movement on each change of emptiness. Becoming empty sets state 2 and makes the native hint
    * transparent, so only the moving hint shows; becoming non-empty sets state 1. When the view is
    * not shown, hasText still updates and no movement is started.
    */
   @Override
   public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
      boolean wasEmpty = StringUtils.isEmpty(this.getText());
      super.onTextChanged(text, start, lengthBefore, lengthAfter);
      boolean isEmpty = StringUtils.isEmpty(this.getText());
      if((wasEmpty || isEmpty) && this.isShown() && this.getTransformationMethod() instanceof PasswordTransformationMethod) {
         this.updatePasswordIcon(true);
      }

      if(this.hasText != isEmpty) {
         this.hasText = isEmpty;
         if(this.isShown()) {
            if(isEmpty) {
               this.hintState = 2;
               super.setHintTextColor(0);
            } else {
               this.hintState = 1;
            }
         }
      }

   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      try {
         // Action 1 is MotionEvent.ACTION_UP. The pending task is removed before posting, so
         // repeated taps leave at most one post waiting 70 ms.
         if(event.getAction() == 1 && this.rightDrawable != null && event.getX() > (float)this.getWidth() - (float)this.rightDrawable.getIntrinsicWidth()) {
            AppContext.handler.removeCallbacks(this.clearTextTask);
            AppContext.handler.postDelayed(this.clearTextTask, 70L);
         }

         return super.onTouchEvent(event);
      } catch (Throwable e) {
         // Errors are logged and the event is reported as not handled.
         Logger3.errorFormat("EditText", "TOUCH_EVENT", new Object[]{StringUtils.toLogString(e)});
         return false;
      }
   }

   /**
    * Drops layout requests while suppressLayout is set.
    */
   @Override
   public final void requestLayout() {
      if(!this.suppressLayout) {
         super.requestLayout();
      }

   }

   public void setCursorColor(int color) {}

   /**
    * Disabling clears focus and removes the key listener, so the field takes no typing; enabling
    * restores savedKeyListener. Cursor visibility follows the enabled state only where Codec
    * allows it.
    */
   @Override
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      if(!enabled) {
         this.clearFocus();
      }

      this.setClickable(enabled);
      this.setLongClickable(enabled);
      this.setFocusableInTouchMode(enabled);
      this.setFocusable(enabled);
      this.setKeyListener(enabled?this.savedKeyListener:null);
      if (Codec.supportsCursorVisibility()) {
         this.setCursorVisible(enabled);
      }

   }

   /**
    * Also stores the colour for the hint that onDraw draws itself.
    */
   public void setHintColor(int color) {
      super.setHintTextColor(color);
      this.hintColor = color;
   }

   /**
    * Changing the input type changes the key listener, so it is saved again for setEnabled.
    */
   @Override
   public void setInputType(int type) {
      super.setInputType(type);
      this.savedKeyListener = this.getKeyListener();
   }

   @Override
   public void setSelection(int index) {
      try {
         super.setSelection(index);
      } catch (Throwable e) {
         ;
      }

   }
}
