package libs;

import android.content.SharedPreferences;
import android.view.View;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.widgets.MiCircleView;

import java.util.ArrayList;

/** Click handler for the preference dialogs; {@code action} selects what a click does. */
public final class PreferenceDialogListener implements View.OnClickListener {
    /**
     * Action codes: 0 asks to confirm a menu-order reset, 1 performs the reset, 2 edits a new skin
     * based on the default, 3 switches to English, and 4 starts a locale download. Any other value
     * opens the skin chooser.
     */
    public final byte action;
    public final PreferenceActivity activity;
    public final ListAlertDialog dialog;

    /**
     * onClick also creates instances to chain steps. Code 0 gives its confirmation dialog a code 1
     * listener, so the second step reaches the same activity and dialog.
     */
    public PreferenceDialogListener(PreferenceActivity preferenceActivity, ListAlertDialog listAlertDialog, byte b) {
        this.action = b;
        this.activity = preferenceActivity;
        this.dialog = listAlertDialog;
    }

    @Override
    public final void onClick(View view) {
        ListAlertDialog listAlertDialog = this.dialog;
        PreferenceActivity preferenceActivity = this.activity;
        MessageDialog messageDialog;
        switch (this.action) {
            case (byte) 0:
                messageDialog = new MessageDialog(preferenceActivity, ResHelper.format(StringResourceIds.reset, ResHelper.currentLocale, new Object[]{""}), ResHelper.getString(StringResourceIds.are_you_sure), 0);
                // The reset runs only from this OK button, after the user confirms.
                messageDialog.okListener = new PreferenceDialogListener(preferenceActivity, listAlertDialog, (byte) 1);
                messageDialog.setOkLabelById(StringResourceIds.yes);
                messageDialog.setCancelLabelById(StringResourceIds.no);
                messageDialog.setButtonsVisible(true);
                messageDialog.show();
                return;
            case (byte) 1:
                AppSettings settings2 = AppImpl.preferences;
                SharedPreferences.Editor editor = settings2.editor;
                // commit() writes synchronously, so the key is already gone when the activity
                // reloads below.
                editor.remove("menu_orders");
                editor.commit();
                // The in-memory copy is dropped as well, so no order read before the removal is
                // kept.
                settings2.menuOrders = null;
                // Bit 128 is ORed into the flags the activity already holds, so earlier result
                // bits survive. For example, flags 4 become 132.
                preferenceActivity.setResult(preferenceActivity.resultFlags |= 128);
                preferenceActivity.reload();
                listAlertDialog.dismiss();
                return;
            case (byte) 2:
                listAlertDialog.dismiss();
                // The chooser is closed only after editSkin returns. listDialog is the field set
                // in the default branch, which also wires this code to its OK button.
                preferenceActivity.editSkin(null, AppSettings.getDefaultSkin());
                preferenceActivity.listDialog.dismiss();
                return;
            case (byte) 3:
                // The comparison ignores case, so "EN" also counts as English and skips the
                // reapply.
                if (!"en".equalsIgnoreCase(AppImpl.preferences.getLanguage())) {
                    PreferenceActivity.setLanguage("en");
                    preferenceActivity.applyLanguage();
                }
                try {
                    // The result is not used. Any Throwable is swallowed, so the dialog below is
                    // dismissed either way.
                    RootFileOperations.getInstance().isWritable(ShareUtils.getFilesFile("locales").getPath());
                } catch (Throwable th) {
                }
                listAlertDialog.dismiss();
                return;
            case (byte) 4:
                if (AppContext.isOnline(AppContext.context)) {
                    // Disabling the button keeps repeated clicks from starting a second download
                    // while this one runs.
                    view.setEnabled(false);
                    MiCircleView miCircleView = (MiCircleView) listAlertDialog.findViewById(ResourceIds2.dialog_progress);
                    // 0 is View.VISIBLE.
                    miCircleView.setVisibility(0);
                    miCircleView.show();
                    // The download runs on its own thread with this activity and dialog, and the
                    // click handler returns at once.
                    InterruptibleThread interruptibleThread = new InterruptibleThread(new LocaleDownloadTask(preferenceActivity, listAlertDialog, (byte) 0));
                    interruptibleThread.start();
                    return;
                }
                // When offline, no thread starts and the button stays enabled.
                Toaster.show(preferenceActivity, StringResourceIds.check_connection, 0, false);
                return;
            default:
                String title = ResHelper.getString(StringResourceIds.choose);
                // The dialog is stored on the activity before its listeners are built, because
                // code 2 later reaches it through preferenceActivity.listDialog.
                preferenceActivity.listDialog = new ListAlertDialog(preferenceActivity, title, null);
                ArrayList arrayList = new ArrayList();
                // initSkinList runs before any addSkin call. The three built-in entries go into
                // the list ahead of completeSkinList.
                PreferenceActivity.initSkinList();
                PreferenceActivity.addSkin(StringDecoder.decode("#ZIcVz-BP7OT2W7LhS-wM_ETsIpX4eL_oGGRKmoK41CL03zXmo_o2rKYMEXIYqLFaGXqoinlTNycXF5JqYzSUmyYOlztz56HVJNj9eUYptKBcJfZiGZfECul1KOF71-cgM0tHQ7UYvmNy691NwvkTvqHQUiaYq0n8eX3v8cTCDq1Svy7l5zerw805aMJCxorpCLJ-5taF3C0T1b3YB1RuSJ4_Sk2Xo4pG0lUptnxT9ugZSbZRRCi7krQ6YJDS1EQSw_8ug7RgOE0Dj1s7r5HYbAUbUifgW4k3ShppdypXUEYzWWSgDN6XUrrTyWmEjehVXbH_WBA9MeKI24pr-O0kyEgbHTplxGYFs0eogbgal5WcVlqzObSND7m5DcjdvwWDnGFHwqSvx049jMOiuw1TDfZPY75OpVldwmGmG2SWUTAWOKuM4FFWqdq8ke4Op_Kykuqik_6twt_aM5XdgTkT2PxpagCYUFcFjLrwTZMtOLTdXrtkSfLzU1cwSjPjmctgkdK459_60wR85-d98hl9zrbCzBorCDGo3gNEVgFlJxTndRgFOTY3uaQtg5jUX52_LEnixLb9VSj9BMyhrLYPBYvQyOKZpUT1Z_daudJXPvbnziZ_cv-mZ2XhgXdK9Mc2z15M0-Wfqcgym2TLRspKVGjHj_F2nYTRScGzs48J4qVE8wKxCWCIOnVTJErZvJZCQmDSpZaKJ3LsoCaGs0XuN3pYDSDlxJYGRtP5Q6aMfsWwze3Wvk8uqR9mXejw6hx1diHXwZ8XwNO7IVcFrqEiQ5BKFacSxG1S70eju_0fC6B92sCdJK_mckT-5mbOsS5c"),
                        arrayList, "Light",
                        "#ZIcVz-BP7OT2W7LhS-wM_ETsIpX4eL_oGGRKmoK41CL03zXmo_o2rKYMEXIYqLFaGXqoinlTNycXF5JqYzSUmyYOlztz56HVJNj9eUYptKBcJfZiGZfECul1KOF71-cgM0tHQ7UYvmNy691NwvkTvqHQUiaYq0n8eX3v8cTCDq1Svy7l5zerw805aMJCxorpCLJ-5taF3C0T1b3YB1RuSJ4_Sk2Xo4pG0lUptnxT9ugZSbZRRCi7krQ6YJDS1EQSw_8ug7RgOE0Dj1s7r5HYbAUbUifgW4k3ShppdypXUEYzWWSgDN6XUrrTyWmEjehVXbH_WBA9MeKI24pr-O0kyEgbHTplxGYFs0eogbgal5WcVlqzObSND7m5DcjdvwWDnGFHwqSvx049jMOiuw1TDfZPY75OpVldwmGmG2SWUTAWOKuM4FFWqdq8ke4Op_Kykuqik_6twt_aM5XdgTkT2PxpagCYUFcFjLrwTZMtOLTdXrtkSfLzU1cwSjPjmctgkdK459_60wR85-d98hl9zrbCzBorCDGo3gNEVgFlJxTndRgFOTY3uaQtg5jUX52_LEnixLb9VSj9BMyhrLYPBYvQyOKZpUT1Z_daudJXPvbnziZ_cv-mZ2XhgXdK9Mc2z15M0-Wfqcgym2TLRspKVGjHj_F2nYTRScGzs48J4qVE8wKxCWCIOnVTJErZvJZCQmDSpZaKJ3LsoCaGs0XuN3pYDSDlxJYGRtP5Q6aMfsWwze3Wvk8uqR9mXejw6hx1diHXwZ8XwNO7IVcFrqEiQ5BKFacSxG1S70eju_0fC6B92sCdJK_mckT-5mbOsS5c",
                        "");
                PreferenceActivity.addSkin(StringDecoder.decode("#cQK69eoVgupEskHCt57_89NgSzNFk8MBuvNgX7h-4w0FwG4VbAHcHlEGlIBsyM_9Y16DiluoMUrhmh7NMeL58sqnhOx8Ixi7XGQB222BipbnnGz10ClTJgx7DAiucD6lfcEIyvmNYZ3-aYc4moCSm2NwkOi30R7FZQD0fanEqAAPygsaqvuQncsQN7j0zkJOt88y9L7Zyf_htFqEtLY3vb6h3jsobo92mDNASBJ5RYtucCr5S8cMNMERS8JmA3bz5LTyNLO68aWu_UrAw8RTu4OZJL2lJOfY0rdb5Bf5iR50cHaAmJWM8GwO2_NRSTM6dYXH8xzvDhw8pElp-0hkci6TAk8qvI5gcRPfbDSkdEjmUImRguNcRf4KZHleNLNL_PMFGXGdnrgSvQGzN6HXP73WdaEIjgIHuz_R_deBAs6N5Vz8W-JbTg3_BA3oNAglv6rGbvhaw9jv3TTjPE5xXkUliWeH-UdrGuJP4RwfHSR1bvY3znwenJEyAqRdYQvaFcfomDsvJ15e8kefkVipMrO0OIXwnzUEq_yZxIwM-Ya0y4FOy029-OUAz-vQes6AtD-t4WVzaNvuzuy9gAu_EB4fTPMCpaBW1xTOyHWrydbpRxFZHIW9MoKpYLgVSwYHx2cX7EQsnYE-_gf2hL3ACfYVQh4NNBXp8kdOQUAjTyU5sGlp6ZbPBtwmCfOXww8ecxAg5GfJANPm8xadAgJLw2DeOp6oFCgZV448Sv8d2k3tDwa3PPbkbb9lMY7NJ23pK36wmNyIiEr58yrjq_XRj69RMYmtbQ-degyFV9hWZQ3vu5qjRVb3qgk-ZxMy0_RzMJEdPLUD5tE96dmZMAuyWGoTVQTIgzmM1KDBjE2oqpkl7Optt-MXxh6pl-zt1qO5pfQAPnsWCuEZtMGUyuxbQG8ndME8apL9ltghGRfgUsbwfBUu3qM3Q6muOP09eZMjNAVrf8nwBy-dapdQbQScZaKG1a_crXlQROe_YV4wTKM_iP2o_fy4GibYngTJNTVj"),
                        arrayList, "Gray",
                        "#cQK69eoVgupEskHCt57_89NgSzNFk8MBuvNgX7h-4w0FwG4VbAHcHlEGlIBsyM_9Y16DiluoMUrhmh7NMeL58sqnhOx8Ixi7XGQB222BipbnnGz10ClTJgx7DAiucD6lfcEIyvmNYZ3-aYc4moCSm2NwkOi30R7FZQD0fanEqAAPygsaqvuQncsQN7j0zkJOt88y9L7Zyf_htFqEtLY3vb6h3jsobo92mDNASBJ5RYtucCr5S8cMNMERS8JmA3bz5LTyNLO68aWu_UrAw8RTu4OZJL2lJOfY0rdb5Bf5iR50cHaAmJWM8GwO2_NRSTM6dYXH8xzvDhw8pElp-0hkci6TAk8qvI5gcRPfbDSkdEjmUImRguNcRf4KZHleNLNL_PMFGXGdnrgSvQGzN6HXP73WdaEIjgIHuz_R_deBAs6N5Vz8W-JbTg3_BA3oNAglv6rGbvhaw9jv3TTjPE5xXkUliWeH-UdrGuJP4RwfHSR1bvY3znwenJEyAqRdYQvaFcfomDsvJ15e8kefkVipMrO0OIXwnzUEq_yZxIwM-Ya0y4FOy029-OUAz-vQes6AtD-t4WVzaNvuzuy9gAu_EB4fTPMCpaBW1xTOyHWrydbpRxFZHIW9MoKpYLgVSwYHx2cX7EQsnYE-_gf2hL3ACfYVQh4NNBXp8kdOQUAjTyU5sGlp6ZbPBtwmCfOXww8ecxAg5GfJANPm8xadAgJLw2DeOp6oFCgZV448Sv8d2k3tDwa3PPbkbb9lMY7NJ23pK36wmNyIiEr58yrjq_XRj69RMYmtbQ-degyFV9hWZQ3vu5qjRVb3qgk-ZxMy0_RzMJEdPLUD5tE96dmZMAuyWGoTVQTIgzmM1KDBjE2oqpkl7Optt-MXxh6pl-zt1qO5pfQAPnsWCuEZtMGUyuxbQG8ndME8apL9ltghGRfgUsbwfBUu3qM3Q6muOP09eZMjNAVrf8nwBy-dapdQbQScZaKG1a_crXlQROe_YV4wTKM_iP2o_fy4GibYngTJNTVj",
                        "");
                PreferenceActivity.addSkin(StringDecoder.decode("#wRqViz-zfOIN0zLF7oc_mkZDfoQV68M4w58QyJdDIGjjpW9lQuoAPQaN-eI_ITLU54x-M2TLjLKjCDQ4T9OyISGy9qZiL39jjhd1-P6LRb-BZSEYFKHL9kqyX1O8A-LVHJkRXpr6MtEP3UKcwyivhQlEYdDKmapQWLWcBmwTCrcoNDpGtusw-nE-EOuHX9VSB6Trnm0O0FOYRKB9Fs_YEaTlFSlg573pWCSBJjLCb3sNUeX2OE9a9X1PoNvoDzu4rVDls0s--d-X0B4-5QqblhbF_OeLA2g6lHnDL0atsJWDhlu1GNJjUTJ19k5rgYAlP3cGQdokJ6mbgSoST8EjX6GqDR8FJyQIr12UWf6XBTAru7fheNKtmKmGyKr54b9-f5iyacCvPd4WOXthpk8ID0uZTUTCMO1FHdtA35Lvc1hLuxizK1rJstUUYjtx0Y8lvzpeGT4ph26dbtzYYicfGFFM9vke5ctOOyQk0RX8OYWm-U8yofsV-nulrJQDb7GcNO6x3tbMhM5LmpQyYvfUDYEVkx7zO5JqVcgkpr6YecRky3K0p3H5h0djH_6GKcV-YEjH0PofpIKbOaQyy9hW3fHM9y5IWHShpEe9RbDXVeXZfcBq0idoRhdnrsYdJbXCxICx56w0r1fEJU1kFgd0nNjSvESSq-RBlOTRpKo72L-GqCDGJB6ronbU4-6A8eLqSRsfcxwrNWq1olNswZmPYfpR0IOQMFbrAaaK1NJYWr-5dWMhGO_UbEXRlBwneW9LXWKWHLCOYNEKjCq5Uj8RCG_Sj4Ud0ZGUZqkKNvPU8Pdk_wN15k2EFzX-RlLAsXWThV9SwqH9pqOuS8-P0EwS8eJhFeOD-DxL9Sy1YPs-4voOvMFdKBFKw4UmBzeJ-_i3Stbdh8I035YH2Hh1PnzjMUkpbWPM7t7civvrmDY-9AS3mZcba1xx2yleSA-1jNT4drirWCqAs5fZ72wkKpzZO0qFQAEtM4Pmw4oGNVPqPxmpoP0Ka9EEQg0MDLBe6L2AayGQHosfRWipiEQ75mhol5og0FBd-6B0HBqqR04TIyk34nzxKVR57UpAvL4Ls3ZZx58_aiHCHrrt35lH611tfA"),
                        arrayList, "Aztec",
                        "#wRqViz-zfOIN0zLF7oc_mkZDfoQV68M4w58QyJdDIGjjpW9lQuoAPQaN-eI_ITLU54x-M2TLjLKjCDQ4T9OyISGy9qZiL39jjhd1-P6LRb-BZSEYFKHL9kqyX1O8A-LVHJkRXpr6MtEP3UKcwyivhQlEYdDKmapQWLWcBmwTCrcoNDpGtusw-nE-EOuHX9VSB6Trnm0O0FOYRKB9Fs_YEaTlFSlg573pWCSBJjLCb3sNUeX2OE9a9X1PoNvoDzu4rVDls0s--d-X0B4-5QqblhbF_OeLA2g6lHnDL0atsJWDhlu1GNJjUTJ19k5rgYAlP3cGQdokJ6mbgSoST8EjX6GqDR8FJyQIr12UWf6XBTAru7fheNKtmKmGyKr54b9-f5iyacCvPd4WOXthpk8ID0uZTUTCMO1FHdtA35Lvc1hLuxizK1rJstUUYjtx0Y8lvzpeGT4ph26dbtzYYicfGFFM9vke5ctOOyQk0RX8OYWm-U8yofsV-nulrJQDb7GcNO6x3tbMhM5LmpQyYvfUDYEVkx7zO5JqVcgkpr6YecRky3K0p3H5h0djH_6GKcV-YEjH0PofpIKbOaQyy9hW3fHM9y5IWHShpEe9RbDXVeXZfcBq0idoRhdnrsYdJbXCxICx56w0r1fEJU1kFgd0nNjSvESSq-RBlOTRpKo72L-GqCDGJB6ronbU4-6A8eLqSRsfcxwrNWq1olNswZmPYfpR0IOQMFbrAaaK1NJYWr-5dWMhGO_UbEXRlBwneW9LXWKWHLCOYNEKjCq5Uj8RCG_Sj4Ud0ZGUZqkKNvPU8Pdk_wN15k2EFzX-RlLAsXWThV9SwqH9pqOuS8-P0EwS8eJhFeOD-DxL9Sy1YPs-4voOvMFdKBFKw4UmBzeJ-_i3Stbdh8I035YH2Hh1PnzjMUkpbWPM7t7civvrmDY-9AS3mZcba1xx2yleSA-1jNT4drirWCqAs5fZ72wkKpzZO0qFQAEtM4Pmw4oGNVPqPxmpoP0Ka9EEQg0MDLBe6L2AayGQHosfRWipiEQ75mhol5og0FBd-6B0HBqqR04TIyk34nzxKVR57UpAvL4Ls3ZZx58_aiHCHrrt35lH611tfA",
                        "");
                PreferenceActivity.completeSkinList(arrayList);
                ListAlertDialog itemsDialog = preferenceActivity.listDialog;
                itemsDialog.setItems(arrayList, new SkinListClickListener(preferenceActivity, listAlertDialog, arrayList), 0, null, 0, 0, false, SkinManager.thumbSize, false);
                // The chooser stays open after an item is picked.
                itemsDialog.dismissOnSelect = false;
                ListAlertDialog listenersDialog = preferenceActivity.listDialog;
                listenersDialog.cancelListener = new ActionListener(preferenceActivity, (byte) 1);
                // The OK button, labelled new1, runs code 2 with the same activity and dialog.
                listenersDialog.okListener = new PreferenceDialogListener(preferenceActivity, listAlertDialog, (byte) 2);
                listenersDialog.setOnDismissListener(new DialogDismissListener(preferenceActivity, (byte) 1));
                ListAlertDialog buttonsDialog = preferenceActivity.listDialog;
                buttonsDialog.setFullWidth(true);
                buttonsDialog.setOkLabelById(StringResourceIds.new1);
                buttonsDialog.setButtonsVisible(true);
                buttonsDialog.setCancelLabelById(StringResourceIds.web);
                // The cancel button, labelled web, runs its listener without closing the chooser.
                buttonsDialog.dismissOnCancel = false;
                buttonsDialog.showDialog(false);
                return;
        }
    }
}
