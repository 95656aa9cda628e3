/*
 * Downloads one task's file over HTTP, resuming from the bytes already on disk, then unzips it
 * into the task's directory. prepare() creates or opens the local file and records its length as
 * the resume offset, and run(), started by a scheduler, requests the rest with a Range header and
 * appends it. pause() and delete() only change currentStatus, which the copy loop checks after
 * each chunk before doing the matching cleanup. Progress and results go out as Handler messages to
 * a view handler and a schedule handler, and completion also goes out as a broadcast.
 */
package com.talravel.paper.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talravel.R;
import com.talravel.paper.data.DownTaskItem;
import com.talravel.paper.db.DatabaseService;
import com.talravel.paper.widget.FiguresDownView;
import com.talravel.utils.FileUtils;
import com.talravel.utils.MyZipUtils;
import com.talravel.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 一份任务实例对应一个本类对象<br>
 * 本类实现下载功能
 * 
 */
public class TaskController implements Runnable {
	
	private static final String TAG = "TaskController";
	private DatabaseService mDatabaseService;
	private RandomAccessFile randomAccessFile;
	private InputStream in;
	private HttpURLConnection conn;
	private File downloadingFile;
	private URL url;
	/**
	 * Bytes already on disk when prepared. run() uses this as the Range start and the write
	 * offset, and sets it to 0 when the server sends the whole file.
	 */
	private long fileLength;
	/**
	 * 当前任务状态 ,1:空闲，2：已初始化，4：正准备，8：已准备
	 */
	private int currentStatus;

	/**
	 * Each status is a distinct bit, but currentStatus holds exactly one of them and is always
	 * compared with ==, never masked.
	 */
	public static final int IDLE = 0X1;
	public static final int INITIALIZED = 0X2;
	public static final int PREPARING = 0X4;
	public static final int PREPARED = 0X8;
	public static final int STARTED = 0X10;
	public static final int PAUSED = 0X20;
	public static final int STOPPED = 0X40;
	public static final int DOWNLOAD_SUCCESS = 0X80;
	public static final int ERROR = 0X100;
	public static final int DELETED = 0X200;
	public static final int FINISH = 0X400;

	/**
	 * 数据控制对象，负责从上次下载的位置接着下载
	 */
	private DownTaskItem dataSource;
	/**
	 * 当前对象的视图处理器
	 */
	private Handler viewHandler;
	/**
	 * 负责管理该对象的调度者
	 */
	private Handler scheduleHandler;

	private Context mContext;
	/**
	 * These gate pause() and stop(). The copy loop sets them back to true once it has handled a
	 * pause or stop.
	 */
	private boolean pauseFinished = true;
	private boolean stopFinished = true;
	/**
	 * The copy loop runs only while this is true. prepare() sets it, and reset() clears it so the
	 * loop ends after the chunk it is reading.
	 */
	boolean flag = true;

	public TaskController(Context context, DownTaskItem dataItem) {
		this.mContext = context;
		this.dataSource = dataItem;
		mDatabaseService = new DatabaseService(context);
		this.setCurrentStatus(INITIALIZED);
	}

	/**
	 * 准备1：<br>
	 * 1、创建文件，开启随机流<br>
	 */
	public void prepare() {
		// prepare() does not change the status itself, and any other current status throws. For
		// example, a running task must be paused or stopped first.
		if (this.currentStatus == INITIALIZED || this.currentStatus == STOPPED
				|| this.currentStatus == PAUSED) {
			flag = true;
			downloadingFile = new File(dataSource.getCatalog(),
					dataSource.getFileName());
			try {
				if (!downloadingFile.exists()) {
					boolean b = downloadingFile.createNewFile();
					// 第一次创建失败时再尝试一次
					if (!b) {
						downloadingFile.createNewFile();
					}
				}
				// 初始化fileLength
				fileLength = downloadingFile.length();
				randomAccessFile = new RandomAccessFile(downloadingFile, "rw");
				randomAccessFile.seek(fileLength);
				dataSource.setFinishedSize(fileLength);
				// The stream is closed here because run() reopens the file itself.
				Utils.close(randomAccessFile);
			} catch (Exception e) {
				e.printStackTrace();
				// The notifications must come before reset(), because reset() nulls both handlers
				// and later messages would be dropped.
				notifySchedule(ControlScheduler.ERROR);
				notifyView(FiguresDownView.ERROR);
				this.reset();
				return;
			}
		} else {
			throw new IllegalStateException("任务控制者准备出错");
		}
	}

