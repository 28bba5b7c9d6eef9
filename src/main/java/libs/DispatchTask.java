/*
 * Bundles many small UI jobs into one Runnable. run switches on taskId, casts target to the type
 * that case expects, and then acts on that object's fields. Some cases post this same instance
 * again to a handler or view (key repeat, animated image frames, tab-drag scrolling), which forms
 * a timed loop that continues until a flag or field on the target changes. Case 1 hands this
 * instance to AnimationCleaner, and the default case wraps it in an ActionTask3. The tasks read
 * and write the target's state directly, so each is meant to run where that object's other code
 * runs.
 */
package libs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.BrowseActivity;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.activities.ToolbarActivity;
import com.fenbemex.libs.image.Commands;
import com.fenbemex.libs.image.jpegxl.Jxl;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiPager;
import com.fenbemex.widgets.MiTabBar;

// Runs one of several UI tasks on the target object, selected by taskId.
public class DispatchTask implements Runnable {
    /**
     * Chooses the case in run. It must match the runtime type of target, or the cast in that case
     * throws ClassCastException.
     */
    public final byte taskId;
    /**
     * Cast afresh in every case. Nothing is checked before the cast.
     */
    public final Object target;

    public DispatchTask(Object target, byte taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 1:
                final ToolbarActivity toolbarActivity = (ToolbarActivity) this.target;
                // Any running showAnimator is cancelled before a new one replaces it, so only
                // one is kept.
                if (toolbarActivity.showAnimator != null) {
                    toolbarActivity.showAnimator.cancel();
                }
                // Fades the root container from fully opaque to fully transparent over 200 ms.
                toolbarActivity.showAnimator = FloatPropertyAnimation.ofFloat(toolbarActivity.rootContainer, "alpha", 1.0f, 0.0f);
                toolbarActivity.showAnimator.setDuration(200L);
                // AnimationCleaner gets this task and code 1, so it can tell which job started the
                // animation.
                toolbarActivity.showAnimator.addListener(new AnimationCleaner(this, (byte) 1));
                toolbarActivity.showAnimator.start();
                break;
            case 2:
                final FileListLoader loader = (FileListLoader) this.target;
                final BookmarksDrawer drawer = loader.bookmarksDrawer;
                final FileGridView grid = loader.listView;
                // Runs only while the loader's worker is not cancelled and the grid is still
                // attached to a parent.
                if (!CancelChecks.isCancelled(loader.worker) && grid.getParent() != null) {
                    // The cancelled flag makes the loading indicator and empty-view update happen
                    // once, even when this task runs again. The empty view shows only when the
                    // grid has no items.
                    if (!loader.cancelled) {
                        loader.cancelled = true;
                        grid.setLoading(false);
                        grid.showEmpty(grid.getCount() == 0);
                    }
                    // Search results and a disabled feature refresh the grid's adapter instead of
                    // having the drawer show the items.
                    if (FeatureFlags.isEnabled() && !loader.isSearch) {
                        drawer.initView(grid, true);
                    } else {
                        loader.grid.refresh();
                    }
                    // The drawer gets the loader's counts in both branches above.
                    drawer.update(grid, loader.counts, false);
                    break;
                }
                break;
            case 3:
                final EditorView editorView = (EditorView) this.target;
                // Each run changes at most one thing: a scrollbarState of 1 goes back to 0, and
                // otherwise an enabled horizontal scroller is turned off. A redraw happens only
                // when something changed.
                if (editorView.scrollbarState == 1) {
                    editorView.scrollbarState = 0;
                    editorView.invalidate();
                } else {
                    final HorizontalLayoutScroller horizontalScroller = editorView.hScroller;
                    if (horizontalScroller.enabled) {
                        horizontalScroller.enabled = false;
                        editorView.invalidate();
                    }
                }
                break;
            case 4:
                final ModifierKeyTouchListener touchListener = (ModifierKeyTouchListener) this.target;
                // The repeat goes on while repeatingView is set. Once it is null, nothing is
                // posted and the chain ends.
                if (touchListener.repeatingView != null) {
                    // Posted before the key is sent, so the next repeat comes about 30 ms later
                    // whether or not the dispatch succeeds.
                    touchListener.handler.postDelayed(this, 30L);
                    // The short 20 ms vibration runs only when dispatchKeyText returns true.
                    if (touchListener.dispatchKeyText((TextView) touchListener.repeatingView)) {
                        ViewUtils.vibrate(20);
                        break;
                    }
                    break;
                }
                break;
            case 5:
                final ConfigServerActivity serverActivity = (ConfigServerActivity) this.target;
                // autoLabel is the default IP entry. Choosing it stores empty ip and ip_name
                // values in place of the address.
                final String defaultIp = serverActivity.autoLabel;
                final String index = serverActivity.indexEdit.getText().toString();
                // Every value below is stored under the current serverType, so each server kind
                // keeps its own set of settings.
                ConfigServerActivity.putSetting("index", serverActivity.serverType, index);
                final String customKey = serverActivity.customKey;
                ConfigServerActivity.putSetting("custom_key", serverActivity.serverType, customKey);
                final String auth = StringHelper.prefixInt(serverActivity.authCombo.getSelectedIndex(), "");
                ConfigServerActivity.putSetting("auth", serverActivity.serverType, auth);
                final String sslMode = StringHelper.prefixInt(serverActivity.sslModeCombo.getSelectedIndex(), "");
                ConfigServerActivity.putSetting("ssl_mode", serverActivity.serverType, sslMode);
                final String portText = serverActivity.portEdit.getText().toString();
                // A port equal to the default is saved as an empty string. For example, if the
                // default is 21 and the field holds 21, "" is stored.
                final String port = (serverActivity.defaultPort.equals(portText) ? "" : portText);
                ConfigServerActivity.putSetting("port", serverActivity.serverType, port);
                final String pasvPort = serverActivity.pasvPortEdit.getText().toString();
                ConfigServerActivity.putSetting("pasv_port", serverActivity.serverType, pasvPort);
                final String pasvIp = serverActivity.pasvIpEdit.getText().toString();
                ConfigServerActivity.putSetting("pasv_ip", serverActivity.serverType, pasvIp);
                final String selectedIp = BuilderUtil.appendItem((MenuItem2) serverActivity.ipCombo.getSelectedItem(), new StringBuilder(), "");
                // The same check on selectedIp also empties ip_name below, so the address and its
                // title are cleared together.
                final String ip = (defaultIp.equals(selectedIp) ? "" : selectedIp);
                ConfigServerActivity.putSetting("ip", serverActivity.serverType, ip);
                final String ipTitle = "" + ((MenuItem2) serverActivity.ipCombo.getSelectedItem()).getTitle();
                final String ipName = (defaultIp.equals(selectedIp) ? "" : ipTitle);
                ConfigServerActivity.putSetting("ip_name", serverActivity.serverType, ipName);
                final String timeoutText = IntFormatter.appendText(serverActivity.timeoutEdit, new StringBuilder(), "");
                // Text that is not all digits falls back to 300. For example, "45" saves 45 and
                // "4a" saves 300.
                final String timeout = IntFormatter.appendInt(TextUtils.isDigitsOnly(timeoutText) ? AppContext.parseInt(0, timeoutText) : 300, "", new StringBuilder());
                ConfigServerActivity.putSetting("timeout", serverActivity.serverType, timeout);
                final String tls = Boolean.toString(serverActivity.tlsBox.isChecked());
                ConfigServerActivity.putSetting("tls", serverActivity.serverType, tls);
                final String allowTls13 = Boolean.toString(serverActivity.tls13Box.isChecked());
                ConfigServerActivity.putSetting("allowtls13", serverActivity.serverType, allowTls13);
                // The qrEnabled field is set as well as the stored setting.
                serverActivity.qrEnabled = serverActivity.qrCodeBox.isChecked();
                final String qrCode = Boolean.toString(serverActivity.qrCodeBox.isChecked());
                ConfigServerActivity.putSetting("qrcode", serverActivity.serverType, qrCode);
                final String startOnBoot = Boolean.toString(serverActivity.startOnBootBox.isChecked());
                ConfigServerActivity.putSetting("start_on_boot", serverActivity.serverType, startOnBoot);
                final Intent intent = new Intent();
                // Maps serverType to a fixed widget id: 0→132465, 1→132466, 2→132469, 3→132472,
                // 4→132467, and any other value→132468.
                intent.putExtra("appWidgetId", (serverActivity.serverType == 4) ? 132467 : ((serverActivity.serverType == 0) ? 132465 : ((serverActivity.serverType == 2) ? 132469 : ((serverActivity.serverType == 3) ? 132472 : ((serverActivity.serverType == 1) ? 132466 : 132468)))));
                // -1 is Activity.RESULT_OK, so the caller receives the widget id with a success
                // result.
                serverActivity.setResult(-1, intent);
                break;
            case 6:
                final DateTextWatcher watcher = (DateTextWatcher) this.target;
                final TextView label = watcher.label;
                try {
                    // Parses the last text typed. On success the label shows the formatted time
                    // and the calendar moves to it.
                    final long time = watcher.dateFormat.parse(watcher.lastText).getTime();
                    label.setText(ResHelper.formatDateTime(time));
                    watcher.calendar.setTimeInMillis(time);
                }
                catch (Throwable e) {
                    // Any parse failure, including a null result, clears the label and leaves the
                    // calendar as it was.
                    label.setText("");
                }
                break;
            case 7:
                final ColorWheelView wheel = (ColorWheelView) this.target;
                final OnColorChangedListener owner = wheel.colorChangedListener;
                wheel.getColor();
                // The listener is cast to ColorWheelListener. The hex text comes from that
                // listener's own wheel, not from the wheel that fired.
                final ColorWheelView targetWheel = ((ColorWheelListener) owner).colorWheel;
                PreferenceActivity.colorPickerShowing = true;
                ((EditText) OptionDialog.findView(targetWheel, StringResourceIds.color)).setText(ColorUtils.toHexString(targetWheel.getColor(), false, false));
                break;
            case 0:
                final BaseActivity baseActivity = (BaseActivity) this.target;
                // Runs only while paused is set. The intent is limited to this app's package
                // and handed straight to onIntentReceived.
                if (baseActivity.paused) {
                    try {
                        final Intent updateIntent = new Intent();
                        updateIntent.setPackage(AppContext.getPackageName());
                        ViewUtils.prepareIntent(updateIntent, null);
                        baseActivity.onIntentReceived(updateIntent, "com.fenbemex.LOCAL_UPDATED");
                    }
                    catch (Throwable e) {
                        // Errors are only logged, so a failed update does not stop the caller.
                        AppLog.errorFormat("BaseAct", "OR", StringUtils2.toMessage(e));
                    }
                    break;
                }
                break;
            case 8:
                final MiEditText miEditText = (MiEditText) this.target;
                try {
                    // Toggles between showing and hiding the password text.
                    final boolean masked = miEditText.getTransformationMethod() instanceof PasswordTransformationMethod;
                    // The branch is chosen by the state before the change, so the icon below uses
                    // masked as it was. A password that was masked is now shown and gets
                    // iconVisible.
                    if (masked && miEditText.getTransformationMethod() != miEditText.showPasswordMethod) {
                        miEditText.setTransformationMethod(miEditText.showPasswordMethod);
                    }
                    else if (!masked && miEditText.getTransformationMethod() != miEditText.hidePasswordMethod) {
                        miEditText.setTransformationMethod(miEditText.hidePasswordMethod);
                    }
                    else {
                        break;
                    }
                    // Skipped by the break above when the wanted method is already set, so the
                    // icon changes only when the mode changes.
                    miEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, masked ? miEditText.iconVisible : miEditText.iconInvisible, null);
                    miEditText.postInvalidate();
                }
                catch (Throwable e) {
                    AppLog.errorTagged("EditText", StringUtils2.toMessage(e));
                }
                break;
            case 9:
                // Shows the next frame of the active animated image and schedules the one after it.
                try {
                    final ImageZoomView imageZoomView = (ImageZoomView) this.target;
                    // Only the first set format flag is used, checked in the order gif, webp, apng,
                    // avif, tgs, animated jxl.
                    if (imageZoomView.isGif) {
                        if (imageZoomView.gifDecoder != null && imageZoomView.animating) {
                            final long currentTimeMillis = System.currentTimeMillis();
                            final CommandSet commandSet = ((ImageZoomView) this.target).commands;
                            final Object gifDecoder = ((ImageZoomView) this.target).gifDecoder;
                            commandSet.getClass();
                            // Fetches the next frame and its delay. A null result ends the loop,
                            // because nothing is posted again.
                            final Object[] nextFrame = Commands.getNextFrame(gifDecoder);
                            // animating is checked again after decoding, so a stop that happens
                            // during the decode is not undone by a new post.
                            if (nextFrame != null && ((ImageZoomView) this.target).animating) {
                                ((ImageZoomView) this.target).currentFrame = (Bitmap) nextFrame[1];
                                // The frame's delay minus the time spent decoding, never below 0.
                                // For example, a 100 ms frame that took 30 ms to decode is posted
                                // after 70 ms, and one that took 150 ms is posted at once.
                                final long max = Math.max(0L, (int) nextFrame[2] - (System.currentTimeMillis() - currentTimeMillis));
                                ((ImageZoomView) this.target).hostView.postDelayed(this, max);
                                if (max >= 0L) {
                                    ((ImageZoomView) this.target).invalidate();
                                }
                            }
                        }
                    }
                    else if (imageZoomView.isWebp) {
                        // Same steps as the gif branch, using the webp decoder.
                        if (imageZoomView.webpDecoder != null && imageZoomView.animating) {
                            final long currentTimeMillis2 = System.currentTimeMillis();
                            final CommandSet commandSet2 = ((ImageZoomView) this.target).commands;
                            final Object webpDecoder = ((ImageZoomView) this.target).webpDecoder;
                            commandSet2.getClass();
                            final Object[] nextFrame2 = Commands.getNextFrame(webpDecoder);
                            if (nextFrame2 != null && ((ImageZoomView) this.target).animating) {
                                ((ImageZoomView) this.target).currentFrame = (Bitmap) nextFrame2[1];
                                final long max2 = Math.max(0L, (int) nextFrame2[2] - (System.currentTimeMillis() - currentTimeMillis2));
                                ((ImageZoomView) this.target).hostView.postDelayed(this, max2);
                                if (max2 >= 0L) {
                                    ((ImageZoomView) this.target).invalidate();
                                }
                            }
                        }
                    }
                    else if (imageZoomView.isApng) {
                        if (imageZoomView.pngDecoder != null && imageZoomView.animating) {
                            final long currentTimeMillis3 = System.currentTimeMillis();
                            final CommandSet commandSet3 = ((ImageZoomView) this.target).commands;
                            final Object pngDecoder = ((ImageZoomView) this.target).pngDecoder;
                            commandSet3.getClass();
                            final Object[] nextFrame3 = Commands.getNextFrame(pngDecoder);
                            if (nextFrame3 != null && ((ImageZoomView) this.target).animating) {
                                ((ImageZoomView) this.target).currentFrame = (Bitmap) nextFrame3[1];
                                final long max3 = Math.max(0L, (int) nextFrame3[2] - (System.currentTimeMillis() - currentTimeMillis3));
                                ((ImageZoomView) this.target).hostView.postDelayed(this, max3);
                                if (max3 >= 0L) {
                                    ((ImageZoomView) this.target).invalidate();
                                }
                            }
                        }
                    }
                    else if (imageZoomView.isAvif) {
                        if (imageZoomView.avifDecoder != null && imageZoomView.animating) {
                            final long currentTimeMillis4 = System.currentTimeMillis();
                            final CommandSet commandSet4 = ((ImageZoomView) this.target).commands;
                            final Object avifDecoder = ((ImageZoomView) this.target).avifDecoder;
                            commandSet4.getClass();
                            final Object[] nextFrame4 = Commands.getNextFrame(avifDecoder);
                            if (nextFrame4 != null && ((ImageZoomView) this.target).animating) {
                                ((ImageZoomView) this.target).currentFrame = (Bitmap) nextFrame4[1];
                                final long max4 = Math.max(0L, (int) nextFrame4[2] - (System.currentTimeMillis() - currentTimeMillis4));
                                ((ImageZoomView) this.target).hostView.postDelayed(this, max4);
                                if (max4 >= 0L) {
                                    ((ImageZoomView) this.target).invalidate();
                                }
                            }
                        }
                    }
                    else if (imageZoomView.isTgs) {
                        if (imageZoomView.tgsDecoder != null && imageZoomView.animating) {
                            final long currentTimeMillis5 = System.currentTimeMillis();
                            final CommandSet commandSet5 = ((ImageZoomView) this.target).commands;
                            final Object tgsDecoder = ((ImageZoomView) this.target).tgsDecoder;
                            commandSet5.getClass();
                            final Object[] nextFrame5 = Commands.getNextFrame(tgsDecoder);
                            if (nextFrame5 != null && ((ImageZoomView) this.target).animating) {
                                ((ImageZoomView) this.target).currentFrame = (Bitmap) nextFrame5[1];
                                final long max5 = Math.max(0L, (int) nextFrame5[2] - (System.currentTimeMillis() - currentTimeMillis5));
                                ((ImageZoomView) this.target).hostView.postDelayed(this, max5);
                                if (max5 >= 0L) {
                                    ((ImageZoomView) this.target).invalidate();
                                }
                            }
                        }
                    }
                    else if (imageZoomView.animatedJxl && imageZoomView.jxlDecoder != null && imageZoomView.animating) {
                        final long currentTimeMillis6 = System.currentTimeMillis();
                        final CommandSet commandSet6 = ((ImageZoomView) this.target).commands;
                        final Jxl jxlDecoder = ((ImageZoomView) this.target).jxlDecoder;
                        commandSet6.getClass();
                        final Object[] nextFrame6 = Commands.getNextFrame(jxlDecoder);
                        if (nextFrame6 != null && ((ImageZoomView) this.target).animating) {
                            ((ImageZoomView) this.target).currentFrame = (Bitmap) nextFrame6[1];
                            final long max6 = Math.max(0L, (int) nextFrame6[2] - (System.currentTimeMillis() - currentTimeMillis6));
                            ((ImageZoomView) this.target).hostView.postDelayed(this, max6);
                            if (max6 >= 0L) {
                                ((ImageZoomView) this.target).invalidate();
                            }
                        }
                    }
                } catch (Throwable e) {
                    // Any failure is logged under the gallery tag. If it happens before
                    // postDelayed, no later frame is scheduled.
                    AppLog.errorWithThrowable("GalleryView", "RenderTask", e);
                }
                break;
            case 10:
                final FastScroller fastScroller = (FastScroller) this.target;
                // Ends a drag: the thumb is redrawn, the list jumps to the stored position, and
                // dragging is cleared.
                fastScroller.updateThumb();
                fastScroller.scrollTo((int) fastScroller.position, true);
                fastScroller.dragging = false;
                break;
            case 11:
                final MiTabBar miTabBar = (MiTabBar) this.target;
                // Auto-scrolls the tab strip while a tab is dragged. It stops once scrollDirection
                // is 0 or draggedTab is null.
                if (miTabBar.breadcrumbScroll != null && miTabBar.scrollDirection != 0 && miTabBar.draggedTab != null) {
                    final int scrollX = miTabBar.breadcrumbScroll.getScrollX();
                    // scrollDirection sets the direction, one step of padding5 pixels each tick.
                    miTabBar.breadcrumbScroll.scrollBy(miTabBar.scrollDirection * ScreenUtil.padding5, 0);
                    // The real change is measured because scrolling stops at the ends. A delta of
                    // 0 leaves the drag position and the tab order alone.
                    final int delta = miTabBar.breadcrumbScroll.getScrollX() - scrollX;
                    if (delta != 0) {
                        miTabBar.dragX += delta;
                        miTabBar.reorderTab(miTabBar.dragX, miTabBar.draggedTab);
                    }
                    // Runs again about every 16 ms while the drag lasts.
                    miTabBar.scrollHandler.postDelayed(this, 16L);
                    break;
                }
                break;
            case 12:
                final BrowseActivity browseActivity = (BrowseActivity) ((TagHelper) this.target).activity;
                if (browseActivity != null) {
                    final MiPager pager = browseActivity.pager;
                    if (pager != null) {
                        // Each grid in the pager has its bookmarks refreshed when a drawer exists,
                        // and its empty view shown only when it has no items.
                        for (final FileGridView fileGridView : pager.getGrids()) {
                            if (browseActivity.bookmarksDrawer != null) {
                                browseActivity.bookmarksDrawer.refresh(fileGridView);
                            }
                            fileGridView.showEmpty(fileGridView.getCount() == 0);
                        }
                    }
                }
                break;
            case 13:
                final FastScrollListView viewGroup2 = (FastScrollListView) this.target;
                // Nothing happens when no layout is needed or one is already requested.
                if (viewGroup2.needsLayout && !viewGroup2.isLayoutRequested()) {
                    // A view that has not been measured asks for a normal layout pass. A deferred
                    // view is only marked dirty. Otherwise the layout runs at once.
                    if (!viewGroup2.measured) {
                        viewGroup2.requestLayout();
                    }
                    else if (viewGroup2.deferred) {
                        viewGroup2.deferredDirty = true;
                    }
                    else {
                        viewGroup2.layoutNow();
                    }
                }
                break;
            // Any taskId outside 0 to 13, negative bytes included, comes here and must have an
            // SshServerTransport as target.
            default:
                // Enqueues under SshServerTransport.lock so the read of current and the enqueue happen
                // together.
                synchronized (SshServerTransport.lock) {
                    final SshServerTransport sshSession3 = (SshServerTransport) this.target;
                    sshSession3.enqueue(new ActionTask3(this, sshSession3.current, (byte) 2));
                }
                break;
        }
    }
}
