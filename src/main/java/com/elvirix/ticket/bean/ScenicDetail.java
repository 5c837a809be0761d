/*
 * Holds one attraction's detail record as plain mutable state: identity, display text, two image
 * lists and three ticket lists, each reachable through its own getter and setter. Nothing is
 * checked or copied, so a list handed to a setter is the same object its getter later returns.
 */
package com.elvirix.ticket.bean;

import java.io.Serializable;
import java.util.List;

public class ScenicDetail implements Serializable {

    /**
     * Fixed stream version. Java serialization of this object also needs the assigned lists and
     * their SingleTickets elements to be serializable, or writing fails.
     */
    private static final long serialVersionUID = 1L;

    private String attractionId;//景区id
    private String icon;//景区logo
    private String title;//景区名称
    private String address;//景区地址
    private List<String> pictures;//景区大图集合
    private List<String> thumbnails;//景区小图集合
    private List<SingleTickets> singleTickets;//景区门票集合
    /**
     * Package and union tickets reuse the SingleTickets element type, so all three ticket lists
     * share one shape.
     */
    private List<SingleTickets> packageTickets;
    private List<SingleTickets> unionTickets;

    public List<SingleTickets> getPackageTickets() {
        return packageTickets;
    }

    public void setPackageTickets(List<SingleTickets> packageTickets) {
        this.packageTickets = packageTickets;
    }

    public List<SingleTickets> getUnionTickets() {
        return unionTickets;
    }

    public void setUnionTickets(List<SingleTickets> unionTickets) {
        this.unionTickets = unionTickets;
    }

    public void setAttractionId(String attractionId) {
        this.attractionId = attractionId;
    }
    public String getAttractionId() {
        return attractionId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String getIcon() {
        return icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    public String getAddress() {
        return address;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }
    public List<String> getPictures() {
        return pictures;
    }

    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
    }
    public List<String> getThumbnails() {
        return thumbnails;
    }

    public void setSingleTickets(List<SingleTickets> singleTickets) {
        this.singleTickets = singleTickets;
    }
    public List<SingleTickets> getSingleTickets() {
        return singleTickets;
    }

}
