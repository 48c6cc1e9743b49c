/*
 * Checked exception naming a field and a reason; the reason also becomes the message, and both can
 * be read back through getters.
 */
package com.talrazo.applog.wrapper.exceptions;

public class DuplicateFieldException extends Exception{

	private static final long serialVersionUID = 1L;
	private String reason = "";
	private String fieldName = "";
	
	public DuplicateFieldException(String fieldName, String reason) {
		super(reason);
		this.fieldName	= fieldName;
		this.reason = reason;
	}
	
	public String getReason() {
		return reason;
	}
	
	public String getFieldName() {
		return fieldName;
	}

}
