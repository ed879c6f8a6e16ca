package com.galmeno.rvchecklist;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a launcher does, under Robolectric (the host standing in for a device), and
 * prints what the main screen shows. Run with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() {
		RVChecklistActivity activity = Robolectric.buildActivity(RVChecklistActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.ListView01);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 3000);
		System.out.println(((TextView) activity.findViewById(R.id.TextView01)).getText());
		for (int i = 0; i < list.getChildCount(); i++)
			System.out.println(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText());
	}
}
