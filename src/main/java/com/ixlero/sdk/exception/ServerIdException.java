/*
 * Thrown by DataVerification.verifyServerId for a null, empty or wrongly prefixed id.
 */
package com.ixlero.sdk.exception;

public class ServerIdException extends DataException{

	private static final long serialVersionUID = 1L;

	public ServerIdException(String message) {
		super(message);
	}


}
