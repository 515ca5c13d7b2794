/*
 * Serializable record for one image: its id, thumbnail and full paths, and whether it is selected.
 */
package com.raldelix.android.activity.photo;

import java.io.Serializable;

/**
 * 这个类主要是用来记录图片的信息
 */
public class ImageItem implements Serializable {
    public String imageId;                      // 图片的ID
    public String thumbnailPath;                // 图片的缩略路径
    public String imagePath;                    // 图片的真实路径
    public boolean isSelected = false;          // 图片是否被选中
  
}
