/*
 * Holds a list of CalenderPrice entries; the field is public, so code can replace it without going
 * through the setter.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.ArrayList;

public class CalendarPriceInfo implements Serializable{
    public ArrayList<CalenderPrice> data;

    public ArrayList<CalenderPrice> getData() {
        return data;
    }

    public void setData(ArrayList<CalenderPrice> data) {
        this.data = data;
    }
}
