/*
 * Stand-in for the UnionPay plugin's title bar sizes, in pixels.
 */
package com.unionpay.uppay.model;

public final class LayoutConstants {
	public static int LOGO_WIDTH = 120;
	public static int BUTTON_SIZE = 64;
	public static int MARGIN = 12;
}
