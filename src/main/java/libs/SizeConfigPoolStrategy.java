/*
 * Keeps reusable bitmaps grouped by byte size and config, with a per-config sorted count of how
 * many pooled bitmaps have each size. put files a bitmap under a size/config key and bumps its
 * count. get computes the needed size, searches compatible configs for the smallest pooled size at
 * most eight times larger, takes that bitmap, lowers its count and reconfigures it. removeLast
 * evicts through the grouped map and lowers the count too. Keys come from a KeyPool and are
 * reused, so a lookup creates a key only when the pool has none free.
 */
package libs;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.NavigableMap;
import java.util.TreeMap;

public final class SizeConfigPoolStrategy implements PoolStrategy {
    public static final Bitmap.Config[] ARGB_8888_CONFIGS;

    static {
        // For ARGB_8888 requests a null config is also searched, matching bitmaps whose getConfig
        // returned null when they were put.
        ARGB_8888_CONFIGS = new Bitmap.Config[]{Bitmap.Config.ARGB_8888, null};
    }

    public static final Bitmap.Config[] RGB_565_CONFIGS = {Bitmap.Config.RGB_565};

    public static final Bitmap.Config[] ARGB_4444_CONFIGS = {Bitmap.Config.ARGB_4444};

    public static final Bitmap.Config[] ALPHA_8_CONFIGS = {Bitmap.Config.ALPHA_8};

    public final KeyPool keyPool = new KeyPool((byte) 2);
    public final SharedHolder groupedMap = new SharedHolder((byte) 15);
    /**
     * Maps each config to size -> count of pooled bitmaps of that size; counts stay at least 1,
     * since decrementSize removes an entry instead of storing 0.
     */
    public final HashMap<Bitmap.Config, TreeMap<Integer, Integer>> sizeMap = new HashMap<>();

    @Override
    public int getSize(Bitmap bitmap) {
        return ImageUtils.sizeOf(bitmap);
    }

    @Override
    public void put(Bitmap bitmap) {
        final int size = ImageUtils.sizeOf(bitmap);
        final Bitmap.Config config = bitmap.getConfig();
        final KeyPool pool = keyPool;
        final Poolable polled = pool.queue.pollFirst();
        final SizeConfigKey key = (SizeConfigKey) (polled == null ? pool.create() : polled);
        key.size = size;
        key.config = config;
        groupedMap.put(key, bitmap);
        NavigableMap<Integer, Integer> sizes = getSizeMap(bitmap.getConfig());
        Integer current = sizes.get(key.size);
        Integer newValue = current != null ? current + 1 : 1;
        sizes.put(key.size, newValue);
    }

    @Override
    public Bitmap get(int width, int height, Bitmap.Config config) {
        // A null config is sized as ARGB_8888 at 4 bytes per pixel, e.g. 100x50 gives 20000 bytes.
        Bitmap.Config sizeConfig = config == null ? Bitmap.Config.ARGB_8888 : config;
        int bytesPerPixel;
        switch (sizeConfig) {
            case ALPHA_8: bytesPerPixel = 1; break;
            case RGB_565:
            case ARGB_4444: bytesPerPixel = 2; break;
            default: bytesPerPixel = 4; break;
        }
        int size = width * height * bytesPerPixel;
        KeyPool pool = keyPool;
        PoolQueue queue = pool.queue;
        Poolable polled = queue.pollFirst();
        SizeConfigKey key = (SizeConfigKey) (polled == null ? pool.create() : polled);
        key.size = size;
        key.config = config;
        Bitmap.Config[] possibleConfigs;
        switch (sizeConfig) {
            case ARGB_8888: possibleConfigs = ARGB_8888_CONFIGS; break;
            case RGB_565: possibleConfigs = RGB_565_CONFIGS; break;
            case ARGB_4444: possibleConfigs = ARGB_4444_CONFIGS; break;
            case ALPHA_8: possibleConfigs = ALPHA_8_CONFIGS; break;
            default: possibleConfigs = new Bitmap.Config[] {config};

        }
        for (Bitmap.Config possibleConfig : possibleConfigs) {
            NavigableMap<Integer, Integer> sizesForConfig = getSizeMap(possibleConfig);
            // Takes the smallest pooled size at or above the request, accepted only up to eight
            // times it: a 20000-byte request may reuse a 150000-byte bitmap but not a 170000-byte
            // one.
            Integer possibleSize = sizesForConfig.ceilingKey(size);
            if (possibleSize != null && possibleSize <= size * 8) {
                // When the match differs from the request in size or config, the request key goes
                // back to the pool and a key for the found size and config replaces it, so the
                // grouped-map lookup finds the stored bitmap.
                if (possibleSize != size || possibleConfig == null || !possibleConfig.equals(config)) {
                    keyPool.release(key);
                    int possibleSizeValue = possibleSize;
                    Poolable reused = queue.pollFirst();
                    key = (SizeConfigKey) (reused == null ? pool.create() : reused);
                    key.size = possibleSizeValue;
                    key.config = possibleConfig;
                }
                break;
            }
        }

        Bitmap result = groupedMap.removeValue(key);
        if (result != null) {
            if (!result.isRecycled()) {

                Bitmap.Config resultConfig = result.getConfig();
                decrementSize(key.size, resultConfig);
                // reconfigure reshapes the larger pooled bitmap to the requested dimensions while
                // keeping its own config.
                result.reconfigure(width, height, resultConfig != null ? resultConfig : Bitmap.Config.ARGB_8888);

            } else Logger3.debugDefault("RECYCLED!!! > Shouldn't happen, find it!!");
        }

        return result;
    }

    @Override
    public Bitmap removeLast() {
        Bitmap removed = groupedMap.removeLast();
        if (removed != null) {
            int removedSize = ImageUtils.sizeOf(removed);
            Bitmap.Config config = removed.getConfig();

            decrementSize(removedSize, config);
        }


        return removed;
    }

    public void decrementSize(Integer size, Bitmap.Config config) {
        NavigableMap<Integer, Integer> sizes = getSizeMap(config);
        Integer current = sizes.get(size);
        // Sizes with no count are ignored, so counts never go negative.
        if (current == null) return;

        if (current == 1) {
            sizes.remove(size);
        } else {
            sizes.put(size, current - 1);
        }
    }

    public NavigableMap<Integer, Integer> getSizeMap(Bitmap.Config config) {
        TreeMap<Integer, Integer> sizes = sizeMap.get(config);
        if (sizes == null) {
            sizes = new TreeMap<>();
            sizeMap.put(config, sizes);

        }
        return sizes;
    }

}
