/*
 * Mutable holder of date settings used through public fields: a time, a calendar, pattern, locale
 * and zone strings, surrounding text, and three int bit sets changed through setBit.
 */
package libs;

import java.util.Calendar;

public final class DateState
{

    public final int flags[] = new int[3];
    public int slotCount;
    public boolean dirty;
    public long timeMillis;
    public String textBefore;
    public String textAfter;
    public String localeTag;
    public String zoneName;
    public Calendar calendar;
    public String pattern;

    public DateState()
    {
        slotCount = 3;
        timeMillis = -1L;
        textBefore = "";
        textAfter = "";
    }

    /**
     * index picks one of the three masks and must be 0 to 2; the shift takes bit modulo 32, so bit
     * 3 sets or clears the value 8.
     */
    public final void setBit(int index, int bit, boolean isActive)
    {
        int flagBit = 1 << bit;
        if(isActive)
        {
            flags[index] = flags[index] | flagBit;
            return;
        } else
        {
            flags[index] = flags[index] & ~flagBit;
            return;
        }
    }
}
