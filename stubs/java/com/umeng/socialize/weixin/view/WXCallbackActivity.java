/* Stand-in for Umeng's WeChat callback activity (com.umeng.socialize.weixin.view): a plain Activity. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
