/*
 * Visitor whose isGvType behavior depends on kind: 0 records search results, 1 hands each file to
 * a FileOperation, and any other value collects subtitle files that match a regex. The four Object
 * fields are cast to different types for each kind, so a caller must pass the objects that kind
 * expects. Every branch returns false from isGvType.
 */
package libs;

import com.fenbemex.activities.PlayerActivity;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResultVisitor extends ItemType {
   public final java.lang.Object owner;
   public final java.lang.Object state;
   public final byte kind;
   public final java.lang.Object thread;
   public final java.lang.Object sink;

   public ResultVisitor(final java.lang.Object owner, final java.lang.Object thread, final java.lang.Object state, final java.lang.Object sink, final byte kind) {
      super();
      this.kind = kind;
      this.owner = owner;
      this.thread = thread;
      this.state = state;
      this.sink = sink;
   }

   @Override
   public final boolean isGvType(FileInfo x) {
      java.lang.Object owner = this.owner;
      java.lang.Object state = this.state;
      java.lang.Object thread = this.thread;
      java.lang.Object sink = this.sink;
      switch (this.kind) {
         case 0: {
            EditActionController dialog = (EditActionController)owner;
            OnResultsListener listener = (OnResultsListener)sink;
            SearchContext context = (SearchContext)dialog.payload;
            // One-element array used as a counter shared with the caller; it counts every visited
            // entry, folders and files alike.
            int[] traversed = (int[])state;
            Thread thr = (Thread)thread;
            if (!thr.isInterrupted()) {
               traversed[0]++;
               if (x.directory) {
                  // The key carries the running count, so each folder gets a distinct slot.
                  java.lang.String key = "0$4$" + traversed[0];
                  context.results.put(key, x.path);
                  listener.onEntry(x.getFileName(), java.lang.String.valueOf(traversed[0]));
               } else {
                  java.lang.Object cache = SearchContext.cache;
                  // Files are reported only when the context links them to a TrackInfo.
                  TrackInfo link = context.link(x);
                  if (link != null) {
                     listener.onTrack(link, context.index);
                  }
               }
            } else {
               // When the thread is interrupted, the entry is not processed and handleInterrupted
               // is called instead.
               Preconditions.handleInterrupted();
            }

            return false;
         }
         case 1: {
            FileOperation task = (FileOperation)owner;
            java.lang.String targetDirVal = (java.lang.String)thread;
            ArchiveSource source = (ArchiveSource)state;
            FileAccessPolicy mode = (FileAccessPolicy)sink;
            task.process(x, targetDirVal, source, mode);
            return false;
         }
         default: {
        	WorkerThread task1 = (WorkerThread)owner;
			Pattern pattern = (Pattern) state;
			AppInfo info = (AppInfo) sink;
			Thread thr = (Thread) thread;
			if (!thr.isInterrupted()) {
				// The pattern must define two groups: group 1 holds the language part and group 2
				// the type key.
				Matcher matcher = pattern.matcher(x.getFileName());
				if (matcher.matches()) {
					java.lang.String lang = matcher.group(1);
					java.lang.String type = matcher.group(2);
					PlayerState track = new PlayerState();
					// A blank language maps to the default track; otherwise substring(1) drops the
					// first character of group 1 to form the id.
					if (StringUtils2.isBlank(lang)) {
						track.id = "def";
						track.label = ResHelper.getString(StringIds.def);
					} else {
						track.id = lang.substring(1);
						track.label = ResHelper.getLocaleNames(ResHelper.parseLocale(lang))[1];
					}

					PlayerActivity activity = (PlayerActivity) task1.target;
					// Only the first matched track becomes the activity's lastSubtitle; later
					// matches leave it as it is.
					if (activity.lastSubtitle == null) {
						activity.lastSubtitle = track;
					}

					// Files are grouped by track and then by type; a second file with the same
					// track and type replaces the first.
					java.util.Map parts = (java.util.Map) info.subtitles.get(track);
					if (parts == null) {
						parts = new HashMap();
					}

					parts.put(type, x);
					info.subtitles.put(track, parts);

				}
			} else {
				Preconditions.handleInterrupted();
			}

            return false;
         }
      }
   }

   @Override
   public boolean isNotRoot() {
      switch (this.kind) {
         case 0:
            // Kind 0 always returns false; other kinds defer to ItemType.
            return false;
         default:
            return super.isNotRoot();
      }
   }
}
