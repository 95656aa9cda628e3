/*
 * Loads off the main thread on App.poolExecutor. The issue id is captured first, then the local
 * data.json is read if it exists, otherwise the JSON is fetched from the network. The read-state
 * flag and the JSON are stored in GrainnewsData along the way. The parsed paper, or null after any
 * exception, is posted to NotifyView on the main looper.
 */
package com.talravel.utils;

import android.os.Handler;
import android.os.Looper;

import com.talravel.app.App;
import com.talravel.common.UrlConstant;
import com.talravel.http.NetJson;
import com.talravel.paper.data.FiguresPaper;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.view.NotifyView;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;

/**
 * 加载当前期（GrainnewsData.getId()）的期刊数据 data.json：
 * 已下载的从本地读取，否则从网络获取；结果在主线程交给 NotifyView，失败时为 null
 */
public class FiguresPaperReceiver {

	private NotifyView<FiguresPaper> view;
	private Handler handler = new Handler(Looper.getMainLooper());

	public FiguresPaperReceiver(NotifyView<FiguresPaper> view) {
		this.view = view;
	}

	/**
	 * @param type 报纸类型（目前只有一种报纸，未用）
	 */
	public void loadData(int type) {
		// Read on the calling thread, so a later change to the current issue does not switch this
		// load to another issue.
		final String id = GrainnewsData.getId();
		App.poolExecutor.execute(new Runnable() {
			@Override
			public void run() {
				FiguresPaper paper = null;
				try {
					JSONObject json;
					// Whether this file exists decides both the data source and the read-state
					// flag stored in GrainnewsData.
					File file = new File(UrlConstant.DOWNLOAD_ROOT_CATALOG + id + "/json/data.json");
					if (file.exists()) {
						// 已下载，读本地
						GrainnewsData.setReadState(true);
						FileInputStream in = new FileInputStream(file);
						try {
							json = new JSONObject(RestClient.convertStreamToString(in));
						} finally {
							Utils.close(in);
						}
					} else {
						GrainnewsData.setReadState(false);
						json = NetJson.getJson(UrlConstant.PAPERURLBASE + id + UrlConstant.PAPERURLSUFFIX);
					}
					GrainnewsData.setDataJson(json);
					// Any exception leaves paper null. If only the "root" lookup fails,
					// GrainnewsData already holds the JSON.
					paper = new FiguresPaper(json.getJSONObject("root"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final FiguresPaper result = paper;
				// Posted even on failure, so the view is always called back once per loadData.
				handler.post(new Runnable() {
					@Override
					public void run() {
						view.excuteView(result);
					}
				});
			}
		});
	}
}
