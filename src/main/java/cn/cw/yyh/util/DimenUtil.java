/*
 * Gathers dp-to-pixel conversion and bitmap helpers behind several names, each forwarding to
 * DensityUtils or to com.cw.platform's DensityUtil.
 */
package cn.cw.yyh.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.cw.unionsdk.util.DensityUtils;

import com.cw.platform.util.DensityUtil;

/**
 * 尺寸换算与图片处理
 */
public class DimenUtil {
	public static int dpToPx(Context context, float dp) {
		return DensityUtils.dip2px(context, dp);
	}

	/**
	 * dp2px, dip2px and dipToPx are aliases of dpToPx, so all round the same way: 10dp at density
	 * 1.5 gives 15.
	 */
	public static int dp2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dip2px(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	/** 圆角图片 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// Passes the bitmap and radius on unchanged to DensityUtil.
		return DensityUtil.toRoundCorner(bitmap, pixels);
	}

	public static byte[] toBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
		return DensityUtil.toByteArray(bitmap, format);
	}

	/** 打开系统裁剪, 裁剪后的图片在返回的 data 里 */
	public static void cropImage(Uri uri, int requestCode, Activity activity) {
		DensityUtil.startCrop(uri, requestCode, activity);
	}
}
