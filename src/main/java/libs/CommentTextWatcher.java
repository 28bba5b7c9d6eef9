package libs;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenbemex.AppImpl;
import com.fenbemex.widgets.MiEditText;

/**
 * The comment field of the info dialog: each change is kept as the file's "tags" entry in the
 * app's store, which gets a new entry for a file that had none.
 */
public final class CommentTextWatcher implements TextWatcher {
    public final FileInfoDialog dialog;
    public final boolean hadTag;
    public final MiEditText field;
    public final FileInfo item;
    public final ProfileEntry meta;

    public CommentTextWatcher(FileInfoDialog dialog, boolean hadTag, MiEditText field, FileInfo item, ProfileEntry meta) {
        this.dialog = dialog;
        this.hadTag = hadTag;
        this.field = field;
        this.item = item;
        this.meta = meta;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        meta.setProperty("tags", s.toString().trim());
        if (meta.index == 0) {
            if (meta.path == null || meta.path.toString().isEmpty()) {
                meta.path = UriParser.parse(item.path);
            }
            ProfileEntry saved = AppImpl.appState.insertUri(meta);
            if (saved != null) {
                meta.index = saved.index;
            }
        } else {
            AppImpl.appState.save(meta, false);
        }
    }
}
