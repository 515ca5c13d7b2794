/*
 * Writes a bitmap as JPEG at quality 90 into a raldelix folder on external storage and returns its
 * path. An IOException is only printed, so the path is returned whether or not the write
 * succeeded.
 */
package com.raldelix.android.activity.photo;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class FileUtils {

	/**
	 * 以JPEG保存到外部存储的应用目录下，返回路径
	 */
	public static String saveBitmap(Bitmap bm, String picName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "raldelix");
		dir.mkdirs();
		File f = new File(dir, picName + ".JPEG");
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return f.getPath();
	}
}
