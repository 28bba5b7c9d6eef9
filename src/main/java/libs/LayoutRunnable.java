/*
 * A runnable that does one of several jobs, chosen by type. It can keep the editor selection or
 * touch point on screen, or announce text for accessibility. It can restart the bookmarks refresh
 * thread, or probe a host and record it when its parsed name matches. Otherwise it themes the
 * player screen from a colour entry. All jobs share the mutable extra field: some constructors
 * preset it, and cases 2 and default overwrite it so that the next run sees their result.
 */
package libs;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PlayerActivity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/**
 * Dispatches on type, and each type expects its own classes in runnable and extra: 0 EditorView
 * with RectF, 1 a String, 2 BookmarksDrawer with an InterruptibleThread, 3 EditorTextView with
 * Rect, 4 HostNameSearch with a service string, any other BackgroundTask3.
 */
public final class LayoutRunnable implements Runnable {

    /**
     * runnable is cast to a different class per type, so a type that does not match the object
     * throws ClassCastException. extra is reused scratch state, so the type 0 and 3 rects are
     * allocated once and overwritten on every run.
     */
    public final Object runnable;
    public Object extra;
    public final byte type;

    /**
     * Leaves extra null. Case 2 accepts that because of its null check, while type 1 needs the
     * caller to assign the string before running.
     */
    public LayoutRunnable(Object runnable, byte type) {
        this.type = type;
        this.runnable = runnable;
    }

    public LayoutRunnable(EditorTextView runnable) {
        type = 3;
        this.runnable = runnable;
        extra = new Rect();
    }


    public LayoutRunnable(EditorView runnable) {
        type = 0;
        this.runnable = runnable;
        extra = new RectF();
    }

    public LayoutRunnable(HostNameSearch runnable, String service) {
        type = 4;
        this.runnable = runnable;
        extra = service;
    }

    /**
     * Fills the reused Rect with a one-line-tall box whose left edge lies margin plus the text
     * inset before x and whose right edge lies margin after x.
     */
    public void updateRect(float x, float y, int margin) {
        Rect r = (Rect) extra;
        int xi = (int) x;
        EditorTextView etv = (EditorTextView) runnable;
        // Clamped at 0 so the rect never starts left of the origin. For x=30, margin=40 and
        // leftOffset-padding=5, 30-40-5=-15 becomes 0 and the rect spans 0..70.
        int offsetX = Math.max(0, xi - margin - (etv.leftOffset - etv.padding));
        int offsetY = (int) y;
        // The height is a single layout line, so only the line at y is requested on screen.
        int h = (int) ((EditorTextView) runnable).editor.getLayout()
                .getLineHeight();
        r.set(offsetX, offsetY, xi + margin, offsetY + h);
    }

