/*
 * One issue tile on the paper shelf: it inflates the item layout, shows the issue label and cover
 * image, and wires the cover, read and download buttons. Every click first needs a login,
 * otherwise LoginActivity opens, and then an authorisation check on this issue's id. Reading
 * stores the issue in GrainnewsData before starting FiguresVreadActivity. Downloading builds a
 * DownTaskItem, saves it to the database and hands a TaskController to ControlScheduler. At the
 * end of construction, syncDownBtn hides the download button when a download_task row with this id
 * exists.
 */
package com.talravel.paper.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talravel.R;
import com.talravel.activity.LoginActivity;
import com.talravel.app.App;
import com.talravel.bean.PaperOldDataBean;
import com.talravel.paper.activity.FiguresVreadActivity;
import com.talravel.paper.data.DownTaskItem;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.db.DatabaseService;
import com.talravel.paper.task.ControlScheduler;
import com.talravel.paper.task.TaskController;
import com.talravel.paper.task.TaskUtils;
import com.talravel.utils.NetworkUtils;
import com.talravel.utils.Options;
import com.talravel.utils.UiUtil;
import com.talravel.utils.Utils;

public class FiguresMainView extends LinearLayout {
  private PaperOldDataBean data;
  private SharedPreferences sharedPreferences;
  private String uid;
  private TextView issue;
  private ImageLoader imageLoader = ImageLoader.getInstance();

  private DatabaseService mDatabaseService;
  private Context mContext;

  private DisplayImageOptions options = Options.getPaperOptions();
  private ImageView cover;
  private ImageView readBtn;
  private ImageView downBtn;
  private Context context;
  private String id;
  public FiguresMainView(Context context,LinearLayout paperRow,PaperOldDataBean data){
      super(context);
    // Login state lives in the private userApp preferences, and uid falls back to "-1" when it is
    // absent.
    sharedPreferences = context.getSharedPreferences("userApp",
          Context.MODE_PRIVATE);
      uid = sharedPreferences.getString("uid", "-1");
      this.context=context;
    this.data = data;
    mContext = context;
    mDatabaseService = new DatabaseService(context);
    // Inflating with attachToRoot true makes this view the parent of the item layout, so the
    // findViewById calls below search it.
    LayoutInflater.from(context).inflate(R.layout.figures_main_papers_item, this, true);

    issue = (TextView)findViewById(R.id.paper_item_issue);
    issue.setText(data.getIssue());
    this.id = data.getId();
    cover = (ImageView)findViewById(R.id.paper_item_img);
    imageLoader.displayImage(data.getCover(), cover, options);

    readBtn = (ImageView)findViewById(R.id.paper_item_read);
    downBtn = (ImageView)findViewById(R.id.paper_item_down);

    // The cover and the read button share the same login-then-authorisation flow, and both end in
    // jumpToRead.
    cover.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Login is checked against the application context, while authorisation uses this view's
        // context and the issue id.
        if (!UiUtil.checkLogin(App.context)) {
          mContext.startActivity(new Intent(mContext, LoginActivity.class));

          return;
        }
        if (UiUtil.checkAuthor(mContext, id)) {
          jumpToRead();
        } else {
          Toast.makeText(mContext,
                  mContext.getString(R.string.no_author_time), Toast.LENGTH_LONG)
                  .show();
        }
      }
    });

    readBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!UiUtil.checkLogin(App.context)) {
          mContext.startActivity(new Intent(mContext, LoginActivity.class));

          return;
        }
        if (UiUtil.checkAuthor(mContext, id)) {
          jumpToRead();
        } else {
          Toast.makeText(mContext,
                  mContext.getString(R.string.no_author_time), Toast.LENGTH_LONG)
                  .show();
        }
      }
    });

    downBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (!UiUtil.checkLogin(App.context)) {
          mContext.startActivity(new Intent(mContext, LoginActivity.class));

          return;
        }
        if (UiUtil.checkAuthor(mContext, id)) {
            // The button is hidden as soon as authorisation passes, before the storage and network
            // checks, so it stays hidden here even if those checks fail.
            downBtn.setVisibility(View.INVISIBLE);

          // 至少需要50MB可用空间
          if (Utils.checkSDCard()
                  && Utils.getAvailableStore() >= 52428800L
                  && NetworkUtils.isNetworkAvailable(mContext)) {

            // The zip URL serves as both the task name and the download URL, and the issue label
            // is the newspaper name.
            task = new DownTaskItem();

            task.setId(data.getId());
            task.setNespaperName(data.getIssue());
            task.setName(data.getZip());
            task.setUrl(data.getZip());
            task.setCoverUrl(data.getCover());

            // The task starts in the PLAY state, and its catalog is the per-id directory that
            // TaskUtils creates on disk.
            task.setState(DownTaskItem.PLAY);
            task.setCatalog(TaskUtils.getDownloadCatalog(task.getNespaperName(), task.getId()));
            // With a URL, the file name is its last path segment; without one, the id is passed
            // instead, and an id with no slash comes back whole.
            if (!"".equals(task.getUrl())&&task.getUrl()!=null) {
              task.setFileName(TaskUtils.getDownloadingFileName(task.getUrl()));
            }else{
              task.setFileName(TaskUtils.getDownloadingFileName(task.getId()));
            }

            Toast.makeText(
                    mContext,
                    data.getIssue()
                            + mContext.getString(R.string.books)
                            + mContext.getString(R.string.add_download),
                    Toast.LENGTH_SHORT).show();
            // The task is saved to the database first and then handed to the scheduler; the task
            // and controller stay in fields on this view.
            mDatabaseService.addDownloadTask(task);
            controller = new TaskController(mContext, task);
            // 启动任务
            ControlScheduler.getInstance(mContext).start(controller);
          } else {
            // The same three conditions are tested again in order, so only the first failing one
            // is reported: no SD card, less than 52428800 bytes (50 × 1024 × 1024) free, or no
            // network.
            if (!Utils.checkSDCard()) {
              Toast.makeText(mContext, R.string.no_sd, Toast.LENGTH_SHORT)
                      .show();
            } else if (Utils.getAvailableStore() < 52428800L) {
              Toast.makeText(mContext, R.string.small_sd, Toast.LENGTH_SHORT)
                      .show();
            } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
              Toast.makeText(mContext, R.string.network_error,
                      Toast.LENGTH_SHORT).show();
            }
          }
        } else {
          Toast.makeText(mContext,
                  mContext.getString(R.string.no_author_time), Toast.LENGTH_LONG)
                  .show();
        }
      }
    });
      // This runs after the listeners are set, so the starting visibility of the button reflects
      // whether this issue already has a download task.
      syncDownBtn();
  }
    public void syncDownBtn(){
        // Looks up this issue's id in the download_task table; a match hides the download button
        // and no match shows it.
        if (mDatabaseService.isExitByID(data.getId(), "download_task")) {
            downBtn.setVisibility(View.INVISIBLE);
        } else {
            downBtn.setVisibility(View.VISIBLE);
        }

    }

  protected DownTaskItem task;
  protected TaskController controller;
    /**
     * The id and label are set through static GrainnewsData setters rather than intent extras,
     * before the reading activity is started.
     */
    protected void jumpToRead() {
        GrainnewsData.setId(data.getId());
        GrainnewsData.setIssue(data.getIssue());
        Intent intent = new Intent();
        intent.setClass(mContext, FiguresVreadActivity.class);
        mContext.startActivity(intent);
    }
}
