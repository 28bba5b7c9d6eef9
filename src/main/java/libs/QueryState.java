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
}