	/**
	 * 启动任务,将由调度者执行,执行数据传输<br>
	 */
	@Override
	public void run() {
		//如果当前任务状态不是STARTED
		if (currentStatus != STARTED) {
			setCurrentStatus(STARTED);
			notifyView(FiguresDownView.STARTED);
			byte[] buffer = new byte[1024];
			int len = 0;
			int count = 0;
			try {
				url = new URL(dataSource.getUrl());
				conn = (HttpURLConnection) url.openConnection();
				// 设置请求的数据位置，从fileLength处开始请求
				// Range:bytes=0-1024
				conn.setRequestProperty("RANGE", "bytes=" + fileLength + "-");
				int totalLen = conn.getContentLength();
				// A 200 reply carries the whole body rather than a 206 partial one, so writing
				// restarts at offset 0.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 服务器不认Range，回的是整个文件：从头写
					fileLength = 0;
					dataSource.setFinishedSize(0);
				}
				// A zero content length is taken to mean nothing is left, and the task is marked
				// finished at the size already on disk. An unknown length (-1) skips this branch.
				if (totalLen == 0) {// 如果没有取到文件（长度未知时为-1，照常下载）
					conn.disconnect();
					url = null;
					dataSource.setTotalSize(fileLength);
					setCurrentStatus(FINISH);
					notifyView(FiguresDownView.FINISH);
					dataSource.setStatus(DownTaskItem.FINISHED);
					dataSource.setState(DownTaskItem.FINISH);
					mDatabaseService.updateDownTask(dataSource);
					notifyReceiver();
					return;
				}
				// 保存文件总长度
				if (totalLen > 0) dataSource.setTotalSize(fileLength + totalLen);
				in = conn.getInputStream();
				randomAccessFile = new RandomAccessFile(downloadingFile, "rw");
				randomAccessFile.seek(fileLength);// 跳到fileLength处开始写数据
				// The status is read after every write, so a pause, stop or delete takes effect
				// after at most one more 1024-byte chunk.
				while (flag && (len = in.read(buffer, 0, buffer.length)) > 0) {
					randomAccessFile.write(buffer, 0, len);
					dataSource.setFinishedSize(dataSource.getFinishedSize()
							+ len);
					count++;
					switch (currentStatus) {
					case STARTED:
						// Progress is sent on chunks 1, 10, 20, 30 and so on, about every 10 KB.
						if (count == 1 || count % 10 == 0) {
							// 每10次发送进度变化命令
							notifyView(FiguresDownView.PROGRESS_CHANGE);
						}
						break;
					// Progress is not saved here; finishedSize stays in memory, and PAUSED lets
					// prepare() be called again to resume.
					case PAUSED:
						Utils.close(randomAccessFile);
						Utils.close(in);
						conn.disconnect();
						url = null;
						notifySchedule(ControlScheduler.PAUSED);
						notifyView(FiguresDownView.PAUSED);
						pauseFinished = true;
						return;
					case STOPPED:
						Utils.close(randomAccessFile);
						Utils.close(in);
						conn.disconnect();
						url = null;
						// 存储
						mDatabaseService.updateDownTask(dataSource);
						notifySchedule(ControlScheduler.STOPPED);
						stopFinished = true;
						return;
					case ERROR:
						Utils.close(randomAccessFile);
						Utils.close(in);
						conn.disconnect();
						url = null;
						notifySchedule(ControlScheduler.ERROR);
						notifyView(FiguresDownView.ERROR);
						return;
					// Removes the database row and the whole catalog directory, which holds the
					// partial file.
					case DELETED:
						Utils.close(randomAccessFile);
						Utils.close(in);
						conn.disconnect();
						url = null;
						mDatabaseService.deleteDownById(dataSource.getId());
						try {
							FileUtils.deleteFile(new File(dataSource
									.getCatalog()));
						} catch (IOException e) {
							e.printStackTrace();
						}
						notifySchedule(ControlScheduler.DELETED);
						return;
					// Any other status, such as IDLE after reset(), ends the download without any
					// notification.
					default:
						Utils.close(randomAccessFile);
						Utils.close(in);
						conn.disconnect();
						url = null;
						return;
					}
				}
				// When the length was unknown, the total becomes however much was actually
				// received.
				if (totalLen < 0) dataSource.setTotalSize(dataSource.getFinishedSize());// 长度未知时以下到的为准
				setCurrentStatus(DOWNLOAD_SUCCESS);
				this.notifyView(FiguresDownView.DOWNLOAD_SUCCESS);
				dataSource.setStatus(DownTaskItem.FINISHED);
				dataSource.setState(DownTaskItem.FINISH);
				mDatabaseService.updateDownTask(dataSource);
				// The record is saved as finished before extraction, and reset() comes last so the
				// messages above still reach their handlers.
				this.unZip();
				notifySchedule(ControlScheduler.SUCCESS);
				this.notifyView(FiguresDownView.FINISH);
				this.notifyReceiver();
				this.reset();
			} catch (IOException e) {
				Utils.close(randomAccessFile);
				Utils.close(in);
				if (conn != null) conn.disconnect();
				setCurrentStatus(ERROR);
				this.notifySchedule(ControlScheduler.ERROR);
				notifyView(FiguresDownView.ERROR);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停,更改状态为PAUSED
	 */
	public void pause() {
		if (currentStatus == STARTED) {
			if (pauseFinished) {
				setCurrentStatus(PAUSED);
			}
		}
	}

	/**
	 * 停止任务<br>
	 * 状态为STOPPED<br>
	 */
	public void stop() {
		if (currentStatus == STARTED || currentStatus == PAUSED) {
			if (pauseFinished && stopFinished) {
				// When paused, the copy loop has already returned, so stop() saves and notifies
				// itself. When started, it only sets STOPPED and the loop does the rest.
				if (currentStatus == PAUSED) {
					setCurrentStatus(STOPPED);
					mDatabaseService.updateDownTask(dataSource);
					notifySchedule(ControlScheduler.STOPPED);
					stopFinished = true;
				} else {
					setCurrentStatus(STOPPED);
				}
			}

		}
	}

	/**
	 * 删除任务
	 */
	public void delete() {
		// This acts at any status, but the row and files are removed only by run()'s loop.
		setCurrentStatus(DELETED);
	}

	/**
	 * 释放资源<br>
	 * 状态为IDLE<br>
	 */
	public void reset() {
		// After this, the notify methods and notifyReceiver() send nothing, since the handlers and
		// context are null.
		setCurrentStatus(IDLE);
		viewHandler = null;
		scheduleHandler = null;
		downloadingFile = null;
		mContext = null;
		mDatabaseService = null;
		try {
			Utils.close(randomAccessFile);
			Utils.close(in);
			flag = false;
			if(conn!=null){
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		url = null;
	}

	/**
	 * 通知视图处理器,例如:通知进度条更新显示信息
	 * 
	 * @param msg
	 */
	public void notifyView(int msg) {
		if (viewHandler != null) {
			Message message = new Message();
			message.what = msg;
			viewHandler.sendMessage(message);
		}
	}

	/**
	 * 通知调度者,例如:通知线程调度者准备一个新的或者暂停的任务
	 * 
	 * @param msg
	 */
	public void notifySchedule(int msg) {
		if (scheduleHandler != null) {
			Message message = new Message();
			message.what = msg;
			// Carries this controller so the scheduler knows which task the message is about.
			message.obj = this;
			scheduleHandler.sendMessage(message);
		}
	}
	
	/**
	 * 解压文件
	 */
	private void unZip() {
		try {
			// Extracts into the catalog and then deletes the archive. Failures are only printed,
			// and run() still reports success.
			MyZipUtils.upZipFile(downloadingFile, dataSource.getCatalog());
			Log.e("---downloadingFile-->", downloadingFile.getAbsolutePath());
			Log.e("---dataSource.getCatalog()-->", dataSource.getCatalog());
			Log.e("----->", "-------------------------");
			downloadingFile.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送广播,通知报纸下载完成
	 */
	public void notifyReceiver() {
		// The message is the newspaper name followed by two string resources.
		if (mContext != null) {
			Intent intent = new Intent();
			intent.setAction("ToastAction");
			intent.putExtra("msg", dataSource.getNespaperName()
					+ mContext.getString(R.string.books)
					+ mContext.getString(R.string.upzip_finish));
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * Logs every change, so dataSource must be non-null.
	 */
	public synchronized void setCurrentStatus(int currentStatus) {

		this.currentStatus = currentStatus;
		Log.i(TAG, dataSource.getIssueDate() + "  当前任务状态改变为："
				+ TaskController.getStateString(currentStatus));
	}

	public int getCurrentStatus() {
		return currentStatus;
	}

	public void setViewHandler(Handler viewHandler) {
		this.viewHandler = viewHandler;
	}

	public void setScheduleHandler(Handler h) {
		scheduleHandler = h;
	}

	public DownTaskItem getDataSource() {
		return dataSource;
	}

	public Handler getScheduleHandler() {
		return scheduleHandler;
	}

	/**
	 * Any status not listed here, such as DELETED, maps to an empty string.
	 */
	public static String getStateString(int i) {
		String str = "";
		switch (i) {
		case IDLE:
			str = "闲置";
			break;
		case INITIALIZED:
			str = "已初始化";
			break;
		case PREPARING:
			str = "正准备";
			break;
		case PREPARED:
			str = "已准备";
			break;
		case STARTED:
			str = "已开始";
			break;
		case PAUSED:
			str = "已暂停";
			break;
		case STOPPED:
			str = "已停止";
			break;
		case DOWNLOAD_SUCCESS:
			str = "下载成功";
			break;
		case ERROR:
			str = "出错";
			break;
		case FINISH:
			str = "完成";
			break;
		}
		return str;
	}
}
