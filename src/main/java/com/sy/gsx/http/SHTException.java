/*
 * Checked exception for the HTTP layer that can carry an integer error code. Only the (message,
 * code) constructor sets the code.
 */
package com.sy.gsx.http;

public class SHTException extends Exception {
    public static final int E_PARAMETER = 9002;
    public static final int E_HTTP = 9003;
    public static final int E_JSON = 9004;
    public static final int E_SQL = 9005;

	private static final long serialVersionUID = -766925913950371724L;
	/**
	 * Stays -1 for every other constructor.
	 */
	private int code = -1;
	
	public SHTException() {
		super();
	}
	
	public SHTException(String message) {
		super(message);
	}

	public SHTException(String message, Throwable cause) {
		super(message, cause);
	}

	public SHTException(Throwable cause) {
		super(cause);
	}
	
	public SHTException(String message,int code) {
		super(message);
		this.code = code;
	}
	public int getCode(){
		return code;
	}

}
