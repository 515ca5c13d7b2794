/*
 * Plain holder grouping one album's name, its image count and its images.
 */
package com.raldelix.android.activity.photo;

import java.util.List;

/**
 * 此类用于封装图片文件夹信息，主要是一个文件夹里面有多少张相片，以及该文件夹相册名称。
 * 
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
