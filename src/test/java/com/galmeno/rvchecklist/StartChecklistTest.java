/*
 * Drives the single-checklist screen, opened with an intent that carries the checklist index as a
 * String extra, mostly on the bundled Hitching list. Tests read rows through Ui.row and tell a
 * row's state by its image: the check bitmap, the uncheck bitmap, or none for a category. Settings
 * go into default shared preferences before opening or before a pause and resume. saved() pauses
 * to write changes, reads a fresh ChecklistArray, then resumes. The long-press positions used are
 * 0 modify, 1 delete, 2 and 3 add item before and after, 4 and 5 add category before and after, 6
 * up, 7 down, 8 top, 9 bottom.
 */
package com.galmeno.rvchecklist;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.galmeno.rvchecklist.Ui.answer;
import static com.galmeno.rvchecklist.Ui.choose;
import static com.galmeno.rvchecklist.Ui.dialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartChecklistTest {
	// Hitching: Tow vehicle (category), 2 items, Trailer (category), 4 items
	static final int HITCHING = 2;
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<StartChecklist> controller;
	private StartChecklist activity;
	private ListView list;

	/**
	 * Each call builds a new controller, so a later open replaces the activity that earlier
	 * helpers read from.
	 */
	private void open(int checklist) {
		Intent intent = new Intent(app, StartChecklist.class).putExtra("ChecklistNumber", String.valueOf(checklist));
		controller = Robolectric.buildActivity(StartChecklist.class, intent).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.ListView01);
	}

	private void setting(String key, String value) {
		// commit writes synchronously, so the value is in place before the next open or resume
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(key, value).commit();
	}

	private TextView text(int position) {
		return Ui.row(list, position).findViewById(R.id.name);
	}

	private ImageView image(int position) {
		return Ui.row(list, position).findViewById(R.id.checked);
	}

	/** The row's image: 1 check, 0 uncheck, -1 none. */
	private int mark(int position) {
		// Category rows have no bitmap, which mark reports as -1.
		BitmapDrawable shown = (BitmapDrawable) image(position).getDrawable();
		if (shown == null || shown.getBitmap() == null) return -1;
		// Robolectric's bitmap shadow remembers the resource it was decoded from, which
		// distinguishes check from uncheck.
		return shadowOf(shown.getBitmap()).getCreatedFromResId() == R.drawable.check ? 1 : 0;
	}

	private int barColor() {
		// The bar behind the title, whose colour reflects completion.
		return ((ColorDrawable) activity.findViewById(R.id.LayoutView02).getBackground()).getColor();
	}

	private void longPress(int position, int choice) {
		// Long-presses the row's text view, which opens the row menu that choose then picks from.
		text(position).performLongClick();
		choose(choice);
	}

	private ChecklistArray saved() {
		// Pausing is what writes to storage; the resume afterwards lets the test continue on the
		// same screen.
		controller.pause();
		ChecklistArray saved = new ChecklistArray(app);
		controller.resume();
		return saved;
	}

	@Test
	public void showsTitleRowsAndBar() {
		open(HITCHING);
		assertEquals("Hitching", ((TextView) activity.findViewById(R.id.TextView01)).getText().toString());
		// With nothing checked the bar is red.
		assertEquals(Color.RED, barColor());
		assertEquals("Tow vehicle", text(0).getText().toString());
		assertEquals(-1, mark(0));
		// A category row is drawn inverted, white on black, while item rows below are black on
		// white by default.
		assertEquals(Color.BLACK, ((ColorDrawable) Ui.row(list, 0).getBackground()).getColor());
		assertEquals(Color.WHITE, text(0).getCurrentTextColor());
		assertEquals(0, mark(1));
		assertEquals(Color.WHITE, ((ColorDrawable) Ui.row(list, 1).getBackground()).getColor());
		assertEquals(Color.BLACK, text(1).getCurrentTextColor());
	}

	@Test
	public void titleTapScrollsToTheFirstUncheckedItem() {
		open(HITCHING);
		image(1).performClick();
		image(2).performClick();
		// Rows 1 and 2 are now checked and row 3 is a category, so the title tap selects row 4,
		// the first unchecked item.
		activity.findViewById(R.id.TextView01).performClick();
		assertEquals(4, list.getSelectedItemPosition());
	}

	@Test
	public void itemsToggleByImageAndByTextOnlyWhenTouchAreaIsOne() {
		open(HITCHING);
		image(1).performClick();
		assertEquals(1, mark(1));
		// With the default TouchArea, tapping the text does nothing, and tapping a category's
		// image checks nothing, as the saved flags confirm.
		text(2).performClick();
		image(0).performClick();
		ChecklistArray saved = saved();
		assertTrue(saved.getItemChecked(HITCHING, 1));
		assertFalse(saved.getItemChecked(HITCHING, 2));
		assertFalse(saved.getItemChecked(HITCHING, 0));

		// TouchArea 1 makes the text toggle too. It takes effect after the pause and resume.
		setting("TouchArea", "1");
		controller.pause().resume();
		text(2).performClick();
		assertEquals(1, mark(2));
		text(1).performClick();
		assertEquals(0, mark(1));
		// A category still cannot be checked by its text.
		text(0).performClick();
		assertFalse(saved().getItemChecked(HITCHING, 0));
	}

	@Test
	public void checkingTheLastItemOffersToClear() {
		open(HITCHING);
		// The six item rows; rows 0 and 3 are categories.
		for (int i : new int[] {1, 2, 4, 5, 6, 7})
			image(i).performClick();
		assertEquals(Color.GREEN, barColor());
		// Checking the last item turns the bar green and asks, in a Success!! dialog, whether to
		// clear.
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Success!!"));
		// NO keeps the screen open and the checks as they are.
		answer(null, BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		assertEquals(1, mark(7));

		image(7).performClick();
		assertEquals(Color.RED, barColor());
		// Unchecking turns the bar red again, and checking the same item brings the prompt back;
		// YES clears every item, saves and finishes.
		image(7).performClick();
		answer(null, BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(0, new ChecklistArray(app).getItemsChecked(HITCHING));
	}

	@Test
	public void emptyChecklistOffersToAddAnItemOrACategory() {
		ChecklistArray lists = new ChecklistArray(app);
		// The two empty checklists follow the four bundled ones, so they get indices 4 and 5.
		lists.addNewChecklist("Empty one");
		lists.addNewChecklist("Empty two");
		lists.save();
		open(4);
		// Opening a list with no rows at once offers to add its first item or category.
		assertArrayEquals(new CharSequence[] {"Add new item", "Add new category"}, shadowOf(dialog()).getItems());
		choose(0);
		// Double quotes are stripped from the typed name.
		answer("Water \"hose\"", BUTTON_POSITIVE);
		assertArrayEquals(new String[] {"Water hose"}, Ui.names(list));
		assertEquals(0, mark(0));
		open(5);
		choose(1);
		answer("Tanks", BUTTON_POSITIVE);
		assertEquals(-1, mark(0));
		// The first row of the second list was stored as a category.
		assertTrue(saved().isItemCategory(5, 0));
	}

	@Test
	public void longPressModifiesDeletesAndAdds() {
		open(HITCHING);
		longPress(1, 0);
		answer("Check all \"tires\"", BUTTON_POSITIVE);
		longPress(2, 1);
		answer(null, BUTTON_NEGATIVE);
		// NO leaves all 8 rows.
		assertEquals(8, list.getAdapter().getCount());
		longPress(2, 1);
		answer(null, BUTTON_POSITIVE);
		// Row 2 is now the Trailer category, so this delete removes it together with its four
		// items.
		longPress(2, 1);
		answer(null, BUTTON_POSITIVE);
		assertArrayEquals(new String[] {"Tow vehicle", "Check all tires"}, Ui.names(list));

		// The marks at the end show C and D as categories and A as an item, which places them as
		// the menu positions predict.
		longPress(1, 2);
		answer("A", BUTTON_POSITIVE);
		longPress(1, 3);
		answer("B", BUTTON_POSITIVE);
		longPress(0, 4);
		answer("C", BUTTON_POSITIVE);
		longPress(4, 5);
		answer("\"D\"", BUTTON_POSITIVE);
		assertArrayEquals(new String[] {"C", "Tow vehicle", "A", "B", "Check all tires", "D"}, Ui.names(list));
		assertEquals(-1, mark(0));
		assertEquals(0, mark(2));
		assertEquals(-1, mark(5));
	}

	@Test
	public void longPressMovesItemsAndCategoryBlocks() {
		open(HITCHING);
		String[] start = Ui.names(list);
		longPress(0, 6);
		// Up on the first row and down on the last row change nothing.
		longPress(7, 7);
		assertArrayEquals(start, Ui.names(list));
		longPress(2, 6);
		assertEquals("Check the mirrors", Ui.names(list)[1]);
		longPress(1, 7);
		assertArrayEquals(start, Ui.names(list));
		longPress(7, 8);
		assertEquals("Test the brake and turn lights", Ui.names(list)[0]);
		longPress(0, 9);
		assertArrayEquals(start, Ui.names(list));

		// Checks Couple the hitch and lock it, so the block moves below can show that the flag
		// travels with it.
		image(4).performClick();
		// Up on the Trailer category swaps its whole block with the Tow vehicle block.
		longPress(3, 6);
		assertArrayEquals(new String[] {"Trailer", "Couple the hitch and lock it", "Attach the safety chains",
				"Connect the breakaway cable", "Test the brake and turn lights", "Tow vehicle", "Check tire pressure",
				"Check the mirrors"}, Ui.names(list));
		// The checked item now sits at row 1 and still shows the check image.
		assertEquals(1, mark(1));
		longPress(0, 7);
		assertArrayEquals(start, Ui.names(list));
		// Top on the Trailer category (row 3) brings its block to the front; bottom on row 0 then
		// restores the start.
		longPress(3, 8);
		assertEquals("Trailer", Ui.names(list)[0]);
		longPress(0, 9);
		assertArrayEquals(start, Ui.names(list));
		assertEquals(1, mark(4));
	}

	@Test
	public void optionsMenuClearsOpensScreensAndExits() {
		open(HITCHING);
		image(1).performClick();
		assertTrue(saved().getItemChecked(HITCHING, 1));
		// Clear unchecks every item and turns the bar back to red.
		Ui.menu(activity, R.id.clearoption);
		assertEquals(0, mark(1));
		assertEquals(Color.RED, barColor());

		Ui.menu(activity, R.id.prefoption);
		assertEquals(ChecklistPreferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Ui.menu(activity, R.id.aboutoption);
		assertEquals("com.galmeno.rvchecklist.About", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Ui.menu(activity, R.id.helpoption);
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://www.camper-guide.example/rvchecklisthelp.html", help.getDataString());
		Ui.menu(activity, R.id.exitoption);
		assertTrue(activity.isFinishing());
		// Exit writes the cleared state, so storage shows no checked items.
		assertEquals(0, saved().getItemsChecked(HITCHING));
	}

	@Test
	public void settingsChangeRowColoursAndTextSize() {
		// A black item background inverts the colour scheme: item rows become black with white
		// text, and category rows white with black text.
		setting("ItemBackground", "#000000");
		setting("TextSizepreference", "25");
		open(HITCHING);
		assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.LayoutView01).getBackground()).getColor());
		assertEquals(Color.BLACK, ((ColorDrawable) Ui.row(list, 1).getBackground()).getColor());
		assertEquals(Color.WHITE, text(1).getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) Ui.row(list, 0).getBackground()).getColor());
		assertEquals(Color.BLACK, text(0).getCurrentTextColor());
		// The TextSizepreference value is applied as the text size of the rows.
		assertEquals(25f, text(1).getTextSize(), 0.01f);
	}
}
