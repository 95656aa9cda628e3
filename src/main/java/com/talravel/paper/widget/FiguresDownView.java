/*
 * A list row for one newspaper download task. It shows the name, date, size and progress, and
 * either download controls or, once the task is finished, read and delete buttons. For an
 * unfinished task it reuses or creates a TaskController, gives it a MyHandler, and drives it
 * through ControlScheduler start, pause and delete; the handler's messages update the row and save
 * state through DatabaseService. A start or pause request sets lock, and only the handler's
 * STARTED, PAUSED or ERROR clears it, so later clicks are ignored until the last request reports
 * back. Deletions and errors call the OnRefreshListener so the owner can drop the row.
 */
package com.talravel.paper.widget;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talravel.R;
import com.talravel.common.UrlConstant;
import com.talravel.fragment.PaperPageFragment;
import com.talravel.paper.activity.FiguresVreadActivity;
import com.talravel.paper.data.DownTaskItem;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.db.DatabaseService;
import com.talravel.paper.task.ControlScheduler;
import com.talravel.paper.task.TaskController;
import com.talravel.paper.task.TaskUtils;
import com.talravel.utils.FileUtils;
import com.talravel.utils.NetworkUtils;
import com.talravel.utils.Options;
import com.talravel.utils.Utils;
import com.talravel.utils.ZipUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 下载队列列表项控件
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FiguresDownView extends LinearLayout {

	/**
	 * Values of Message.what that MyHandler compares against; any other value is ignored.
	 */
	public static int PROGRESS_CHANGE = 1;
	public static int DOWNLOAD_SUCCESS = 2;
	public static int ERROR = 3;
	public static int PAUSED = 4;
	public static int STARTED = 5;
	public static int FINISH = 6;

	private Handler handler = null;
	private OnRefreshListener mOnRefreshListener;
	private DatabaseService mDatabaseService;
	private DownTaskItem taskItem = null;
	private TaskController controller = null;
	private Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageView cover;
	// 文件总大小
	private TextView fileSize;
	// 下载进度条
	private ProgressBar downProgressBar;
	// 下载进度大小;
	private TextView progressSize;
	// 开始下载按钮
	private ImageView play;
	private ImageView delete;
	private ImageView read_finished;
	private ImageView delete_finished;
	// 报纸名称
	private TextView publishDate;
	// 下载时间
	private TextView downDate;
	// 标识是否已下载
	private LinearLayout unDownFinish;
	private LinearLayout downFinished;
	/**
	 * Mirrors the play button icon: true means the next play click starts the task, false means it
	 * pauses it.
	 */
	private Boolean paused = true;// 默认为暂停
	/**
	 * Set when a start or pause request is sent and cleared by MyHandler when STARTED, PAUSED or
	 * ERROR arrives, so clicks made in the meantime do nothing.
	 */
	private Boolean lock = false;// 默认为未锁定状态
	private TextView tv;
	/**
	 * Last finished byte count seen on PROGRESS_CHANGE, written back to the task when PAUSED
	 * arrives.
	 */
	private long finishSize;
	private SharedPreferences sharedPreferences;

	/**
	 * Inflates the row layout into this view, binds the child views, then fills them through
	 * setDataSource.
	 */
	public FiguresDownView(Context context, DownTaskItem downTaskItem) {
		super(context);
		this.taskItem = downTaskItem;
		this.mContext = context;
		options = Options.getPaperOptions();
		mDatabaseService = new DatabaseService(context);
		LayoutInflater.from(mContext).inflate(R.layout.figures_download_item,
				this, true);
		cover = (ImageView) findViewById(R.id.figures_download_img);
		sharedPreferences = mContext.getSharedPreferences("userApp",
				Context.MODE_PRIVATE);
		sharedPreferences.getInt("defultBg", 0);

		publishDate = (TextView) findViewById(R.id.figures_download_papername);
		downDate = (TextView) findViewById(R.id.figures_download_time);
		fileSize = (TextView) findViewById(R.id.figures_download_filesize);
		progressSize = (TextView) findViewById(R.id.figures_download_item_value);

		downProgressBar = (ProgressBar) findViewById(R.id.figures_download_item_progress);
		downProgressBar.setProgress(0);

		play = (ImageView) findViewById(R.id.figures_download_play);
		delete = (ImageView) findViewById(R.id.figures_download_delete_unfinish);
		read_finished = (ImageView) findViewById(R.id.figures_download_finished_read);
		delete_finished = (ImageView) findViewById(R.id.figures_download_finished_delete);
		unDownFinish = (LinearLayout) findViewById(R.id.figures_download_unfinish_layout);
		downFinished = (LinearLayout) findViewById(R.id.figures_download_finished_layout);

		setDataSource();
	}

	/**
	 * Fills the row from taskItem and attaches the click listeners; for an unfinished task it also
	 * connects the controller and restores its play or pause state.
	 */
	public void setDataSource() {
		publishDate.setText(taskItem.getNespaperName());// 设置报纸名称
		downDate.setText(mContext.getString(R.string.figures_download_time)
				+ taskItem.getCreateTime());// 设置下载时间
		// Megabytes are cut to one decimal from the float's text: 3,500,000 bytes gives 3.3378906,
		// which becomes "3.3M".
		String sizeString = String.valueOf(taskItem.getTotalSize()
				/ (float) (1024 * 1024));
		fileSize.setText(mContext.getString(R.string.figures_download_filesize)
				+ sizeString.substring(0, sizeString.indexOf('.') + 2)
				+ "M"); // 设置文件总大小

		// 如果下载完成
		if (taskItem.getStatus() == DownTaskItem.FINISHED) {
			unDownFinish.setVisibility(View.GONE);
			downFinished.setVisibility(View.VISIBLE);
			play.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			// A finished task's cover is read from the first extracted page on local storage, not
			// from the network.
			String nativeImgUrl = "file://" + UrlConstant.DOWNLOAD_ROOT_CATALOG
					+ taskItem.getId() + "/page/page_01.jpg";
			imageLoader.displayImage(nativeImgUrl, cover);
			cover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				    jumToRead();
				}
			});
		} else {
			// 未下载完成;
			unDownFinish.setVisibility(View.VISIBLE);
			downFinished.setVisibility(View.INVISIBLE);
			play.setVisibility(View.VISIBLE);
			delete.setVisibility(View.VISIBLE);
			imageLoader.displayImage(taskItem.getCoverUrl(), cover, options);
			// Created once and kept across repeated setDataSource calls, so the controller keeps
			// posting to the same handler.
			if (handler == null)
				handler = new MyHandler();

			if (controller == null) {
				// 正在下载或已暂停的任务接着用，不另起一个
				controller = ControlScheduler.getControllerById(taskItem.getId());
				if (controller == null) {
					controller = new TaskController(mContext, taskItem);
				} else {
					// With a running controller, the view takes that controller's task object, so
					// progress read from it is live rather than the copy passed to the
					// constructor.
					taskItem = controller.getDataSource();
				}
			}

			controller.setViewHandler(handler);
			// 第一次进入默认恢复上次的状态，后面由点击按钮控制
			if (PaperPageFragment.firstLoadDownView) {
				// The continueDown preference defaults to true when missing, so tasks resume
				// unless it was set to false.
				boolean downContinue = mContext.getSharedPreferences(
						"userApp", Context.MODE_PRIVATE).getBoolean(
						"continueDown", true);
				if (downContinue) {
					// 播放
					taskItem.setState(DownTaskItem.PLAY);
				} else {
					// 暂停
					taskItem.setState(DownTaskItem.PAUSE);
				}
			}
			// A state that is neither PLAY nor PAUSE leaves the scheduler untouched and paused at
			// its default true.
			if (taskItem.getState() == DownTaskItem.PLAY) {
				paused = false;
				play.setImageResource(R.drawable.figures_download_pause);
				ControlScheduler.getInstance(mContext).start(controller);
			} else if (taskItem.getState() == DownTaskItem.PAUSE) {
				paused = true;
				play.setImageResource(R.drawable.figures_download_play);
				ControlScheduler.getInstance(mContext).pause(controller);
			}
			float progress = 0;
			// Progress is rebuilt from the length of the partial file on disk rather than the
			// stored value, and skipped when the total is 0 to avoid dividing by zero; 2 MB on
			// disk of 8 MB total gives 25.
			if (taskItem.getTotalSize() != 0) {
				String filename = UrlConstant.DOWNLOAD_ROOT_CATALOG
						+ taskItem.getId() + "/"
						+ TaskUtils.getDownloadingFileName(taskItem.getUrl());
				if (fileIsExists(filename)) {
					try {
						// The file is opened only to read its length and is closed in finally even
						// if length() throws.
						RandomAccessFile raf = new RandomAccessFile(filename,
								"rw");
						try {
							taskItem.setFinishedSize(raf.length());
						} finally {
							raf.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					// A missing partial file means nothing has been downloaded yet.
					taskItem.setFinishedSize(0);
				}
				progress = taskItem.getFinishedSize()
						/ (float) taskItem.getTotalSize() * 100;
				// At exactly 100 the row drops its controller and handler and hides play and the
				// progress bar.
				if (progress == 100) {
					controller = null;
					handler = null;
					play.setVisibility(View.GONE);
					downProgressBar.setVisibility(View.GONE);
				}
			}
			downProgressBar.setProgress((int) progress);
		}

		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starting needs an SD card, a network and at least 52,428,800 bytes (50 MB) free.
				// Otherwise the toast is chosen by checking the SD card first, then space, then
				// network.
				if (Utils.checkSDCard()
						&& NetworkUtils.isNetworkAvailable(getContext())
						&& Utils.getAvailableStore() >= 50 * 1024 * 1024) {
					synchronized (lock) {
						// While a request is outstanding the click is dropped, not queued.
						if (!lock) {
							lock = true;
							if (paused) {
								paused = false;
								play.setImageResource(R.drawable.figures_download_pause);
								ControlScheduler.getInstance(mContext).start(
										controller);
							} else {
								paused = true;
								play.setImageResource(R.drawable.figures_download_play);
								ControlScheduler.getInstance(mContext).pause(
										controller);
							}
						}
					}
				} else if (!Utils.checkSDCard()) {
					Toast.makeText(getContext(), R.string.no_sd,
							Toast.LENGTH_SHORT).show();
				} else if (Utils.getAvailableStore() < 50 * 1024 * 1024) {
					Toast.makeText(getContext(), R.string.small_sd,
							Toast.LENGTH_SHORT).show();
				} else if (!NetworkUtils.isNetworkAvailable(getContext())) {
					Toast.makeText(getContext(), R.string.network_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果未暂停则暂停任务
				if (!paused) {
					synchronized (lock) {
						if (!lock) {
							lock = true;
							paused = true;
							play.setImageResource(R.drawable.figures_download_play);
							ControlScheduler.getInstance(mContext).pause(
									controller);
							createDownloadedConfirmDialog(false).show();
						}
					}
				} else
					createDownloadedConfirmDialog(true).show();
			}
		});

		delete_finished.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createDownloadedConfirmDialog(true).show();
			}
		});

		read_finished.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    jumToRead();
			}
		});

	}

	// 判断是否已经解压过了，解压过了，则不再跳转到解压界面，直接就去播放界面
	protected void jumToRead() {
	    // The json file marks an issue that has already been extracted.
	    String filename = UrlConstant.DOWNLOAD_ROOT_CATALOG + taskItem.getId()+"/" +"json" ;
        String  updatefile =UrlConstant.DOWNLOAD_ROOT_CATALOG+ taskItem.getId() + "/"
                   + TaskUtils.getDownloadingFileName(taskItem.getUrl());
        if(fileIsExists(filename)){
            jumpToRead();
        }else if(fileIsExists(updatefile)){
            // With no json but the archive still present, the archive is extracted again before
            // opening.
            upAgain();//再解压
        }else{
            // With neither file present the record and folder are removed.
            deleteData();
        }
      
	    
    }

    private void jumpToRead() {
         // The reader gets the issue id through GrainnewsData, not through an intent extra.
         GrainnewsData.setId(taskItem.getId());
           Intent intent = new Intent();
           intent.setClass(mContext,
                  FiguresVreadActivity.class);
           mContext.startActivity(intent);
       
    }
    
    /**
     * Removes the database row and the task folder. An IO failure is only logged, and the listener
     * is still told to refresh.
     */
    private void deleteData(){
        try {
            mDatabaseService.deleteDownById(taskItem.getId());
            FileUtils.deleteFile(new File(taskItem.getCatalog()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(FiguresDownView.this);
        }
        
    }
	/**
	 * isPause true means the task was already paused before the prompt, so Cancel only closes it.
	 */
	public Dialog createDownloadedConfirmDialog(final boolean isPause) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.delete_prompt));
		builder.setMessage(mContext.getString(R.string.delete_message));

		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (!isPause) {
							synchronized (lock) {
								// Cancel resumes only if the PAUSED reply has already cleared
								// lock; if the pause is still pending, the task stays paused.
								if (!lock) {
									lock = true;
									paused = false;
									play.setImageResource(R.drawable.figures_download_pause);
									ControlScheduler
											.getInstance(mContext)
											.start(controller);
									dialog.dismiss();
								}
							}
						}
					}
				});

		builder.setPositiveButton(R.string.enter,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Confirm removes the record and files first, then has the scheduler
							// delete the controller, then asks the owner to refresh.
							mDatabaseService.deleteDownById(taskItem.getId());
							FileUtils.deleteFile(new File(taskItem.getCatalog()));
						} catch (IOException e) {
							e.printStackTrace();
						}
						ControlScheduler.getInstance(mContext).delete(
								controller);
						dialog.dismiss();
						if (mOnRefreshListener != null) {
							mOnRefreshListener.onRefresh(FiguresDownView.this);
						}
					}
				});

		return builder.create();
	}

	public void setOnRefreshListener(OnRefreshListener mOnRefresh) {
		this.mOnRefreshListener = mOnRefresh;
	}

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * first ran setDataSource.
	 */
	private final class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == PROGRESS_CHANGE) {
				float progress = 0;
				if (taskItem.getTotalSize() != 0) {
					finishSize = taskItem.getFinishedSize();
					progress = taskItem.getFinishedSize()
							/ (float) taskItem.getTotalSize() * 100;
				}

				// Unlike setDataSource, this text has no label prefix, only the size and "M".
				String sizeString = String.valueOf(taskItem.getTotalSize()
						/ (float)(1024 * 1024));
				fileSize.setText(
						sizeString.substring(0, sizeString.indexOf('.') + 2)
						+ "M");
				downProgressBar.setProgress((int) progress);
				String progressValue = String.valueOf(progress);
				// Progress is cut to one decimal from its float text: 12.3456 gives "12.3%".
				progressValue = progressValue.substring(0, progressValue.indexOf('.') + 2);
				progressSize.setText("" + progressValue + "%");
			} else if (msg.what == DOWNLOAD_SUCCESS) {// 如果下载完成则隐藏暂停和删除按钮，显示开始解压
				// Lock stays set after download so play and delete clicks are ignored while the
				// archive is being installed.
				lock = true;
				play.setVisibility(View.GONE);
				downProgressBar.setProgress(100);
				delete.setVisibility(View.GONE);
				progressSize.setText(R.string.start_install);
			} else if (msg.what == FINISH) {
				delete.setVisibility(View.INVISIBLE);
				unDownFinish.setVisibility(View.GONE);
				downFinished.setVisibility(View.VISIBLE);
				cover.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					    String filename = UrlConstant.DOWNLOAD_ROOT_CATALOG + taskItem.getId()+"/" +"json" ;
					    String  updatefile =UrlConstant.DOWNLOAD_ROOT_CATALOG+ taskItem.getId() + "/"
					               + TaskUtils.getDownloadingFileName(taskItem.getUrl());
					        if(fileIsExists(filename)){
					            jumpToRead();
					        }else if(fileIsExists(updatefile)){
					            upAgain();
					        }else{
					            deleteData();
					        }
						
					}
				});
			} else if (msg.what == ERROR) {
				synchronized (lock) {
					lock = false;
				}
				// Only the database row is deleted on error; downloaded files in the catalog stay
				// on disk.
				mDatabaseService.deleteDownById(taskItem.getId());
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh(FiguresDownView.this);
				}
			} else if (msg.what == PAUSED) {
				// Acts only when a request holding lock is outstanding, saving the last seen
				// progress together with the PAUSE state.
				if (lock) {
					lock = false;
					taskItem.setFinishedSize(finishSize);
					taskItem.setState(DownTaskItem.PAUSE);
					mDatabaseService.updateDownTask(taskItem);
				}
			} else if (msg.what == STARTED) {
				// Saves PLAY so the task resumes the next time the row is built from the database.
				if (lock) {
					lock = false;
					taskItem.setState(DownTaskItem.PLAY);
					mDatabaseService.updateDownTask(taskItem);
				}
			}
		}
	}

	/**
	 * Called after the task's record is removed, so the owner can take this row out of its list.
	 */
	public interface OnRefreshListener {
		public void onRefresh(FiguresDownView view);
	}

   private void upAgain(){
       try {
           // Extracts the downloaded archive into the task's own catalog. On any exception the
           // method returns early, so the reader is not opened with missing content.
           File downFile=  new File(taskItem.getCatalog(),taskItem.getFileName());
           ZipUtils.upZipFile( downFile, taskItem.getCatalog());
       } catch (Exception e) {
           e.printStackTrace();
           return;// 没解压出来就不打开阅读
       }
       jumpToRead();
    }

   /**判断文件是否存在*/
   private boolean fileIsExists(String file){
       File f=new File(file);
       if(!f.exists()){
           return false;
       }
       return true;
   }
}
