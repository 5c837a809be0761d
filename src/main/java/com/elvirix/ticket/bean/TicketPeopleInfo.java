/*
 * Wraps one list of TicketPeople entries, and getData returns null until setData has run.
 */
package com.elvirix.ticket.bean;

import java.util.List;

public class TicketPeopleInfo {

    private List<TicketPeople> data;

    public void setData(List<TicketPeople> data) {
        this.data = data;
    }

    public List<TicketPeople> getData() {
        return data;
    }

}
