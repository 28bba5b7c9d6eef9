/*
 * Handles taps on rows of a preference screen, with one behavior per listener chosen by mode. Mode
 * 0 flips the Boolean in a row's slot 0, and mode 1 enables or disables the component class held
 * in slot 0. Mode 2 acts on the row's itemId by opening a page, starting a background thread or
 * calling checkForUpdates. Any other mode flips slot 2. Each handler finds its row by position in
 * items and holds this listener's lock.
 */
package libs;

import android.content.ComponentName;
import android.view.View;

import com.fenbemex.activities.PreferenceActivity;

import java.util.ArrayList;

public final class SettingsRowListener extends BufferHelper {
    public final PreferenceActivity activity;

    public final byte mode;
    public final ArrayList items;

    public SettingsRowListener(PreferenceActivity activity, ArrayList items, byte mode){
        super();
        this.mode = mode;
        this.activity = activity;
        this.items = items;
    }

    private final synchronized void openLink(View view, int position) {
        // position indexes items directly, so the list must follow the adapter's order.
        ListItem listItem = (ListItem)this.items.get(position);
        // itemId values other than 1 to 5 do nothing.
        switch(listItem.itemId) {
            case 1:
                PreferenceActivity.openWebPage(this.activity, "/legal/privacy");
                break;
            case 2:
                PreferenceActivity.openWebPage(this.activity, "/faq");
                break;
            case 3:
                boolean inProgress = PreferenceActivity.updateInProgress;
                (new InterruptibleThread(new ActionRunnable5((byte) 21))).start();
                break;
            case 4:
                // While isStateZero holds, the /latest page opens instead of checkForUpdates.
                if (AddonRegistry.isStateZero()) {
                    PreferenceActivity.openWebPage(this.activity, "/latest");
                } else {
                    PreferenceActivity.checkForUpdates(false, true);
                }
                break;
            case 5:
                PreferenceActivity.checkForUpdates(true, false);
        }

    }

    private final synchronized void toggleComponentState(View view, int position) {
        ListItem listItem = (ListItem)this.items.get(position);
        // Rows with no component class in slot 0 are left untouched.
        if ((Class)listItem.getValue(0) != null) {
            boolean enabled = PackageHelper.isComponentEnabled((Class)listItem.getValue(0));

            // Flip the component: enabled -> disabled (2), otherwise -> enabled (1), without killing the app
            try {
                AppContext.context.getPackageManager().setComponentEnabledSetting(new ComponentName(AppContext.context, (Class)listItem.getValue(0)), enabled ? 2 : 1, 1);
            } catch (Throwable ignored) {
            }

            // The state is read back instead of assumed, so if the swallowed exception stopped the
            // change, the checkbox still shows the real state.
            enabled = PackageHelper.isComponentEnabled((Class)listItem.getValue(0));
            listItem.actionDrawable = enabled ? this.activity.checkOnIcon : this.activity.checkOffIcon;
            listItem.setChecked(enabled);
            ShareUtils.announceCheckedState(enabled);
            if (FeatureFlags.isEnabled() && ((Class)listItem.getValue(0)).getName().equals("com.fenbemex.providers.DocProvider")) {
                ByteUtils2.reload();
            }

            // Bit 4096 is ORed into the flags kept from earlier changes, so a mask of 1 becomes
            // 4097, and the whole mask is reported after each toggle.
            this.activity.resultFlags |= 4096;
            this.activity.setResult(this.activity.resultFlags);
        }

    }

    private final synchronized void toggleItemTwo(View view, int position) {
        ListItem listItem = (ListItem)this.items.get(position);
        // Slot 2 must hold a non-null Boolean, or the cast or the unboxing throws.
        boolean checked = (Boolean)listItem.getValue(2);
        boolean previous = checked;
        checked = previous ^ true;
        // The value is stored back boxed so the next tap reads the new state; the icon, checkbox
        // and announcement follow it.
        listItem.values[2] = checked;
        listItem.actionDrawable = checked ? this.activity.checkOnIcon : this.activity.checkOffIcon;
        listItem.setChecked(checked);
        ShareUtils.announceCheckedState(checked);
    }

    private final synchronized void toggleItemZero(View view, int position) {
        ListItem listItem = (ListItem)this.items.get(position);
        // Same flip as toggleItemTwo, applied to slot 0.
        boolean checked = (Boolean)listItem.getValue(0);
        boolean previous = checked;
        checked = previous ^ true;
        listItem.values[0] = checked;
        listItem.actionDrawable = checked ? this.activity.checkOnIcon : this.activity.checkOffIcon;
        listItem.setChecked(checked);
        ShareUtils.announceCheckedState(checked);
    }

    @Override
    public final void onItemAction(View view, int position) {
        switch(this.mode) {
            case 0:
                toggleItemZero(view, position);
                return;
            case 1:
                toggleComponentState(view, position);
                return;
            case 2:
                openLink(view, position);
                return;
            default:
                toggleItemTwo(view, position);
        }
    }
}
