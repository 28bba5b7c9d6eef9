/*
 * Click handler whose kind picks one of three settings actions. Kind 0 jumps an e-book reader to a
 * page typed into a field. Kind 1 stores the log file count and log path, then restarts logging.
 * Any other kind stores a reordered menu from a list dialog and writes every stored menu order
 * back as one "menu_orders" string.
 */
package libs;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.EditText;

import com.fenbemex.AppImpl;
import com.fenbemex.activities.BaseActivity;
import com.fenbemex.activities.EBookReaderActivity;
import com.fenbemex.activities.PreferenceActivity;
import com.fenbemex.widgets.MiEditText;

public final class SettingsClickListener implements android.view.View.OnClickListener {
	public final byte kind;
	public final KeyEvent.Callback activity;
	public final KeyEvent.Callback view;
	/**
	 * Means the page count in kind 0, the fallback count in kind 1, and the menu index in any
	 * other kind.
	 */
	public final int limit;

	public SettingsClickListener(
			BaseActivity activity, KeyEvent.Callback context, int limit, byte kind) {
		this.kind = kind;
		this.activity = activity;
		this.view = context;
		this.limit = limit;
	}

	/**
	 * The count field goes into view and the path field into activity, which is how kind 1 reads
	 * them.
	 */
	public SettingsClickListener(MiEditText miEditText, int i, MiEditText miEditText2) {
		this.kind = 1;
		this.view = miEditText;
		this.limit = i;
		this.activity = miEditText2;
	}

