/*
 * Holds the settings of one ad unit together with file-category counts and sizes, app sizes and
 * listing-row values, all as public fields that callers read and write directly. The
 * eight-argument constructor turns a size string into width, height and a display label, and
 * localizes the digits of the hint. mergeWith installs a new config on a FileInfo and fills the
 * unset fields of the new config from the one it replaces, so a partial update keeps earlier
 * values.
 */
package libs;

import android.content.pm.ApplicationInfo;

public final class AdConfig {

    public String     key;
    public ApplicationInfo appInfo;
    public String   title;
    public String   unitId;
    public String    network;
    public String    placement;
    public String    adSource;
    public String   format;
    public String   label;
    public String    hint;
    public String    description;
    public boolean  enabled;
    public boolean  visible;
    public String  sizeLabel;
    /**
     * Width and height: the size constructor never sets them below 0, and they stay 0 when the
     * size is absent or does not split into exactly two parts.
     */
    public int width;
    public int     height;
    public String clickUrl;
    public String impressionUrl;
    public int  objectType;
    public int  stringType;
    public int listType;
    public int     mapType;
    public int    setType;
    public int viewType;
    public long contextId;
    public long  intentId;
    public long bundleId;
    public long resultId;
    public long  dataId;
    public long  itemId;
    public long  startTime;
    public long    endTime;
    public long  expireTime;
    public String   userAgent;
    public String      version;
    public String      extra;
    public String    imageUrl;

    /** Per-category file counts and byte sizes of a folder or volume. */
    public int imageCount;
    public long imageSize;
    public int audioCount;
    public long audioSize;
    public int videoCount;
    public long videoSize;
    public int docCount;
    public long docSize;
    public int archiveCount;
    public long archiveSize;
    public int apkCount;
    public long apkSize;
    /** Sizes of an installed app: its code, cache and data, in bytes. */
    public long appSize;
    public long cacheSize;
    public long dataSize;
    /** The path shown for an entry. */
    public String displayPath;
    /** Up to six (total bytes, count) pairs a listing row carries; -1 when unknown. */
    public long firstTotal;
    public int firstCount;
    public long secondTotal;
    public int secondCount;
    public long thirdTotal;
    public int thirdCount;
    public long fourthTotal;
    public int fourthCount;
    public long fifthTotal;
    public int fifthCount;
    public long sixthTotal;
    public int sixthCount;
    /** Second and third lines of a listing row, its picture and group. */
    public String secondLine;
    public String thirdLine;
    public String imageUri;
    public long groupId;
    public boolean starred;
    public boolean seen;
    /** Media store id, title and bit rate of a media entry, as the media store gives them. */
    public String mediaId;
    public String mediaTitle;
    public String bitrate;



    public AdConfig(){}
    public AdConfig(String key){
        this.key=key;

    }

    /**
     * Size accepts '*', lowercase 'x' or the multiplication sign as separator, with any spaces:
     * "320 x 50" becomes "320×50", giving width 320, height 50 and a label built from "320 × 50".
     * An uppercase 'X' is not replaced, so "320X50" splits into one part and leaves width and
     * height at 0 while still setting the label.
     */
    public AdConfig(String unitId, String network, String placement, String adSource, String size, String clickUrl, String impressionUrl, String hint) {
        this.unitId = unitId;
        this.network = network;
        this.placement = placement;
        this.adSource = adSource;
        if (!StringUtils2.isEmpty(size)) {
            String sign = ResHelper.dirSign;
            size = !StringUtils2.isEmpty(size) ? size.replace("*", "\u00d7").replace("x", "\u00d7").replace(" ", "") : size;
            // size is given as "width\u00d7height"
            String[] wh = size.split("\u00d7");
            if (wh.length == 2) {
                // Math.max turns a negative result of AppContext.parseInt into 0.
                this.width = Math.max(0, AppContext.parseInt(0, wh[0]));
                this.height = Math.max(0, AppContext.parseInt(0, wh[1]));
            }
            this.sizeLabel = ResHelper.localizeDigits(size.replace("\u00d7", " \u00d7 "));
        } else {
            // A null or empty size leaves sizeLabel null, which mergeWith later treats as unset.
            this.sizeLabel = null;
        }
        this.clickUrl = clickUrl;
        this.impressionUrl = impressionUrl;
        this.hint = ResHelper.localizeDigits(hint);
    }

