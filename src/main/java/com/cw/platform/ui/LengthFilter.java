/*
 * Caps an EditText's content at maxLength characters, trimming inserted text to fit and never
 * ending the kept text on a lone high surrogate.
 */
package com.cw.platform.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthFilter implements InputFilter {

    private int maxLength;

    public LengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
            int dend) {

        // Room left once the replaced range is removed. For example, max 5 with 4 characters
        // present and 1 replaced gives 5-(4-1)=2.
        int length = maxLength - (dest.length() - (dend - dstart));
        if (length <= 0) {// 当输入字符长度已经大于最大长度时
            return "";
        }

        if (length >= end - start) {// 当要输入的字符长度，小于编辑容许的最大长度
            return null;
        } else {// 当要输入的字符长度，大小于编辑容许的最大长度时
            int destalength = start + length;
            char temp = source.charAt(destalength - 1);
            if (Character.isHighSurrogate(temp)) {
                // If the cut would end on a high surrogate, drop it too, and return empty text
                // when nothing remains.
                if (--destalength == start) {
                    return "";
                }
            }
            return source.subSequence(start, destalength);
        }

    }

}
