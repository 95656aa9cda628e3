/*
 * Shows a downloaded or loaded figures paper page by page and lets the reader move between pages,
 * open an article from a page hotspot, or open the paper's catalog. onCreate wires the buttons,
 * seek bar and title, then hands this activity as a NotifyView to a FiguresPaperReceiver;
 * excuteView takes the resulting FiguresPaper, and showData copies its fields before getPlateView
 * shows the page named by currentJson. Page changes from buttons, swipes on the page image and the
 * seek bar all go through showPlateView, which keeps at most two children in the ViewFlipper and
 * then flips to the new one. STATEVIEW decides whether moveLeft and moveRight step through pages
 * or through articles.
 */
package com.talravel.paper.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.talravel.R;
import com.talravel.activity.BaseActivity;
import com.talravel.activity.NewsDetailActivity;
import com.talravel.bean.NewsBean;
import com.talravel.common.UrlConstant;
import com.talravel.paper.data.FiguresPaper;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.db.DatabaseService;
import com.talravel.paper.view.MyWebView;
import com.talravel.paper.view.NotifyView;
import com.talravel.paper.widget.HotspotImageView;
import com.talravel.utils.FiguresPaperReceiver;
import com.talravel.utils.MemoryUtils;

import java.io.File;
import java.util.List;

