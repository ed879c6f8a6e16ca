/*
 * Drives the main screen as a user would: tapping and long-pressing checklist rows, answering the
 * dialogs that follow, choosing options-menu entries, then checking toasts, started intents, row
 * text and stored data. Before each test, start grants external-storage read and write and
 * launches a new activity; the permission test denies both and relaunches. The expected orders
 * show the long-press menu positions: 0 open, 1 rename, 2 delete, 3 add before, 4 add after, 5 up,
 * 6 down, 7 top, 8 bottom.
 */
package com.galmeno.rvchecklist;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.galmeno.rvchecklist.Ui.answer;
import static com.galmeno.rvchecklist.Ui.choose;
import static com.galmeno.rvchecklist.Ui.dialog;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.preference.ListPreference;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RVChecklistActivityTest {
	/**
	 * Granted in start so import, export, backup and restore can reach external storage.
	 */
	static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
	static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<RVChecklistActivity> controller;
	private RVChecklistActivity activity;
	private ListView list;

	@Before
	public void start() {
		shadowOf(app).grantPermissions(READ, WRITE);
		// Permissions are granted before launch so that the activity sees them from creation.
		launch();
	}

	/**
	 * setup runs create, start and resume, so the list adapter is filled from storage before the
	 * test reads it.
	 */
	private void launch() {
		controller = Robolectric.buildActivity(RVChecklistActivity.class).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.ListView01);
	}

	/**
	 * Goes through Ui.row, which lays the list out first; without a layout pass the ListView has
	 * no child rows.
	 */
	private TextView rowText(int position) {
		return Ui.row(list, position).findViewById(R.id.name);
	}

	private void longPress(int position, int choice) {
		// Calls the long-click listener directly with the row view, then choose picks an entry
		// from the dialog it opens.
		list.getOnItemLongClickListener().onItemLongClick(list, Ui.row(list, position), position, position);
		choose(choice);
	}

	@Test
	public void freshInstallListsBundledChecklistsWithCounts() {
		assertEquals(4, list.getAdapter().getCount());
		// A row reads name (checked/total). Categories are not counted, as the imported Tow list
		// below shows: three rows display as 0/2.
		assertEquals("Departure (0/8)", rowText(0).getText().toString());
		assertEquals("Dumping tanks (0/7)", rowText(3).getText().toString());
		// A checklist with nothing checked is drawn in red.
		assertEquals(Color.RED, rowText(0).getCurrentTextColor());
	}

	@Test
	public void tapOrModifyOpensTheChecklist() {
		list.performItemClick(Ui.row(list, 2), 2, 2);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(StartChecklist.class.getName(), started.getComponent().getClassName());
		// The index travels as a String extra, not as an int.
		assertEquals("2", started.getStringExtra("ChecklistNumber"));
		longPress(1, 0);
		assertEquals("1", shadowOf(activity).getNextStartedActivity().getStringExtra("ChecklistNumber"));
	}

	@Test
	public void renameCleansTheNameAndRefusesDuplicates() {
		longPress(0, 1);
		// The slash and the trailing period are stripped before the rename is applied.
		answer("Leaving/Now.", BUTTON_POSITIVE);
		assertEquals("LeavingNow (0/8)", rowText(0).getText().toString());
		longPress(1, 1);
		answer("Hitching", BUTTON_POSITIVE);
		// The name already belongs to another checklist, so the rename is refused with a toast and
		// the row keeps Arrival.
		assertEquals("Duplicate checklist names are not allowed.", ShadowToast.getTextOfLatestToast());
		assertEquals("Arrival", Ui.names(list)[1]);
	}

	@Test
	public void deleteAsksFirst() {
		longPress(0, 2);
		// NO on the confirmation leaves all four checklists.
		answer(null, BUTTON_NEGATIVE);
		assertEquals(4, Ui.names(list).length);
		longPress(0, 2);
		answer(null, BUTTON_POSITIVE);
		assertArrayEquals(new String[] {"Arrival", "Hitching", "Dumping tanks"}, Ui.names(list));
	}

	@Test
	public void addNewBeforeAndAfterRefusingDuplicates() {
		// Fuel goes before Arrival, then Propane after Fuel, so both sit between Departure and
		// Arrival.
		longPress(1, 3);
		answer("Fuel", BUTTON_POSITIVE);
		longPress(1, 4);
		answer("Propane", BUTTON_POSITIVE);
		longPress(0, 3);
		// Adding a name that already exists is refused, so the order below holds only the two
		// accepted additions.
		answer("Arrival", BUTTON_POSITIVE);
		assertEquals("Duplicate checklist names are not allowed.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] {"Departure", "Fuel", "Propane", "Arrival", "Hitching", "Dumping tanks"}, Ui.names(list));
	}

	@Test
	public void movesStopAtTheEnds() {
		// Up on the first row and down on the last row leave the order unchanged.
		longPress(0, 5);
		longPress(3, 6);
		assertArrayEquals(new String[] {"Departure", "Arrival", "Hitching", "Dumping tanks"}, Ui.names(list));
		longPress(1, 5);
		assertArrayEquals(new String[] {"Arrival", "Departure", "Hitching", "Dumping tanks"}, Ui.names(list));
		longPress(0, 6);
		assertArrayEquals(new String[] {"Departure", "Arrival", "Hitching", "Dumping tanks"}, Ui.names(list));
		// Top on Hitching (row 2) lifts it to the front; bottom on row 0 then sends it to the end.
		longPress(2, 7);
		assertArrayEquals(new String[] {"Hitching", "Departure", "Arrival", "Dumping tanks"}, Ui.names(list));
		longPress(0, 8);
		assertArrayEquals(new String[] {"Departure", "Arrival", "Dumping tanks", "Hitching"}, Ui.names(list));
	}

	@Test
	public void importReadsCsvFilesFromDownloads() throws IOException {
		Ui.menu(activity, R.id.importoption);
		// The Downloads directory holds nothing yet, so import only reports that no .csv file was
		// found.
		assertEquals("I did not find any .csv file to import.", ShadowToast.getTextOfLatestToast());

		Ui.writeDownload("Tow.csv", "\"Hitch\", category\r\n\"Chains\"\r\n\"Lights\"\r\n");
		// A name that merely ends in csv without the dot is not offered; only Tow.csv appears in
		// the chooser.
		Ui.writeDownload("notescsv", "\"Not a checklist\"\r\n");
		Ui.menu(activity, R.id.importoption);
		assertArrayEquals(new CharSequence[] {"Tow.csv"}, shadowOf(dialog()).getItems());
		choose(0);
		assertEquals("Import checklist completed.", ShadowToast.getTextOfLatestToast());
		// The new list is appended as row 4. Hitch is a category, so the two items make the total
		// 2.
		assertEquals("Tow (0/2)", rowText(4).getText().toString());

		// the name is taken now: the rename prompt asks for another and the file is still read
		Ui.menu(activity, R.id.importoption);
		// Tow now exists, so choosing the file again opens a rename prompt instead of importing
		// directly.
		choose(0);
		answer("Tow", BUTTON_POSITIVE);
		// Re-entering the taken name is refused. This toast's wording differs from the one the
		// rename menu shows.
		assertEquals("Duplicate checklist names not allowed.", ShadowToast.getTextOfLatestToast());
		Ui.menu(activity, R.id.importoption);
		choose(0);
		// A free name lets the import go through, and the copy becomes row 5.
		answer("Tow 2", BUTTON_POSITIVE);
		assertEquals("Tow 2 (0/2)", rowText(5).getText().toString());
	}

	@Test
	public void importWithStoragePermissionRefusedSaysSo() throws IOException {
		shadowOf(app).denyPermissions(READ, WRITE);
		// Relaunches so that the new activity runs with read and write denied.
		launch();
		Ui.writeDownload("Tow.csv", "\"Hitch\"\r\n");
		Ui.menu(activity, R.id.importoption);
		assertEquals("Permission denied to read (import) checklist from download directory.", ShadowToast.getTextOfLatestToast());
		// The refusal adds nothing to the list.
		assertEquals(4, Ui.names(list).length);
	}

	@Test
	public void exportWritesACsvThatImportReadsBack() throws IOException {
		Ui.menu(activity, R.id.exportoption);
		// Entry 2 of the export chooser is Hitching, written to Downloads as Hitching.csv.
		choose(2);
		assertEquals("Export checklist completed.", ShadowToast.getTextOfLatestToast());
		assertTrue(Ui.download("Hitching.csv").exists());
		Ui.menu(activity, R.id.importoption);
		// That file is the only CSV in Downloads, so it is entry 0. Its name clashes with the
		// existing Hitching, so a new one is typed.
		choose(0);
		answer("Hitching copy", BUTTON_POSITIVE);
		// Pausing writes the checklists out, so the fresh ChecklistArray below sees the imported
		// copy.
		controller.pause();
		ChecklistArray saved = new ChecklistArray(app);
		assertEquals("Hitching copy", saved.getChecklistName(4));
		assertEquals(saved.getItemSize(2), saved.getItemSize(4));
		// Export followed by import keeps every row's name and category flag in order.
		for (int i = 0; i < saved.getItemSize(2); i++) {
			assertEquals(saved.getItemName(2, i), saved.getItemName(4, i));
			assertEquals(saved.isItemCategory(2, i), saved.isItemCategory(4, i));
		}
	}

	@Test
	public void restoreBringsBackTheBackup() {
		Ui.menu(activity, R.id.restoreoption);
		// Restore before any backup is refused with instructions to back up first.
		assertEquals("You do not have a backup of the checklist file to restore. You must backup first.",
				ShadowToast.getTextOfLatestToast());
		Ui.menu(activity, R.id.backupoption);
		assertEquals("Your checklist file has been backed up.", ShadowToast.getTextOfLatestToast());
		// Deleting and renaming after the backup gives the restore something visible to undo.
		longPress(0, 2);
		answer(null, BUTTON_POSITIVE);
		longPress(0, 1);
		answer("Renamed", BUTTON_POSITIVE);

		// the prompt shows the backup's time on a 24-hour clock
		Calendar afternoon = Calendar.getInstance();
		afternoon.set(Calendar.HOUR_OF_DAY, 15);
		afternoon.set(Calendar.MINUTE, 5);
		// The backup lives in an RVChecklistBackup folder under external storage.
		File backup = new File(Environment.getExternalStorageDirectory(), "RVChecklistBackup/checklist.xml");
		backup.setLastModified(afternoon.getTimeInMillis());
		Ui.menu(activity, R.id.restoreoption);
		// With the modification time set to 15:05 today, the prompt should show the time as 15:05
		// followed by seconds, a 24-hour clock.
		assertTrue(shadowOf(dialog()).getMessage().toString().contains(" 15:05:"));
		answer(null, BUTTON_POSITIVE);
		assertArrayEquals(new String[] {"Departure", "Arrival", "Hitching", "Dumping tanks"}, Ui.names(list));
		// The deleted Departure is back with its original unchecked count.
		assertEquals("Departure (0/8)", rowText(0).getText().toString());

		// a backup gone before the YES leaves the checklists as they are
		Ui.menu(activity, R.id.restoreoption);
		// The file is removed while the prompt is open, so YES finds no backup to copy.
		backup.delete();
		answer(null, BUTTON_POSITIVE);
		assertEquals("Error restoring cheklist.xml file from backup copy.", ShadowToast.getTextOfLatestToast());
		// The failed restore leaves storage with the same four checklists.
		assertEquals(4, new ChecklistArray(app).getChecklistSize());
	}

	@Test
	public void preferencesOfferFourSettingsAndTheBackgroundApplies() {
		Ui.menu(activity, R.id.prefoption);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChecklistPreferences.class.getName(), started.getComponent().getClassName());
		// The main screen is paused while the preferences screen runs and resumed afterwards, so
		// it picks the new value up on resume.
		controller.pause();
		ChecklistPreferences prefs = Robolectric.buildActivity(ChecklistPreferences.class, started).setup().get();
		// Besides ChecklistBackground, the screen must offer these three keys.
		for (String key : new String[] {"ItemBackground", "TextSizepreference", "TouchArea"})
			assertTrue(key, prefs.findPreference(key) != null);
		((ListPreference) prefs.findPreference("ChecklistBackground")).setValue("#000000");
		controller.resume();
		assertEquals(Color.BLACK, ((ColorDrawable) activity.findViewById(R.id.layout1).getBackground()).getColor());
		// A black background also switches the title text to white.
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.TextView01)).getCurrentTextColor());
	}

	@Test
	public void aboutShowsNameAndVersion() {
		Ui.menu(activity, R.id.aboutoption);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.galmeno.rvchecklist.About", started.getComponent().getClassName());
		About about = Robolectric.buildActivity(About.class, started).setup().get();
		ViewGroup content = about.findViewById(android.R.id.content);
		// The About screen's single TextView holds the app name, a space and the version name.
		assertEquals("RV Checklist 3.2", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void helpLogoAndUpgradeOpenTheirAddresses() {
		// Help, the logo image and the upgrade entry each start an ACTION_VIEW intent for a fixed
		// address.
		Ui.menu(activity, R.id.helpoption);
		Intent help = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("http://www.camper-guide.example/rvchecklisthelp.html", help.getDataString());
		activity.findViewById(R.id.logo).performClick();
		assertEquals("http://www.camper-guide.example/", shadowOf(activity).getNextStartedActivity().getDataString());
		Ui.menu(activity, R.id.upgradeoption);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.galmeno.checklistpro", store.getDataString());
	}

	@Test
	public void exitFinishesAndChangesPersist() throws IOException {
		// Renames the fourth checklist, Dumping tanks, to Tanks.
		longPress(3, 1);
		answer("Tanks", BUTTON_POSITIVE);
		Ui.menu(activity, R.id.exitoption);
		assertTrue(activity.isFinishing());
		// After the full finish lifecycle, the stored file holds the new name as a checklist
		// element's name attribute.
		controller.pause().stop().destroy();
		assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "checklist.xml").toPath()))
				.contains("<checklist name=\"Tanks\">"));
		// A new launch reads that file, so the rename survives.
		launch();
		assertEquals("Tanks", Ui.names(list)[3]);
	}
}
