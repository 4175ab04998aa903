package cn.cw.yyh.network;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载
 */
public interface ImageCallback {

	/**
	 * 图片加载结果回调
	 *
	 * @param bitmap 加载的图片
	 * @param imageView 加载图片的imageview
	 * @param tag imageview的tag
	 */
	void onImageLoaded(Bitmap bitmap, ImageView imageView,long tag);

}
