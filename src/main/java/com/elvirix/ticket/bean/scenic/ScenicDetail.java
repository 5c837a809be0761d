/*
 * Holds the detail record for one attraction, keyed by attractionId, as a Serializable bean so the
 * whole object can go through Java serialization. Each setter stores the given reference as is and
 * each getter returns it, so the lists are shared with the caller, not copied, and any list can be
 * null until it is set.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;
import java.util.List;

public class ScenicDetail implements Serializable{
	private static final long serialVersionUID = 1L;
	private String attractionId;
	private String icon;
	private String title;
	private String address;
	/**
	 * pictures and thumbnails are separate lists; nothing here keeps their sizes or order in step.
	 */
	private List<String> pictures;
	private List<String> thumbnails;
	/**
	 * Single, package and union tickets all use the SingleTickets element type and differ only by
	 * which field holds them.
	 */
	private List<SingleTickets> singleTickets;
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
	public void setAttractionId(String attractionId){
		this.attractionId = attractionId;
	}
	public String getAttractionId(){
		return this.attractionId;
	}
	public void setIcon(String icon){
		this.icon = icon;
	}
	public String getIcon(){
		return this.icon;
	}
	public void setTitle(String title){
		this.title = title;
	}
	public String getTitle(){
		return this.title;
	}
	public void setAddress(String address){
		this.address = address;
	}
	public String getAddress(){
		return this.address;
	}
	public void setPictures(List<String> pictures){
		this.pictures = pictures;
	}
	public List<String> getPictures(){
		return this.pictures;
	}
	public void setThumbnails(List<String> thumbnails){
		this.thumbnails = thumbnails;
	}
	public List<String> getThumbnails(){
		return this.thumbnails;
	}
	public void setSingleTickets(List<SingleTickets> singleTickets){
		this.singleTickets = singleTickets;
	}
	public List<SingleTickets> getSingleTickets(){
		return this.singleTickets;
	}
}
