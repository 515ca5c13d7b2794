/*
 * Keeps one process-wide wrapper around the Universal Image Loader singleton, configured once on
 * first use. The first call to getImageLoaderUtils picks an external-cache directory, builds the
 * loader configuration and display defaults, and initialises the library. Later calls return the
 * same wrapper. displayImage loads any URI into a view with those defaults, and the two clear
 * methods empty the memory or disk cache.
 */
package com.raldelix.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.raldelix.android.R;

import java.io.File;

public class ImageLoaderUtils {
	private ImageLoaderUtils() {

	}

	/**
	 * Created lazily under the class lock; the only way to get an instance, because the
	 * constructor is private.
	 */
	private static ImageLoaderUtils loaderUtils;
	/**
	 * Set in the same block as loaderUtils, so any instance that exists already has an initialised
	 * loader.
	 */
	private static ImageLoader imageLoader;
	/** 保存在sd上的目录 **/
	private static File cacheDir;

	public static ImageLoaderUtils getImageLoaderUtils(Context context) {
		if (loaderUtils == null) {
			synchronized (ImageLoaderUtils.class) {
				if (loaderUtils == null) {
					loaderUtils = new ImageLoaderUtils();
					// Must be assigned before initConfig runs, because the disk cache built there
					// reads this static field; otherwise it would get a null directory.
					cacheDir = new File(context.getExternalCacheDir(),
							"imageloader/Cache");
					imageLoader = ImageLoader.getInstance();
					// Runs only once per process, because the null checks around it let the block
					// run a single time.
					imageLoader.init(initConfig(context));
				}
			}
		}
		return loaderUtils;
	}

	private static ImageLoaderConfiguration initConfig(Context context) {
		// Decoded bitmaps kept in memory are capped at 480x800. Three worker threads run below
		// normal priority and take tasks first-in first-out. On disk the limits are 50 MB and 100
		// files, with files named by the URI hash code.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800) // max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3) // 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 设置线程的优先级
				.tasksProcessingOrder(QueueProcessingType.FIFO) // 设置图片下载和显示的工作队列排序
				.denyCacheImageMultipleSizesInMemory()
				.memoryCacheSize(2 * 1024 * 1024)
				// 设置内存缓存的大小
				.memoryCacheSizePercentage(13)
				// 内存缓存大小占比
				.diskCache(new UnlimitedDiskCache(cacheDir))
				// 设置磁盘缓存目录
				.diskCacheSize(50 * 1024 * 1024) // 磁盘缓存大小
				.diskCacheFileCount(100) // 缓存的 File数量
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				// 将保存的时候的URI名称用HASHCODE加密
				.defaultDisplayImageOptions(initOptions())

				.writeDebugLogs() // 打印debug log
				.build();
		return config;
	}

	private static DisplayImageOptions initOptions() {
		// One placeholder drawable covers loading, an empty URI and a failure. Images decode as
		// RGB_565, are subsampled by powers of two, and fade in over 100 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_chat_def_pic) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_chat_def_pic) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_chat_def_pic) // 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading(false) // default 设置图片在加载前是否重置、复位
				.delayBeforeLoading(100)// 下载前的延迟时间
				.cacheInMemory(true) // default 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // default 设置下载的图片是否缓存在SD卡中
				.considerExifParams(false) // default
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)// 设置图片以如何的编码方式显示
				.displayer(new FadeInBitmapDisplayer(100))// 是否图片加载好后渐入的动画时间
				.handler(new Handler()) // default
				.build();
		return options;
	}

	/**
	 * Uses the default options set in the configuration, since none are passed.
	 */
	public void displayImage(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView);
	}

	public void onClearMemoryClick() {
		// Calls the library singleton directly; it is the same object that imageLoader holds.
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void onClearDiskClick() {
		ImageLoader.getInstance().clearDiskCache();
	}
}
