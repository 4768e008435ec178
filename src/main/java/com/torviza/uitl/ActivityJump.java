/*
 * Starts an activity of the given class, plain or for a result; all four overloads build their
 * Intent through intent().
 */
package com.torviza.uitl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class ActivityJump {

	public static void jumpActivity(Activity act, Class<?> cls) {
		jumpActivity(act, cls, null);
	}

	public static void jumpActivity(Activity act, Class<?> cls, Bundle bundle) {
		act.startActivity(intent(act, cls, bundle));
	}

	public static void jumpforResultActivity(Activity act, Class<?> cls, int requestCode) {
		jumpforResultActivity(act, cls, null, requestCode);
	}

	public static void jumpforResultActivity(Activity act, Class<?> cls, Bundle bundle, int requestCode) {
		act.startActivityForResult(intent(act, cls, bundle), requestCode);
	}

	/**
	 * A null bundle leaves the Intent without extras instead of adding an empty set.
	 */
	private static Intent intent(Activity act, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(act, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		return intent;
	}
}
