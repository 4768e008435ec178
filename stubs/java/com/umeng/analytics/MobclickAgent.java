/* Stand-in for Umeng analytics (com.umeng.analytics), a statistics service not to be had here: records nothing. */
package com.umeng.analytics;

import android.content.Context;

/**
 * Every call is a no-op here; Umeng's agent records sessions and page views.
 */
public class MobclickAgent {
    public static void updateOnlineConfig(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
