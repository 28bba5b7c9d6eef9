package libs;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Plain mutable holder for one query's state; it does no synchronization of its own.
 */
public final class QueryState {
   public ArchiveOptions root;
   public int flags;
   public Cursor cursor;
   public long timestamp;
   public ArrayList items;
   public Integer position;
   public HashSet seen;
   /** Of the SQLite editor: the shown table's position in the table list, or -1 for a free query. */
   public int tableIndex;
   /** Of the SQLite editor: the shown table's name, or "" for a free query. */
   public String tableName;
   /** Of the SQLite editor: the WHERE clause of the shown rows. */
   public String filter;
   /** Of the SQLite editor: the ORDER BY clause of the shown rows. */
   public String order;
   /** Of the SQLite editor: how many rows the last query gave. */
   public int rowCount;
}