	@Override
	public final void onClick(android.view.View view) {
		KeyEvent.Callback callback = this.activity;
		KeyEvent.Callback callback2 = this.view;
		int i = this.limit;
		switch (this.kind) {
			case (byte) 0:
				EBookReaderActivity activity = (EBookReaderActivity) callback;
				EditText editText = (MiEditText) callback2;
				int maxPage = i;
				// The typed page is made zero-based and clamped to 0..maxPage-1: with 10 pages,
				// "5" gives 4, "0" gives 0 and "50" gives 9; unparseable text falls back to 1, so
				// index 0.
				i = Math.min(Math.max(AppContext.parseInt(1, "" + editText.getText()) - 1, 0), maxPage - 1);
				// The dialog may have opened while the document was still loading, without a
				// renderer yet.
				if (activity.renderer != null) {
					activity.renderer.setPage("", i, activity.readerHandle);
				}
				return;
			case (byte) 1:
				MiEditText miEditText = (MiEditText) callback2;
				i = this.limit;
				MiEditText miEditText2 = (MiEditText) callback;
				boolean z = PreferenceActivity.updateInProgress;
				// Unparseable text falls back to limit, and the count is capped at 99 with no
				// lower bound.
				i = Math.min(99, AppContext.parseInt(i, "" + miEditText.getText()));
				AppImpl.preferences.putString("MAX_LOG_FILES", java.lang.String.valueOf(i));
				AppImpl.preferences.putString("LOG_PATH", StringUtils2.normalizePath("" + miEditText2.getText()));
				// The log file is closed before a daemon thread runs ActionRunnable5 kind 20 and
				// the log thread restarts under the new settings.
				Logger3.closeLogFile();
				Thread t = new InterruptibleThread(new ActionRunnable5((byte) 20));
				t.setDaemon(true);
				t.start();
				Logger3.startLogThread();
				return;
			default:
				PreferenceActivity activity2 = (PreferenceActivity) callback;
				ListAlertDialog listAlertDialog = (ListAlertDialog) callback2;
				i = this.limit;
				java.lang.String[] indexs;
				boolean z2 = PreferenceActivity.updateInProgress;
				java.util.List items = listAlertDialog.getItems();
				indexs = new java.lang.String[items.size()];
				for (int j = 0; j < items.size(); j++) {
					MenuItem2 menuItem = (MenuItem2) items.get(j);
					int value = (Integer) menuItem.getValue(1);
					// An entry is the item id, prefixed with "0" when its second value is true: id
					// 7 gives "07" when true and "7" when false.
					indexs[j] = (((Boolean) menuItem.getValue(2)).booleanValue()
							? "0"
							: "")
							+ value;
				}
				AppSettings prefs = AppImpl.preferences;
				int menuId = MenuResources.forIndex(i);
				SharedPreferences.Editor editor = prefs.editor;
				// Stored orders are loaded before the put, so the other menus stay in the map and
				// are written back too.
				prefs.loadMenuOrders();
				prefs.menuOrders.put(menuId, indexs);
				java.lang.String orders = "";
				for (java.lang.Object key : prefs.menuOrders.keySet()) {
					Integer item = (Integer) key;
					// Each menu id maps to a fixed number from 0 to 22, settings_list keeps 13,
					// and an unknown id throws NullPointerException before anything is committed.
					int order = 13;
					if (item == StringResourceIdsR.main_menu) {
						order = 0;
					} else if (item == StringResourceIdsR.tool_bar) {
						order = 3;
					} else if (item == StringResourceIdsR.navbar_menu) {
						order = 1;
					} else if (item == StringResourceIdsR.action_bar) {
						order = 4;
					} else if (item == StringResourceIdsR.action_menu) {
						order = 5;
					} else if (item == StringResourceIdsR.tab_menu) {
						order = 2;
					} else if (item == StringResourceIdsR.add_menu) {
						order = 6;
					} else if (item == StringResourceIdsR.dotfile_menu) {
						order = 7;
					} else if (item == StringResourceIdsR.sort_menu) {
						order = 8;
					} else if (item == StringResourceIdsR.view_menu) {
						order = 9;
					} else if (item == StringResourceIdsR.select_menu) {
						order = 10;
					} else if (item == StringResourceIdsR.servers_menu) {
						order = 11;
					} else if (item == StringResourceIdsR.bookmark_menu) {
						order = 12;
					} else if (item != StringResourceIdsR.settings_list) {
						if (item == StringResourceIdsR.editor_text_menu) {
							order = 14;
						} else if (item == StringResourceIdsR.gallery_menu) {
							order = 15;
						} else if (item == StringResourceIdsR.player_menu) {
							order = 16;
						} else if (item == StringResourceIdsR.reader_menu) {
							order = 17;
						} else if (item == StringResourceIdsR.viewer_html) {
							order = 18;
						} else if (item == StringResourceIdsR.net_list) {
							order = 19;
						} else if (item == StringResourceIdsR.hashes) {
							order = 20;
						} else if (item == StringResourceIdsR.key_bar) {
							order = 21;
						} else if (item == StringResourceIdsR.breadcrumb_menu) {
							order = 22;
						} else {
							throw null;
						}
					}
					// A menu numbered 0 with entries "07" and "3" builds "0=07,3,", is trimmed to
					// "0=07,3" and then gets "&"; a menu with no entries becomes "0&".
					orders = orders + order + "=";
					java.lang.String[] idx = (java.lang.String[]) prefs.menuOrders.get(item);
					if (idx != null) {
						for (java.lang.String id : idx) {
							orders = orders + id + ",";
						}
					}
					orders = TextUtils.substring(orders, 0, orders.length() - 1);
					orders = orders + "&";
				}
				// Only the last separator is dropped, giving for example "0=07,3&2=1".
				if (orders.endsWith("&")) {
					orders = TextUtils.substring(orders, 0, orders.length() - 1);
				}
				editor.putString("menu_orders", orders);
				editor.commit();
				// Index 3 adds flag 128 to the activity's result, index 13 refreshes the screen,
				// and other indexes do nothing more.
				if (i == 3) {
					activity2.setResult(activity2.resultFlags |= 128);
					return;
				} else if (i == 13) {
					activity2.refresh();
					return;
				} else {
					return;
				}
		}
	}
}
