/* Stand-in for Umeng's update service (com.umeng.update), not to be had here: never finds an update. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }
}
