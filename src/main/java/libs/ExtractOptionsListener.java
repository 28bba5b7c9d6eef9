package libs;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenbemex.AppImpl;

import java.util.Properties;

/**
 * OK button of the "extract to" dialog: reads the destination choice (separate or current
 * folder), the key and "delete source", remembers them as "folder,key,deleteSource" when asked
 * (the key stored encrypted), and starts the extraction.
 */
public final class ExtractOptionsListener implements View.OnClickListener {
    public final BlockSink sink;
    public final SafeRadioGroup radioGroup;
    public final Properties properties;
    public final ArchiveSource source;
    public final String sourcePath;
    public final ArchiveOptions options;
    public final MessageDialog dialog;
    public final ArchiveOptions keyOptions;
    public final FileInfo file;
    public final Activity activity;

    public ExtractOptionsListener(BlockSink sink, SafeRadioGroup radioGroup, Properties properties, ArchiveSource source, String sourcePath, ArchiveOptions options, MessageDialog dialog, ArchiveOptions keyOptions, FileInfo file, Activity activity) {
        this.sink = sink;
        this.radioGroup = radioGroup;
        this.properties = properties;
        this.source = source;
        this.sourcePath = sourcePath;
        this.options = options;
        this.dialog = dialog;
        this.keyOptions = keyOptions;
        this.file = file;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int folderId = radioGroup.getCheckedRadioButtonId();
        boolean separate = folderId != StringResourceIds.current_folder;
        EditText input = (EditText) dialog.findViewById(StringResourceIds.enter_key);
        String key = input == null ? "" : input.getText().toString();
        CheckBox delete = (CheckBox) dialog.findViewById(StringResourceIds.delete_source);
        CheckBox remember = (CheckBox) dialog.findViewById(StringResourceIds.remember);
        boolean deleteSource = delete != null && delete.isChecked();
        if (remember != null && remember.isChecked()) {
            AppImpl.preferences.putString("EXTRACT_REM_KEY", folderId + "," + ByteCodec2.encode(key) + "," + deleteSource);
        } else {
            AppImpl.preferences.putString("EXTRACT_REM_KEY", "");
        }
        if (!key.isEmpty()) {
            keyOptions.setPassword(key);
        }
        Properties props = properties != null ? properties : new Properties();
        props.put(RenameKeys.flagKey, separate ? "0" : "1");
        props.put(RenameKeys.switchKey, String.valueOf(deleteSource));
        dialog.dismiss();
        sink.startExtract(source.id, sourcePath, options, props);
    }
}
