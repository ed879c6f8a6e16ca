/*
 * Checks PostArrayAdapter in its two roles, as a ListView's adapter and as its item-click
 * listener, on a bare activity. Rows show the count prefixed with + and the post text, and a click
 * starts a view intent for that post's Uri.
 */
package com.galmeno.rvchecklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostArrayAdapterTest {
	@Test
	public void showsPostsAndOpensTheClickedOne() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PostArrayAdapter adapter = new PostArrayAdapter(activity);
		adapter.add(new Post(3, "New dump station list", Uri.parse("http://www.camper-guide.example/dump")));
		adapter.add(new Post(0, "Winterizing", Uri.parse("http://www.camper-guide.example/winter")));
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		// The same adapter object handles clicks, so it maps the clicked position back to its own
		// Post.
		list.setOnItemClickListener(adapter);

		assertEquals("+3", ((TextView) Ui.row(list, 0).findViewById(R.id.plusOnes)).getText().toString());
		assertEquals("Winterizing", ((TextView) Ui.row(list, 1).findViewById(R.id.text)).getText().toString());
		// Clicking position 1 should open the second post's Uri, not the first one's.
		list.performItemClick(Ui.row(list, 1), 1, 1);
		// Robolectric records the started intent instead of launching anything, so its action and
		// data can be checked.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse("http://www.camper-guide.example/winter"), started.getData());
	}
}
