/*
 * Carries one received instant message as plain mutable fields. The fields are package-private,
 * and fromName and time have setters but no getters here, so code outside the package can set them
 * but not read them.
 */
package com.solvario.a1mobile.controller;

/**
 * Holds one received IM. readFlag is 0 for unread and 1 for read. dispType 1 shows the message
 * as a telop.
 */
public class IM {
	/**
	 * Text fields start empty and the ints at 0, so a message that was never filled in counts as
	 * unread and is not shown as a telop.
	 */
	String id = "";
	String fromNum = "";
	String fromName = "";
	String time = "";
	String msg = "";
	int dispType = 0;
	int readFlag = 0;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFromNum() {
		return fromNum;
	}
	public void setFromNum(String fromNum) {
		this.fromNum = fromNum;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public int getDispType() {
		return dispType;
	}
	public void setDispType(int dispType) {
		this.dispType = dispType;
	}
	public int getReadFlag() {
		return readFlag;
	}
	public void setReadFlag(int readFlag) {
		this.readFlag = readFlag;
	}
}
