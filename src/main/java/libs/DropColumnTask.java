/*
 * Serves two roles through one set of untyped fields, each cast to the type its method expects. As
 * a file filter, accept checks each listed entry against a path filter and a full filter, records
 * every path that passes the path filter in a shared set, and stores the first full match. As a
 * dialog action, onResult drops a column from an SQLite table by rebuilding the table without it
 * inside one transaction. Constructor arguments must fit the method that will be called, or its
 * casts fail.
 */
package libs;

import android.database.Cursor;
import android.text.TextUtils;

import com.fenbemex.activities.SQLiteEditorActivity;
import com.fenbemex.libs.MixBox$FileData;
import com.fenbemex.libs.MixBox$FileFilter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

public final class DropColumnTask implements MixBox$FileFilter, DialogAction {

	public final java.lang.Object owner;
	public final java.lang.String tableName;
	public final java.lang.Object filter, cache, state;

	public DropColumnTask(java.lang.Object owner, java.lang.String tableName, java.lang.Object filter, java.lang.Object cache, java.lang.Object state) {
		this.owner = owner;
		this.tableName = tableName;
		this.filter = filter;
		this.cache = cache;
		this.state = state;
	}

	public DropColumnTask(ActivityContext context, ArchiveSource archiveSource, java.lang.String inner, ArchiveOptions options, Properties cookie) {
		this.owner = context;
		this.filter = archiveSource;
		this.tableName = inner;
		this.cache = options;
		this.state = cookie;
	}

	@Override
	public final boolean accept(final MixBox$FileData mi) {
		Thread thread = (Thread) this.owner;
		java.lang.String inner = this.tableName;
		ItemType filter = (ItemType) this.filter;
		HashSet cache = (HashSet) this.cache;
		AtomicReference<FileInfo> state = (AtomicReference<FileInfo>) this.state;
		// A return of true signals either cancellation or a found match to the caller.
		if (CancelChecks.isCancelled(thread)) {
			return true;
		}
		try {
			if (mi != null) {
				java.lang.String ex = StringUtils2.joinPath(inner, mi.name);
				if (!filter.hasPathFilter() || filter.matchesPath(ex, mi.isdir)) {
					FileInfo fileInfo = RootFileSystem.toFileInfo(mi, inner);
					// The set is locked because it may be shared with other threads.
					synchronized (cache) {
						cache.add(fileInfo.path);
					}
					if (filter.matches(fileInfo)) {
						state.set(fileInfo);
						return true;
					}
				}
			}
		} catch (final Throwable e) {
			// Cancellation surfaces as a throwable and is reported like a cancel check; any other
			// error is logged and the entry is rejected.
			if (CancelChecks.isCancellation(e)) {
				return true;
			}
			AppLog.errorFormat("ROOT", "accept", StringUtils2.errorMessage(e));
		}
		return false;
	}

	@Override
	public void onResult(ActionResult r) {
		SqlExecuteClickListener p = (SqlExecuteClickListener) this.owner;
		NamedIdentifier cmd = (NamedIdentifier) this.filter;
		MessageDialog pValues = (MessageDialog) this.cache;
		ListAlertDialog pListsDialog = (ListAlertDialog) this.state;
		final SQLiteEditorActivity sqlEditor = p.activity;
		java.lang.String tableName = this.tableName;
		ArrayList fields = sqlEditor.getColumns(tableName);
		// cmd is the column being dropped; for columns id, name and age with age removed,
		// backupFields becomes "`id`,`name`".
		fields.remove(cmd);
		java.lang.String backupTable = SQLiteEditorActivity.escapeName(tableName);
		java.lang.String backupFields = "`" + TextUtils.join("`,`", fields) + "`";
		sqlEditor.database.beginTransaction();
		try {
			// 1. create back-up table and fill it with other columns data
			SharedHolder ret = sqlEditor.query(java.lang.String.format("CREATE TEMPORARY TABLE backup(%1$s)", backupFields));
			ByteUtils2.closeCursor((Cursor) ret.source);
			// A non-null extra carries the query's error, and throwing skips
			// setTransactionSuccessful, so endTransaction rolls back every step.
			if (ret.extra != null) {
				throw new Exception();
			}
			ret = sqlEditor.query(java.lang.String.format("INSERT INTO backup SELECT %1$s FROM %2$s", backupFields, backupTable));
			ByteUtils2.closeCursor((Cursor) ret.source);
			if (ret.extra != null) {
				throw new Exception();
			}
			// 2. delete old table
			ret = sqlEditor.query(java.lang.String.format("DROP TABLE %1$s", backupTable));
			ByteUtils2.closeCursor((Cursor) ret.source);
			if (ret.extra != null) {
				throw new Exception();
			}
			// 3. re-create old table without deleted column
			ret = sqlEditor.query(java.lang.String.format("CREATE TABLE %1$s(%2$s)", backupTable, backupFields));
			ByteUtils2.closeCursor((Cursor) ret.source);
			if (ret.extra != null) {
				throw new Exception();
			}
			// 4. restore data from back-up table
			ret = sqlEditor.query(java.lang.String.format("INSERT INTO %1$s SELECT %2$s FROM backup", backupTable, backupFields));
			ByteUtils2.closeCursor((Cursor) ret.source);
			if (ret.extra != null) {
				throw new Exception();
			}
			// 5. delete back-up table
			ret = sqlEditor.query("DROP TABLE backup");
			ByteUtils2.closeCursor((Cursor) ret.source);
			if (ret.extra != null) {
				throw new Exception();
			}
			sqlEditor.database.setTransactionSuccessful();
			sqlEditor.refresh();
		} catch (Throwable ex) {
			// The error text is kept on the listener so that the posted UI action can show it.
			p.selectedId = StringUtils2.errorMessage(ex);
		} finally {
			sqlEditor.database.endTransaction();
			// VACUUM runs only after the transaction has ended, because SQLite refuses VACUUM
			// inside a transaction.
			java.lang.String ret = sqlEditor.execute("VACUUM;", null);
			if (!StringUtils2.isEmpty(ret)) {
				AppLog.errorFormat("SQLiteAct", "VACUUM", ret);
			}
		}
		// Posted whether or not the rebuild succeeded.
		sqlEditor.uiHandler.post(new ActionRunnable2(p, pValues, pListsDialog, (byte) 11));
	}

}
