/*
 * One day's weather entry, held entirely as strings with matching getters and setters and no
 * parsing.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;

public class Weather implements Serializable {

    /**日期**/
    private String day;

    /**天气状况的图标代码**/
    private String ico;

    /**白天天气状况**/
    private String status;

    /**最高气温**/
    private String hignTem;

    /**最低气温**/
    private String lowTem;

    /**
     * Fixed stream version, so it does not change when fields change, and incompatible field edits
     * must be handled by hand.
     */
    private static final long serialVersionUID = 1L;

    public void setDay(String day) {
        this.day = day;
    }
    public String getDay() {
        return day;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }
    public String getIco() {
        return ico;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    public String getStatus() {
        return status;
    }

    /**
     * Temperatures are strings, so comparing or sorting them needs a numeric parse first; as text
     * "10" sorts before "9".
     */
    public void setHignTem(String hignTem) {
        this.hignTem = hignTem;
    }
    public String getHignTem() {
        return hignTem;
    }

    public void setLowTem(String lowTem) {
        this.lowTem = lowTem;
    }
    public String getLowTem() {
        return lowTem;
    }

}
