/*
 * One store-hours event, holding a type, a date range with labels, an overnight flag and a list of
 * hour entries. Its methods turn the entries and the date range into display text. EventType.parse
 * maps the service's type string to the enum.
 */
package com.lanvenix.rei.data;

import com.lanvenix.rei.R;
import com.lanvenix.rei.REIApplication;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class StoreHoursEvent {
    
    private final EventType type;
    private final int priority;
    private final Calendar startDate;
    private final Calendar endDate;
    private final String startLabel;
    private final String endLabel;
    private final String note;
    /**
     * Elements are StoreHoursEntry objects; describeEntries casts each one.
     */
    private final List entries;
    private final boolean overnight;

    public StoreHoursEvent(EventType type, int priority, Calendar startDate, Calendar endDate, 
                            String startLabel, String endLabel, String note, 
                            boolean overnight, List entries) {
        this.type = type;
        this.priority = priority;
        this.startDate = startDate;
        this.endDate = endDate;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.note = note;
        this.entries = entries;
        this.overnight = overnight;
    }

    public EventType getType() {
        return this.type;
    }
    
    public List getEntries() {
        return this.entries;
    }
    
    public boolean isOvernight() {
        return this.overnight;
    }
    
    public String getStartLabel() {
        return this.startLabel;
    }
    
    public String getEndLabel() {
        return this.endLabel;
    }
    
    /**
     * Joins each entry's description with newlines; an empty list gives "".
     */
    public String describeEntries() {
        StringBuffer desc = new StringBuffer();
        Iterator iter = entries.iterator();
        if (iter.hasNext()) {
            desc.append(((StoreHoursEntry)iter.next()).getDescription());
            while (iter.hasNext())
                desc.append("\n" + ((StoreHoursEntry)iter.next()).getDescription());
        }

        return desc.toString();
    }
    
    /**
     * Uses US short month names whatever the device locale, and Calendar.MONTH is 0-based, which
     * matches the array index. A missing date shows "TBD", so a start of March 5 with no end gives
     * "Mar 5", the connecting word from the string resources, then "TBD".
     */
    public String describeDateRange() {

        DateFormatSymbols dfs = new DateFormatSymbols(Locale.US);


        String desc = (startDate != null ? dfs.getShortMonths()[startDate.get(Calendar.MONTH)] + " " + startDate.get(Calendar.DAY_OF_MONTH) : "TBD") + " " + 
            REIApplication.getInstance().getString(R.string.through) + " " + 
            (endDate == null ? "TBD" : dfs.getShortMonths()[endDate.get(Calendar.MONTH)] + " " + endDate.get(Calendar.DAY_OF_MONTH));

        return desc;
    }

    public enum EventType {
        
    	NORMAL_HOURS, SPECIAL_HOURS, SPECIAL_MESSAGE;
    	
    	public static EventType parse(String str) {
            // Comparison ignores case; null and any unrecognized string fall back to NORMAL_HOURS.
            return "SpecialMessage".equalsIgnoreCase(str) ? SPECIAL_MESSAGE : (
                    "SpecialHours".equalsIgnoreCase(str) ? SPECIAL_HOURS : NORMAL_HOURS
                   );
    	}
    }
}
