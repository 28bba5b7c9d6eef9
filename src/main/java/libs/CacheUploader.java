/*
 * Saves edited tags for a batch of media files when a dialog returns, reporting progress and then
 * posting a follow-up. onResult walks either the pending files, each paired with the next cached
 * file, or the cached files alone when pending is empty. For each file it writes tags through
 * TagHelper, optionally copies the result over its cached counterpart, scans it and advances the
 * dialog's progress. A failure or cancel stops the batch and becomes one toast, and
 * ActionRunnable5(28) is posted on the helper's handler 300 ms after the loop ends in every case.
 */
package libs;

import android.app.Activity;
import android.os.Handler;

import com.fenbemex.activities.BaseActivity;
import com.fenbemex.addons.Tagger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class CacheUploader implements DialogAction
{
    /**
     * Passed unchanged to every writeTags call.
     */
    public final boolean       flag;
    public final TagHelper     helper;
    public final LinkedHashSet pending;
    public final HashSet       cached;
    /**
     * Handed only to applyTags.
     */
    public final boolean       deleteOriginal;
    /**
     * Used only when target is set; the path without a target writes with preview false and no
     * label.
     */
    public final boolean       preview;
    public final java.lang.String label;
    public final Activity      activity;
    /**
     * Tags to apply; when null, the files' own tags are rewritten without artwork, or committed as
     * they are for alternate tag types.
     */
    public final AudioTagData  target;
        
    public CacheUploader(TagHelper helper, LinkedHashSet pending, HashSet cached, AudioTagData target, boolean flag, boolean deleteOriginal, boolean preview, java.lang.String label, BaseActivity activity)
    {
        this.helper = helper;
        this.pending = pending;
        this.cached = cached;
        this.target = target;
        this.flag = flag;
        this.deleteOriginal = deleteOriginal;
        this.preview = preview;
        this.label = label;
        this.activity = activity;
    }
    
    @Override
    public final void onResult(ActionResult result)
    {
        final java.util.Set   pending = this.pending;
        final java.util.Set   cached = this.cached;
        final boolean         deleteOriginal = this.deleteOriginal;
        final boolean         preview = this.preview;
        final java.lang.String label = this.label;
        final Activity        activity = this.activity;
        final TagHelper       helper = this.helper;
        
        final Handler handler = (Handler) helper.activity;
        TaskTags.start("TAG_HELPER");
        
        try
        {
            FileInfo fCache, fExtracted, fRenamed;
            
            // With pending files present both sets are walked in step, so pending must not hold
            // more entries than cached, or itCache.next throws and the catch ends the batch.
            boolean hasAlt = (pending.size() > 0);
            int count = 0;
            
            Iterator itCache = cached.iterator();
            // without alternates the cached files themselves are walked
            Iterator itAlt = !hasAlt ? itCache : pending.iterator();
            
            boolean isOne = (cached.size() == 1);
            // total is the cached count even when pending drives the loop, so it is the progress
            // denominator in both modes.
            long total = cached.size();
            
            fCache = null;
            
            while(itAlt.hasNext())
            {
                FileInfo fAlt = (FileInfo) itAlt.next();
                
                if(hasAlt)
                    fCache = (FileInfo) itCache.next();
                
                // Non-media files and files off the storages isRemoteOrCloud accepts (local ones
                // among them) are skipped without advancing count, so progress can end below total.
                if(!MimeTypeRegistry.isMediaFile(fAlt.extension) || !StorageRegistry.isRemoteOrCloud(fAlt.path))
                    continue;
                
                java.lang.Object tagObject = helper.createTagger(fAlt, true);
                
                if(target != null)
                {
                    helper.applyTags(tagObject, target, isOne, deleteOriginal);
                    
                    helper.writeTags(fAlt, tagObject, preview, label, this.flag, target.artwork);
                }
                else if(!TagHelper.isAlternateTag(tagObject))
                {
                    MediaTag tag = (MediaTag) tagObject;
                    tag.artwork = null;
                    tag.artworkType = null;
                    
                    helper.writeTags(fAlt, tagObject, false, null, this.flag, null);
                }
                else
                    Tagger.commit(tagObject);
                
                // Cancellation is polled after the tag write and again after the scan; the
                // InterruptedException lands in the catch below like any failure, so the batch
                // stops with a toast.
                if(DialogHolder.isCancelled())
                {
                    throw new InterruptedException();
                }
                
                fRenamed = ArchiveWalker.getInfo(fAlt.path);
                
                // relocate
                if(hasAlt)
                {
                    // The tagged file is copied next to the cached one under a unique name, the
                    // cached path plus "-" and the current milliseconds; then the cached file is
                    // deleted and the copy renamed to the cached file's name, and each failing
                    // step throws with a message the catch turns into the toast.
                    fExtracted = ArchiveWalker.copy(fRenamed, fCache.path + "-" + java.lang.System.currentTimeMillis(), true);
                    
                    if(fExtracted == null)
                        throw new NullPointerException("couldn't upload cached file!");
                    
                    if(!fCache.delete(0))
                        throw new NullPointerException("couldn't delete original file!");
                    
                    if((fRenamed = ConnectionManager.get(fExtracted.path).rename(fExtracted, fCache.fileName)) == null)
                        throw new NullPointerException("couldn't rename!");
                }
                
                // scan
                HubUtils.scan(fRenamed);
                
                if(DialogHolder.isCancelled())
                {
                    throw new InterruptedException();
                }
                
                // count rises only for processed files, and the dialog sees it against total.
                DialogHolder.updateProgress(activity, ++count, total);
            }
        }
        catch(Throwable t)
        {
            java.lang.String ss = StringUtils2.describe(t);
            
            AppLog.log("TAG_HELPER", "SAVE_TAG", ss);
            
            // Out-of-memory failures get a localized message whether they are thrown directly or
            // only named in the description text.
            if((t instanceof OutOfMemoryError) || ss.contains("OutOfMemory"))
            {
                ss = ResHelper.getString(StringResourceIds.not_enough_memory);
            }
            else
            {
                // Only the text after the first ": " is kept, so a description like
                // "java.lang.NullPointerException: couldn't rename!" becomes "couldn't rename!".
                int idx = ss.indexOf(": ");
                
                if(idx >= 0)
                {
                    ss = ss.substring(idx + 2);
                }
                
                if(ss.equalsIgnoreCase("not_possible"))
                    ss = ResHelper.getString(StringResourceIds.not_possible);
            }
            
            Toaster.show(ss);
        }
        finally
        {
            // Runs after success, failure and cancel alike, so the follow-up action is always
            // posted.
            handler.postDelayed(new ActionRunnable5((byte) 28), 300);
        }
    }
}