    @Override
    public final void run() {
        switch (type) {
        case 0: {
            // The viewport is expressed in content coordinates: from the horizontal and vertical
            // scroll offsets to those offsets plus the view size.
            RectF r = (RectF) extra;
            EditorView aef = (EditorView) runnable;
            EditorTextView etv = aef.textView;
            int x1 = aef.getHScrollX();
            int y1 = aef.getScrollY();
            int w = aef.getHScrollX() + aef.getWidth();
            int h = aef.getScrollY() + aef.getHeight();
            r.set(x1, y1, w, h);
            PointF p = aef.getLayout().getPointForOffset(aef.getSelectionStart());
            // Drag scrolling starts from the selection start if it is visible, else from the
            // selection end if that is visible.
            if (r.contains(p.x, p.y)) {
                etv.startDragScroll(p.x, p.y);
            } else {
                p = aef.getLayout().getPointForOffset(aef.getSelectionEnd());

                if (r.contains(p.x, p.y)) {
                    etv.startDragScroll(p.x, p.y);
                } else {
                    // With neither end visible, scrolling starts near the viewport's top-left
                    // corner, inset by padding10 horizontally and four times that vertically.
                    etv.startDragScroll(
                            r.left + ScreenUtil.padding10,
                            r.top + ScreenUtil.padding10 * 4);
                }
            }
            break;
        }
        case 1: {
            ShareUtils.announceForAccessibility((String) extra);
            break;
        }

        case 2: {
            try {
                final InterruptibleThread bo = (InterruptibleThread) extra;
                // Any previous refresh thread still running is interrupted first, so at most one
                // thread started here is left uninterrupted.
                if (bo != null && !bo.isInterrupted()) {
                    ((InterruptibleThread) extra).interrupt();
                }
                final BookmarksDrawer appLists = (BookmarksDrawer) runnable;
                // Preference flag 4 decides whether the drawer list stacks its items from the
                // bottom.
                if (!AppImpl.preferences.getFlags()[4]) {
                    appLists.drawerList.setStackFromBottom(false);
                } else {
                    appLists.drawerList.setStackFromBottom(true);
                }
                // The new thread runs ActionRunnable type 28 with this instance as its target, and
                // is kept in extra so that the next run can interrupt it.
                extra = new InterruptibleThread(
                        new ActionRunnable(this, (byte) 28));
                ((InterruptibleThread) extra).start();

            } catch (final Throwable e) {
                AppLog.errorFormat("HUB", "1", "Update bookmarks --> " + StringUtils2
                        .stackTraceOf(e));
            }
            break;
        }

        case 3: {
            /*
             * Scroll
             */

            Rect rv = (Rect) extra;
            EditorTextView etv = (EditorTextView) runnable;

            PointF point = etv.lastTouchPoint;
            SelectionHandles s = etv.selectionHandles;

            EditorView aef = etv.editor;
            int mw = aef.getRulerWidth();

            // The rect follows the handle being dragged, checked end before start; otherwise it
            // follows the preferred handle's x at the touch y. With no selection it follows the
            // touch point itself.
            if (etv.hasSelection()) {
                /*
                 * end handle (mode 3)
                 */
                if (etv.endDragging
                        || s.dragMode == 3) {
                    // Clearing the flag means later runs choose this branch only while dragMode
                    // stays 3.
                    etv.endDragging = false;
                    float x2 = s.endPoint.x;
                    float y2 = s.endPoint.y;
                    int cx2 = (int) x2;
                    int hw = (int) s.handleWidth;
                    // End handle: the left edge subtracts the ruler width and the right edge adds
                    // the handle width. For cx2=100, mw=30 and an inset of 10 the rect spans
                    // 60..100+hw. The start handle below swaps the two widths.
                    int offsetX = Math.max(0, cx2 - mw - (etv.leftOffset - etv.padding));
                    int offsetY = (int) y2;
                    int h = (int) etv.editor.getLayout()
                            .getLineHeight();
                    rv.set(offsetX, offsetY, cx2 + hw, offsetY + h);

                } else if (etv.startDragging
                        || s.dragMode == 1) {
                    /*
                     * start handle (mode 1)
                     */
                    etv.startDragging = false;
                    float x1 = s.startPoint.x;
                    float y1 = s.startPoint.y;
                    int cx1 = (int) x1;
                    int hw = (int) s.handleWidth;
                    int offsetX = Math.max(0, cx1 - hw - (etv.leftOffset - etv.padding));
                    int offsetY = (int) y1;
                    int h = (int) etv.editor.getLayout()
                            .getLineHeight();
                    rv.set(offsetX, offsetY, cx1 + mw, offsetY + h);

                } else {
                    if (etv.preferEndHandle) {
                        updateRect(s.endPoint.x, point.y, mw);
                    } else {
                        updateRect(s.startPoint.x, point.y, mw);
                    }
                }

            } else {
                // A negative touch coordinate on either axis breaks out before
                // requestRectangleOnScreen, so nothing scrolls.
                if (point.x >= 0 && point.y >= 0) {
                    updateRect(point.x, point.y, mw);
                } else {
                    break;
                }
            }
            // Passing true asks Android to scroll immediately instead of animating.
            etv.requestRectangleOnScreen(rv, true);
            break;
        }

        case 4: {
            
            final HostNameSearch hostProbe = (HostNameSearch) runnable;
            final String expectedCert = hostProbe.expectedName;
            final String service = (String) extra ;
            try {
                byte flags = 0;
                // Only a non-empty service that passes the host check is probed; for any other,
                // flags stays 0 and nothing is recorded.
                if (!StringUtils2.isNullOrEmpty(service) && NetworkUtils.isValidHost(service)) {

                    boolean reachable = false;

                    final InetAddress byName = InetAddress.getByName(service);
                    try {
                        // isReachable waits up to 5 seconds. If it fails, a TCP connect with a 1
                        // second timeout is tried, and a connect exception lands in the catch
                        // below with reachable still false.
                        reachable = byName.isReachable(5000);
                        if (!reachable) {
                            // fall back to probing the SMB port
                            try (Socket socket = new Socket()) {
                                final SocketAddress serverAddress = new InetSocketAddress(byName, 445);
                                socket.connect(serverAddress, 1000);
                                reachable = true;
                            } 
                        }                        
                    } catch (final Throwable th) {
                        // an unreachable host is skipped
                    }
                    flags = (byte) (reachable ? 1 : 0);
            
                    // The interrupted check on the search's checker thread keeps a cancelled
                    // search from recording late results.
                    if (flags != 0 && !hostProbe.checker.isInterrupted()) {
                        AppLog.debugTagged("NetUtils", "Reachable > " + service);
                        // The service string is parsed into entries, and only the first entry's
                        // host is compared with the expected name. A match stores the service in
                        // foundHost.
                        HostKeyEntry[] entries = HostKeyEntry.toEntries(HostKeyEntry.parse(service, 0, null));

                        
                        if (entries.length > 0) {
                            String cert = entries[0].getHost();
                            if (expectedCert.equals(cert)) {
                                AppLog.debugTagged("NetUtils", "Found > " + service + " - " + cert);
                                hostProbe.foundHost.set(service);
                            } else {
                                AppLog.debugTagged("NetUtils", cert + " != " + expectedCert);
                            }
                        } else {
                            AppLog.debugTagged("NetUtils", "No list > " + service);
                        }
                    }
                }
            } catch (final Throwable th) {
                AppLog.debugTagged("NetUtils", "Probe failed > " + service + " - " + StringUtils2
                        .stackTraceOf(th));
               
            }

            break;
        }


        default: {
            // Default type: picks the primary colour entry from the result's keyed map, falling
            // back to the result's cache.
            final BackgroundTask3 task = (BackgroundTask3) runnable;

            final BitmapDrawable bd = (BitmapDrawable) task.source;
            PlayerActivity pa = (PlayerActivity) task.context;
            try {
                // If a cast or lookup throws, extra keeps its previous value, which is null when
                // the generic constructor was used.
                extra = (ListEntry) ((KeyedMap) ((FileOperation) task.result).extra)
                        .get(ThemeColors.PRIMARY);
                if (extra == null) {
                    extra = (ListEntry) ((FileOperation) task.result).cache;
                }
            } catch (Throwable e) {
                AppLog.errorFormat("PlayerAct", "S", StringUtils2
                        .stackTraceOf(e));
            }
            
            ListEntry jrd = (ListEntry) extra;
            if (jrd != null) {
                // cf is read from the primary entry before jrd may be replaced by the cache entry.
                // So the background (cf lightened by 50) follows the primary colour, while the
                // white-or-black text choice follows the cache colour when one exists.
                int cf = jrd.color;
                ListEntry cache = (ListEntry) ((FileOperation) task.result).cache;
                jrd = cache != null ? cache : jrd;
                boolean dark = ColorUtils.isDark(jrd.color);
                int so1 = dark ? Color.WHITE
                        : Color.BLACK;
                // so1 and so2 always come out equal: white on a dark colour, black on a light one.
                int so2 = dark ? Color.WHITE : Color.BLACK;
                int cb = ColorUtils.lighten(cf, 50);
                pa.applyTheme(false, bd, so1, cb, so2, cf);
            } else {
                // With no entry, the theme uses the default colour lightened by 35 and white text.
                int defaultColor = ColorUtils.defaultColor();
                int cb = ColorUtils.lighten(defaultColor, 35);
                pa.applyTheme(false, bd, Color.WHITE, cb, Color.WHITE,
                        defaultColor);
            }
        }

        }
    }
}
