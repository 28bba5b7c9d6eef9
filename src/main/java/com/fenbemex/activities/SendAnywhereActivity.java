/*
 * Builds a screen that sends the files carried by the launching intent and records transfer
 * progress as lines in a scrolling log. onCreate styles the key field, wires the log list and the
 * send and receive buttons to listener objects, and sets TransferConfig. It then reads the intent
 * and starts sending at once if it held any items; onNewIntent repeats that read-and-send pair.
 * The static accessors give code that holds only an activity reference access to the buttons, the
 * key field and the log. selectedItems is shared state: handleIntent replaces it and
 * sendSelectedFiles reads it, so handleIntent must run first.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenbemex.silver.R;
import com.fenbemex.widgets.MiButton;
import com.fenbemex.widgets.MiListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import libs.AppInfo;
import libs.AppUtils;
import libs.PageActivity;
import libs.Dimens;
import libs.FileItem;
import libs.ResHelper;
import libs.ResourceUtils;
import libs.SendAnywhereClickListener;
import libs.SendAnywhereLogItemListener;
import libs.SendAnywhereMenuItemListener;
import libs.SendAnywhereReceiveListener;
import libs.SendAnywhereSendListener;
import libs.SendAnywhereTaskListener;
import libs.TextListAdapter;
import libs.ThemeUtils;
import libs.TransferConfig;
import libs.TransferFile;
import libs.TransferTask;
import libs.UriUtils;
import libs.ViewUtils;

/**
 * Send Anywhere activity. Allows user to send and receive files via sharing codes.
 */
public class SendAnywhereActivity extends PageActivity {

    /**
     * Visible only while the current intent carried at least one item, and disabled once a send
     * starts.
     */
    private MiButton sendButton;
    private MiListView logList;
    public EditText keyInput;
    public MiButton receiveButton;
    /**
     * Replaced on each handleIntent call; null or empty means there is nothing to send.
     */
    private Set<FileItem> selectedItems;

    /**
     * Static getters and helpers that take the activity as an argument, reaching fields and
     * methods by reference.
     */
    public static EditText getKeyInput(SendAnywhereActivity activity) {
        return activity.keyInput;
    }

    /**
     * Delegates to the instance method, so every log line goes through the same adapter update.
     */
    public static void addLogEntry(SendAnywhereActivity activity, String msg) {
        activity.addLogEntry(msg);
    }

    public static MiButton getSendButton(SendAnywhereActivity act) {
        return act.sendButton;
    }

    public static MiButton getReceiveButton(SendAnywhereActivity act) {
        return act.receiveButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_send_anywhere);
        setTitle(ResourceUtils.getString(R.string.sendanywhere));

        keyInput = (EditText) findViewById(R.id.txt_key);
        keyInput.setHint(ResourceUtils.getString(R.string.enter_key));
        keyInput.setTextColor(ThemeUtils.getColor("TEXT_GRID_PRIMARY"));
        keyInput.setPadding(Dimens.padding * 2, Dimens.padding + Dimens.smallPadding, Dimens.padding * 2, Dimens.smallPadding);
        keyInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, Dimens.textSize);

        logList = (MiListView) findViewById(R.id.log);
        // The log starts empty; addLogEntry later casts this adapter to ArrayAdapter to append
        // lines.
        logList.setAdapter(new TextListAdapter(this, new ArrayList(), R.dimen.bar_height_tab, 0));
        // Always-scroll transcript mode keeps the newest appended entry in view.
        logList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        logList.setOnItemClickListener(new SendAnywhereLogItemListener(this));

        sendButton = (MiButton) findViewById(R.id.btn_send);
        sendButton.setText(ResourceUtils.getString(R.string.send).toUpperCase(ResHelper.currentLocale));
        sendButton.setOnClickListener(new SendAnywhereSendListener(this));

        receiveButton = (MiButton) findViewById(R.id.btn_receive);
        receiveButton.setText(ResourceUtils.getString(R.string.receive).toUpperCase(ResHelper.currentLocale));
        receiveButton.setOnClickListener(new SendAnywhereReceiveListener(this));

        // Configured before the handleIntent and sendSelectedFiles calls below, so a task started
        // from onCreate sees these settings.
        TransferConfig.setApiKey("YOUR_SEND_ANYWHERE_API_KEY");
        // This builds a name like "FenbeMex-<version>-<build type>".
        TransferConfig.setClientName("FenbeMex-" + AppInfo.getVersion() + "-" + AppUtils.getBuildType());

        // clickListener is a field initializer, so it is already set when onCreate runs.
        setupActionBar(false, clickListener, R.string.exit);
        ImageView overflow = (ImageView) findViewById(R.id.overflow);
        overflow.setTag(ResourceUtils.getString(R.string.menu));
        ViewUtils.setBackground(overflow, ThemeUtils.getSelectorBackground());
        overflow.setImageDrawable(ThemeUtils.getDrawable(R.drawable.button_overflow_main));
        overflow.setScaleType(ImageView.ScaleType.CENTER);
        overflow.setOnClickListener(clickListener);
        overflow.setOnLongClickListener(longClickListener);
        // The overflow button is fully styled and wired but starts hidden.
        overflow.setVisibility(View.GONE);

        finishSetup();
        handleIntent(getIntent());
        // Sending starts immediately after the selection is read, with no user tap on the send
        // button.
        sendSelectedFiles();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Each new intent replaces the whole selection; an intent with no items hides the send
        // button and sends nothing.
        handleIntent(intent);
        sendSelectedFiles();
    }

    private void handleIntent(Intent intent) {
        selectedItems = AppUtils.getItems(intent, true);
        // For example, an intent with three items shows the button, while a null or empty result
        // hides it.
        sendButton.setVisibility(selectedItems != null && selectedItems.size() > 0 ? View.VISIBLE : View.GONE);
    }

    public void addLogEntry(String text) {
        ArrayAdapter adapter = (ArrayAdapter) logList.getAdapter();

        // notifyDataSetChanged makes the list redraw with the new line right away.
        adapter.add(text);
        adapter.notifyDataSetChanged();
    }

    public void sendSelectedFiles() {
        if (selectedItems != null && selectedItems.size() > 0) {
            List<TransferFile> selectedFiles = new ArrayList<TransferFile>();

            for (FileItem item : selectedItems) {
                // An item with no uri falls back to its path, which is encoded and then parsed
                // into a uri.
                TransferFile file = new TransferFile(
                        item.uri != null ? item.uri : UriUtils.parse(UriUtils.encode(item.path)),
                        item.getName(),
                        item.size,
                        item.lastModified
                );

                selectedFiles.add(file);
            }

            // Disabled so the same selection cannot start a second task while this one begins.
            sendButton.setEnabled(false);
            // A "..." line is logged before the task starts, so the log shows activity at once.
            addLogEntry("...");

            TransferTask task = new TransferTask(SendAnywhereActivity.this, selectedFiles, true);
            // The listener is attached before start() so the task has its callback from the moment
            // it runs.
            task.setListener(new SendAnywhereTaskListener(SendAnywhereActivity.this, task));
            task.start();
        }
    }

    final private View.OnClickListener clickListener = new SendAnywhereClickListener(this);

    public final AdapterView.OnItemClickListener itemClickListener = new SendAnywhereMenuItemListener(this);
}
