package libs;

import java.util.HashMap;

/**
 * The device makers whose Android 12 systems support wallpaper-based colors, by manufacturer
 * and by brand name (lower case), as the skin code checks them before Android 13.
 */
public final class VendorRules {
    public static final HashMap byManufacturer = new HashMap();
    public static final HashMap byBrand = new HashMap();

    static {
        VendorRule supported = new VendorRule(true);
        for (java.lang.String maker : new java.lang.String[]{"fcnt", "google", "hmd global", "infinix",
                "infinix mobility limited", "itel", "kyocera", "lenovo", "lge", "meizu", "motorola", "nothing",
                "oneplus", "oppo", "realme", "robolectric", "samsung", "sharp", "shift", "sony", "tcl", "tecno",
                "tecno mobile limited", "vivo", "wingtech", "xiaomi"}) {
            byManufacturer.put(maker, supported);
        }
        byBrand.put("asus", supported);
        byBrand.put("jio", supported);
    }

    private VendorRules() {
    }
}
