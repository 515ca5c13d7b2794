/*
 * Loads an image file as a bitmap shrunk by a power-of-two sample size, reading the file twice:
 * once for its bounds only, then once for the real decode.
 */
package com.raldelix.android.activity.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩
 */
public class Bimp {

	/**
	 * 按2的幂缩小取样，直到宽高都不超过1000
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// For a 3000x2000 image, 3000/1 and 3000/2 exceed 1000 but 3000/4 = 750 does not, so i
		// ends at 4 and the bitmap is about 750x500.
		int i = 1;
		while (options.outWidth / i > 1000 || options.outHeight / i > 1000) {
			i *= 2;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = i;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
