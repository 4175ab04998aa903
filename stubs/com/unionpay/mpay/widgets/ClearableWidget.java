/*
 * Stand-in for the UnionPay plugin's sensitive field type: one whose content can be wiped.
 */
package com.unionpay.mpay.widgets;

public interface ClearableWidget {
	void clearContent();
}
