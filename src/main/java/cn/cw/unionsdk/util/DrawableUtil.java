/*
 * Loads images from the app's assets and builds a button background that switches between a normal
 * and a pressed image.
 */
package cn.cw.unionsdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从assets加载图片，组合按钮的按下/正常状态
 */
public class DrawableUtil {
	/**
	 * @return assets 中的图片，不存在时为 null
	 */
	public static Drawable loadDrawable(Context context, String assetPath) {
		try {
			InputStream in = context.getAssets().open(assetPath);
			// The stream is closed whether decoding succeeds or throws.
			try {
				return Drawable.createFromResourceStream(context.getResources(), null, in, assetPath);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing asset is logged as a warning and yields null instead of an exception.
			Logger.w("DrawableUtil", "没有图片 " + assetPath);
			return null;
		}
	}

	public static StateListDrawable newSelector(Context context, Drawable normal, Drawable pressed) {
		StateListDrawable selector = new StateListDrawable();
		// The first matching state set wins and the empty set matches every state, so the pressed
		// entry has to be added first.
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] {}, normal);
		return selector;
	}
}
