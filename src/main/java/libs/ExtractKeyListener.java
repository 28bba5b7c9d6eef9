package libs;

import android.view.View;
import android.widget.EditText;

import java.util.Properties;

/**
 * OK button of the key dialog shown before a forced extraction: the key typed is set on the
 * archive's options, the dialog closes and the extraction starts.
 */
public final class ExtractKeyListener implements View.OnClickListener {
    public final BlockSink sink;
    public final ArchiveOptions keyOptions;
    public final ArchiveSource source;
    public final String sourcePath;
    public final ArchiveOptions options;
    public final Properties properties;
    public final MessageDialog dialog;

    public ExtractKeyListener(BlockSink sink, ArchiveOptions keyOptions, ArchiveSource source, String sourcePath, ArchiveOptions options, Properties properties, MessageDialog dialog) {
        this.sink = sink;
        this.keyOptions = keyOptions;
        this.source = source;
        this.sourcePath = sourcePath;
        this.options = options;
        this.properties = properties;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        EditText input = (EditText) dialog.findViewById(StringResourceIds.enter_key);
        String key = input == null ? "" : input.getText().toString();
        keyOptions.setPassword(key);
        dialog.dismiss();
        sink.startExtract(source.id, sourcePath, options, properties);
    }
}
