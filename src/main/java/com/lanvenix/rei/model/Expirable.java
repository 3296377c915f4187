/*
 * Holds an optional date window and tells whether now lies inside it; a null bound leaves that
 * side open.
 */
package com.lanvenix.rei.model;

import java.io.Serializable;
import java.util.Date;

public class Expirable implements Serializable {
    private static final long serialVersionUID = 1L;
    private final Date startDate, endDate;

    public Expirable(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    /**
     * Checked against the clock at each call; before and after are strict, so an instant exactly
     * at either bound still counts as valid.
     */
    public boolean isStillValid() {
        Date now = new Date();
        if (startDate != null && now.before(startDate)) {
            return false;
        }
        if (endDate != null && now.after(endDate)) {
            return false;
        }
        return true;
    }
}
