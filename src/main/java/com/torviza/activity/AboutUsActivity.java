/*
 * Shows the about screen with the installed app's version name, read from the package manager,
 * under the title bar.
 */
package com.torviza.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zalrelix.member.R;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseTitleActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("关于我们");
		// Stays empty if the package lookup fails, so the label then shows only its prefix.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.version)).setText("版本 " + version);
	}
}
