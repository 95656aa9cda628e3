package com.jalvirex.util;

/**
 * 相册中的一张图片（ImageBucket.imageList的元素）
 */
public class ImageItem {
}
