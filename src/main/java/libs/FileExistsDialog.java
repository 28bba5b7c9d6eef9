/*
 * Dialog that asks what to do when an operation meets an item that already exists. setFiles shows
 * both items and hides the options that do not apply to the pair. onClick turns the pressed row
 * into a numeric action code and hands it, with the remember checkbox state, to the waiting
 * callback. The callback is then cleared, so only the first answer is delivered. The reload flag
 * lives in static DialogPrefs, which every instance shares.
 */
package libs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Timer;

public final class FileExistsDialog extends OptionDialog {

    /**
     * Consumed once by onClick and then set to null; first holds a handler source and second holds
     * the ResultCallback2 that receives the choice.
     */
    public MultiTask callback;
    /**
     * Read by setFiles: when both paths are equal and this is 2, the keep-both and new-name rows
     * are hidden.
     */
    public int lastAction;
    /** The place of the clashing item in the list the operation works through. */
    public int position;
    public int timeoutSeconds = 30;

    public final CheckBox rememberCheck;
    public final CheckBox overwriteCheck;
    public final LinearLayout newNameRow;
    public final LinearLayout resumeRow;
    public final LinearLayout keepBothRow;
    public final LinearLayout overwriteRow;

    /**
     * Builds a non-closeable dialog in which every option row gets the list selector background,
     * this dialog as its click listener and the divider on its child tagged "line".
     */
    public FileExistsDialog(Context context) {
        super(context, false, false);
        setContentView(ResourceLayouts.dialog_file_exists);
        setHeader(ResourceStrings.file_exists);
        setCloseable(false);
        Drawable divider = SkinManager.getDrawable(ResourceDrawables.popup_list_divider, true, false);
        int d = ScreenUtil.tinyPadding;

        // The found-item block only gets the divider; it is not clickable.
        View v = (LinearLayout) findViewById(ResourceIds2.founded);
        ViewUtils.setBackground(v.findViewWithTag("line"),divider);
        overwriteRow = (LinearLayout) findViewById(ResourceIds2.overwrite);
        ViewUtils.setBackground(overwriteRow,SkinManager.getListSelector());
        overwriteRow.setOnClickListener(this);

        ViewUtils.setBackground(overwriteRow.findViewWithTag("line"),divider);
        overwriteCheck = (CheckBox) findViewById(ResourceIds2.ch_overwrite);
        overwriteCheck.setTypeface(SkinManager.popupFont);
        overwriteCheck.setButtonDrawable(SkinManager.getCheckBg());
        overwriteCheck.setText(ResHelper.getString(ResourceStrings.if_not_equal));

        resumeRow = (LinearLayout) findViewById(ResourceIds2.resume);
        ViewUtils.setBackground(resumeRow,SkinManager.getListSelector());
        resumeRow.setOnClickListener(this);
        ViewUtils.setBackground(resumeRow.findViewWithTag("line"), divider);
        v = (LinearLayout) findViewById(ResourceIds2.skip);
        ViewUtils.setBackground(v,SkinManager.getListSelector());
        v.setOnClickListener(this);
        ViewUtils.setBackground(v.findViewWithTag("line"),divider);
        keepBothRow = (LinearLayout) findViewById(ResourceIds2.keep_both);
        ViewUtils.setBackground(keepBothRow,SkinManager.getListSelector());
        keepBothRow.setOnClickListener(this);
        ViewUtils.setBackground(keepBothRow.findViewWithTag("line"),divider);
        newNameRow = (LinearLayout) findViewById(ResourceIds2.new_name);
        ViewUtils.setBackground(newNameRow,SkinManager.getListSelector());
        newNameRow.setOnClickListener(this);
        ViewUtils.setBackground(newNameRow.findViewWithTag("line"), divider);
        rememberCheck = (CheckBox) findViewById(ResourceIds2.remember);
        rememberCheck.setTypeface(SkinManager.popupFont);
        rememberCheck.setButtonDrawable(SkinManager.getCheckBg());
        rememberCheck.setText(ResHelper.getString(ResourceStrings.remember));
        setItemTitle(ResourceIds2.skip_text,ResourceStrings.skip);
        setItemText(ResourceIds2.skip_desc_text, ResourceStrings.skip_desc);
        setItemTitle(ResourceIds2.keep_both_text,ResourceStrings.keep_both);
        setItemText(ResourceIds2.keep_both_desc_text,ResourceStrings.keep_both_desc);
        setItemTitle(ResourceIds2.new_name_text, ResourceStrings.new_name);
        setItemText(ResourceIds2.new_name_desc_text,ResourceStrings.new_name_desc);
        setCancelText(ResourceStrings.abort);

        // Ticks once per second on the main handler
        Handler handler = HandlerUtils.getMainHandler();
        // The timer is a daemon with zero initial delay, so the first tick runs immediately.
        new Timer(true).schedule(new HandlerTimerTask(this, handler), 0L, 1000L);

    }

    @Override
    public final boolean isReloadNeeded() {
        return DialogPrefs.fileExistsChecked;
    }

    @Override
    public final void setReloadNeeded(boolean fement) {
        DialogPrefs.fileExistsChecked = fement;
    }

