/*
 * Wraps a single list of SearchWords entries, which stays null until setData is called.
 */
package com.elvirix.ticket.bean;

import java.util.List;

public class SearchWordsInfo {

    private List<SearchWords> data;

    public void setData(List<SearchWords> data) {
        this.data = data;
    }
    public List<SearchWords> getData() {
        return data;
    }

}
