package libs;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.fenbemex.activities.ClipboardActivity;
import com.fenbemex.activities.PlayerActivity;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Locale;

public final class BackgroundTask3
        implements Runnable
{
    /**
     * Selects the branch in run: 0 for share-intent text, 1 for palette generation.
     */
    public final byte kind;
    /**
     * Meaning depends on kind: the Intent for kind 0, the PlayerActivity for kind 1.
     */
    public final Object context;
    /**
     * The intent action string for kind 0, the BitmapDrawable for kind 1.
     */
    public final Object source;
    /**
     * Written by run and read by the runnables it posts; kind 0 starts at "", kind 1 at null.
     */
    public Object result;

    /**
     * The activity argument is not stored; str is the action later compared with SEND and
     * SEND_MULTIPLE.
     */
    public BackgroundTask3(ClipboardActivity clipboardActivity, String str, Intent intent)
    {
        this.kind = 0;
        this.source = str;
        this.context = intent;
        this.result = "";
    }

    /**
     * The appinfo argument is not stored.
     */
    public BackgroundTask3(PlayerActivity playerActivity, BitmapDrawable drawable, AppInfo appinfo)
    {
        this.kind = 1;
        this.context = playerActivity;
        this.source = drawable;
    }


    @Override
    public final void run()
    {
        Object paletteResult = null;
        switch(this.kind) {
            case 1:
            {
                // Captured so the later cancellation check tests the thread that actually ran the
                // palette work.
                Thread thread = Thread.currentThread();
                Bitmap bmp = ((BitmapDrawable) this.source).getBitmap();
                BitmapPalette swatch1 = null;
                BitmapPalette swatch;
                // A failure building the palette is logged and leaves swatch null, so result stays
                // null and nothing is posted.
                try {
                    swatch = new BitmapPalette(bmp);
                } catch (Throwable e) {
                    AppLog.errorTagged("Palette", e.getMessage());
                    swatch = swatch1;
                }
                if (swatch != null)
                    paletteResult = swatch.generate();
                this.result = paletteResult;
                // The UI update is posted only when a palette was produced and this thread was not
                // cancelled in the meantime.
                if (paletteResult != null && !CancelChecks.isCancelled(thread))
                {
                    ((PlayerActivity) this.context).handler.post(new LayoutRunnable(this, (byte)5));
                }
            }
            break;
            case 0:
            {
                try {
                    HashSet<String> uris = new HashSet<>();
                    String sAction = (String) this.source;
                    Intent intent = (Intent) this.context;
                    // Shares of streams take their URIs from the share itself; anything else (a
                    // shared text included) falls back to the EXTRA_TEXT extra.
                    if (("android.intent.action.SEND_MULTIPLE".equals(sAction)) || ("android.intent.action.SEND".equals(sAction) && ViewUtils.getUri(intent) != null))
                    {
                        uris = ShareUtils.getSharedUris(intent, false);
                    }
                    else
                    {
                        CharSequence text = intent.getCharSequenceExtra("android.intent.extra.TEXT");
                        if (!StringUtils2.isEmpty(text))
                        {
                            String textString = text.toString();
                            // Text starting with "content", in any letter case, is kept verbatim
                            // as a URI; any other text goes through UrlParams.normalize first.
                            if (textString.toLowerCase(Locale.US).startsWith("content"))
                            {
                                uris.add(text.toString());
                            }
                            else
                            {
                                String str = text.toString();
                                if (StringUtils2.isEmpty(str)) {
                                    str = "";
                                } else if (str.length() != 0) {
                                    str = UrlParams.normalize(str);
                                }
                                uris.add(str);
                            }
                        }
                    }

                    this.result = ClipboardActivity.joinText(uris);

                    // The fallbacks run in order, and each one applies only while the result is
                    // still empty.
                    if (StringUtils2.isEmpty((CharSequence) this.result))
                    {
                        CharSequence clipText = null;
                        if (FeatureFlags.supportsClipData())
                        {
                            ClipData clip = ViewUtils.getClipData(intent);
                            if (clip != null)
                            {
                                // Only the first clip item is consulted.
                                ClipData.Item item = clip.getItemAt(0);
                                if (item != null)
                                {
                                    clipText = item.getText();
                                }
                            }
                        }
                        // Set even when clipText is null, so the next check falls through to the
                        // intent's URI.
                        this.result = clipText;
                    }

                    if (StringUtils2.isEmpty((CharSequence) this.result))
                    {
                        Uri uri = ViewUtils.getUri(intent);
                        if (uri != null)
                        {
                            this.result = uri.toString();
                        }
                    }

                    if (!StringUtils2.isEmpty((CharSequence) this.result) && ((CharSequence) this.result).length() < 500)
                    {
                        String str1 = ((CharSequence) this.result).toString();
                        if ((str1 != null) && (str1.startsWith("content://")) && (str1.indexOf('\n') < 0))
                        {
                            String mime = MimeTypeRegistry.getExtensionForMimeType("" + intent.getType());
                            if (MimeTypeRegistry.isText(mime))
                            {
                                InputStream stream = null;
                                try
                                {
                                    stream = ContentFileSource.openStream(UrlParams.parse(str1, false));
                                    if (stream != null)
                                    {
                                        str1 = FeatureFlags.readText(stream);
                                        if (!StringUtils2.isEmpty(str1)) {
                                            this.result = str1;
                                        }
                                    }
                                } catch (Throwable ignored) {
                                }
                                // Runs after the try block whether or not the read succeeded.
                                ByteUtils2.closeStream(stream);
                            }
                        }
                    }

                    // Posted after a 100 ms delay even when the result is empty; an exception
                    // anywhere above is logged instead and skips this post.
                    AppContext.mainHandler.postDelayed(new ActionRunnable(this, (byte) 10), 100L);
                } catch (Throwable e) {
                    AppLog.errorTagged("CLIP", StringUtils2.errorText(e));
                }
            }
        }
    }
}
