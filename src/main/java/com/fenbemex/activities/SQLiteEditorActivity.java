/*
 * Opens an SQLite database file, lists its tables and views, shows the chosen one's rows in a grid
 * that scrolls both ways, and edits rows and columns through dialogs; it also writes a cursor out
 * as delimited text or JSON and imports CSV into a table. onCreate builds the bar and grid, then
 * starts loadThread with a TaskRunnable5 that handles the intent. Tables are shown through
 * selectTable, which calls loadTables and then reloadRows; reloadRows builds a SELECT, runQuery
 * runs it, and postCursor stores the result in queryState and posts a BackgroundTask2 to the main
 * thread. bindGrid swaps the grid adapter and rebuilds the header from the cursor's columns.
 * queryState, tableCursor, database and the hasEdits flag are shared across these steps, and a
 * back press with pending edits goes through confirmSave first.
 */
package com.fenbemex.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbemex.widgets.MiCombo;
import com.fenbemex.widgets.MiEditText;
import com.fenbemex.widgets.MiSpinner;
import com.fenbemex.widgets.MiTextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import libs.DbCompat;
import libs.RecordIterator;
import libs.SharedHolder;
import libs.TagEntry;
import libs.InterruptibleThread;
import libs.PageActivity;
import libs.MessageDialog;
import libs.CheckedChangeHandler;
import libs.CursorAdapter;
import libs.DialogButtonListener;
import libs.CancelChecks;
import libs.ListAlertDialog;
import libs.RowDialogDismissListener;
import libs.Preconditions;
import libs.ClickActionListener2;
import libs.ImportErrorRunnable;
import libs.ShareUtils;
import libs.ByteUtils2;
import libs.ResHelper;
import libs.MenuItem2;
import libs.MenuItemAdapter;
import libs.FormatContext;
import libs.Toaster;
import libs.MethodCache;
import libs.FeatureFlags;
import libs.BuilderUtil;
import libs.ErrorLog;
import libs.PlayerTask2;
import libs.FastScrollListView;
import libs.TaskRunnable5;
import libs.Dimens;
import libs.DrawableIds;
import libs.BackgroundTask2;
import libs.DividerItemDecoration;
import libs.Action3;
import libs.ActionClickListener;
import libs.ResourceIds2;
import libs.TypeSelectListener;
import libs.QueryState;
import libs.UiResourceIds;
import libs.RowSaveListener;
import libs.Refresher;
import libs.MenuItemClickListener;
import libs.ColorResolver;
import libs.HubUtils;
import libs.AppContext;
import libs.ViewUtils;
import libs.FileStreamProvider;
import libs.SdStorage;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.CommitClickListener;
import libs.OptionDialog;
import libs.SqlEditorSaveListener;
import libs.RenameOkListener;
import libs.DialogHolder;
import libs.CharsetHolder;
import libs.FileInfo;
import libs.StringHelper;
import libs.AppLog;
import libs.NamedIdentifier;
import libs.ColumnLayoutManager;
import libs.HeaderRow;
import libs.TableInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Action3 so that run() can receive the bar's button clicks that actionListener hands
 * on.
 */
public class SQLiteEditorActivity extends PageActivity implements Action3 {
	/**
	 * Used as the row index toJsonArray passes to readRow, and as the "no detected type" code in
	 * showRowEditor, which gives a plain text field.
	 */
	public static final int ZERO_INDEX = 0;

	/**
	 * Resolved once per instance from theme keys, falling back to "#000000" when a key has no
	 * color.
	 */
	public final int primaryTextColor = ColorResolver.getColor("TEXT_GRID_PRIMARY", "#000000");
	public final int secondaryTextColor = ColorResolver.getColor("TEXT_GRID_SECONDARY", "#000000");

	/**
	 * Holds the current table index and name, the filter and order clauses, the unfiltered cursor
	 * kept by postCursor, and the row count set by bindGrid.
	 */
	public final QueryState queryState = new QueryState();
	/**
	 * Main-thread handler; the loader and import threads post their UI work through it.
	 */
	public final Handler uiHandler = AppContext.mainHandler();

	public File databaseFile;
	public SQLiteDatabase database;
	/**
	 * Atomic because markChanged can run on the import thread while onBackPressed and confirmSave
	 * read it on the main thread.
	 */
	public final AtomicBoolean hasEdits = new AtomicBoolean(false);
	/**
	 * Gates markChanged, cleanupTemp and the change notice in onPause; while false, hasEdits never
	 * becomes true.
	 */
	public boolean writable;

	public TextView titleView, subtitleView;
	/** The table shown now (its name, sqlite_master type and primary-key count); set by reloadRows. */
	public final TableInfo tableInfo = new TableInfo();
	public ImageView commitButton;
	public FastScrollListView gridView;
	public HeaderRow headerRow;
	/**
	 * Display labels in the same order as tableCursor's rows, so a list position is also the
	 * tableCursor position reloadRows reads; views carry a " (VIEW)" suffix, so these are not raw
	 * table names.
	 */
	public ArrayList tableNames;
	public SwipeRefreshLayout swipeRefresh;
	/**
	 * SQL prefix used by reloadRows when no table index is selected; the where and order clauses
	 * are appended to it.
	 */
	public String baseQuery;
	public InterruptibleThread loadThread;
	public InterruptibleThread importThread;
	public CSVParser importParser;
	/**
	 * Rows of sqlite_master from loadTables; column 0 is the type and column 1 the name, and
	 * reloadRows reads both by position.
	 */
	public Cursor tableCursor;
	/**
	 * Set by showColumnDialog, because its save listener receives the other fields but not the
	 * default-value field.
	 */
	public MiEditText defaultValueField;

	public SharedPreferences prefs;
	public FileInfo overflowMenu;

	/**
	 * Receives the bar's clicks and forwards the clicked view to run().
	 */
	public final ActionClickListener actionListener = new ActionClickListener(this, (byte) 1);
	public final MenuItemClickListener toolbarListener = new MenuItemClickListener(this, (byte) 5);

	/**
	 * Cell widths matching the header: text columns use the wider textCellWidth and other columns
	 * use cellWidth, as bindGrid chooses for header cells.
	 */
	public final LinearLayout.LayoutParams textCellParams = new LinearLayout.LayoutParams(HeaderRow.textCellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
	public final LinearLayout.LayoutParams numericCellParams = new LinearLayout.LayoutParams(HeaderRow.cellWidth, LinearLayout.LayoutParams.WRAP_CONTENT);

	/**
	 * tableName starts as "" rather than null, so readColumns and quoteName see a string before
	 * any table is chosen; quoteName would throw on null.
	 */
	public SQLiteEditorActivity() {
		queryState.tableName = "";
	}

	/**
	 * After rotation or a resize, resets the grid's minimum width to the new screen width so the
	 * grid still spans at least one screen.
	 */
	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gridView.setMinimumWidth(Dimens.screenSize().x);
	}

	/**
	 * Records the filter and order that produced the cursor and, for a negative index, clears the
	 * table selection. Only an unfiltered result is kept as queryState.cursor, and the previously
	 * kept cursor is closed unless it is the same object. A filtered cursor is not stored there,
	 * so the unfiltered one remains available. The cursor, order and index are then posted to the
	 * main thread inside a BackgroundTask2.
	 */
	public final void postCursor(final int tableIndex, final SharedHolder sharedHolder, final String filter, final String order) {
		if (tableIndex < 0) {
			queryState.tableIndex = -1;
			queryState.tableName = "";
		}
		queryState.filter = filter;
		queryState.order = order;

		final Cursor cursor = (Cursor) sharedHolder.source;

		// Keep the unfiltered cursor for later use
		if (StringUtils2.isEmpty(filter)) {
			Cursor retained = queryState.cursor;
			if (retained != null && retained != cursor) {
				ByteUtils2.closeCursor(retained);
			}
			queryState.cursor = cursor;
		}

		uiHandler.post(new BackgroundTask2(this, cursor, order, tableIndex));
	}

