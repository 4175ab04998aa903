/*
 * Thrown by DataVerification.verifyPayment when the amount is zero or negative.
 */
package com.ixlero.sdk.exception;

public class PaymentMoneyException extends DataException{

	private static final long serialVersionUID = 1L;

	public PaymentMoneyException(String message) {
		super(message);
	}
}
