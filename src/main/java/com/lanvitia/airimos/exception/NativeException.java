/*
 * Exception whose message holds a decimal error code; getError parses it back and throws
 * NumberFormatException for a null or non-numeric message.
 */
package com.lanvitia.airimos.exception;

/**
 * message为错误码
 *
 */
public class NativeException extends Exception {

	public NativeException() {
		super();
	}
	
	public NativeException(String message) {
		super(message);
	}
	
	public NativeException(Integer errorCode) {
		super(String.valueOf(errorCode));
	}
	
	public int getError() {
		return Integer.parseInt(getMessage());
	}
}
