/*
 * Holds a read-only description of a media item: url, content type, duration, a MediaRange, and
 * unmodifiable views of two maps. Equality and hashing use only url, content type, range and
 * duration, so two items that differ only in their maps count as equal. toString prints url,
 * content type and duration.
 */
package libs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MediaInfo {
	
	public final String url;
    public final String contentType;
    public final Double duration;
    public final MediaRange extra;

    /**
     * Null when the constructor got no map for it; attributes, by contrast, is never null.
     */
    public final Map params;
    
    public final Map attributes;
	
	public MediaInfo(String offset, String length, Double percentage, MediaRange popularSpots,
			LinkedHashMap slide, HashMap state, LinkedHashMap trackParams, ArrayList trackWeights) {
		url = offset;
        contentType = length;
        duration = percentage;
        this.extra = popularSpots;
        this.params = slide == null ? null : Collections.unmodifiableMap(slide);
        // Collections.unmodifiableMap throws NullPointerException on null, so state must not be
        // null.
        this.attributes = Collections.unmodifiableMap(state);
        if (trackParams != null) {
            Collections.unmodifiableMap(trackParams);
        }
        if (trackWeights != null) {
            Collections.unmodifiableList(trackWeights);
        }
	}

	/**
	 * Compares url, content type, range and duration in turn, with two nulls counting as equal;
	 * Double.equals makes NaN equal NaN and 0.0 differ from -0.0.
	 */
	@Override
	public final boolean equals(Object obj) {
		if (obj != null) {
			if (obj != this) {
				if (!(obj instanceof MediaInfo)) {
					return false;
				} else {
					MediaInfo info = (MediaInfo) obj;
					Double dur1 = this.duration;
					Double dur2 = info.duration;
					MediaRange er1 = this.extra;
					MediaRange er2 = info.extra;
					String cont1 = this.contentType;
					String cont2 = info.contentType;
					String url1 = this.url;
					String url2 = info.url;
					if (url1 == null) {
						if (url2 != null) {
							return false;
						}
					} else if (!url1.equals(url2)) {
						return false;
					}
					if (cont1 == null) {
						if (cont2 != null) {
							return false;
						}
					} else if (!cont1.equals(cont2)) {
						return false;
					}
					if (er1 == null) {
						if (er2 != null) {
							return false;
						}
					} else if (!er1.equals(er2)) {
						return false;
					}
					return dur1 == null ? dur2 == null : dur1.equals(dur2);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final int hashCode() {
		// Hashes exactly the four fields that equals compares, which keeps equal objects' hashes
		// equal.
		return Arrays.hashCode(new Object[] { url, contentType, extra, duration });
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Media{url: ");
		sb.append(url);
		sb.append(", contentType: ");
		sb.append(contentType);
		sb.append(", duration: ");
		sb.append(duration);
		sb.append("}");
		return sb.toString();
	}
}
