/*
 * Serializable bean for one weather entry: a day label, an icon, a status text, and high and low
 * temperatures.
 */
package com.elvirix.ticket.bean.scenic;

import java.io.Serializable;

public class Weather implements Serializable{
	private static final long serialVersionUID = 1L;
	private String day;
	private String ico;
	private String status;
	/**
	 * hignTem and lowTem are strings, so nothing here parses them as numbers or checks that the
	 * high is not below the low.
	 */
	private String hignTem;
	private String lowTem;
	public void setDay(String day){
		this.day = day;
	}
	public String getDay(){
		return this.day;
	}
	public void setIco(String ico){
		this.ico = ico;
	}
	public String getIco(){
		return this.ico;
	}
	public void setStatus(String status){
		this.status = status;
	}
	public String getStatus(){
		return this.status;
	}
	public void setHignTem(String hignTem){
		this.hignTem = hignTem;
	}
	public String getHignTem(){
		return this.hignTem;
	}
	public void setLowTem(String lowTem){
		this.lowTem = lowTem;
	}
	public String getLowTem(){
		return this.lowTem;
	}
}
