package com.galmeno.rvchecklist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen, started by class name from both options menus: shows the app's name and version.
 */
public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
		setContentView(tv);
	}
}
