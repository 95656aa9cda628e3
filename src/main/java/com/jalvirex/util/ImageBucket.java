/*
 * Holds one album's name, its image items and a count field.
 */
package com.jalvirex.util;

import java.util.List;

/**
 * 相册实体
 *
 */
public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
