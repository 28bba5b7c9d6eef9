package libs;

import android.graphics.Typeface;

import java.lang.String;

public final class FontEntry {
    public FileInfo icon;
    public String key;
    public String title;
    public Typeface typeface;
    public String description = null;
}
