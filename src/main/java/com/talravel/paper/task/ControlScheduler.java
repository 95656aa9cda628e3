/*
 * Schedules TaskController runs across three static lists (running, waiting and paused) and caps
 * the running list at the stored "downNum" preference plus one. start() either prepares a
 * controller and hands it to App.poolExecutor, or queues it at the tail of the waiting list. A
 * controller that has no handler gets a ScheduleHandler. Status messages reaching that handler
 * take the controller out of the running list and call doSchedule(), which starts at most one
 * waiting controller. The lists are static, so the handler, the static lookups and removeAll() all
 * work on the same queues behind the single instance from getInstance().
 */
package com.talravel.paper.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.talravel.app.App;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务执行调度器
 */
public class ControlScheduler implements Closeable {
	/**
	 * The capacities 5 and 10 are only initial sizes; the real cap on running controllers comes
	 * from getMaxRuningSize().
	 */
	private static List<TaskController> runingTasks = new ArrayList<TaskController>(5);//执行中的
	private static List<TaskController> waitTasks = new ArrayList<TaskController>(10);//等待中的
	private static List<TaskController> pauseTasks = new ArrayList<TaskController>(10);//暂停中的
	private static int defaultMaxRuningSize = 5;
	private SharedPreferences sharedPreferences;
	/**
	 * Distinct bit values, but ScheduleHandler matches msg.what against them only as exact values,
	 * never as combined flags.
	 */
	public static final int SUCCESS = 0x01;
	public static final int PAUSED = 0x02;
	public static final int STOPPED = 0x04;
	public static final int ERROR = 0x08;
	public static final int DELETED = 0x10;
	private Context context;
	
	/**
	 * Adds one to the stored count, so with no "downNum" saved the cap is 4+1 = 5, and a stored 2
	 * allows 3 running controllers.
	 */
	private int getRunnintTaskNumSetting() {
		return sharedPreferences.getInt("downNum",4)+1;
	}

	/**
	 * The first caller's Context is kept for the life of the singleton and is later used for the
	 * error Toast.
	 */
	public static ControlScheduler getInstance(Context context) {
		if (instance == null) syncInit(context);
		return instance;
	}

	private static ControlScheduler instance = null;

	private static synchronized void syncInit(Context context) {
		if (instance == null) instance = new ControlScheduler(context);
	}

	private ControlScheduler(Context context) {
		this.context = context;
		sharedPreferences = context.getSharedPreferences("userApp", Context.MODE_PRIVATE);
	}
	
	public int getMaxRuningSize() {
		return getRunnintTaskNumSetting();
	}
	/**
	 * Takes the oldest waiting controller (index 0), so queued work starts in FIFO order, one per
	 * call; the capacity check here guarantees start() runs it rather than re-queuing it.
	 */
	private void doSchedule() {
		if (runingTasks.size() < getMaxRuningSize() && waitTasks.size() > 0) {
			TaskController controller = waitTasks.remove(0);
			start(controller);
		}
	}
	/**
	 * 开始
	 * @param controller
	 */
	public void start(TaskController controller)
	{
		if (controller == null) return;
		// Handler's no-argument constructor binds to the Looper of the thread calling start(), so
		// handleMessage runs on that thread, which must have a Looper.
		if(controller.getScheduleHandler() == null){
			controller.setScheduleHandler(new ScheduleHandler());
		}
		// Pausing puts a controller into pauseTasks; it must leave that list before find() below,
		// or it would not be added to the running list.
		pauseTasks.remove(controller);// 暂停过的重新开始，不再留在暂停队列
		if (runingTasks.size() < this.getMaxRuningSize()) {
			if (!find(controller)) runingTasks.add(controller);
			// 按状态码判断是否需要重新准备
			if (controller.getCurrentStatus() == TaskController.INITIALIZED
					|| controller.getCurrentStatus() == TaskController.PAUSED) {
				// Only controllers in INITIALIZED or PAUSED status are prepared; any other status
				// is executed as it stands.
				controller.prepare();
			}
			App.poolExecutor.execute(controller);
		} else {
			// When the running list is full the controller waits at the tail; a later status
			// message frees a slot and doSchedule() picks it up.
			if (!find(controller)) this.waitTasks.add(controller);
		}
	}
	
	/**
	 * 暂停任务
	 */
	public void pause(TaskController controller) {
		// Only forwards to the controller; the list moves happen when the PAUSED message reaches
		// ScheduleHandler.
		if(controller != null) controller.pause();
	}
	
	/**
	 * 停止任务
	 */
	public void stop(TaskController controller) {
		if(controller != null) controller.stop();
	}
	
	/**
	 * 删除
	 */
	public void delete(TaskController controller) {
		if(controller != null){
			// Removed from the lists before controller.delete(), so a later DELETED message finds
			// nothing to remove and just triggers doSchedule().
			remove(controller);
			controller.delete();
		}
	}
	
