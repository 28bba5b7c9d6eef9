/*
 * Translates strings character by character through a char table indexed by character code,
 * leaving codes outside the table unchanged.
 */
package libs;

import java.util.Arrays;

public final class CharMapper implements CharArrayProvider
{
    public final char[] mapping;

    public CharMapper(char[] ch)
    {
        this.mapping = ch;
    }

    public char[] getChars()
    {
        char[] localChars = mapping.clone();
        // The table is blanked after being copied, so later translate calls turn every in-range
        // character into a space.
        Arrays.fill(mapping, ' ');
        return localChars;
    }

    /** Same as {@link #translate(String)}. */
    public java.lang.String convert(java.lang.String input) { return translate(input); }

    public java.lang.String translate(java.lang.String input)
    {
        int inputLen = input.length();
        StringBuilder sb = new StringBuilder(inputLen);
        for (char ch : input.toCharArray())
        {
            // Codes at or past the table length pass through, so with a 128-entry table 'é' (233)
            // stays as it is.
            if (ch < mapping.length)
            {
                ch = mapping[ch];
            }
            sb.append(ch);
        }
        return sb.toString();
    }
}
