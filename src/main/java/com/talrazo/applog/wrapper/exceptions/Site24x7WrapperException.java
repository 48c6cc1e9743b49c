package com.talrazo.applog.wrapper.exceptions;

import com.talrazo.applog.wrapper.factory.AppLogFactoryProvider;

public class Site24x7WrapperException extends Exception {

	private Object data = null; /*To store additional data related to the exception that the caller can interpret*/
	/**
	 * Stays -1 when a constructor takes no error code, so -1 means no code was given.
	 */
	private int errCode = -1;	/*Stores the error code*/

	public Site24x7WrapperException() {
		super();
	}
	public Site24x7WrapperException(String message) {
		super(message);
	}
	public Site24x7WrapperException(int errorCode,String message){
		super(message);
		this.errCode = errorCode;
	}
	public Site24x7WrapperException(int errorCode,String message,Object errorInfo){
		super(message);
		this.errCode = errorCode;
		this.data = errorInfo;
	}
	public Site24x7WrapperException(Throwable cause) {
		super(cause);
	}
	public Site24x7WrapperException(String message, Throwable cause) {
		super(message, cause);
	}
	public Site24x7WrapperException(int ercode, Throwable cause){
		super(cause);
		this.errCode = ercode;
	}
	public Site24x7WrapperException(int ercode, String message, Throwable cause){
		super(message,cause);
		this.errCode = ercode;
	}
	/**
	 * The message is looked up from the resource provider with the code's decimal string as key,
	 * which requires a loaded factory.
	 */
	public Site24x7WrapperException(int errorCode){
		super(AppLogFactoryProvider.getResourceProvider(null).getString(Integer.toString(errorCode)));
		this.errCode = errorCode;
        
	}
	/**
	 * Same lookup as above, with the values handed to the provider together with the key.
	 */
	public Site24x7WrapperException(int errorCode,String[] values){
		super(AppLogFactoryProvider.getResourceProvider(null).getString(Integer.toString(errorCode),values));
		this.errCode = errorCode;
	}
	public int getErrorCode(){
		return errCode;
	}
	/*This is to set additional data that is not present in the standard exception parameters*/
	public void setData(Object obj) {
		this.data = obj;
	}
	/*This is to retrieve additional data that is not present in the standard exception parameters*/
	public Object getData() {
		return this.data;
	}
	
	@Override
	public String toString() {
		StringBuilder strbuild = new StringBuilder(100);
		strbuild.append(super.toString());
		strbuild.append("Error Code: ");
		strbuild.append(getErrorCode());
		String message = this.getMessage();/*Get the message and append if it is not null*/
		if(message!=null) {
			strbuild.append("Error Message: ");
			strbuild.append(this.getMessage());
		}
		return strbuild.toString();
		
	}
}
