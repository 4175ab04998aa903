/*
 * Thrown by DataVerification.verifyRoleId when the role id is null or empty.
 */
package com.ixlero.sdk.exception;

public class RoleIdException extends DataException{

	private static final long serialVersionUID = 1L;

	public RoleIdException(String message) {
		super(message);
	}
}
