/*
 * Turns a bitmap into PNG bytes in memory; PNG is lossless, so the quality value 100 is ignored.
 */
package velbedor.yuyin.tools;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;

/**
 * 拍照上传用：把照片转成字节。
 */
public class User_Photograph_Util {

	/**
	 * Bitmap 压缩成 PNG 字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