public class FiguresVreadActivity extends BaseActivity implements
		GestureDetector.OnGestureListener,NotifyView<FiguresPaper> {

	private String id;
	private String issue;
	private String thumbnailDir;
	private String pageDir;
	private String newsDir;
	private int articleNumber;
	private int pageNumber;
	private ImageView readBack;
	private ImageView readNext;
	private GestureDetector detector;
	private ViewFlipper readFlipper;
	private SeekBar progressBar;
	private List<FiguresPaper.PageData> pageDatas;
	private List<FiguresPaper.ArticleData> articleDatas;
	private TextView progress_text;
	private TextView back;
	private MyWebView webView;
	private HotspotImageView mHotspotImageView;
	private TextView right_text;
	/**
	 * Name of the page that getPlateView opens first; showData passes it in once the paper
	 * arrives.
	 */
	private String currentJson = "v1.json";
	private String currentWebUrl;
	/**
	 * Page index last applied through stopBar; it starts at 0 and only changes there, separately
	 * from currentPlateItem.
	 */
	private int currentIndex = 0;
	private DatabaseService mDatabaseService;
	/**
	 * Only lastEnabled is ever written, by stopBar; none of these three flags is read outside the
	 * checks shown.
	 */
	private boolean nextEnabled = true;
	private boolean lastEnabled = true;
	private boolean barEnabled = true;
	/**
	 * Index into pageDatas of the page now shown; moveLeft, moveRight and jumpToWebView read it.
	 */
	private int currentPlateItem;
	/**
	 * Index into articleDatas of the article now shown, or -1 after getPlateView switches to page
	 * mode so that the next showWebView always adds a view.
	 */
	private int currentWebItem;
	private int mTouchSlop;
	private File file;
	private TextView plateName;
	private TextView titleBack;
	/**
	 * Paper type read from the launching intent (-1 if absent); it is passed to the data loader
	 * and on to the catalog activity.
	 */
	int type;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.figures_plate_content);
		setNeedBackGestur(false);
		type = getIntent().getIntExtra("type", -1);
		back = (TextView) findViewById(R.id.back);
		readFlipper = (ViewFlipper) findViewById(R.id.read_viewflipper);
		// R.id.title is looked up twice, so plateName and titleBack are the same view: it shows
		// the page or article name and closes the activity when tapped.
		plateName = (TextView) findViewById(R.id.title);
		plateName.setText("");
		readBack = (ImageView) findViewById(R.id.figures_hotspot_back);
		// The first page has no previous page, so the back arrow starts disabled; stopBar updates
		// it later.
		readBack.setImageResource(R.drawable.figures_plate_back_disable);
		readNext = (ImageView) findViewById(R.id.figures_hotspot_next);
		progressBar = (SeekBar) findViewById(R.id.figures_plate_bottom_progress);
		
		mDatabaseService = new DatabaseService(this.getApplicationContext());
		detector = new GestureDetector(this);
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		id = GrainnewsData.getId();
		issue = GrainnewsData.getIssue();

		
		readBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveLeft();
			}
		});
		readNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveRight();
			}
		});
		
		progressBar.setProgress(0);
		// The bar stays disabled until setBarMax runs with the loaded page count.
		progressBar.setEnabled(false);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			private int startProgress = -1;
			// Jumping applies the dragged position through stopBar, then flips to the view that
			// showPlateView just added; if the position did not change, stopBar does nothing but
			// the flip still happens.
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				stopBar(seekBar, progress);
				readFlipper.showNext();
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
				startProgress = seekBar.getProgress();
			}
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}
		});
		titleBack = (TextView) findViewById(R.id.title);
		titleBack.setClickable(true);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right_text = (TextView) findViewById(R.id.right_text);
		right_text.setVisibility(View.VISIBLE);
		right_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// catalogLock stops a second tap from opening another catalog while the first is
				// being launched.
				synchronized (catalogLock) {
					if (catalogLock) {
						return;
					}
					catalogLock = true;
					right_text.setVisibility(View.INVISIBLE);
					Intent cread = new Intent(getApplicationContext(),
							FiguresCreadActivity.class);
					cread.putExtra("type", type);
					cread.putExtra("paperData", figuresPaper);
					// The start uses the application context, so the new-task flag is set on the
					// intent.
					cread.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(cread);

				}
				// startActivity returns without waiting for the catalog, so the guard and the
				// button reset right after the launch.
				catalogLock = false;
				right_text.setVisibility(View.VISIBLE);
			}
		});
		// The receiver gets this activity as its NotifyView; excuteView is the callback that
		// receives the FiguresPaper.
		FiguresPaperReceiver receiver = new FiguresPaperReceiver(this);
		receiver.loadData(type);
	}

	public void doBack(View v) {
		finish();
		super.doBack(v);
	}

	public void onResume() {
		super.onResume();
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Moves the seek bar to page i and applies it, so button and swipe navigation keep the bar in
	 * step with the shown page.
	 */
	private void showPlateViewOnBar(int i) {
		if (progressBar != null) {
			progressBar.setProgress(i);
		}
		stopBar(progressBar, i);
	}

	/**
	 * Applies page i only if it differs from currentIndex and no other update holds lock; it sets
	 * the arrows for the ends (index 0 disables back, the last index disables next) and then shows
	 * the page. Example: with 5 pages, i = 4 enables back and disables next.
	 */
	private void stopBar(SeekBar seekBar, int i) {
		if (currentIndex != i) {
			synchronized (lock) {
				if (!lock) {
					lock = true;
					if (i > 1) {
						lastEnabled = true;
					}
					if (barEnabled) {
						progressBar.setEnabled(true);
					}
					currentIndex = i;
					if (currentIndex == 0) {
						readBack.setImageResource(R.drawable.figures_plate_back_disable);
						readBack.setClickable(false);
					} else {
						readBack.setImageResource(R.drawable.figures_plate_back);
						readBack.setClickable(true);
					}
					if (currentIndex == pageDatas.size() - 1) {
						readNext.setImageResource(R.drawable.figures_plate_next_disable);
						readNext.setClickable(false);
					} else {
						readNext.setImageResource(R.drawable.figures_plate_next);
						readNext.setClickable(true);
					}
					showPlateView(currentIndex);
					lock = false;
				}

			}
		}
	}

	/**
	 * The bar counts from 0, so callers pass the page count minus one: 12 pages give a max of 11.
	 */
	private void setBarMax(int max) {
		progressBar.setEnabled(true);
		progressBar.setMax(max);
	}

	private FiguresPaper figuresPaper;

	/**
	 * Copies the paper's ids, folders and lists into fields, sets the bar range, then shows the
	 * first page. pageNumber goes through Integer.valueOf, which throws NumberFormatException if
	 * the text is not an integer.
	 */
	private void showData(FiguresPaper newsPaper) {
		id = newsPaper.id;

		GrainnewsData.setId(id);

		issue = newsPaper.issue;
		pageDir=newsPaper.pageDir;
		newsDir=newsPaper.pageDir;
		thumbnailDir = newsPaper.thumbnailDir;
		pageNumber = Integer.valueOf(newsPaper.pageNumber);
		pageDatas = figuresPaper.pageDatas;
		articleDatas = figuresPaper.articleDatas;
		int plateInfoSize = 0;		
		if (null != pageDatas) {
			plateInfoSize = pageDatas.size();
		}
		setBarMax(plateInfoSize - 1);
		getPlateView(currentJson);

	}

	/**
	 * moveLeft and moveRight switch on the literals 1 and 2, which match PLATE and WEB.
	 */
	private int PLATE = 1;
	private int WEB = 2;
	private int STATEVIEW = 0;

	private Boolean lock = false;
	private Boolean catalogLock = false;

	/**
	 * Clears the flipper, switches to page mode and shows the first page whose name equals
	 * currentJson; if no page matches, nothing is added.
	 */
	public void getPlateView(String currentJson) {
		readFlipper.setPadding(0, 0, 0, 0);
		deleteView();
		if (STATEVIEW != PLATE) {
			STATEVIEW = PLATE;
			currentWebItem = -1;
		}

		int size = pageDatas.size();
		for (int j = 0; j < size; j++) {
			if (currentJson.equals(pageDatas.get(j).page)) {
				showPlateView(j);
				break;
			}
		}
	}

	/**
	 * Drops the oldest child when two are present, so the flipper holds the outgoing view and the
	 * new one, and the caller's showNext() moves to the new one.
	 */
	private void showPlateView(int i) {
		plateName.setText(pageDatas.get(i).version);
		currentPlateItem = i;
		if (readFlipper.getChildCount() > 1) {
			MemoryUtils.unbindViewReferences(readFlipper.getChildAt(0));
			readFlipper.removeViewAt(0);
		}
		readFlipper.addView(addImgView(pageDatas.get(currentPlateItem).page),
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
		if (progressBar != null) {
			progressBar.setEnabled(true);
		}
	}

	/**
	 * Builds the image for one page. A hotspot tap opens its article, and a drag is read against
	 * the touch slop: with a slop of 16, a move of 10 shows all hotspots, 40 goes to the previous
	 * page and -40 to the next.
	 */
	private View addImgView(String href) {
		mHotspotImageView = new HotspotImageView(this);
		mHotspotImageView.setData(id, pageDir, href);
		mHotspotImageView.setOnHotClickListener(new HotspotImageView.OnHotClickListener() {
			@Override
			public void onClick(HotspotImageView view, String href) {
				jumpToWebView(href);
			}
		});
		mHotspotImageView.setOnMoveChangeListener(new HotspotImageView.OnMoveChangeListener() {
			@Override
			public void onStopTrackingTouch(HotspotImageView view, int move) {
				if (Math.abs(move) <= mTouchSlop) {
					view.showAllHotspot();
				} else if (move > mTouchSlop) {
					moveLeft();
				} else if (move < -mTouchSlop) {
					moveRight();
				}
			}
			@Override
			public void onStartTrackingTouch(HotspotImageView view) {

			}
		});
		return mHotspotImageView;
	}

	/**
	 * reset() and unbinding free the current page image before the flipper is emptied; the loop
	 * after removeAllViews finds no children.
	 */
	private void deleteView() {
		if (mHotspotImageView != null) {
			mHotspotImageView.reset();
			MemoryUtils.unbindViewReferences(mHotspotImageView);
			mHotspotImageView = null;
		}
		readFlipper.removeAllViews();
		int childCount = readFlipper.getChildCount();

		if (childCount > 0) {
			for (int pos = 0; pos < childCount; pos++) {
				MemoryUtils.unbindViewReferences(readFlipper.getChildAt(0));
				readFlipper.removeViewAt(childCount - pos - 1);
			}
		}
	}

	/**
	 * Steps back one page or one article, depending on STATEVIEW, and does nothing at index 0.
	 */
	private void moveLeft() {
		switch (STATEVIEW) {
		case 1:
			if (currentPlateItem > 0) {
				int i = currentPlateItem - 1;
				showPlateViewOnBar(i);
				readFlipper.showNext();
			}
			break;
		case 2:
			if (currentWebItem > 0) {
				int i = currentWebItem - 1;
				showWebView(i);
				readFlipper.showNext();
			}
			break;
		}
	}

	/**
	 * A new web view is added only when i differs from currentWebItem, so asking for the article
	 * already shown changes only the title.
	 */
	private void showWebView(int i) {
		plateName.setText(articleDatas.get(i).version);
		if (i >= 1 && i <= articleDatas.size() - 2 && i >= 1) {
			articleDatas.size();
		}
		if (readFlipper.getChildCount() > 1) {
			MemoryUtils.unbindViewReferences(readFlipper.getChildAt(0));
			readFlipper.removeViewAt(0);
		}
		if (i != currentWebItem) {
			currentWebItem = i;
			currentWebUrl = articleDatas.get(i).article;
			readFlipper.addView(addWebView(currentWebUrl), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * The touch listener returns false, so touches still reach the web view itself.
	 */
	private View addWebView(String href) {
		webView = new MyWebView(this);
		webView.setData(this, id, newsDir, href);
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		return webView;
	}

	/**
	 * Steps forward one page or one article and stops at the last index of the matching list.
	 */
	private void moveRight() {
		switch (STATEVIEW) {
		case 1:
			if (currentPlateItem < pageDatas.size() - 1) {
				int i = currentPlateItem + 1;
				showPlateViewOnBar(i);
				readFlipper.showNext();
			}
			break;
		case 2:
			if (currentWebItem < articleDatas.size() - 1) {
				int i = currentWebItem + 1;
				showWebView(i);
				readFlipper.showNext();
			}
			break;
		}
	}

	/**
	 * Switches to article mode with 15 pixels of top padding and shows the first article whose
	 * name equals href.
	 */
	private void getWebView(String href) {
		readFlipper.setPadding(0, 15, 0, 0);
		deleteView();
		int childCount = readFlipper.getChildCount();
		if (childCount > 0) {
			for (int pos = 0; pos < childCount; pos++) {
				MemoryUtils.unbindViewReferences(readFlipper.getChildAt(0));
				readFlipper.removeViewAt(0);
			}
		}
		STATEVIEW = WEB;
		int size = articleDatas.size();
		for (int j = 0; j < size; j++) {
			if (href.equals(articleDatas.get(j).article)) {
				showWebView(j);
				break;
			}
		}
	}

	/**
	 * Records the page and the article's place in it on the shared paper, then opens the article
	 * in the detail screen. If href is not among the current page's articles, index stays 0, so
	 * the first article's title is used and articlePosition is left as it was.
	 */
	protected void jumpToWebView(String href) {
		figuresPaper.platePosition = currentPlateItem;
		// 获取某个版块
		int index = 0;
		List<FiguresPaper.ArticleData> articleDatas = figuresPaper.pageDatas
				.get(currentPlateItem).articleDatas;
		for (int i = 0; i < articleDatas.size(); i++) {
			if (articleDatas.get(i).article.equals(href)) {
				figuresPaper.articlePosition = i;
				index = i;
				break;
			}
		}
		GrainnewsData.setPaper(figuresPaper);
		NewsBean newModle = new NewsBean();
		// strip the ".json" suffix
		String id = href.substring(0, href.length() - 5);
		newModle.setId(id);
		newModle.setTitle(articleDatas.get(index).title);
		String pageDir_html = figuresPaper.pageDir;
		String html;
		// A downloaded paper points at the local html folder under the download root and the paper
		// id; otherwise the last ten characters of pageDir are cut off and "html/<id>.html" is
		// added.
		if (GrainnewsData.isExistByDown()) {
			html = "file://" + UrlConstant.DOWNLOAD_ROOT_CATALOG
					+ GrainnewsData.getId() + "/html/" + id + ".html";
		} else {
			html = pageDir_html.substring(0, pageDir_html.length() - 10)
					+ "html/" + id + ".html";
		}
		
		newModle.setHtml(html);
		newModle.setCollect("0");
		newModle.setTopicNum("0");
		newModle.setPay("true");
		newModle.setContent("");
		enterDetailActivity(newModle);
	}

	/**
	 * Sends the article as a serializable "newsbean" with type "2"; the screen is opened through
	 * openActivity with the bundle.
	 */
	private void enterDetailActivity(NewsBean item) {
		Bundle b = new Bundle();
		b.putSerializable("newsbean", item);
		b.putString("type", "2");
		Class z = NewsDetailActivity.class;
		Intent intent = new Intent(context, z);
		if (b != null) {
			intent.putExtras(b);
		}
		this.openActivity(z, b, 0, false);
	}

	/**
	 * Every gesture callback below returns false or does nothing, so none of them handles an
	 * event; paging comes from the hotspot image's move listener instead.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * With no result, only an empty ImageView is added, and no page data is set, so the navigation
	 * methods must not run on this path.
	 */
	@Override
	public void excuteView(FiguresPaper result) {
		if (result == null) {
			ImageView image = new ImageView(this);
			readFlipper.addView(image);
		} else {
			figuresPaper = result;
			showData(figuresPaper);
		}
	}
}