	/**
	 * Writes the cursor's rows as delimited lines, optionally after a header line, checking for
	 * cancellation before each chunk and each row. Any Throwable, including the writer's checked
	 * IOException, is rethrown through sneakyThrow without being declared. Blob cells arrive from
	 * readRow as the string "[BLOB]", so they are written quoted; the byte[] branch applies only
	 * to raw arrays.
	 */
	public static void exportToWriter(final OutputStreamWriter writer, final FormatContext formatCtx, final boolean includeHeaders,
			final String quoteChar, final String separator) {
		try {
			final Cursor dataCursor = (Cursor) formatCtx.cursor;
			final List<NamedIdentifier> schemaInfo = (List<NamedIdentifier>) formatCtx.columns;
			if (dataCursor == null || dataCursor.isClosed()) {
				return;
			}

			// An empty cursor leaves effectiveCount at 0, so the loop never runs and only the
			// header line, if any, is written.
			final int totalRows = dataCursor.getCount();
			final int batchSize = 3500; // kısmi export için güvenli boyut
			int effectiveCount = Math.min(totalRows, batchSize);

			// The header joins each column entry's string form with the separator and uses no
			// quoting.
			if (includeHeaders) {
				String headerLine = "";
				for (var col : schemaInfo) {
					if (headerLine.length() > 0) {
						headerLine += separator;
					}
					headerLine += col;
				}
				writer.append(headerLine).append("\n");
			}

			int processed = 0;
			// Rows are processed in chunks of at most batchSize, and effectiveCount marks the end
			// of the current chunk. With 8000 rows, the chunk ends go 3500, 7000 and then 8000
			// (remaining is 1000 after the second chunk), and the loop stops when processed
			// reaches 8000.
			while (processed != effectiveCount) {
				if (DialogHolder.isCancelled()) {
					Preconditions.cancelled();
					return;
				}
				// Each chunk starts with an absolute seek to its first row; a position the cursor
				// cannot reach ends the export with a NullPointerException.
				if (!dataCursor.moveToPosition(processed)) {
					throw new NullPointerException();
				}

				// Bir bütün satırları pakete al
				final java.util.ArrayList<Object[]> rowBatch = new java.util.ArrayList<>();
				// Reads the chunk into memory first. moveToNext runs before the bound check, so
				// the cursor may step one row past the chunk, but the next chunk seeks again.
				do {
					rowBatch.add(readRow(dataCursor, processed));
					processed++;
				} while (dataCursor.moveToNext() && processed <= effectiveCount - 1);

				for (final Object[] rowValues : rowBatch) {
					if (DialogHolder.isCancelled()) {
						Preconditions.cancelled();
						return;
					}
					String line = "";
					for (final Object value : rowValues) {
						String cellText;
						// Null and byte[] values become an empty field with no quotes around it.
						if (value instanceof byte[] || value == null) {
							cellText = "";
						} else {
							if (value instanceof String) {
								String strVal = (String) value;
								// Only when the quote is ' or " are its inner occurrences prefixed
								// with a backslash; a one-character separator is escaped the same
								// way. With quote " and separator ",", the text a"b,c becomes
								// "a\"b\,c". This matches the backslash escape that importCsv sets
								// on its parser.
								if (quoteChar.equals("'") || quoteChar.equals("\"")) {
									strVal = strVal.replace(quoteChar, "\\" + quoteChar);
								}
								if (!StringUtils2.isEmpty(separator) && separator.length() == 1) {
									strVal = strVal.replace(separator, "\\" + separator);
								}
								cellText = quoteChar + strVal + quoteChar;
							} else {
								// Numbers are quoted too, so 5 is written as "5" when the quote is
								// ".
								cellText = quoteChar + value + quoteChar;
							}
						}
						if (line.length() > 0) {
							line += separator;
						}
						line += cellText;
					}
					writer.append(line).append("\n");
				}

				// Extends the chunk end by another batchSize, or by whatever rows remain if fewer
				// than batchSize are left.
				final int remaining = totalRows - effectiveCount;
				processed = effectiveCount;
				effectiveCount = effectiveCount + ((remaining > batchSize) ? batchSize : remaining);
			}
		} catch (final Throwable e) {
			// sneakyThrow throws before returning, so this throw statement only satisfies the
			// compiler.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Produces a flat array with one single-key object per cell rather than one object per row:
	 * two rows of three columns give six objects, each {column: value}. Null becomes "", a byte[]
	 * becomes its Arrays.toString text, and an empty cursor gives an empty array. If a put fails,
	 * the object is still added without that key.
	 */
	public static JSONArray toJsonArray(final FormatContext formatCtx) {
		final JSONArray array = new JSONArray();
		final Cursor cursor = (Cursor) formatCtx.cursor;
		final List<NamedIdentifier> schemaInfo = (List<NamedIdentifier>) formatCtx.columns;

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
		} else {
			return array;
		}

		Object[] rowValues;
		do {
			rowValues = readRow(cursor, ZERO_INDEX);
			int columnIndex = 0;
			for (final Object value : rowValues) {
				final JSONObject obj = new JSONObject();
				try {
					if (value == null) {
						obj.put(schemaInfo.get(columnIndex).name, "");
					} else if (value instanceof byte[]) {
						obj.put(schemaInfo.get(columnIndex).name, Arrays.toString((byte[]) value));
					} else {
						obj.put(schemaInfo.get(columnIndex).name, value);
					}
				} catch (final JSONException ignored) {
				}
				array.put(obj);
				columnIndex++;
			}
		} while (cursor.moveToNext());
		return array;
	}

	/**
	 * Runs on a worker thread and imports the whole stream in one transaction, so a failure rolls
	 * back every inserted row and every added column together. rowCount counts file lines,
	 * starting at 1 when the first line is a header. On success the refresh is posted only when
	 * rowCount is at least 1, which is always true with a header line. On error, the 1-based line
	 * number of the failing record is reported unless the error is a cancellation.
	 */
	public final void importCsv(final InputStream stream, final String tableName, final boolean header, final char quoteChar, final char separator,
			final InterruptibleThread thread) {
		String currentLine = null;
		long affectedRows;
		int rowCount = header ? 1 : 0;
		boolean columnsChanged = false;
		final Handler handler = uiHandler;
		// The table's current columns. Cells are matched to them by position, not by header names.
		List<NamedIdentifier> schema = readColumns(tableName);
		final AtomicBoolean success = new AtomicBoolean(false);

		try {
			database.beginTransaction();

			// Uses a backslash escape, the same escaping exportToWriter writes before quotes and
			// single-character separators.
			final CSVFormat csvFormat = CSVFormat.newFormat(separator)
					.withQuote(quoteChar).withEscape('\\');
			// With a header, the first record is taken as the header and skipped, so only data
			// records reach the loop.
			CSVFormat finalFormat = header ? csvFormat.withHeader().withSkipHeaderRecord() : csvFormat;

			importParser = CSVParser.parse(stream, CharsetHolder.defaultCharset, finalFormat);

			// Starts numbering from the current column count, so the first added column for a
			// three-column table is Col4.
			int extraColCounter = schema.size();
			final RecordIterator records = new RecordIterator(importParser, (byte) 1);

			while (records.hasNext()) {
				final CSVRecord record = (CSVRecord) records.next();
				currentLine = record.toString();

				final String[] cells = record.values();
				final int cellCount = cells.length;

				// İptal durumunu kontrol et
				if (CancelChecks.isCancelled(thread)) {
					// The InterruptedException goes to the catch, where
					// CancelChecks.isCancellation decides that no error line is reported.
					throw new InterruptedException();
				}

				// Yeni sütunlar gerekirse ekle
				if (schema.size() < cellCount) {
					// A record longer than the schema adds TEXT columns with generated names,
					// skipping any name the schema list already contains. With three columns and a
					// five-cell record, Col4 and Col5 are added; if Col4 already exists, Col5 and
					// Col6 are added instead. The columns are then read again so that cells can be
					// matched by index.
					for (int i = schema.size(); i < cellCount; i++) {
						extraColCounter++;
						String colName = "Col" + extraColCounter;
						// Aynı isim varsa sonraki numarayı dene
						while (schema.contains(new NamedIdentifier(colName))) {
							extraColCounter++;
							colName = "Col" + extraColCounter;
						}
						// A failed ALTER ends the whole import through the catch and rolls back.
						final String error = addColumn(tableName, colName, "TEXT", "", "", "", false);
						if (error != null) {
							throw new Exception(error);
						}
					}
					// Güncel sütun listesini al
					schema = readColumns(tableName);
					// Marks that the table's columns changed, so the refresh is posted even if a
					// later record fails.
					columnsChanged = true;
				}

				// Keys are backtick-quoted column names. An empty cell becomes "" for a TEXT
				// column and NULL for any other type, so "" is never stored as a number.
				final ContentValues values = new ContentValues();
				for (int i = 0; i < cells.length; i++) {
					final NamedIdentifier column = schema.get(i);
					if (StringUtils2.isEmpty(cells[i])) {
						// Boş hücre: metin sütununa boş değer, diğerlerine NULL
						final boolean isTextType = "TEXT".equalsIgnoreCase(column.type);
						if (isTextType) {
							values.put(quoteName(column.name), "");
						} else {
							values.putNull(quoteName(column.name));
						}
					} else {
						values.put(quoteName(column.name), cells[i]);
					}
				}

				// Satırı ekle
				affectedRows = database.insertWithOnConflict(quoteName(tableName), null, values, SQLiteDatabase.CONFLICT_IGNORE);
				// With CONFLICT_IGNORE, -1 means the row was not inserted. Import stops here through
				// the error path, which rolls back and posts the refresh only if columns were added.
				if (affectedRows == -1) {
					throw new Exception("Row not inserted");
				}
				rowCount++;
			}

			// On success the order is: close the parser, mark the transaction successful, flag the
			// edit, then commit with endTransaction.
			ByteUtils2.closeQuietly(importParser);
			database.setTransactionSuccessful();
			markChanged();
			database.endTransaction();
			// Here the flag means "rows were read" rather than "columns were added", and it
			// decides whether the success refresh is posted.
			columnsChanged = rowCount >= 1;
			success.set(true);
			if (columnsChanged) {
				handler.post(new TaskRunnable5(this, success, (byte) 15));
			}
		} catch (final Throwable e) {
			try {
				// Ends the transaction without marking it successful, which rolls it back.
				database.endTransaction();
				ByteUtils2.closeQuietly(importParser);
				AppLog.error("SQLiteAct", StringUtils2.stackTrace(e));
				if (!CancelChecks.isCancellation(e)) {
					// rowCount counts the lines completed so far, so the failing line is one more.
					// With a header, a failure on the third data record gives 1 + 2 + 1 = 4, the
					// file's fourth line.
					final int failedLine = rowCount + 1;
					AppLog.error("SQLiteAct", "Error importing line " + failedLine + " > "
							+ (currentLine != null ? currentLine.substring(0, Math.min(100, currentLine.length())) : ""));
					handler.post(new ImportErrorRunnable(this, failedLine, tableName, (byte) 5));
				}
			} finally {
				// Runs on both outcomes of the error handling. success is still false here, so the
				// posted TaskRunnable5 sees a failed import.
				if (columnsChanged) {
					handler.post(new TaskRunnable5(this, success, (byte) 15));
				}
			}
		}
	}

	/**
	 * Reads the cursor's current row into a new array by the type code ViewUtils.getType gives: 1
	 * becomes Long, 2 Double, 3 String, 4 the marker "[BLOB]" instead of its bytes, and anything
	 * else null. The index argument is only passed on to ViewUtils.getType; the cursor itself is
	 * not moved.
	 */
	public static Object[] readRow(final Cursor dataCursor, final int index) {
		final int cols = dataCursor.getColumnCount();
		final Object[] colValues = new Object[cols];
		for (int col = 0; col < cols; col++) {
			final int type = ViewUtils.getType(dataCursor, index, col);
			switch (type) {
			case 1: // SQLiteCursor.FIELD_TYPE_INTEGER
				colValues[col] = dataCursor.getLong(col);
				break;
			case 2: // SQLiteCursor.FIELD_TYPE_FLOAT
				colValues[col] = dataCursor.getDouble(col);
				break;
			case 3: // SQLiteCursor.FIELD_TYPE_STRING
				colValues[col] = dataCursor.getString(col);
				break;
			case 4: // SQLiteCursor.FIELD_TYPE_BLOB
				colValues[col] = "[BLOB]";
				break;
			default: // SQLiteCursor.FIELD_TYPE_NULL ve bilinmeyen
				colValues[col] = null;
				break;
			}
		}
		return colValues;
	}

	/** Loads the tables and shows the rows of the one named, or of the first user table for null. */
	public final void selectTable(final String tableName) {
		final int tableIdx = loadTables(tableName);
		// When no table could be selected (-1) or the list is empty, no query is run and a
		// PlayerTask2 is posted to the main thread instead.
		if (tableIdx >= 0 && tableNames.size() > 0) {
			reloadRows(null, tableIdx, null);
		} else {
			uiHandler.post(new PlayerTask2(this, (byte) 28));
		}
	}

	/**
	 * Load tables from database
	 * 
	 * @param requestedTable
	 *            Table name to select (or null for first user table)
	 * @return Index of selected table, or -1 if there are none
	 */
	public final int loadTables(String requestedTable) {
		// Ordering by type, then name, puts every table before every view, because 'table' sorts
		// before 'view'.
		final SharedHolder result = runQuery("SELECT * FROM sqlite_master WHERE type IN ('table', 'view') ORDER BY type, name");

		// The old list cursor is closed only when runQuery returned a different object, so a
		// cursor is never closed and then kept.
		if (tableCursor != null && tableCursor != (Cursor) result.source) {
			ByteUtils2.closeCursor(tableCursor);
		}

		tableCursor = (Cursor) result.source;
		tableNames = new ArrayList();

		// Stays 0 when the requested name is not found, so the first row is selected.
		int selectedIdx = 0;
		if (tableCursor != null && tableCursor.getCount() > 0) {
			tableCursor.moveToFirst();
			int idx = 0;
			boolean found = false;

			do {
				final String type = tableCursor.getString(0);
				final String name = tableCursor.getString(1);
				// A requested name is matched exactly. With null, the first row whose name is not
				// android_metadata wins, and found stops later rows from replacing it. For rows
				// [android_metadata, notes, v1], null selects 1 and "v1" selects 2.
				if (requestedTable != null ? requestedTable.equals(name) : !"android_metadata".equalsIgnoreCase(name) && !found) {
					selectedIdx = idx;
					found = true;
				}

				// Views are labelled "name (VIEW)" for display only; reloadRows reads the raw name
				// from tableCursor instead.
				tableNames.add(StringHelper.builder(name)
						.append("view".equalsIgnoreCase(type) ? " (VIEW)" : "")
						.toString());
				idx++;
			} while (tableCursor.moveToNext());
		} else {
			// A failed query (null cursor) and a database with no tables or views both give -1.
			selectedIdx = -1;
		}

		return selectedIdx;
	}

	/**
	 * Binds the cursor to the grid. When refresh is true, the header columns are also rebuilt,
	 * from the cursor's values or, for a null cursor, from the current table's declared schema.
	 * The previous adapter's cursor is closed first.
	 */
	public final void bindGrid(final Cursor cursor, final boolean refresh) {
		final CursorAdapter oldAdapter = (CursorAdapter) gridView.getAdapter();
		if (oldAdapter != null) {
			// Close the old cursor
			ByteUtils2.closeCursor((Cursor) oldAdapter.cursor);
		}

		// Reset first so that a null cursor leaves a row count of 0.
		queryState.rowCount = 0;

		final CursorAdapter newAdapter;
		ArrayList newColumns = null;
		int[] columnTypes = null;

		if (cursor != null) {
			queryState.rowCount = cursor.getCount();

			final int columnCount = cursor.getColumnCount();
			if (refresh) {
				newColumns = new ArrayList(columnCount);
				columnTypes = new int[columnCount];
				int typesDetected = 0;

				// Scans at most the first 100 rows and takes each column's type from its first
				// non-NULL value, stopping once every column has one. Example with three columns:
				// row 0 (1, null, "x") gives [1, 0, 3], and row 1 (2, 4.5, null) fills the middle
				// column with 2, so the scan stops. A column that is NULL in all scanned rows
				// stays 0 and is labelled "NULL".
				for (int row = 0; row < 100 && row < queryState.rowCount; row++) {
					if (cursor.moveToPosition(row)) {
						for (int colIdx = 0; colIdx < columnCount; colIdx++) {
							if (columnTypes[colIdx] == 0) {
								final int type = ViewUtils.getType(cursor, row, colIdx);
								if (type != 0) {
									columnTypes[colIdx] = type;
									typesDetected++;
								}
							}
						}
					}
					if (typesDetected == columnCount) {
						break;
					}
				}

				for (int i = 0; i < columnCount; i++) {
					final String typeName;
					switch (columnTypes[i]) {
					case 1:
						typeName = "INTEGER";
						break;
					case 2:
						typeName = "REAL";
						break;
					case 3:
						typeName = "TEXT";
						break;
					case 4:
						typeName = "BLOB";
						break;
					default:
						typeName = "NULL";
						break;
					}
					// notNull and primaryKey are -1 because a cursor gives no schema; countKeys
					// would count none of these columns.
					newColumns.add(new NamedIdentifier(-1, -1, cursor.getColumnName(i), typeName, null));
				}
			}

			// The adapter receives the cursor positioned on its first row.
			cursor.moveToFirst();
			newAdapter = new CursorAdapter(this, cursor);
			newAdapter.valuesHolder = new FileStreamProvider(this);
		} else {
			newAdapter = null;

			// With no cursor (an empty or failed query), the header comes from the current table's
			// declared schema. An empty table name yields no columns.
			if (refresh) {
				// Boş veya hatalı sorgularda ilgili
				// tablonun sütunlarını okuyup güncelleyelim
				newColumns = readColumns((String) queryState.tableName);
				columnTypes = new int[newColumns.size()];
				int idx = 0;
				for (Object col : newColumns) {
					final int type;
					switch (((NamedIdentifier) col).type) {
					case "INTEGER":
						type = 1;
						break;
					case "BLOB":
						type = 4;
						break;
					case "NULL":
						type = 0;
						break;
					case "REAL":
						type = 2;
						break;
					// readColumns only produces the five type names, so this branch is reached
					// only by "TEXT", which gets code 3.
					default:
						type = 3;
						break;
					}
					columnTypes[idx++] = type;
				}
			}
		}

		// A null adapter empties the grid.
		gridView.setAdapter(newAdapter);

		if (refresh) {
			// Rebuild the header cells
			final HeaderRow header = headerRow;
			// The header is rebuilt only on refresh; otherwise the old header cells stay, even if
			// the new cursor's columns differ.
			header.removeAllViews();
			header.columnTypes = columnTypes;
			header.columns = newColumns;
			int col = 0;
			for (final Object item : newColumns) {
				final NamedIdentifier column = (NamedIdentifier) item;
				final MiTextView cell = new MiTextView(header.getContext());
				final int[] types = header.columnTypes;
				// Text columns get the wider cell. The height -1 is MATCH_PARENT and the last
				// argument is the layout weight.
				cell.setLayoutParams(new LinearLayout.LayoutParams(types != null && types[col] == 3 ? HeaderRow.textCellWidth
						: HeaderRow.cellWidth, -1, 17.0F));
				// The tag carries the column index and an unsorted state for the header's own
				// click handling, since the header row is each cell's listener.
				final TagEntry tag = new TagEntry();
				tag.column = col;
				tag.sortState = 0;
				cell.setTag(tag);
				// Gravity 17 is CENTER. Text size unit 0 is pixels.
				cell.setGravity(17);
				cell.setMaxLines(1);
				cell.setTextColor(header.textColor);
				ViewUtils.setEllipsize(cell, TextUtils.TruncateAt.END);
				cell.setTextSize(0, Dimens.textSize);
				cell.setOnClickListener(header);
				cell.setText(column.name);
				header.addView(cell);
				col++;
			}
		}
	}

	public final SharedHolder runQuery(final String sql) {
		final SharedHolder outcome = new SharedHolder((byte) 28, false);
		// Errors are returned in outcome.extra rather than thrown. source stays null on failure
		// and is moved to the first row on success.
		try {
			final Cursor query = database.rawQuery(sql, null);
			if (query != null) {
				outcome.source = query;
				if (query.getCount() > 0) {
					query.moveToFirst();
				}
			}
			outcome.extra = null;
		} catch (final Throwable e) {
			outcome.extra = StringUtils2.message(e);
			AppLog.errorDetail("SQLiteAct", "ExecDB", (String) outcome.extra);
		}
		return outcome;
	}

	/** Same as {@link #reloadRows(String, int, String)}. */
	public final void runQuery(final String where, final int tableIndex, final String orderClause) { reloadRows(where, tableIndex, orderClause); }

	public final synchronized void reloadRows(final String where, final int tableIndex, final String orderClause) {
		// Does nothing until loadTables has produced an open table list.
		if (tableCursor == null || tableCursor.isClosed()) {
			return;
		}

		String sql;
		// Closes the kept unfiltered cursor before querying; postCursor later stores its
		// replacement.
		ByteUtils2.closeCursor((Cursor) queryState.cursor);

		if (tableIndex >= 0 && tableCursor.getCount() > 0) {
			tableCursor.moveToPosition(tableIndex);
			final String tableName = tableCursor.getString(1);
			// where is appended as given, so callers must pass a full clause such as "WHERE id >
			// 5". For a table named my`t with order "id DESC", this gives SELECT * FROM `my``t`
			// WHERE id > 5 ORDER BY id DESC.
			sql = "SELECT * FROM " + quoteName(tableName);
			sql += (StringUtils2.isEmpty(where)) ? "" : " " + where;
			sql += (StringUtils2.isEmpty(orderClause)) ? "" : " ORDER BY " + orderClause;
			queryState.tableIndex = tableIndex;
			queryState.tableName = tableName;
			tableInfo.name = tableName;
			tableInfo.type = tableCursor.getString(0);
			// Reads the schema again so that keyCount reflects the table's current primary-key
			// columns.
			tableInfo.keyCount = countKeys(readColumns(tableName));
		} else {
			queryState.tableIndex = -1;
			queryState.tableName = "";
			tableInfo.name = "";
			tableInfo.type = null;
			tableInfo.keyCount = -1;
			// With no table selected, the table info is cleared (keyCount -1) and the clauses are
			// appended to baseQuery instead.
			sql = baseQuery + ((StringUtils2.isEmpty(where)) ? "" : " " + where) + ((StringUtils2.isEmpty(orderClause)) ? "" : " ORDER BY " + orderClause);
		}

		postCursor(tableIndex, runQuery(sql), where, orderClause);
	}

	/**
	 * The bar's buttons (their {@link ActionClickListener} hands on the clicked view): navigation
	 * lists the tables to show another, insert opens an empty row, commit asks to save, overflow
	 * opens the query, export and import menu, and the exit toggle leaves as the back key does.
	 */
	@Override
	public boolean run(Object... args) {
		final View v = (View) args[0];
		final int id = v.getId();
		if (id == ResourceIds2.navigation) {
			final ArrayList<MenuItem2> items = new ArrayList<>();
			for (int i = 0; i < tableNames.size(); i++) {
				items.add(new MenuItem2(i, null, (String) tableNames.get(i)));
			}
			// The tapped position equals the tableCursor position, because tableNames is built in
			// the same row order.
			lifecycleHelper.setListener((parent, view, position, rowId) -> {
				lifecycleHelper.dismiss();
				reloadRows(null, position, null);
			});
			lifecycleHelper.setAdapter(new MenuItemAdapter(this, items, 0, 0), 0);
			lifecycleHelper.show(v);
		} else if (id == ResourceIds2.overflow) {
			final ArrayList<MenuItem2> items = new ArrayList<>();
			items.add(new MenuItem2(ResourceIds2.menu_custom_query, null, ResHelper.getString(StringResourceIds.custom_query)));
			items.add(new MenuItem2(ResourceIds2.menu_export, null, ResHelper.getString(StringResourceIds.export)));
			items.add(new MenuItem2(ResourceIds2.menu_import, null, ResHelper.getString(StringResourceIds.import1)));
			lifecycleHelper.setListener(toolbarListener);
			lifecycleHelper.setAdapter(new MenuItemAdapter(this, items, 0, 0), 0);
			lifecycleHelper.show(v);
		} else if (id == ResourceIds2.insert) {
			// A null row with index -1 opens the insert form.
			showRowEditor(null, -1, 0, -1);
		} else if (id == ResourceIds2.commit_changes) {
			confirmSave(false);
		} else if (id == ResourceIds2.toggle) {
			onBackPressed();
		}
		return true;
	}

	/** The data source was released or the table pulled down: same as {@link #refreshTable()}. */
	public final void onSourceClosed() { refreshTable(); }

	/**
	 * Runs a throwaway SELECT on the current table, ignoring any failure, then reloads the same
	 * table index. The filter and order are not passed on, so a refresh shows the table unfiltered
	 * and unsorted.
	 */
	public final void refreshTable() {
		final QueryState prevQuery = this.queryState;
		try {
			final Cursor testCursor = this.database.rawQuery("SELECT * FROM " + quoteName((String) prevQuery.tableName), null);

			if (testCursor != null && testCursor.getCount() > 0) {
				testCursor.moveToFirst();
			}

			ByteUtils2.closeCursor(testCursor);
		} catch (final Throwable ignored) {
		}

		this.reloadRows(null, prevQuery.tableIndex, null);
	}

	/**
	 * Requires a selected table; with a custom query (index below 0) it only shows a "not
	 * possible" toast. Columns and types come from the header that bindGrid built. A null values
	 * array means insert: the fields start empty and save into a fresh array. Otherwise the fields
	 * are prefilled, and a null cell shows the literal text "NULL".
	 */
	public final void showRowEditor(final Object[] values, final int rowIndex, final int offset, final int columnIndex) {
		final QueryState state = this.queryState;
		final int tableIndex = state.tableIndex;

		if (tableIndex < 0) {
			Toaster.show(this, StringResourceIds.not_possible, Toast.LENGTH_SHORT, false);
			return;
		}

		final String tableName = state.tableName;
		final boolean isNewRow = values == null;

		List<NamedIdentifier> columns = this.headerRow.columns;
		int[] columnTypes = this.headerRow.columnTypes;
		// When the types do not line up with the columns, they are dropped, so every field falls
		// back to input type 1, plain text.
		if (columnTypes == null || columns == null || columns.size() != columnTypes.length) {
			columnTypes = null;
		}

		final Object[] actualValues = isNewRow ? new Object[columns.size()]
				: values;

		final String dialogTitle = ResHelper.getString(isNewRow ? StringResourceIds.insert : StringResourceIds.modify);
		MessageDialog dialog = new MessageDialog(this, dialogTitle, null, 0);

		// Add input fields for each column
		for (int col = 0; col < columns.size(); col++) {
			final String columnName = columns.get(col).name;
			final int type = (columnTypes != null && columnTypes.length > col) ? columnTypes[col]
					: ZERO_INDEX;

			// An existing row shorter than the column list fills its missing cells with "NULL".
			Object rawValue = (isNewRow || col >= values.length) ? null : values[col];
			if (rawValue == null) {
				rawValue = isNewRow ? "" : "NULL";
			}

			final String displayValue = rawValue + "";
			int inputType;
			switch (type) {
			case 1:
			case 2:
				// Android InputType values: 4098 is a signed number field, 393217 is multi-line
				// text, and 1 is single-line text. Types 1 and 2 get numeric fields, 3 and 4
				// multi-line fields, and NULL or unknown types plain text.
				inputType = 4098;
				break;
			case 3:
			case 4:
				inputType = 393217;
				break;
			default:
				inputType = 1;
				break;
			}

			// Only the field of the tapped column takes focus, with its caret placed by the given
			// text length.
			final boolean focusField = columnIndex == col;
			final View field = dialog.addEditText(col, columnName, true, inputType, displayValue, null, null,
					focusField ? 0 : -1,
					focusField ? displayValue.length() : -1, focusField, -1, null, false, false);

			Method layoutDirectionMethod = MethodCache.setLayoutDirectionMethod;
			// 0 forces left-to-right layout on each field.
			field.setLayoutDirection(0);
		}

		dialog.setOnDismissListener(new RowDialogDismissListener(this, isNewRow, rowIndex, offset, (byte) 1));

		// Both buttons go to RowSaveListener; the constructors differ only in argument order. The
		// negative button is Cancel for an insert and Delete for an existing row.
		dialog.positiveListener = new RowSaveListener(this, isNewRow, tableName, columns, dialog, actualValues);

		// Cancel for new rows, delete for existing rows
		dialog.negativeListener = new RowSaveListener(this, isNewRow, dialog, tableName, columns, actualValues);

		// Neither button closes the dialog by itself, so its listeners decide when it is
		// dismissed.
		dialog.dismissOnPositive = false;
		dialog.dismissOnNegative = false;
		dialog.setPositiveButton(isNewRow ? StringResourceIds.insert : StringResourceIds.update);
		dialog.setNegativeButton(isNewRow ? StringResourceIds.cancel : StringResourceIds.delete);
		dialog.setDismissible(true);
		dialog.show();
	}

	/**
	 * A close error is only logged. The field keeps the closed instance until openDatabase
	 * replaces it.
	 */
	public final void closeDatabase() {
		try {
			final SQLiteDatabase prevDb = this.database;
			if (prevDb != null) {
				prevDb.close();
			}
		} catch (final Throwable e) {
			AppLog.warnDetail("SQLiteAct", "CloseDB", StringUtils2.message(e));
		}
	}

	/**
	 * The positive button leaves the dialog open, so RenameOkListener, which receives the old name
	 * and the caller's listener, must close it.
	 */
	public final void showRenameDialog(final String originalName, final ListAlertDialog listener) {
		final String title = ResHelper.getString(StringResourceIds.rename);
		final MessageDialog dialog = new MessageDialog(this, title, null, 0);
		dialog.addInputWithFilters(StringResourceIds.enter_name, 1,
				null, null, -1, -1, true, true);

		dialog.positiveListener = new RenameOkListener(this, originalName, dialog, listener, (byte) 0);
		dialog.negativeListener = new ClickActionListener2((byte) 8);

		dialog.dismissOnPositive = false;
		dialog.setPositiveButton(StringResourceIds.save);
		dialog.setDismissible(true);
		dialog.show();
	}

	/**
	 * Leaves through the base class's back handling, skipping this class's pending-edit prompt;
	 * with false it does nothing.
	 */
	public final void backIfNeeded(final boolean force) {
		if (force) {
			super.onBackPressed();
		}
	}

	/**
	 * In a read-only session nothing is ever flagged, so confirmSave reports "no changes".
	 */
	public final void markChanged() {
		if (writable) {
			hasEdits.set(true);
		}
	}

	/**
	 * Every name is wrapped in backticks, with any backtick inside doubled: "my table" becomes
	 * `my table`.
	 */
	public static String quoteName(final String name) {
		return BuilderUtil.concat("`", name.replace("`", "``"), "`");
	}

	/**
	 * Builds the add-column dialog, or, when a column is given, a view of that column with its
	 * type, NOT NULL and PRIMARY KEY controls disabled. The name and default fields are editable
	 * only when adding. SqlEditorSaveListener receives every control except the default field,
	 * which it reaches through defaultValueField.
	 */
	public final void showColumnDialog(final String tableName, final boolean scanAll, final NamedIdentifier column, final ListAlertDialog listener) {
		boolean forAlter = (column != null);
		final Object tableInfo = this.queryState.tableName;
		String name = null;
		String selectedType = null;
		int notNullVal = -1;
		String defaultValue = null;
		int primaryKey = -1;

		if (forAlter) {
			name = column.name;
			selectedType = column.type;
			notNullVal = column.notNull;
			defaultValue = column.defaultValue;
			primaryKey = column.primaryKey;
		}

		// The title in alter mode uses the delete string, and the positive button reads OK.
		final String title = forAlter ? ResHelper.getString(StringResourceIds.delete)
				: ResHelper.getString(StringResourceIds.add_column);
		final MessageDialog dialog = new MessageDialog(this, title, null, 0);
		final MiEditText nameField = dialog.addEditText(StringResourceIds.enter_name,
				ResHelper.getString(StringResourceIds.enter_name), !forAlter, 1, name,
				OptionDialog.nameFilters(), null, -1, -1, true, -1, null, false, false);

		dialog.addSeparator();
		dialog.addLabel(96, ResHelper.getString(StringResourceIds.type), false, -2);

		// These five names are exactly the types readColumns produces, so an existing column's
		// type always has a position in this list.
		final List<String> typeChoices = new ArrayList();
		StringHelper.addAll(typeChoices, "TEXT", "INTEGER", "REAL", "BLOB");
		typeChoices.add("NULL");

		final MiEditText defaultField;
		final MiCombo typeCombo;
		final CheckBox notNullCheck;
		final CheckBox primaryKeyCheck;
		final OptionDialog optionDialog = dialog;

		// The stored type selects its list position; an empty type, or one not in the list
		// (indexOf -1), falls back to 0, TEXT. "REAL" selects 2.
		typeCombo = dialog.addCombo(StringResourceIds.type, StringUtils2.isEmpty(selectedType) ? 0
				: Math.max(0, typeChoices.indexOf(selectedType)), typeChoices.toArray(new String[0]), -2, false,
				new TypeSelectListener(this, (byte) 1), false);

		if (forAlter) {
			typeCombo.setEnabled(false);
		}
		dialog.currentRow = null;

		final boolean noNull = false;
		// Checked only when the column's notNull is exactly 1, so a new column (-1) starts
		// unchecked.
		notNullCheck = dialog.addCheckBox(101, "NOT NULL", notNullVal == 1, new CheckedChangeHandler(this, (byte) 2));

		if (forAlter) {
			notNullCheck.setEnabled(noNull);
		}

		defaultField = dialog.addEditText(StringResourceIds.def,
				ResHelper.getString(StringResourceIds.def), !forAlter, 1, defaultValue, null, null, -1, -1, false, -1,
				null, false, false);
		// Replaced on each call, so it always points at the field of the newest dialog.
		this.defaultValueField = defaultField;

		final boolean noPK = false;
		primaryKeyCheck = dialog.addCheckBox(102, "PRIMARY KEY", primaryKey == 1, null);

		if (forAlter) {
			primaryKeyCheck.setEnabled(noPK);
		}

		optionDialog.positiveListener = new SqlEditorSaveListener(this,
				forAlter, nameField, notNullCheck, tableName, typeCombo,
				primaryKeyCheck, scanAll, dialog, listener);

		dialog.negativeListener = new DialogButtonListener(dialog, (byte) 11);
		optionDialog.dismissOnPositive = false;
		optionDialog.dismissOnNegative = false;
		optionDialog.setPositiveButton(forAlter ? StringResourceIds.ok
				: StringResourceIds.add);
		// The keyboard appears only when adding, because the name field is editable only then.
		optionDialog.setShowKeyboard(!forAlter);
		optionDialog.setDismissible(true);
		optionDialog.show();
	}

	/** How many of the columns (as {@link #readColumns} gives them) belong to the primary key. */
	public static int countKeys(final ArrayList columns) {
		int count = 0;
		for (final Object column : columns) {
			if (((NamedIdentifier) column).primaryKey > 0) {
				count++;
			}
		}
		return count;
	}

	public final ArrayList readColumns(final String tableName) {
		final ArrayList columnList = new ArrayList();
		final Cursor c = (StringUtils2.isEmpty(tableName)) ? null
				: (Cursor) runQuery("PRAGMA table_info(" + quoteName(tableName) + ")").source;

		if (c != null) {
			final ArrayList result = new ArrayList();
			if (c.getCount() > 0) {
				c.moveToFirst();
			} else {
				ByteUtils2.closeCursor(c);
				return result;
			}
			do {
				final String name = c.getString(1);
				final String lowerType = c.getString(2).toLowerCase(Locale.ROOT);
				final String type;
				// Maps each declared type to one of five names by substring, tested in this order:
				// "int" or "bool" gives INTEGER; "char", "text", "clob" or "date" gives TEXT;
				// "real", "double", "decimal", "numeric" or "float" gives REAL; "blob" gives BLOB;
				// anything else gives NULL. Examples: BIGINT gives INTEGER, VARCHAR(20) and
				// DATETIME give TEXT, NUMERIC(10,2) gives REAL, and an empty declared type gives
				// NULL.
				if (lowerType.contains("int") || lowerType.contains("bool")) {
					type = "INTEGER";
				} else if (lowerType.contains("char") || lowerType.contains("text")
						|| lowerType.contains("clob") || lowerType.contains("date")) {
					type = "TEXT";
				} else if (lowerType.contains("real") || lowerType.contains("double")
						|| lowerType.contains("decimal") || lowerType.contains("numeric")
						|| lowerType.contains("float")) {
					type = "REAL";
				} else if (lowerType.contains("blob")) {
					type = "BLOB";
				} else {
					type = "NULL";
				}
				final int notNull = c.getInt(3);
				final String defaultValue = c.getString(4);
				final int primaryKey = c.getInt(5);

				result.add(new NamedIdentifier(notNull, primaryKey, name, type, defaultValue));
			} while (c.moveToNext());
			ByteUtils2.closeCursor(c);
			return result;
		} else {
			return columnList;
		}
	}

	/**
	 * Called when an import ends: it hides the progress, shows a done or failed toast, and
	 * interrupts the import thread. After a successful import, finishActivity leaves through the
	 * base class, skipping the pending-edit prompt.
	 */
	public final void finishImport(final AtomicBoolean success, final boolean finishActivity) {
		Toaster.dismissProgress();
		if (success != null) {
			Toaster.show(this, (success.get()) ? StringResourceIds.done : StringResourceIds.failed, Toast.LENGTH_SHORT, false);
		}

		importThread.interrupt();

		if (success.get() && finishActivity) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns null on success, or the error message, which is also logged; errors are never
	 * thrown. Bound values are passed as a String[], so each is bound as text. An empty or null
	 * list runs the statement without bindings.
	 */
	public final String execSql(final String sql, final ArrayList values) {
		String error = null;
		try {
			if (values != null && values.size() > 0) {
				database.execSQL(sql, values.toArray(new String[0]));
			} else {
				database.execSQL(sql);
			}
		} catch (final Throwable e) {
			error = StringUtils2.message(e);
			AppLog.errorDetail("SQLiteAct", "ExecDB", error);
		}
		return error;
	}

	public final synchronized void openDatabase() {
		// Any open handle is closed first, so the call can reopen the same file.
		closeDatabase();

		// OPEN_READWRITE is 0, so this opens read-write without creating the file and without the
		// localized collator. If that fails, it retries read-only; if that also fails, it logs the
		// error and finishes the activity.
		final int readWriteFlag = SQLiteDatabase.NO_LOCALIZED_COLLATORS;
		if (!FeatureFlags.hasOpenParams()) {
			try {
				this.database = SQLiteDatabase.openDatabase(this.databaseFile.getPath(), null, readWriteFlag);
			} catch (final Throwable e) {
				try {
					this.database = SQLiteDatabase.openDatabase(this.databaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
				} catch (final Throwable throwable) {
					AppLog.error("SQLiteAct", StringUtils2.stackTrace(throwable));
					this.finish();
				}
			}
		} else {
			// Same two attempts through the OpenParams builder, reusing one builder with its flags
			// switched to read-only for the second try.
			final SQLiteDatabase.OpenParams.Builder builder = DbCompat.adapt(DbCompat.prepare(new SQLiteDatabase.OpenParams.Builder()))
					.setOpenFlags(readWriteFlag);

			try {
				this.database = SQLiteDatabase.openDatabase(this.databaseFile, builder.build());
			} catch (final Throwable e) {
				try {
					builder.setOpenFlags(SQLiteDatabase.OPEN_READONLY);
					this.database = SQLiteDatabase.openDatabase(this.databaseFile, builder.build());
				} catch (final Throwable throwable) {
					AppLog.error("SQLiteAct", StringUtils2.stackTrace(throwable));
					this.finish();
				}
			}
		}
	}

	/**
	 * Builds one column definition and runs ALTER TABLE ... ADD COLUMN, or CREATE TABLE IF NOT
	 * EXISTS with that single column when isCreate is true. The change is flagged only on success.
	 * nullNot and pk are pasted in as given, so they carry their own trailing spaces: ("c",
	 * "INTEGER", default "0", "NOT NULL ", "") gives `c` INTEGER NOT NULL DEFAULT 0. The table
	 * name goes inside single quotes.
	 */
	public final String addColumn(final String tableName, final String columnName, final String type, final String defVal, final String nullNot, final String pk, final boolean isCreate) {
		final ArrayList values = new ArrayList();

		String part = quoteName(columnName) + " " + type;
		part += " " + nullNot + pk;

		if (!StringUtils2.isEmpty(defVal)) {
			part = BuilderUtil.concat(part, "DEFAULT ", defVal);
		}

		final String sql = String.format(isCreate ? "CREATE TABLE IF NOT EXISTS '%s' ( %s )"
				: "ALTER TABLE '%s' ADD COLUMN %s", tableName, part);

		final String result = execSql(sql, null);

		if (result != null) {
			return result;
		}

		markChanged();
		return null;
	}

	public final void confirmSave(final boolean exit) {
		// Ignored while an import thread is running, so nothing is committed mid-import.
		if (this.importThread != null && !this.importThread.done) {
			return;
		}

		if (!hasEdits.get()) {
			Toaster.show(this, StringResourceIds.no_changes, Toast.LENGTH_SHORT, false);
			AppLog.warn("SQLiteAct", "Read only!");
			return;
		}

		final String title = ResHelper.getString(StringResourceIds.commit_changes);
		final String message = ResHelper.getString(StringResourceIds.are_you_sure);
		final MessageDialog dialog = new MessageDialog(this, title, message, 0);

		// Both answers go to CommitClickListener together with exit, which tells it whether the
		// back press that asked should then leave.
		dialog.positiveListener = new CommitClickListener(this, exit, (byte) 0);

		dialog.negativeListener = new CommitClickListener(this, exit, (byte) 1);

		dialog.setPositiveButton(StringResourceIds.yes);
		dialog.setNegativeButton(StringResourceIds.no);
		dialog.setDismissible(true);
		dialog.show();
	}

	public final void cleanupTemp() {
		// Only for a writable session on a file whose parent directory lies under the share temp
		// directory; the whole parent directory is removed, not just the file. For example, a
		// parent of <tempDir>/abc matches once "/" is appended.
		if (this.databaseFile != null && writable && ((this.databaseFile.getParent() + "/").startsWith(ShareUtils.tempDir()))) {
			SdStorage.remove(this.databaseFile.getParent());
		}
	}

	@Override
	public final void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		// A load still running for an earlier intent is interrupted before the new one starts, in
		// the same way as at the end of onCreate.
		if (this.loadThread != null && !this.loadThread.isInterrupted()) {
			this.loadThread.interrupt();
		}

		this.loadThread = new InterruptibleThread(new TaskRunnable5(this, intent, (byte) 13));
		loadThread.start();
	}

	@Override
	public final void onPause() {
		// Only non-writable sessions send HubUtils a change notice for the file before pausing.
		if (!writable && databaseFile != null) {
			HubUtils.notifyChange(SdStorage.toItem(databaseFile));
		}
		super.onPause();
	}

	@Override
	public final void onBackPressed() {
		// With pending edits, the commit prompt is shown with exit set and the activity stays open
		// until it is answered.
		if (hasEdits.get()) {
			confirmSave(true);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public final void onDestroy() {
		// Stops the loader, closes both cursors before the database that owns them, and only then
		// runs cleanupTemp, which may delete the file's directory.
		if (this.loadThread != null && !this.loadThread.isInterrupted()) {
			this.loadThread.interrupt();
		}

		final QueryState state = this.queryState;

		if (state != null) {
			ByteUtils2.closeCursor((Cursor) state.cursor);
		}

		ByteUtils2.closeCursor(this.tableCursor);
		closeDatabase();
		cleanupTemp();
		super.onDestroy();
	}

	/**
	 * Builds the bar buttons, the pull-to-refresh container and the header-plus-grid view tree,
	 * then starts the loader thread for the launching intent. The loader starts last, so the views
	 * it fills already exist.
	 */
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UiResourceIds.page_sqlite_editor);
		setTitle(ResHelper.getString(StringResourceIds.sqlite_editor));
		setupToolbar(false, actionListener, StringResourceIds.exit);
		this.prefs = super.getPreferences(0);

		try {
			// Tries to set CursorWindow's hidden static window size to 100 MiB through reflection,
			// so that large rows fit in one window; any failure is ignored and the default stays.
			final Field sCursorWindowSize = CursorWindow.class.getDeclaredField("sCursorWindowSize");
			sCursorWindowSize.setAccessible(true);
			sCursorWindowSize.set(null, 100 * 1024 * 1024);
		} catch (Throwable th) {
		}

		Drawable drawable;
		ImageView btn;
		{
			// Each bar button routes clicks through actionListener to run(), which dispatches on
			// the view id, and gets its label from the tag for long presses.
			final ImageView overflowButton = (ImageView) findViewById(ResourceIds2.overflow);
			overflowButton.setTag(ResHelper.getString(StringResourceIds.menu));
			ViewUtils.setBackground(overflowButton, ColorResolver.barBackground());

			drawable = ColorResolver.getDrawable(
					DrawableIds.button_overflow_main, null, false);

			overflowButton.setImageDrawable(drawable);
			overflowButton.setScaleType(ImageView.ScaleType.CENTER);
			overflowButton.setOnClickListener(actionListener);
			overflowButton.setOnLongClickListener(longClickListener);
			overflowButton.setLayoutParams(new LinearLayout.LayoutParams(Dimens.buttonWidth - Dimens.buttonInset, LinearLayout.LayoutParams.MATCH_PARENT));

			// Insert button
			final ImageView insertButton = (ImageView) findViewById(ResourceIds2.insert);
			insertButton.setTag(ResHelper.getString(StringResourceIds.insert));
			ViewUtils.setBackground(insertButton, ColorResolver.barBackground());
			drawable = ColorResolver.getTinted(
					DrawableIds.button_add, ColorResolver.getColor("TINT_BAR_MAIN_ICONS", "#000000"));
			insertButton.setImageDrawable(drawable);
			insertButton.setScaleType(ImageView.ScaleType.CENTER);
			insertButton.setOnClickListener(actionListener);
			insertButton.setOnLongClickListener(longClickListener);
			insertButton.setLayoutParams(new LinearLayout.LayoutParams(Dimens.buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT));

			// commit button
			commitButton = (ImageView) findViewById(ResourceIds2.commit_changes);
			commitButton.setTag(ResHelper.getString(StringResourceIds.commit_changes));
			ViewUtils.setBackground(commitButton, ColorResolver.barBackground());
			drawable = ColorResolver.getTinted(
					DrawableIds.button_save, ColorResolver.getColor("TINT_BAR_MAIN_ICONS", "#000000"));
			commitButton.setImageDrawable(drawable);
			commitButton.setScaleType(ImageView.ScaleType.CENTER);
			commitButton.setOnClickListener(actionListener);
			commitButton.setOnLongClickListener(longClickListener);
			commitButton.setLayoutParams(new LinearLayout.LayoutParams(Dimens.buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			// The commit button starts hidden.
			commitButton.setVisibility(View.GONE);

			btn = (ImageView) findViewById(ResourceIds2.filter);
			btn.setTag(ResHelper.getString(StringResourceIds.filter));
			ViewUtils.setBackground(btn, ColorResolver.barBackground());
			drawable = ColorResolver.getTinted(
					DrawableIds.button_search, ColorResolver.getColor("TINT_BAR_MAIN_ICONS", "#000000"));
			btn.setImageDrawable(drawable);
			btn.setScaleType(ImageView.ScaleType.CENTER);
			btn.setOnClickListener(actionListener);
			btn.setOnLongClickListener(longClickListener);
			btn.setLayoutParams(new LinearLayout.LayoutParams(Dimens.buttonWidth, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		// The table spinner is also a bar button; run() answers its click with the list of tables.
		MiSpinner tabSelector = (MiSpinner) findViewById(ResourceIds2.navigation);
		tabSelector.setRippleColor(ColorResolver.getColor("HIGHLIGHT_BAR_MAIN_BUTTONS", "#000000"));
		ViewUtils.setBackground(tabSelector, ColorResolver.barBackground());
		Drawable arrow = ColorResolver.getIcon(
				DrawableIds.sign_arrow_main_bar, false, false);
		tabSelector.setIcon(arrow, false);
		tabSelector.setOnClickListener(actionListener);

		// The title and subtitle views are children of the spinner, so they sit inside its
		// clickable area.
		titleView = (TextView) tabSelector.findViewById(ResourceIds2.title);
		titleView.setTypeface(ColorResolver.boldTypeface);
		titleView.setTextColor(ColorResolver.getColor("TEXT_BAR_MAIN_PRIMARY", "#000000"));
		titleView.setTextSize(0, Dimens.textSize);
		subtitleView = (TextView) tabSelector.findViewById(ResourceIds2.descr);
		subtitleView.setTypeface(ColorResolver.defaultTypeface);
		subtitleView.setTextColor(ColorResolver.getColor("TEXT_BAR_MAIN_SECONDARY", "#000000"));
		subtitleView.setTextSize(0, Dimens.smallTextSize);

		ViewGroup sqlContainer = (ViewGroup) findViewById(ResourceIds2.main_page);
		swipeRefresh = new SwipeRefreshLayout(this, null);
		LinearLayout.LayoutParams swipeLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		swipeRefresh.setLayoutParams(swipeLayout);
		// Custom start and end offsets of the refresh indicator
		final SwipeRefreshLayout refreshLayout = swipeRefresh;
		// The view has not been laid out yet, so getTop() is 0 here. The indicator therefore
		// starts hidden at minus its diameter minus the padding and rests at four times the
		// padding.
		final int startOffset = refreshLayout.getTop() - swipeRefresh.getProgressCircleDiameter() - Dimens.padding;
		final int endOffset = Dimens.padding * 4 + swipeRefresh.getTop();
		refreshLayout.setProgressViewOffset(false, startOffset, endOffset);
		swipeRefresh.setProgressBackgroundColorSchemeColor(ColorResolver.getColor("TINT_POPUP_BG", "#000000"));
		swipeRefresh.setColorSchemeColors(new int[]{ColorResolver.getColor("TINT_PROGRESS_BAR", "#000000")});
		// A pull-down reaches the reload through FileStreamProvider.
		swipeRefresh.setOnRefreshListener(new FileStreamProvider(this));
		sqlContainer.addView(swipeRefresh);
		swipeRefresh.setNestedScrollingEnabled(true);
		// The view tree is refresh layout, then a horizontal scroll view, then a vertical layout
		// holding the header row and the grid, so the header and grid scroll sideways together
		// while only the grid scrolls vertically.
		HorizontalScrollView sqlScroll = new HorizontalScrollView(this);
		LinearLayout.LayoutParams sqlScrollLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		sqlScroll.setLayoutParams(sqlScrollLayout);
		swipeRefresh.addView(sqlScroll);
		LinearLayout sqlLayout = new LinearLayout(this);
		LinearLayout.LayoutParams sqlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		sqlLayout.setLayoutParams(sqlLayoutParams);
		sqlLayout.setOrientation(LinearLayout.VERTICAL);
		sqlScroll.addView(sqlLayout);

		headerRow = new HeaderRow(this);
		LinearLayout.LayoutParams headerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Dimens.rowHeight);
		headerRow.setLayoutParams(headerLayoutParams);
		headerRow.columnClickListener = new FileStreamProvider(this);
		sqlLayout.addView(headerRow);
		// A grid-like list with a fast-scroll thumb, configured through layout manager, item
		// animator, view cache and item decoration calls.
		gridView = new FastScrollListView(this, 0);
		{
			LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			gridView.setLayoutParams(gridParams);
			gridView.setClipToPadding(false);
			gridView.setMinimumWidth(Dimens.screenSize().x);
			gridView.setLayoutManager(new ColumnLayoutManager());
			// No item animator, so rebinding rows does not animate.
			gridView.setItemAnimator(null);
			gridView.setVerticalScrollBarEnabled(true);
			gridView.setItemViewCacheSize(10);
			gridView.setPadding(0, 0, 0, 0);
			gridView.setFadingEdgeLength(0);
			MethodCache.setOverScrollMode(gridView, 0);

			Drawable divider = ColorResolver.getIcon(
					DrawableIds.grid_column_divider, true, false);
			DividerItemDecoration decoration = new DividerItemDecoration(this);
			final Drawable dividerDrawable = ColorResolver.mutate(divider);
			// Without a divider drawable, onCreate stops here: the grid is never added and the
			// loader thread never starts.
			if (dividerDrawable == null) {
				ErrorLog.fail("Drawable cannot be null.");
				return;
			}
			decoration.divider = dividerDrawable;
			gridView.addItemDecoration(decoration);
			final int scrollThumbColor = ColorResolver.getColor("TINT_SCROLL_THUMBS",
					"#000000");
			// Links the grid to its horizontal scroll parent; the thumb and popup colors follow.
			gridView.scrollParent = sqlScroll;
			gridView.setThumbColor(scrollThumbColor);
			gridView.setTrackColor(ColorResolver.getColor("TINT_PROGRESS_TRACK", "#000000"));
			gridView.setPopupBgColor(scrollThumbColor);
			gridView.setPopupTextColor(ColorResolver.getColor("TEXT_SCROLL_OVERLAY", "#000000"));
			sqlLayout.addView(gridView);
		}

		// Any running loader is interrupted before the new one starts; onNewIntent uses the same
		// sequence.
		final Intent intent = this.getIntent();
		if (this.loadThread != null && !this.loadThread.isInterrupted()) {
			this.loadThread.interrupt();
		}
		this.loadThread = new InterruptibleThread(new TaskRunnable5(this, intent, (byte) 13));
		this.loadThread.start();
	}

	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	// The names callers use for the members above; each hands on to the fuller one.

	public final SharedHolder query(final String sql) {
		return runQuery(sql);
	}

	public static String quote(final String name) {
		return quoteName(name);
	}

	public static String quoteIdentifier(final String name) {
		return quoteName(name);
	}

	public static String escapeName(final String name) {
		return quoteName(name);
	}

	public final String execute(final String sql, final ArrayList values) {
		return execSql(sql, values);
	}

	public final String executeSql(final String sql, final ArrayList values) {
		return execSql(sql, values);
	}

	public final ArrayList getColumns(final String tableName) {
		return readColumns(tableName);
	}

	public final String saveColumn(final String tableName, final String columnName, final String type, final String defVal, final String nullNot,
			final String pk, final boolean isCreate) {
		return addColumn(tableName, columnName, type, defVal, nullNot, pk, isCreate);
	}

	public final void loadTable(final String tableName) {
		selectTable(tableName);
	}

	/**
	 * This three-argument overload reloads rows for a table index; the one-argument overload
	 * selects a table by name.
	 */
	public final void loadTable(final String where, final int tableIndex, final String orderClause) {
		reloadRows(where, tableIndex, orderClause);
	}

	public final void refresh() {
		refreshTable();
	}

	public final void reloadTable() {
		refreshTable();
	}

	public static void writeCsv(final OutputStreamWriter writer, final FormatContext formatCtx, final boolean includeHeaders, final String quoteChar,
			final String separator) {
		exportToWriter(writer, formatCtx, includeHeaders, quoteChar, separator);
	}

	public final void importFromStream(final InputStream stream, final String tableName, final boolean header, final char quoteChar, final char separator,
			final InterruptibleThread thread) {
		importCsv(stream, tableName, header, quoteChar, separator, thread);
	}

	public final void bindCursor(final Cursor cursor, final boolean refresh) {
		bindGrid(cursor, refresh);
	}

	public final void closeConnection() {
		closeDatabase();
	}

	/** Same as {@link #markChanged()}: a statement changed the database. */
	public final void refreshView() { markChanged(); }

	public final void prepareEdit() {
		markChanged();
	}
}
