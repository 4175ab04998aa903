/*
 * Limits the total length of an input field's text by trimming inserted text to fit, without
 * splitting a surrogate pair.
 */
package cn.cw.yyh.login;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxLengthFilter implements InputFilter {

	private int maxLength;

	public MaxLengthFilter(int max) {
		maxLength = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Room left once the replaced range is removed. For example, with max 5, a 4-character
		// dest and source "xyz", keep is 1 and "x" is returned.
		int keep = maxLength - (dest.length() - (dend - dstart));
		if (keep <= 0) {
			return "";
		} else if (keep >= end - start) {
			return null;
		} else {
			keep += start;
			// 不截断代理对
			if (Character.isHighSurrogate(source.charAt(keep - 1))) {
				--keep;
				if (keep == start) {
					return "";
				}
			}
			return source.subSequence(start, keep);
		}
	}

}
