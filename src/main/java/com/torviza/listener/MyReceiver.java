/*
 * Handles JPush broadcasts; when the user opens a notification it acts, and for every other action
 * it only prints a message. On an opened notification it clears all notifications and, unless
 * isTopActivity reports the hard-coded package in front, brings the app forward. To do so it scans
 * up to 100 running tasks and starts the top activity of the first task whose top activity belongs
 * to this app, or MainActivity if none does. Both launches add NEW_TASK, which Android requires
 * when starting an activity from a receiver's context, together with SINGLE_TOP.
 */
package com.torviza.listener;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.torviza.activity.MainActivity;

import java.util.List;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * Fetched on the first broadcast and kept for later ones.
	 */
	private NotificationManager nm;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == nm) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		intent.getExtras();
		System.out.println("onReceive - " + intent.getAction() + ", extras: ");

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			System.out.println("JPush用户注册成功");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			System.out.println("接受到推送下来的自定义消息");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			System.out.println("用户点击通知栏");
			JPushInterface.clearAllNotifications(context);
			if (!isTopActivity(context)) {

				ActivityManager activityManager = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningTaskInfo> rtis = activityManager
						.getRunningTasks(100);
				for (ActivityManager.RunningTaskInfo rti : rtis) {
					// A task qualifies only if its top activity is in this app's package; the loop
					// returns on the first match, so later tasks are not examined.
					if (rti.topActivity.getPackageName().equals(
							context.getPackageName())) {
						try {
							Intent resultIntent = new Intent(context,
									Class.forName(rti.topActivity
											.getClassName()));
							resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(resultIntent);
							return;
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
							return;
						}
					}

				}
				// Reached only when none of the scanned tasks has one of this app's activities on
				// top.
				Intent resultIntent = new Intent(context, MainActivity.class);
				resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(resultIntent);
			} else {
				System.out.println("程序正在前台运行");
			}
		} else {
			System.out.println("Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Compares the package of the frontmost task's top activity with the hard-coded name, not the
	 * context's own package; an empty task list gives false.
	 */
	protected static boolean isTopActivity(Context activity) {
		String packageName = "com.zalrelix.member";
		ActivityManager activityManager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			System.out.println("---------------包名-----------"
					+ tasksInfo.get(0).topActivity.getPackageName());
			if (packageName.equals(tasksInfo.get(0).topActivity
					.getPackageName())) {
				return true;
			}
		}
		return false;
	}

}
