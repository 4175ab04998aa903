/*
 * Stand-in for an exception of the AIR runtime (the AIR runtime is a host program that cannot be had
 * here).
 */
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
	private static final long serialVersionUID = 1L;
}
