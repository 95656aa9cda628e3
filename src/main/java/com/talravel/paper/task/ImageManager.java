package com.talravel.paper.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.talravel.common.UrlConstant;
import com.talravel.utils.NetworkUtils;
import com.talravel.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片加载管理工具
 */
public class ImageManager{
	public static ImageManager mInstance = null;
	
	private ImageManager(){
	}
	
	public static ImageManager getInstance() {
		if (mInstance == null) syninit();
		return mInstance;
	}

	private static synchronized void syninit() {
		if (mInstance == null) {
			mInstance = new ImageManager();
		}
	}
	
	/**
	 * 加密图片名称
	 * @param path
	 * @return
	 */
	public static String getEncodeFileName(String path){
		// The file name is String.hashCode() plus ".jpg", e.g. "a" gives "97.jpg"; a negative hash
		// yields a leading minus, and names with equal hashes share one file.
		if(!Utils.isEmpty(path)){
			return (path.hashCode() + ".jpg");
		}
		return null;
	}
	
	/**
	 * 根据URL获取Bitmap
	 * @param path 图片本地文件夹路径
	 * @param name 图片名称
	 * @param local
	 * @param storeAddres
	 * @return
	 */
	public Bitmap loadImage(String path,String name,boolean local,int storeAddres) {
		Bitmap bitmap = loadByte(path,name,local,storeAddres);
		if (bitmap == null) bitmap = null;
		else if(bitmap != null)bitmap.setDensity(91);
		return bitmap;
	}
	
	/**
	 * 加载Bitmap Byte
	 * @param imgName
	 * @param local
	 * @return 图片
	 */
	public Bitmap loadByte(String path,String imgName,boolean local,int storeAddres) {
		Bitmap result = null;
		String name = getEncodeFileName(imgName);
		// The local branch reads the raw imgName, while the cache and store steps use the hashed
		// name.
		if (local) result = loadByteByLocal(path,imgName);
		else {
			result = loadByteByCache(name,storeAddres);
			// The network is tried only after a cache miss, and ping receives the full image URL.
			if (result == null && NetworkUtils.ping(imgName)) {
				result = loadByteByNet(imgName);
				// Saved under the hashed name so the next loadByteByCache() call for this URL
				// hits.
				if(result != null) storageImg(name,storeAddres, result);
			}
		}
		return result;
	}
	
