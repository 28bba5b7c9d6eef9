package libs;

import android.view.View;
import android.widget.EditText;

import java.util.Properties;

/**
 * OK button of the key dialog for an encrypted archive (kind 0): the key typed goes to the
 * options, the dialog closes and the extraction starts. An empty key keeps the dialog open.
 */
public final class EncryptedKeyListener implements View.OnClickListener {
    public final BlockSink sink;
    public final ArchiveSource source;
    public final String sourcePath;
    public final ArchiveOptions options;
    public final Properties properties;
    public final OptionDialog dialog;
    public final byte kind;

    public EncryptedKeyListener(BlockSink sink, ArchiveSource source, String sourcePath, ArchiveOptions options, Properties properties, OptionDialog dialog, byte kind) {
        this.sink = sink;
        this.source = source;
        this.sourcePath = sourcePath;
        this.options = options;
        this.properties = properties;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        EditText input = (EditText) dialog.findViewById(StringResourceIds.enter_key);
        String key = input == null ? "" : input.getText().toString();
        if (key.isEmpty()) {
            return;
        }
        options.setPassword(key);
        dialog.dismiss();
        sink.startExtract(source.id, sourcePath, options, properties);
    }
}