    /**
     * Replaces fi.adConfig with adConfig, then fills in place each tested field of adConfig that
     * is unset (null, 0, false, or for width and height any value at most 0) from the previous
     * config. A null adConfig leaves fi untouched; a null previous config means plain assignment.
     * Fields it does not test, such as appInfo, imageUrl, the count and size fields and the
     * listing-row values, come only from the new object.
     */
    public static void mergeWith(FileInfo fi, AdConfig adConfig) {
        if (adConfig != null) {
            AdConfig ac1 = fi.adConfig;
            // The new object is stored before the fill, and the fill mutates the caller's
            // adConfig, so the caller and fi share one instance afterwards.
            fi.adConfig = adConfig;
            if (ac1 == null) {
                return;
            }
            if (adConfig.title == null) {
                adConfig.title = ac1.title;
            }
            if (adConfig.unitId == null) {
                adConfig.unitId = ac1.unitId;
            }
            if (adConfig.network == null) {
                adConfig.network = ac1.network;
            }
            if (adConfig.placement == null) {
                adConfig.placement = ac1.placement;
            }
            if (adConfig.adSource == null) {
                adConfig.adSource = ac1.adSource;
            }
            if (adConfig.format == null) {
                adConfig.format = ac1.format;
            }
            if (adConfig.label == null) {
                adConfig.label = ac1.label;
            }
            if (adConfig.hint == null) {
                adConfig.hint = ac1.hint;
            }
            if (adConfig.description == null) {
                adConfig.description = ac1.description;
            }
            // A boolean is carried over only as true: the result is new OR old, so merging cannot
            // switch enabled or visible from true to false.
            if (!adConfig.enabled) {
                adConfig.enabled = ac1.enabled;
            }
            if (!adConfig.visible) {
                adConfig.visible = ac1.visible;
            }
            if (adConfig.sizeLabel == null) {
                adConfig.sizeLabel = ac1.sizeLabel;
            }
            if (adConfig.clickUrl == null) {
                adConfig.clickUrl = ac1.clickUrl;
            }
            if (adConfig.impressionUrl == null) {
                adConfig.impressionUrl = ac1.impressionUrl;
            }
            if (adConfig.key == null) {
                adConfig.key = ac1.key;
            }
            // Example: new width 0 and previous width 320 gives 320; new width -1 also takes 320,
            // while the time, type and id fields below count only 0 as unset.
            if (adConfig.width <= 0) {
                adConfig.width = ac1.width;
            }
            if (adConfig.height <= 0) {
                adConfig.height = ac1.height;
            }
            if (adConfig.userAgent == null) {
                adConfig.userAgent = ac1.userAgent;
            }
            if (adConfig.version == null) {
                adConfig.version = ac1.version;
            }
            if (adConfig.extra == null) {
                adConfig.extra = ac1.extra;
            }
            if (adConfig.startTime == 0) {
                adConfig.startTime = ac1.startTime;
            }
            if (adConfig.endTime == 0) {
                adConfig.endTime = ac1.endTime;
            }
            if (adConfig.expireTime == 0) {
                adConfig.expireTime = ac1.expireTime;
            }
            if (adConfig.objectType == 0) {
                adConfig.objectType = ac1.objectType;
            }
            if (adConfig.stringType == 0) {
                adConfig.stringType = ac1.stringType;
            }
            if (adConfig.listType == 0) {
                adConfig.listType = ac1.listType;
            }
            if (adConfig.mapType == 0) {
                adConfig.mapType = ac1.mapType;
            }
            if (adConfig.setType == 0) {
                adConfig.setType = ac1.setType;
            }
            if (adConfig.viewType == 0) {
                adConfig.viewType = ac1.viewType;
            }
            if (adConfig.contextId == 0) {
                adConfig.contextId = ac1.contextId;
            }
            if (adConfig.intentId == 0) {
                adConfig.intentId = ac1.intentId;
            }
            if (adConfig.bundleId == 0) {
                adConfig.bundleId = ac1.bundleId;
            }
            if (adConfig.resultId == 0) {
                adConfig.resultId = ac1.resultId;
            }
            if (adConfig.dataId == 0) {
                adConfig.dataId = ac1.dataId;
            }
            if (adConfig.itemId == 0) {
                adConfig.itemId = ac1.itemId;
            }
        }
    }
}
