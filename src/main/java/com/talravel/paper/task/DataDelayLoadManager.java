/*
 * Loads bitmaps on App.poolExecutor and reports each result to a caller's Handler, with a
 * soft-reference memory cache in front of ImageManager. loadImage() checks the name and submits a
 * LoadImageTask. The task looks up the cache under the key path+name. On a miss it asks
 * ImageManager up to twice, then sends LOAD_SUCCESS with the bitmap or LOAD_ERROR with null. The
 * cache map is static, and add() and find() are synchronized on the manager.
 */
package com.talravel.paper.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.talravel.app.App;
import com.talravel.utils.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 延迟加载数据管理工具
 */
public class DataDelayLoadManager implements Closeable {
	private static DataDelayLoadManager mInstance = null;
	private static final int DEFAULT_CACHE_SIZE = 50;
	
	/**
	 * Sent as msg.what to the caller's Handler.
	 */
	public static int INERNET_ERROR = 0;//网络出错
	public static int LOAD_ERROR = 1;//加载出错
	public static int URL_ERROR = 2;//url地址为空
	public static int LOAD_SUCCESS = 3;//加载成功
	
	public static DataDelayLoadManager getInstance(Context context) {
		if (mInstance == null) syninit();
		return mInstance;
	}

	private static synchronized void syninit() {
		if (mInstance == null) mInstance = new DataDelayLoadManager();
	}

	/**
	 * Soft references let the garbage collector reclaim bitmaps under memory pressure, so a key
	 * can stay in the map while its bitmap is gone.
	 */
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private int maxCacheSize = DEFAULT_CACHE_SIZE;
	
	public int getMaxCacheSize() {
		return maxCacheSize;
	}
	public void setMaxCacheSize(int maxCacheSize) {
		this.maxCacheSize = maxCacheSize;
	}
	
	/**
	 * 加载图片
	 * @param path 图片本地文件夹路径
	 * @param name 加载的名称
	 * @param isDown 是否是本地下载
	 * @param storeAddres
	 * @param handler
	 */
	public void loadImage(String path,String name, boolean isDown,int storeAddres, Handler handler) {
		// URL_ERROR is sent only when a handler exists to receive it.
		if (Utils.isEmpty(name) && handler != null) {
			handler.sendEmptyMessage(URL_ERROR);
			return;
		}
		try {
			App.poolExecutor.execute(new LoadImageTask(path,name, isDown,storeAddres, handler));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private final class LoadImageTask implements Runnable {
		private String path;
		private String name;
		private boolean isDown;
		private int storeAddres;
		private Handler handler;

		public LoadImageTask(String path,String name, boolean isDown,int storeAddres, Handler handler) {
			this.path = path;
			this.name= name;
			this.isDown = isDown;
			this.storeAddres = storeAddres;
			this.handler = handler;
		}

		/**
		 * 通知Handler更新UI
		 * @param result
		 * @param object
		 */
		private void notifyHandler(int result, Object object) {
			// Without a handler the load still runs and its bitmap is still cached.
			if (handler == null) return;// 没有要通知的
			Message msg = new Message();
			msg.what = result;
			msg.obj = object;
			handler.sendMessage(msg);
		}

		@Override
		public void run() {
			// Lowers the pool thread below Thread.NORM_PRIORITY (5); the setting stays on that
			// thread for later tasks too.
			Thread.currentThread().setPriority(3);
			String cacheName = path+name;
			Bitmap bmp = find(cacheName);
			if (bmp != null) {// 已缓存
				notifyHandler(LOAD_SUCCESS, bmp);
			} else {
				Bitmap bitmap = ImageManager.getInstance().loadImage(path,name, isDown,storeAddres);
				if (bitmap != null) {
					// The handler is notified before the bitmap is cached, so the caller does not
					// wait on the cache lock.
					notifyHandler(LOAD_SUCCESS, bitmap);
					add(cacheName, bitmap);
				} else {// 再加载一次
					// A second, identical attempt; LOAD_ERROR is sent only after both attempts
					// return null.
					Bitmap bitmapAgain = ImageManager.getInstance().loadImage(path,name,isDown,storeAddres);
					if (bitmapAgain != null) {
						notifyHandler(LOAD_SUCCESS, bitmapAgain);
						add(cacheName, bitmapAgain);
					} else notifyHandler(LOAD_ERROR, null);
				}
			}
		}

	}
	
	/**
	 * 根据传入名称保存图片数据
	 * @param cacheName
	 * @param bitmap
	 */
	public synchronized void add(String cacheName, Bitmap bitmap) {
		int size = imageCache.size();
		// Once the map reaches maxCacheSize, up to half of its keys are dropped in HashMap
		// iteration order rather than by age. With the default 50 and 50 entries, 25 go and the
		// put leaves 26. A max of 0 or 1 evicts nothing, since half rounds to 0.
		if (size >= maxCacheSize) {
			Iterator<String> keys = imageCache.keySet().iterator();
			for (int i = 0; i < this.maxCacheSize / 2 && keys.hasNext(); i++) {
				keys.next();
				keys.remove();
			}
		}
		imageCache.put(cacheName, new SoftReference<Bitmap>(bitmap));
	}

	/**
	 * 根据key返回值
	 * @param key
	 * @return
	 */
	private synchronized Bitmap find(String key) {
		if(Utils.isEmpty(key))return null;
		// Returns null when the soft reference was cleared; the stale entry stays until eviction
		// or an overwrite.
		if (imageCache.containsKey(key)) return imageCache.get(key).get();
		return null;
	}

	@Override
	public void close() throws IOException {
		// Only drops the singleton; the static cache survives, and the next getInstance() builds a
		// manager with the default size.
		mInstance = null;
	}
}