	public boolean isHasTaskRunning(){
		// Returns true only when all three lists are empty, and false as soon as any controller is
		// tracked.
		if(pauseTasks.size() == 0 && waitTasks.size() == 0 && runingTasks.size() == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * 查找任务是否存在
	 * @param controller
	 * @return
	 */
	public boolean find(TaskController controller){
		if(runingTasks.contains(controller)){
			return true;
		}else if(waitTasks.contains(controller)){
			return true;
		}else if(pauseTasks.contains(controller)){
			return true;
		}
		return false;
	}
	/**
	 * 移除指定任务
	 */
	public void remove(TaskController controller) {
		// The && short-circuits: it tries running, then paused, then waiting, and stops at the
		// first list whose removal succeeded.
		if (!this.runingTasks.remove(controller) && !this.pauseTasks.remove(controller)) this.waitTasks.remove(controller);
	}
	
	/**
	 * 移除所有任务
	 */
	public static void removeAll() {
		// Each controller is reset before it is dropped, and doSchedule() is not called, so
		// nothing new starts afterwards.
		if (runingTasks.size() > 0) {
			do {
				runingTasks.get(0).reset();
				runingTasks.remove(runingTasks.get(0));
			} while (runingTasks.size() > 0);
		}
		if (waitTasks.size() > 0) {
			do {
				waitTasks.get(0).reset();
				waitTasks.remove(waitTasks.get(0));
			} while (waitTasks.size() > 0);
		}
		if (pauseTasks.size() > 0) {
			do {
				pauseTasks.get(0).reset();
				pauseTasks.remove(pauseTasks.get(0));
			} while (pauseTasks.size() > 0);
		}
	}
	
	/**
	 * 根据id查找是否正在下载文件
	 * @param id
	 * @return
	 */
	public static boolean isDownloadingByID(String id){
		// A null or empty id returns false without scanning.
		if(id == null || "".equals(id)) return false;
		for(TaskController executor : runingTasks){
			if(executor.getDataSource().getId().equals(id)) return true;
		}
		for(TaskController executor : waitTasks){
			if(executor.getDataSource().getId().equals(id)) return true;
		}
		for(TaskController executor : pauseTasks){
			if(executor.getDataSource().getId().equals(id)) return true;
		}
		return false;
	}
	
	/**
	 * 根据id移除指定控制器
	 * @param id
	 */
	public static void removeControllerById(String id){
		// Removes at most one matching controller per list because of the break, without resetting
		// it.
		if(runingTasks.size() > 0){
			for(int i=0;i<runingTasks.size();i++){
				if(runingTasks.get(i).getDataSource().getId().equals(id)){
					runingTasks.remove(runingTasks.get(i));
					break;
				}
			}
		}
		if(waitTasks.size() > 0){
			for(int i=0;i<waitTasks.size();i++){
				if(waitTasks.get(i).getDataSource().getId().equals(id)){
					waitTasks.remove(waitTasks.get(i));
					break;
				}
			}
		}
		if(pauseTasks.size() > 0){
			for(int i=0;i<pauseTasks.size();i++){
				if(pauseTasks.get(i).getDataSource().getId().equals(id)){
					pauseTasks.remove(pauseTasks.get(i));
					break;
				}
			}
		}
	}
	
	/**
	 * 根据id返回控制器
	 * @param id
	 * @return
	 */
	public static TaskController getControllerById(String id){
		// Searches running, then waiting, then paused, and returns the first controller whose data
		// source id matches, or null.
		for(TaskController executor : runingTasks){
			if(executor.getDataSource().getId().equals(id)) return executor;
		}
		for(TaskController executor : waitTasks){
			if(executor.getDataSource().getId().equals(id)) return executor;
		}
		for(TaskController executor : pauseTasks){
			if(executor.getDataSource().getId().equals(id)) return executor;
		}
		return null;
	}
	
	/**
	 * 开始处理消息
	 */
	private final class ScheduleHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is expected to carry the reporting TaskController; any other object fails
			// this cast.
			TaskController controller = (TaskController) msg.obj;
			switch (msg.what) {
			case STOPPED:
				// STOPPED and SUCCESS only touch the running list, while ERROR and DELETED go
				// through remove() across all three lists.
				runingTasks.remove(controller);// 移除，停止之后，此报名不再有效
				doSchedule();// 调度，发现还有没有别的正在等待的
				break;
			case PAUSED:
				runingTasks.remove(controller);// 移除，暂停之后，放入暂停队列
				// The paused controller is kept so a later start() can resume it; start() takes it
				// back out of this list.
				pauseTasks.add(controller);
				doSchedule();
				break;
			case SUCCESS:
				runingTasks.remove(controller);// 移除，完成之后，此报名不再有效
				doSchedule();
				break;
			case ERROR:
				//处理错误
				Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
				remove(controller);// 移除，出错之后，此报名不再有效
				doSchedule();
				break;
			case DELETED:
				remove(controller);// 移除
				doSchedule();
				break;
			}
		}

	}


	@Override
	public void close() throws IOException {
		// Stops every controller in running, then paused, then waiting order; the lists themselves
		// change only when the resulting messages reach the handler.
		synchronized (runingTasks) {
			for (int i = 0; i < runingTasks.size(); i++) {
				stop(runingTasks.get(i));
			}
		}
		synchronized (pauseTasks) {
			for (int i = 0; i < pauseTasks.size(); i++) {
				stop(pauseTasks.get(i));
			}
		}
		synchronized (waitTasks) {
			for (int i = 0; i < waitTasks.size(); i++) {
				stop(waitTasks.get(i));
			}
		}
	}
}
