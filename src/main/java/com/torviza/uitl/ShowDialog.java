/*
 * Shows one shared loading dialog over the front activity, from any thread. init must run first:
 * it registers lifecycle callbacks that track the latest created or resumed activity and drop the
 * dialog when its owner is destroyed. showWaitting and hideWaitting run on the main thread through
 * onMain.
 */
package com.torviza.uitl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torviza.view.LoadingDialog;
import com.zalrelix.member.R;

/**
 * 等待对话框 (view.LoadingDialog), 显示在当前界面上; 可在任何线程调用.
 * 当前界面由 init(Context) 登记的 ActivityLifecycleCallbacks 得知.
 */
public class ShowDialog {
	/**
	 * The latest created or resumed activity, cleared on destroy so no destroyed activity is kept.
	 */
	private static Activity current;
	private static LoadingDialog dialog;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void init(Context context) {
		current = null;
		dialog = null;
		((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityCreated(Activity activity, Bundle state) {
				current = activity;
			}

			public void onActivityResumed(Activity activity) {
				current = activity;
			}

			public void onActivityDestroyed(Activity activity) {
				// Dismissing here keeps the dialog from outliving the activity that owns it.
				if (dialog != null && dialog.getOwnerActivity() == activity) {
					dialog.dismiss();
					dialog = null;
				}
				if (current == activity) {
					current = null;
				}
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}
		});
	}

	public static void showWaitting() {
		showWaitting(null);
	}

	public static void showWaitting(final String text) {
		onMain(new Runnable() {
			public void run() {
				// A call before init, or after the front activity was destroyed, does nothing.
				if (current == null || current.isFinishing()) {
					return;
				}
				// A dialog owned by an earlier activity is dismissed and rebuilt on the current
				// one.
				if (dialog == null || dialog.getOwnerActivity() != current) {
					hide();
					dialog = new LoadingDialog(current, R.style.loadDialog);
					dialog.setOwnerActivity(current);
				}
				dialog.show();
				if (text != null) {
					dialog.setLoadtext(text);
				}
			}
		});
	}

	public static void hideWaitting() {
		onMain(new Runnable() {
			public void run() {
				hide();
			}
		});
	}

	private static void hide() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	private static void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// Calls from other threads are posted, so the dialog is only touched on the main
			// looper.
			handler.post(r);
		}
	}
}
