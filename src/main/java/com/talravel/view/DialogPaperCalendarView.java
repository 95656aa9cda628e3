/*
 * Shows a calendar dialog of newspaper issues. At construction it fetches the issue list on a
 * background task, keeps each issue id (a yyyyMMdd string) in dates, and marks those days on the
 * current month. Tapping a marked day stores its id and display label and shows the read and
 * download buttons, and each month change reruns the marking task. Both buttons require login and
 * an authorization check on the selected id. Read hands id and issue to GrainnewsData and opens
 * the reader, while download builds a task record, saves it and passes it to the shared scheduler.
 */
package com.talravel.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.squareup.timessquare.CalendarView;
import com.talravel.R;
import com.talravel.activity.LoginActivity;
import com.talravel.app.App;
import com.talravel.bean.PaperCalenderBean;
import com.talravel.http.HttpUtil;
import com.talravel.http.NetJson;
import com.talravel.http.Url;
import com.talravel.http.json.JsonUtil;
import com.talravel.paper.activity.FiguresVreadActivity;
import com.talravel.paper.data.DownTaskItem;
import com.talravel.paper.data.GrainnewsData;
import com.talravel.paper.db.DatabaseService;
import com.talravel.paper.task.ControlScheduler;
import com.talravel.paper.task.TaskController;
import com.talravel.paper.task.TaskUtils;
import com.talravel.utils.DateUtil;
import com.talravel.utils.NetworkUtils;
import com.talravel.utils.UiUtil;
import com.talravel.utils.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogPaperCalendarView  extends Dialog implements android.view.View.OnClickListener {

	CalendarView calendar;
	Button btn_read,btn_download;
	/**
	 * Days to highlight, filled from calenderBeans each time GetCalendarsOfMonthTask finishes,
	 * then passed to markDatesOfMonth.
	 */
	List<Calendar> calendars = new ArrayList<Calendar>();
	/**
	 * yyyyMMdd ids of available issues; onDateSelected tests membership by formatting the tapped
	 * day the same way.
	 */
	List<String> dates = new ArrayList<String>();
	Context context;
	PaperCalenderBean calenderBean;
	ArrayList<PaperCalenderBean> calenderBeans;
	/**
	 * id is the yyyyMMdd key of the chosen issue, used for the authorization check, the
	 * download-table lookup and the bean search; issue is the locale's default date text, used as
	 * the newspaper name. An empty id means no day has been chosen yet.
	 */
	String issue = "",id = "";
	/**
	 * Cached calenderBeans.size(); the loops iterate up to this instead of the list size, so
	 * getResult sets both together.
	 */
	int size = 0;
	protected TaskController controller;
	protected DownTaskItem task;
	private DatabaseService mDatabaseService;
	private ProgressBar mProgressBar;
	
	public DialogPaperCalendarView(final Context context,
			int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dialog_paper_calenderview);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		// findId must run before init, because init's offline path and the listeners use the
		// buttons and mProgressBar that findId looks up.
		findId();
		init();
	}
	
	private void init() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.height = -20;
		onWindowAttributesChanged(lp);
		getWindow().setWindowAnimations(R.style.more_dialog_animation);
		getCalenderData();
		
		calendar.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener() {
			@Override
			public void onDateUnselected(Date date) {
			}
			@Override
			public void onDateSelected(Date date) {
				DateFormat df1 = DateFormat.getDateInstance();
				DateFormat df2 = new SimpleDateFormat("yyyyMMdd");
				// Formatting with yyyyMMdd matches the server's id format, so a tapped day becomes
				// an eight-digit string compared against dates.
				if(dates.contains(df2.format(date))){
					btn_read.setVisibility(View.VISIBLE);
					btn_download.setVisibility(View.VISIBLE);
					id = df2.format(date);
					issue = df1.format(date);
				}else{
					btn_read.setVisibility(View.INVISIBLE);
					btn_download.setVisibility(View.INVISIBLE);
				}
				// Runs after the visibility is set, so it can hide download again when the id is
				// already in the download_task table.
				syncDownBtn();
			}
		});

		calendar.setOnMonthChangedListener(new CalendarView.OnMonthChangedListener() {

			@Override
			public void onChangedToPreMonth(Date dateOfMonth) {
				// Each month change starts a new marking task for the month now shown.
				new GetCalendarsOfMonthTask(dateOfMonth).execute();
			}

			@Override
			public void onChangedToNextMonth(Date dateOfMonth) {
				new GetCalendarsOfMonthTask(dateOfMonth).execute();
			}
		});
	}
	
	private void getCalenderData() {
		// When offline, the spinner is hidden and a toast shown; nothing retries, so the calendar
		// stays unmarked.
		if (HttpUtil.isNetworkAvailable(context)) {
			GetJsonTask getJsonTask = new GetJsonTask();
			// The second argument "1" is a type tag that GetJsonTask passes back to
			// excuteTaskResult, where case 1 parses the calendar data.
			getJsonTask.execute(Url.PAPER_Calender_URL,"1");
		} else {
			mProgressBar.setVisibility(View.GONE);
			Toast.makeText(context, context.getString(R.string.not_network),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	class GetCalendarsOfMonthTask extends AsyncTask<Object, Object, String> {

		Date dateOfMonth;
		List<List<Calendar>> calsList;

		public GetCalendarsOfMonthTask(Date dateOfMonth) {
			this.dateOfMonth = dateOfMonth;
		}

		@Override
		protected String doInBackground(Object... params) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateOfMonth);

			// Calendar.MONTH is zero-based, so +1 gives text from 1 to 12; getCalendarsOfMonth
			// subtracts 1 again, e.g. MONTH 0 → "1" → monthI 0.
			calsList = getCalendarsOfMonth(cal.get(Calendar.YEAR) + "",
					(cal.get(Calendar.MONTH) + 1) + "");
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The lists built by getCalendarsOfMonth are only checked for presence and for holding
			// more than one list; the highlighted days themselves come from calenderBeans.
			if (null == calsList || calsList.size() <= 1) {
			} else {
				Calendar cal = Calendar.getInstance();
				cal.setTime(dateOfMonth);
				// Runs on the UI thread after getResult has set calenderBeans and size; each bean
				// id is parsed as yyyyMMdd into a Calendar.
				for (int i = 0; i < size; i++) {
					Calendar calendar = Calendar.getInstance();
					Date date = DateUtil.toDate(calenderBeans.get(i).getId(), new SimpleDateFormat("yyyyMMdd"));
					calendar.setTime(date);
					calendars.add(calendar);
				}
				// Marks days in dateOfMonth's year and month, passing the zero-based month as
				// Calendar reports it.
				calendar.markDatesOfMonth(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), true, false,calendars);
			}
		}
	}

	protected class GetJsonTask extends AsyncTask<String, String, JSONObject> {

		/**
		 * Assigned in doInBackground only after getJson returns; if the request throws, json stays
		 * null, so onPostExecute never parses an empty tag.
		 */
		private String typeValue = "";

		@Override
		protected JSONObject doInBackground(String... arg0) {
			JSONObject json = null;
			try {
				json = NetJson.getJson(arg0[0]);
				typeValue = arg0[1];
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			if (null != result) {
				// Integer.valueOf is reached only with a non-null result, which means typeValue
				// was set from the request's second argument.
				excuteTaskResult(Integer.valueOf(typeValue), result);
				Log.e("数字报Calenderjson", result.toString());
			} else {
				// 请求失败：停止加载并提示
				mProgressBar.setVisibility(View.GONE);
				Toast.makeText(context, context.getString(R.string.not_network),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Dispatches on the request tag; only 1 is handled, and a parse error is only printed, leaving
	 * the calendar unmarked.
	 */
	private void excuteTaskResult(int typeValue, JSONObject result) {
		switch (typeValue) {
		case 1:
			try {
				getResult(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the UI thread: hides the spinner, fills calenderBeans, size and dates, then starts
	 * marking the current month.
	 */
	protected void getResult(JSONObject response) throws JSONException {
		mProgressBar.setVisibility(View.GONE);
		calenderBeans = JsonUtil.jsonToPaperCalenderBean(response);
		size = calenderBeans.size();
		for(int i=0;i<size;i++){
			dates.add(calenderBeans.get(i).getId());
		}
		new GetCalendarsOfMonthTask(Calendar.getInstance().getTime()).execute();
	}
	
	private void findId() {
		calendar = (CalendarView) findViewById(R.id.calender);
		btn_read = (Button) findViewById(R.id.btn_canlender_read);
		btn_download = (Button) findViewById(R.id.btn_canlender_download);
		btn_read.setVisibility(View.INVISIBLE);
		btn_download.setVisibility(View.INVISIBLE);
		btn_read.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		mDatabaseService = new DatabaseService(context);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
	}
	
	/**
	 * Builds two lists, of 15 and 21 Calendars, on random days from 1 to 30 of the given month
	 * with the hour, minute and second set to zero.
	 */
	private List<List<Calendar>> getCalendarsOfMonth(String year,String month){
		List<List<Calendar>> data = new ArrayList<List<Calendar>>();
		int yearI = Integer.parseInt(year);
		int monthI = Integer.parseInt(month) - 1;

		List<Calendar> feeds = new ArrayList<Calendar>();
		for (int i = 0; i < 15; i++) {
			int day = new Random().nextInt(30) + 1;
			Calendar cal = Calendar.getInstance();
			cal.set(yearI, monthI, day, 0, 0, 0);
			feeds.add(cal);
		}
		data.add(feeds);

		List<Calendar> cals = new ArrayList<Calendar>();
		for (int i = 0; i < 21; i++) {
			int day = new Random().nextInt(30) + 1;
			Calendar cal = Calendar.getInstance();
			cal.set(yearI, monthI, day, 0, 0, 0);
			cals.add(cal);
		}
		data.add(cals);
		return data;
	}
	
	/**
	 * Same construction as getCalendarsOfMonth, returning two lists of 15 and 21 random days of
	 * the given month.
	 */
	private List<List<Calendar>> getCalendarsOfDay(String year,String month,String day){
		List<List<Calendar>> data = new ArrayList<List<Calendar>>();
		int yearI = Integer.parseInt(year);
		int monthI = Integer.parseInt(month) - 1;

		List<Calendar> feeds = new ArrayList<Calendar>();
		for (int i = 0; i < 15; i++) {
			int day1 = new Random().nextInt(30) + 1;
			Calendar cal = Calendar.getInstance();
			cal.set(yearI, monthI, day1, 0, 0, 0);
			feeds.add(cal);
		}
		data.add(feeds);

		List<Calendar> cals = new ArrayList<Calendar>();
		for (int i = 0; i < 21; i++) {
			int day1 = new Random().nextInt(30) + 1;
			Calendar cal = Calendar.getInstance();
			cal.set(yearI, monthI, day1, 0, 0, 0);
			cals.add(cal);
		}
		data.add(cals);
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_canlender_read:
			// Login is checked against App.context; when it fails, the login screen opens and the
			// dialog stays open behind it.
			if(!UiUtil.checkLogin(App.context)){
				context.startActivity(new Intent(context,LoginActivity.class));
				return;
			}
			// Authorization is decided for the selected id; a refusal shows the no_author_time
			// toast and leaves the dialog open.
			if(UiUtil.checkAuthor(context,id)){
				jumpToRead();
			}else{
				Toast.makeText(context, context.getString(R.string.no_author_time), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btn_canlender_download:
			if(!UiUtil.checkLogin(App.context)){
				context.startActivity(new Intent(context,LoginActivity.class));
				return;
			}
			if(UiUtil.checkAuthor(context,id)){
				downLoad();
			}else{
				Toast.makeText(context, context.getString(R.string.no_author_time), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * id and issue reach the reader through static setters on GrainnewsData, not intent extras, so
	 * they must be set before startActivity.
	 */
	protected void jumpToRead() {
		GrainnewsData.setId(id);
		GrainnewsData.setIssue(issue);
		Intent intent = new Intent();
		intent.setClass(context,
				FiguresVreadActivity.class);
		context.startActivity(intent);
		if (isShowing()) {
			dismiss();
		}
	}
	
	/**
	 * On success the dialog is dismissed; each failed check returns early, so the dialog stays
	 * open and only the first failure is reported, in the order SD card, free space, network.
	 */
	private void downLoad() {
		// needs an SD card with at least 50 MB free and a network connection
		if (Utils.checkSDCard()
				&& Utils.getAvailableStore() >= 52428800L
				&& NetworkUtils.isNetworkAvailable(context)) {
			task = new DownTaskItem();
			final PaperCalenderBean bean = findIdByCalenderBeans(id);
			if(bean == null){
				Toast.makeText(context, "下载失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			task.setId(id);
			task.setNespaperName(issue);
			task.setName(bean.getZip());
			task.setUrl(bean.getZip());
			task.setCoverUrl(bean.getCover());
			task.setState(DownTaskItem.PLAY);
			// The catalog is derived from the name and id; the file name comes from the zip URL
			// when present, otherwise from the id.
			task.setCatalog(TaskUtils.getDownloadCatalog(
					task.getNespaperName(), task.getId()));
			if (!"".equals(task.getUrl()) && task.getUrl() != null) {
				task.setFileName(TaskUtils.getDownloadingFileName(task.getUrl()));
			} else {
				task.setFileName(TaskUtils.getDownloadingFileName(task.getId()));
			}

			Toast.makeText(
					context,issue
							+ context.getString(R.string.books)
							+ context.getString(R.string.add_download),
					Toast.LENGTH_SHORT).show();
			// The row is saved before scheduling; syncDownBtn looks it up in download_task, so
			// download stays hidden for this id afterwards.
			mDatabaseService.addDownloadTask(task);
			controller = new TaskController(context, task);
			ControlScheduler.getInstance(context).start(controller);
		} else {
			if (!Utils.checkSDCard()) {
				Toast.makeText(context, R.string.no_sd, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (Utils.getAvailableStore() < 52428800L) {
				Toast.makeText(context, R.string.small_sd, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (!NetworkUtils.isNetworkAvailable(context)) {
				Toast.makeText(context, R.string.network_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (isShowing()) {
			dismiss();
		}
	}
	
	/**
	 * Only ever hides download: when no day is chosen or the id already has a download row.
	 * Showing it is left to onDateSelected.
	 */
	public void syncDownBtn() {
		if ("".equals(id) || mDatabaseService.isExitByID(id, "download_task")) {
			btn_download.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns the last bean whose id matches, or a freshly constructed PaperCalenderBean when the
	 * list is not loaded or nothing matches.
	 */
	private PaperCalenderBean findIdByCalenderBeans(String id) {
		PaperCalenderBean Bean = new PaperCalenderBean();
		
		if(calenderBeans == null || size <= 0){
			return Bean;
		}
		for(int i=0;i<size;i++){
			if(id.equals(calenderBeans.get(i).getId())){
				Bean = calenderBeans.get(i);
			}
		}
		return Bean;
	}
	
}