    /**
     * Fills the two item blocks and then hides rows according to the pair; rows are only ever
     * hidden here, never made visible again, so reusing the dialog keeps earlier hides.
     */
    public final void setFiles(FileInfo overwrite, FileInfo found, String oppath, String fopath) {
        showText(ResourceIds2.name_found, found.getName(), true);
        showText(ResourceIds2.path_found, fopath, false);
        // Directories show no date or size line; files show the date and the size with two
        // decimals.
        if(found.directory) {
            findViewById(ResourceIds2.info_found).setVisibility(View.GONE);
        }
        else {
            String s = ResHelper.formatDate(found.timestamp,true,true) + '\n' + ScreenUtil.formatDecimalSize(2, found.size);
            showText(ResourceIds2.info_found,s,false).setTextColor(SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000"));
        }
        ImageView iconView = (ImageView) findViewById(ResourceIds2.icon_found);
        // The icon view is tagged with the item's cache key before the thumbnail task starts on
        // its own thread.
        iconView.setTag(Long.valueOf(found.getCacheKey()));
        new InterruptibleThread(new IconThumbnailTask(iconView, found, (byte) 1)).start();

        showText(ResourceIds2.path_overwrite, StringUtils2.joinPath(oppath, overwrite.getName()), false);
        if(overwrite.directory) {
            findViewById(ResourceIds2.info_overwrite).setVisibility(View.GONE);
        }
        else {
            String s = ResHelper.formatDate(overwrite.timestamp, true, true) + '\n' + ScreenUtil.formatDecimalSize(2, overwrite.size);
            showText(ResourceIds2.info_overwrite, s, false).setTextColor(SkinManager.getColorValue("TEXT_POPUP_SECONDARY", "#000000"));
        }

        // samename holds path equality and samepath holds name equality.
        boolean samename = found.path.equals(overwrite.path);

        boolean samepath = found.getName().equals(overwrite.getName());
        boolean fstate = found.getFileSystem().isArchive();
        boolean ostate = overwrite.getFileSystem().isArchive();

        CheckBox checkBox = overwriteCheck;
        int vis = View.GONE;
        // Since && binds tighter than ||, the checkbox is unchecked and hidden when found is a
        // directory, or when its file system cannot compare and preview, query, owner and
        // parentPath are all empty; otherwise it is shown.
        if (!found.getFileSystem().canCompare() && StringUtils2.isEmpty(found.preview) && StringUtils2.isEmpty(found.query) &&
                StringUtils2.isEmpty(found.owner) && StringUtils2.isEmpty(found.parentPath) || found.directory) {
            if(checkBox.getVisibility() != View.GONE) {
                checkBox.setChecked(false);
                checkBox.setVisibility(vis);
            }
        }
        else if(checkBox.getVisibility() != View.VISIBLE) {
            checkBox.setVisibility(View.VISIBLE);
        }

        // Parsed as (!ostate && directory flags differ) || samename, so equal paths always hide
        // overwrite and resume.
        if (!ostate && found.directory != overwrite.directory || samename) {
            overwriteRow.setVisibility(vis);
            if (resumeRow.getVisibility() != vis) {
                resumeRow.setVisibility(vis);
            }
        }
        // Resume is offered only when both names match.
        if (!samepath) {
            if(resumeRow.getVisibility() != vis) {
                resumeRow.setVisibility(vis);
            }
        }
        // Resume stays only for two plain files outside an archive where found is smaller; for
        // example found 40 bytes against 100 keeps it, while 100 against 40 hides it.
        if ((fstate || found.directory || overwrite.directory || found.size >= overwrite.size) &&
                resumeRow.getVisibility() != vis) {
            resumeRow.setVisibility(vis);
        }
        // Parsed as fstate || (samename && lastAction == 2).
        if (fstate || samename && lastAction == 2) {
            keepBothRow.setVisibility(vis);
            newNameRow.setVisibility(vis);
        }

        setItemText(ResourceIds2.dialog_title, found.directory ? ResourceStrings.folder_exists : ResourceStrings.file_exists);
        if (overwriteRow.getVisibility() == View.VISIBLE) {
            // Uses merge wording for a directory outside an archive and replace wording otherwise,
            // formats it with an empty argument and appends a colon.
            int actionId = found.directory && !fstate ? ResourceStrings.merge_x_with : ResourceStrings.replace_x_with;
            String action = ResHelper.formatString(actionId, ResHelper.currentLocale, new Object[]{""});
            showText(ResourceIds2.overwrite_descr, StringBuilders.appendAll(new StringBuilder(), action, ":"), true);
        }
        // Resume texts are filled only while that row is still visible.
        if (resumeRow.getVisibility() == View.VISIBLE) {
            setItemTitle(ResourceIds2.resume_text, ResourceStrings.resume);
            setItemText(ResourceIds2.resume_desc_text, ResourceStrings.resume_desc);
        }
    }

    @Override
    public final void onClick(View view) {
        // Codes: 0 cancel, 1 resume, 2 overwrite, 3 overwrite with the checkbox ticked, 4 skip or
        // ok, 5 keep both, 6 new name; any other view id also yields 4.
        int action = 4;
        int id = view.getId();
        if (id == ResourceIds2.overwrite) {
            action = overwriteCheck.isChecked() ? 3 : 2;
        } else if (id == ResourceIds2.resume) {
            action = 1;
        } else if (id != ResourceIds2.ok && id != ResourceIds2.skip) {
            if (id == ResourceIds2.keep_both) {
                action = 5;
            } else if (id == ResourceIds2.new_name) {
                action = 6;
            } else if (id == ResourceIds2.cancel) {
                action = 0;
            }
        }
        MultiTask mt = callback;
        // Without a pending callback no answer is sent, but the base click handling still runs.
        if (mt != null) {
            ResultCallback2 answer = (ResultCallback2) mt.second;
            if (action == 6) {
                // The typed name goes to the waiting task before the choice ends its wait.
                ((TagHelper) mt.first).getHandler().post(new NewNameRunnable(activity, (FileInfo) answer.second, new ResolveCallback(answer, rememberCheck.isChecked()), (byte) 0));
            } else {
                answer.onChoice(action, rememberCheck.isChecked());
            }
            // Cleared so that later clicks on the same dialog deliver nothing.
            callback = null;
        }
        super.onClick(view);
    }

}
