/*
 * Tracks when each resource was last touched and releases those that have stayed idle past a
 * limit. touch stamps the current time. evictExpired drops entries whose age has reached
 * ttlSeconds times ttlMultiplier, but only if their resource agrees to release.
 */
package libs;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class TimeoutCache {
   public ConcurrentHashMap entries;
   public long lastCleanupTime;
   public int ttlSeconds;
   public int ttlMultiplier;
   public boolean cleaning;

   public final synchronized void touch(TimedResource resource) {
      this.entries.put(resource, new Long(System.currentTimeMillis()));
   }

   public final synchronized void forget(TimedResource resource) {
      // Because every method is synchronized, only a forget made on the thread running the
      // eviction loop, such as one made from inside tryRelease, sees cleaning set.
      if(!this.cleaning) {
         this.entries.remove(resource);
      }

   }

   public final synchronized void evictExpired() {
      this.lastCleanupTime = System.currentTimeMillis();
      this.cleaning = true;
      Iterator iterator = this.entries.entrySet().iterator();

      while(iterator.hasNext()) {
         java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
         long delta = (Long)entry.getValue();
         // Age is counted in whole seconds. With ttlSeconds 30 and multiplier 2, 59,900 ms gives
         // 59 and the entry stays, while 60,000 ms gives 60 and it goes. If tryRelease refuses,
         // the entry is kept.
         if((System.currentTimeMillis() - delta) / 1000L >= this.ttlSeconds * this.ttlMultiplier && ((TimedResource)entry.getKey()).tryRelease()) {
            iterator.remove();
         }
      }

      this.cleaning = false;
   }
}
