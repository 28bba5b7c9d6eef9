/*
 * Derives a lowercase key, a display title and a breadcrumb trail from a string that may or may
 * not be a URL.
 */
package libs;

import java.util.Locale;

public final class UrlInfo
{

    public final java.lang.String key;
    public final java.lang.String url;
    public java.lang.String breadcrumb = "";

    public UrlInfo(java.lang.String couldBeUrl, java.lang.String title)
    {
        key = couldBeUrl.toLowerCase(Locale.ROOT);

        if (title != null && title.trim().length() > 0) {
            url = title;
        } else {
            // With no usable title, a value containing "://" is shown as is; anything else is
            // turned into a name by ActionBarHelper.
            url = couldBeUrl.contains("://") ? couldBeUrl : ActionBarHelper.capitalizeWords(ActionBarHelper.extractName(couldBeUrl));
        }

        // Only non-URL paths get a breadcrumb: "docs/guide/intro" gives "docs > guide". A path
        // with no slash after its first character keeps the empty breadcrumb.
        if (!couldBeUrl.contains("://")) {
            int idx = couldBeUrl.lastIndexOf('/');
            if (idx > 0) {
                breadcrumb = couldBeUrl.substring(0, idx).replace("/", " > ");
            }
        }
    }
}
