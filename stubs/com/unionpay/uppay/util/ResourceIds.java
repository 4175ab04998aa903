/*
 * Stand-in for the UnionPay plugin's title bar sizes: the back button margin (dp) and the title
 * text size (sp).
 */
package com.unionpay.uppay.util;

public final class ResourceIds {
	public static final int BACK_MARGIN = 8;
	public static final int TITLE_TEXT_SIZE = 20;
}
