/*
 * Checked exception that carries a message plus an optional string payload in the public data
 * field, which stays null when omitted.
 */
package com.prirovik.framework.util;

public class MessageException extends Exception {

	private static final long serialVersionUID = 4521612743569217434L;

	public String data;
	public MessageException(String detailMessage){
		super(detailMessage);
	}
	public MessageException(String detailMessage,String data){
		super(detailMessage);
		this.data=data;
	}
}
