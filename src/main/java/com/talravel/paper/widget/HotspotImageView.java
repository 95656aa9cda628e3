/*
 * Shows a newspaper page image with tappable hotspot markers laid over it. setData creates the
 * page image view and gets the page JSON in one of two ways. For a downloaded paper it reads the
 * JSON from disk; otherwise it fetches it on App.poolExecutor and passes it back to the main
 * thread through handler. Either way showHotView loads the image and parses the hotspot entries
 * into HotPost objects. The first showAllHotspot call builds the marker views, and each call
 * toggles whether they are shown. Taps on a marker go to OnHotClickListener, and drags are
 * reported to OnMoveChangeListener.
 */
package com.talravel.paper.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talravel.R;
import com.talravel.app.App;
import com.talravel.common.UrlConstant;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.data.HotPost;
import com.talravel.utils.JSONHelper;
import com.talravel.utils.NetworkUtils;
import com.talravel.utils.RestClient;
import com.talravel.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotspotImageView extends FrameLayout {

	/**
	 * Fraction of screen size used for the image's side margins and for marker offsets; e.g. width
	 * 1080 gives an int margin of 68.
	 */
	private static final float percentage = 0.063f;

	private Context mContext;

	/**
	 * Added at child index 0 so markers added later draw above it; reset sets it to null, which
	 * makes showHotView do nothing until the next setData.
	 */
	private DelayImageView delayImageView;

	/**
	 * Marker views in hotspots order; showHotView creates the list and installHotspot fills it.
	 */
	private List<ImageView> hotspotViews;

	/**
	 * Markers are built once per page until reset clears this flag.
	 */
	private boolean hasInstallHotspot = false;
	/**
	 * Current toggle state that showAllHotspot flips between show and hide.
	 */
	private boolean hasDisplayed = false;

	// screen width and the height left for the page image
	private int width;
	private int height;

	private OnHotClickListener mOnHotClickListener;

	/**
	 * hotspot tag icon
	 */
	private Drawable readTag;

	/**
	 * Kept so that a repeated setData for the same URL reuses the task object.
	 */
	private GetJsonTask mGetJsonTask;
	private SharedPreferences sharedPreferences;
	private JSONArray hotspotData;

	private String picturePadUrl;
	/**
	 * Parsed entries; null until showHotView finds a "hotspotData" array.
	 */
	private ArrayList<HotPost> hotspots;

	private String id;
	private String pageDir;
	private String jsonName;

	public HotspotImageView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * mContext must be an Activity, because showDelayImageView casts it to one.
	 */
	public void setData(String mId, String mPageDir, String mJsonName) {

		this.id = mId;
		this.pageDir = mPageDir;
		this.jsonName = mJsonName;

		// The image view must exist before getLocal runs, since showHotView skips its work when
		// delayImageView is null.
		showDelayImageView();
		// Downloaded content is read synchronously on the calling thread; with no download and no
		// network, nothing is loaded.
		if (GrainnewsData.isExistByDown()) {
			getLocal();
		} else if (NetworkUtils.isNetworkAvailable(mContext)) {
			if (mGetJsonTask == null || !mGetJsonTask.url.equals(pageDir + mJsonName)) {
				mGetJsonTask = new GetJsonTask(pageDir + mJsonName);
			}
			// The result comes back through handler, so showHotView runs on the thread that
			// created this view.
			App.poolExecutor.execute(mGetJsonTask);
		}
	}

	private void getLocal() {
		// E.g. id "12" and jsonName "p1.json" give DOWNLOAD_ROOT_CATALOG + "12/json/page/p1.json".
		String fileName = UrlConstant.DOWNLOAD_ROOT_CATALOG + id + "/"
				+ "json/page/" + jsonName;
		File file = new File(fileName);
		if (file.exists()) {
			InputStream reader;
			try {
				reader = new FileInputStream(file);
				String data = RestClient.convertStreamToString(reader);
				reader.close();
				if (data != null) {
					JSONObject vJson = JSONHelper.str2json(data);
					showHotView(vJson);
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Set whenever the file exists, even if reading or parsing it failed above.
			GrainnewsData.setReadState(true);
		} else {
			/*
			 * 如果没有下载pdf 切本地和网络都没有相关数据
			 * 对于单篇
			 */
			GrainnewsData.setReadState(false);
		}
	}

	/**
	 * get hotspot post data
	 *
	 * @param url
	 * @return
	 */
	protected static String getJson(String url) {
		// Blocking GET, so it must be called off the main thread, as GetJsonTask does; exceptions
		// are printed, and the result is whatever getResponse returns afterwards.
		RestClient client = new RestClient(url);
		try {
			client.Execute(RestClient.RequestMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = client.getResponse();
		if (response == null) {
			response = null;
		}
		return response;
	}

	/**
	 * show the zoom image
	 */
	private void showDelayImageView() {
		delayImageView = new DelayImageView(getContext());
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(displaysMetrics);
		// E.g. a 1080x1920 screen gives width 1080 and height 1785.
		width = displaysMetrics.widthPixels;
		int h = displaysMetrics.heightPixels;

		// - any control below
		height = h - 135;
		delayImageView.setSizeForHotspot(width, height);
		sharedPreferences = mContext.getSharedPreferences(
				"userApp", Context.MODE_PRIVATE);
		sharedPreferences.getInt("defultBg", 0);

		delayImageView.setBackgroundResource(R.drawable.bg_paper_page_default);

		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		frameParams.gravity = Gravity.CENTER;
		// Same 6.3% margin on both sides; with width 1080 the margin is 68.
		int margin = new Float(width * percentage).intValue();
		frameParams.leftMargin = margin;
		frameParams.rightMargin = margin;
		delayImageView.setLayoutParams(frameParams);
		delayImageView.setLongClickable(true);

		// Index 0 keeps the image beneath the markers, which installHotspot adds at index 1 and
		// up.
		addView(delayImageView, 0);
	}

	/**
	 * loads the page image and, if there are hotspot posts, parses them.
	 *
	 * @param result
	 */
	public void showHotView(JSONObject result) {
		// Called from getLocal and from handler.
		if (result != null && delayImageView != null) { // reset 之后不再显示
			readTag = getResources().getDrawable(
					R.drawable.figures_plate_hotspot);
			hotspotViews = new ArrayList<ImageView>();
			JSONObject root;
			try {
				// A missing "root" throws JSONException, which is caught below, so neither the
				// image nor the hotspots are loaded.
				root = result.getJSONObject("root");
				picturePadUrl = root.optString("picturePhoneUrl");
				// For a downloaded paper only the last URL segment is kept and loaded from the
				// id's "page" folder; e.g. ".../img/p3.jpg" gives "p3.jpg". Both branches do this.
				if (GrainnewsData.isExistByDown()) {
					if (Utils.isEmpty(picturePadUrl)) {
						int start = picturePadUrl.lastIndexOf("/") + 1;
						int end = picturePadUrl.length();
						String imgurl = picturePadUrl.substring(start, end);
						delayImageView.loadImage(mContext
								.getApplicationContext(),
								UrlConstant.DOWNLOAD_ROOT_CATALOG + id
										+ "/page/",
								imgurl, true, 0);
					} else {
						int start = picturePadUrl.lastIndexOf("/") + 1;
						int end = picturePadUrl.length();
						String imgurl = picturePadUrl.substring(start, end);
						delayImageView.loadImage(mContext
								.getApplicationContext(),
								UrlConstant.DOWNLOAD_ROOT_CATALOG + id
										+ "/page/",
								imgurl, true, 0);
					}
				} else {
					// Otherwise the full URL is passed with no local directory.
					delayImageView.loadImage(mContext.getApplicationContext(),
							null, picturePadUrl, false,
							2);
				}
				// If the key is absent, hotspots keeps its earlier value.
				hotspotData = root.optJSONArray("hotspotData");
				if (hotspotData != null) {
					hotspots = new ArrayList<HotPost>();
					if (hotspotData.length() > 0) {
						for (int i = 0; i < hotspotData.length(); i++) {
							// A malformed entry throws and ends the loop; the entries parsed
							// before it are kept.
							HotPost mHotPost = new HotPost(
									hotspotData.getJSONObject(i));
							hotspots.add(mHotPost);
						}
					} else {
						// An empty array leaves hotspots as an empty list.
						return;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * click the one button display hotspot icons
	 */
	public void showAllHotspot() {
		// Needs showHotView to have run first, since installHotspot reads readTag and adds to
		// hotspotViews. Calls alternate: the first shows the markers, the next hides them.
		if (!hasInstallHotspot) {
			installAllHotspot();
			hasInstallHotspot = true;
		}
		if (!hasDisplayed) {
			diaplayHotspot();
			hasDisplayed = true;
		} else {
			hideHotspot();
			hasDisplayed = false;
		}
	}

	/**
	 * show every hotspot icons
	 */
	public void diaplayHotspot() {
		// Only the visibility changes; the views stay in the layout.
		if (hotspotViews != null) {
			for (int i = 0; i < hotspotViews.size(); i++) {
				ImageView imageView = hotspotViews.get(i);
				if (imageView.getVisibility() != View.VISIBLE) {
					imageView.setVisibility(VISIBLE);
				}
			}
		}
	}

	/**
	 * hide the hotspot icons
	 */
	public void hideHotspot() {
		if (hotspotViews != null) {
			for (int i = 0; i < hotspotViews.size(); i++) {
				ImageView imageView = hotspotViews.get(i);
				if (imageView.getVisibility() == View.VISIBLE) {
					imageView.setVisibility(INVISIBLE);
				}
			}
		}
	}

	/**
	 * install hotspot post icon
	 */
	private void installAllHotspot() {
		if (hotspots != null) {
			for (int i = 0; i < hotspots.size(); i++) {
				// The index i + 1 places each marker after the page image in the child order.
				installHotspot(hotspots.get(i), i + 1);
			}
		}
	}

	/**
	 * show icon on the delay image view
	 *
	 * @param hotspot
	 *            : All hotspot items
	 */
	private void installHotspot(final HotPost hotspot, int index) {

		// readTag is the same drawable as the marker image, so its intrinsic size is used to
		// centre the marker on the point.
		if (hotspot != null) {
			ImageView hotssotView = new ImageView(getContext());
			hotssotView.setImageResource(R.drawable.figures_plate_hotspot);
			hotssotView.setAlpha(alpha);
			// Stays hidden until diaplayHotspot runs.
			hotssotView.setVisibility(INVISIBLE);
			hotspotViews.add(hotssotView);

			hotssotView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The article is read at tap time from the captured HotPost.
					String articleUrl = hotspot.article;
					if (mOnHotClickListener != null) {
						mOnHotClickListener.onClick(HotspotImageView.this,
								articleUrl);
					}
				}
			});

			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

			int baseWidth = new Float(width * percentage).intValue();
			int baseHeight = new Float(height * percentage).intValue();

			int thumbwidth = readTag.getIntrinsicWidth();
			int thumbheight = readTag.getIntrinsicHeight();

			// x is a fraction of the width. Markers left of 0.4 shift right by half of baseWidth,
			// markers right of 0.6 shift left, and the rest are centred. E.g. width 1080, icon 40
			// and x 0.2 give 216 - 20 + 34 = 230.
			if (hotspot.x < 0.4) {
				layoutParams.leftMargin = (int) (width * hotspot.x
						- (thumbwidth) / 2 + baseWidth * 0.5);
			} else if (hotspot.x > 0.6) {
				layoutParams.leftMargin = (int) (width * hotspot.x
						- (thumbwidth) / 2 - baseWidth * 0.5);
			} else {
				layoutParams.leftMargin = (int) (width * hotspot.x - (thumbwidth) / 2);
			}
			// The upward shift grows with y. E.g. height 1785, icon 40 and y 0.5 give baseHeight
			// 112, so 892.5 - 20 - 84 = 788.5, which becomes 788.
			layoutParams.topMargin = (int) (height * hotspot.y
					- (thumbheight) / 2 - baseHeight * hotspot.y * 1.5);
			layoutParams.gravity = Gravity.FILL;
			addView(hotssotView, index, layoutParams);
		}
	}

	/**
	 * reset the view
	 */
	public void reset() {
		// Markers are hidden but stay children of this layout.
		hideHotspot();

		// 这里初始化完数据之后，我们需要进行一下重置吧
		if (hotspots != null && hotspots.size() != 0) {
			hotspots.clear();
			hotspots = null;
		}
		if (hotspotViews != null) {
			hotspotViews.clear();
			hotspotViews = null;
		}

		hasInstallHotspot = false;
		hasDisplayed = false;
		// Any JSON that arrives after this point is ignored until setData builds a new image view.
		delayImageView = null;
	}

	public void setOnHotClickListener(OnHotClickListener mHotClickeListener) {
		this.mOnHotClickListener = mHotClickeListener;
	}
	/**
	 * get current touch event point
	 */
	private float stopX;
	private float stratX;

	/**
	 * Always returns false, so child views still get every event. diff is the up X minus the down
	 * X; e.g. 300 then 120 gives -180.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stratX = event.getX();
			if (mOnMoveChangeListener != null) {
				mOnMoveChangeListener.onStartTrackingTouch(this);
			}
			break;
		case MotionEvent.ACTION_UP:
			stopX = event.getX();
			int diff = (int) (stopX - stratX);
			if (mOnMoveChangeListener != null) {
				mOnMoveChangeListener.onStopTrackingTouch(this, diff);
			}
			break;
		}
		return false;
	}

	/**
	 * Fully opaque marker alpha.
	 */
	private static final int alpha = 255;


	protected class GetJsonTask implements Runnable {

		/**
		 * setData compares this against pageDir + jsonName to decide whether to reuse the task.
		 */
		private String url;

		public GetJsonTask(String url) {

			this.url = url;

		}

		@Override
		public void run() {
			try {
				String jsonData = HotspotImageView.getJson(url);
				// what 0 carries the JSON string to the main thread.
				Message msg = handler.obtainMessage(0, jsonData);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();

				// what 1 marks a failure; handleMessage has no case for it, so it is ignored.
				handler.sendEmptyMessage(1);

			}
		}

	}

	/**
	 * Created when the view is constructed, so messages are handled on that thread's looper.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				String result = String.valueOf(msg.obj);

				if (result != null) {

					showHotView(JSONHelper.str2json(result));

				}

				break;


			}
		}

	};
	private OnMoveChangeListener mOnMoveChangeListener;

	/**
	 * Gets the start of each touch and, on release, the horizontal distance in pixels.
	 */
	public interface OnMoveChangeListener {
		public void onStopTrackingTouch(HotspotImageView view, int distance);

		public void onStartTrackingTouch(HotspotImageView view);

	}

	public void setOnMoveChangeListener(
			OnMoveChangeListener OnMoveChangeListener) {
		this.mOnMoveChangeListener = OnMoveChangeListener;
	}

	/**
	 * Gets the article string of the tapped hotspot.
	 */
	public interface OnHotClickListener {
		void onClick(HotspotImageView mHotspotImageView, String articleUrl);
	}

}