	/**
	 * 存储图片
	 * @param storeAddres
	 * @param bmp
	 */
	private void storageImg(String name , int storeAddres , Bitmap bmp){
		String filePath = null;
		// Values other than 1, 2 or 3 leave filePath null, and new File(null) then throws
		// NullPointerException, which neither catch handles.
		switch (storeAddres) {
		case 1:// 新闻中心
			filePath = UrlConstant.NEWSIMGDIR;
			break;
		case 2:// 电子报
			filePath = UrlConstant.PAPERIMGDIR;
			break;
		case 3:// 图集
			filePath = UrlConstant.ATLASIMGDIR;
			break;
		}
		File dir=new File(filePath);
		File cacheName = new File(dir.getAbsolutePath(), name);
		try {
			// Writing assumes the category folder exists; hasCached() creates it earlier in the
			// same loadByte() call.
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(cacheName));
			// Re-encodes as JPEG at quality 80, so the cached file is not the downloaded bytes.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
			bos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取本地文件
	 * @param path 图片本地文件夹路径
	 * @param name 图片名称
	 * @return
	 */
	private Bitmap loadByteByLocal(String path,String name) {
		Bitmap result = null;
		// Existence is checked by listing the folder and matching the exact name.
		boolean hasLocal = hasLocal(path,name);
		if (hasLocal) {
			try {
				File file = new File(path, name);
				InputStream reader = new FileInputStream(file);
				result = BitmapFactory.decodeStream(reader);
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} catch (OutOfMemoryError oom) {
				return null;
			}
		}
		return result;
	}
	
	/**
	 * 获取存在本地文件
	 * @param path
	 * @param storeAddres
	 * @return
	 */
	private Bitmap loadByteByCache(String path,int storeAddres) {
		Bitmap result = null;
		boolean hasCache = hasCached(path,storeAddres);
		try {
			if (hasCache) {
				String filePath = null;
				switch (storeAddres) {
				case 1:// 新闻中心
					filePath = UrlConstant.NEWSIMGDIR;
					break;
				case 2:// 电子报
					filePath = UrlConstant.PAPERIMGDIR;
					break;
				case 3:// 图集
					filePath = UrlConstant.ATLASIMGDIR;
					break;
				}
				// Here path is the hashed file name from getEncodeFileName().
				File file = new File(filePath, path);
				InputStream reader = new FileInputStream(file);
				result = BitmapFactory.decodeStream(reader);
				reader.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError oom) {
			return null;
		}
		return result;
	}
	
	/**
	 * 加载网络资源
	 * @param path
	 * @return
	 */
	private Bitmap loadByteByNet(String path) {
		Bitmap bmp = null;
		Bitmap result = null;
		try {
			if (path.startsWith("http://")) {
				URL url = new URL(path);
				URLConnection conn = url.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				result = BitmapFactory.decodeStream(is);
				is.close();
			}
			bmp = result;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oom) {}
		return bmp;
	}

	/**
	 * 查看是否已本地文件中存在
	 * @param path 图片本地文件夹路径
	 * @param name 图片名称
	 * @return
	 */
	private boolean hasLocal(String path,String name) {
		boolean result = false;
		File dir = new File(path);
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			// listFiles() returns null on an I/O error, treated like an empty folder.
			if (files == null || files.length == 0) return result;
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().equals(name)) return true;
			}
		}
		return result;
	}

	/**
	 * 查看是否已缓存
	 * @param path
	 * @param storeAddres
	 * @return
	 */
	private boolean hasCached(String path,int storeAddres) {
		boolean result = false;
		String filePath = null;
		String name = path;
		switch (storeAddres) {
		case 1:// 新闻中心
			filePath = UrlConstant.NEWSIMGDIR;
			break;
		case 2:// 电子报
			filePath = UrlConstant.PAPERIMGDIR;
			break;
		case 3:// 图集
			filePath = UrlConstant.ATLASIMGDIR;
			break;
		}
		File dir = new File(filePath);
		// Creates the category folder on first check, which storageImg() relies on when writing.
		if (!dir.exists()) dir.mkdirs();
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			if(files == null || files.length == 0)return result;
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().equals(name)) return true;
			}
		}
		return result;
	}
	
	/**
	 * 根据类型删除本地图片
	 * @param storeAddres
	 */
	public static void deleteCached(int storeAddres){
		String filePath = null;
        switch (storeAddres) {
        // Case 0 clears the base folder rather than a category folder.
        case 0:
        	filePath = UrlConstant.MyBASEURL;
        	break;
        case 1://新闻中心
            filePath = UrlConstant.NEWSIMGDIR;
            break;
        case 2://电子报
            filePath = UrlConstant.PAPERIMGDIR;
            break;
        case 3://图集
            filePath = UrlConstant.ATLASIMGDIR;
            break;
        }
        File dir = new File(filePath);
        File[] files = dir.listFiles();
        if (dir.exists() && files != null && files.length > 0) {
        	for (int i = 0; i < files.length; i++) {
        		// File.delete() removes a directory only if it is empty, so nonempty subfolders
        		// stay; both branches make the same call.
        		if (files[i].isDirectory()) files[i].delete();
        		else files[i].delete();
        	}
		}
	}
	
	/**
	 * 删除本地存储的数据
	 * @param filePath
	 * @param deleteThisPath
	 * @throws IOException
	 */
	public static void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
		// Depth-first: children are deleted with deleteThisPath true before the folder is
		// considered. The folder itself goes only if requested and now empty, so
		// deleteFolderFile(dir, false) empties dir but keeps it.
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFolderFile(files[i].getAbsolutePath(), true);
				}
			}
			if (deleteThisPath) {
				if (!file.isDirectory()) {
					file.delete();
				} else {
					if (file.listFiles().length == 0) {
						file.delete();
					}
				}
			}
		}
	}
}
