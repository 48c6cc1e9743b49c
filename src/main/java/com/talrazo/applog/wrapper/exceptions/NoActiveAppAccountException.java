/*
 * Checked exception carrying a reason string, kept both as the exception message and in its own
 * field for getReason.
 */
package com.talrazo.applog.wrapper.exceptions;

public class NoActiveAppAccountException extends Exception{

	private static final long serialVersionUID = 1L;

	private String reason = "";
	
	
	public NoActiveAppAccountException(String reason) 
	{
		super(reason);
		this.reason = reason;
	}
	
	public String getReason() {
		return reason;
	}
	

}
