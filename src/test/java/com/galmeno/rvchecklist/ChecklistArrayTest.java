/*
 * Checks ChecklistArray against the four bundled checklists that a fresh install loads, in the
 * order Departure, Arrival, Hitching, Dumping tanks. It covers reordering checklists, items and
 * category blocks, a save and reload round trip, CSV import, and recovery after a failed save.
 * load builds a new ChecklistArray before each test. The checklist helper builds a list from a
 * flat string array in which a leading # marks a category, and entries reads a list back in the
 * same form, so expected orders can be written as literals.
 */
package com.galmeno.rvchecklist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChecklistArrayTest {
	/**
	 * The application context that every ChecklistArray here is built from, so reloads read the
	 * same files directory that save writes to.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private ChecklistArray lists;

	@Before
	public void load() {
		// The constructor does the loading, so each test starts from what storage holds, which is
		// the bundled set on a fresh run.
		lists = new ChecklistArray(app);
	}

	/**
	 * Rebuilds the checklist in display order with category rows prefixed by #, matching the
	 * notation that checklist(...) accepts.
	 */
	private String[] entries(int checklist) {
		String[] entries = new String[lists.getItemSize(checklist)];
		for (int i = 0; i < entries.length; i++)
			entries[i] = (lists.isItemCategory(checklist, i) ? "#" : "") + lists.getItemName(checklist, i);
		return entries;
	}

	/** A new checklist of the given entries, a leading # marking a category. */
	private int checklist(String... entries) {
		// addNewChecklist returns the new list's index. Entries are appended in the order given,
		// so the argument array is also the starting order.
		int index = lists.addNewChecklist("Test");
		for (String entry : entries)
			if (entry.startsWith("#"))
				lists.addNewCategory(index, entry.substring(1));
			else
				lists.addNewItem(index, entry);
		return index;
	}

	@Test
	public void checklistMovesWorkAtBothEnds() {
		// Index 2 (Hitching) swaps with the last entry.
		lists.moveChecklistDown(2);
		assertArrayEquals(new String[] {"Departure", "Arrival", "Dumping tanks", "Hitching"}, lists.getListofNames());
		// Up on 1 gives Arrival, Departure, Dumping tanks, Hitching; Top on 3 then lifts Hitching
		// to the front.
		lists.moveChecklistUp(1);
		lists.moveChecklistTop(3);
		assertArrayEquals(new String[] {"Hitching", "Arrival", "Departure", "Dumping tanks"}, lists.getListofNames());
		lists.moveChecklistBottom(0);
		assertArrayEquals(new String[] {"Arrival", "Departure", "Dumping tanks", "Hitching"}, lists.getListofNames());
	}

	@Test
	public void storeAndLoadKeepMarkupCharactersAndFlags() {
		// The name holds ampersand, apostrophe, angle brackets and double quotes, which the XML
		// store has to escape and unescape intact.
		String odd = "Tom & Jerry's <\"big\"> RV";
		lists.putChecklistName(0, odd);
		// The bundled first checklist has 10 entries, so the appended category lands at index 10
		// and the size becomes 11.
		lists.addNewCategory(0, odd);
		// Sets the flag directly through the public fields, so only one item is checked when
		// saving.
		lists.myChecklist.get(0).myItems.get(1).checked = true;
		assertTrue(lists.save());
		// A second instance reads the file back independently of the one that wrote it.
		ChecklistArray loaded = new ChecklistArray(app);
		assertEquals(odd, loaded.getChecklistName(0));
		assertEquals(11, loaded.getItemSize(0));
		assertEquals(odd, loaded.getItemName(0, 10));
		assertTrue(loaded.isItemCategory(0, 10));
		assertEquals(1, loaded.getItemsChecked(0));
		assertEquals(4, loaded.getChecklistSize());
	}

	@Test
	public void itemMovesWorkAtBothEnds() {
		// Trace: a,b,c → down(1) → a,c,b → up(2) → a,b,c → top(2) → c,a,b → bottom(0) → a,b,c.
		int c = checklist("a", "b", "c");
		lists.moveItemDown(c, 1);
		assertArrayEquals(new String[] {"a", "c", "b"}, entries(c));
		lists.moveItemUp(c, 2);
		lists.moveItemTop(c, 2);
		assertArrayEquals(new String[] {"c", "a", "b"}, entries(c));
		lists.moveItemBottom(c, 0);
		assertArrayEquals(new String[] {"a", "b", "c"}, entries(c));
	}

	@Test
	public void categoryBlocksMoveWithTheirItems() {
		// Indices: loose 0, #A 1, a1 2, #B 3, b1 4, b2 5. Item b1 is checked so the test can
		// follow it as the blocks move.
		int c = checklist("loose", "#A", "a1", "#B", "b1", "b2");
		lists.myChecklist.get(c).myItems.get(4).checked = true;
		// B is the last block, so moving it down changes nothing.
		lists.moveCategoryDown(c, 3);
		assertArrayEquals(new String[] {"loose", "#A", "a1", "#B", "b1", "b2"}, entries(c));
		// The whole B block (category plus its two items) swaps with the A block, and b1 keeps its
		// checked flag at its new index 2.
		lists.moveCategoryUp(c, 3);
		assertArrayEquals(new String[] {"loose", "#B", "b1", "b2", "#A", "a1"}, entries(c));
		assertTrue(lists.getItemChecked(c, 2));
		lists.moveCategoryDown(c, 1);
		assertArrayEquals(new String[] {"loose", "#A", "a1", "#B", "b1", "b2"}, entries(c));
		// no category above: the block goes before the loose items
		lists.moveCategoryUp(c, 1);
		// Once loose follows a1, it belongs to A's block, which runs up to the next category. That
		// is why it moves with A in the next two steps.
		assertArrayEquals(new String[] {"#A", "a1", "loose", "#B", "b1", "b2"}, entries(c));
		lists.moveCategoryBottom(c, 0);
		assertArrayEquals(new String[] {"#B", "b1", "b2", "#A", "a1", "loose"}, entries(c));
		lists.moveCategoryTop(c, 3);
		assertArrayEquals(new String[] {"#A", "a1", "loose", "#B", "b1", "b2"}, entries(c));
		// Deleting a category removes its whole block, including the formerly loose item.
		lists.deleteCategory(c, 0);
		assertArrayEquals(new String[] {"#B", "b1", "b2"}, entries(c));
	}

	@Test
	public void csvRowsBecomeItemsOrCategoriesByTheSecondColumn() throws IOException {
		// The second column turns a row into a category only when, trimmed and case-insensitively,
		// it reads category. A quoted comma stays in the name, and an empty first column gives an
		// empty name.
		Ui.writeDownload("Rows.csv", "\"Hitch\", category\r\n\"Chains\"\r\n\"Lights\", other\r\n\"Brakes\",  CATEGORY \r\n\"a, b\"\r\n, category\r\n,\r\n");
		assertTrue(lists.importChecklist("Rows.csv"));
		// Import appends the list at the end and names it after the file without .csv.
		int c = lists.getChecklistSize() - 1;
		assertEquals("Rows", lists.getChecklistName(c));
		assertArrayEquals(new String[] {"#Hitch", "Chains", "Lights", "#Brakes", "a, b", "#", ""}, entries(c));
		// an empty first column is an empty name, which saves
		assertTrue(lists.save());
	}

	@Test
	public void aFailedSaveIsWrittenByTheNextSave() {
		File file = new File(app.getFilesDir(), "checklist.xml");
		lists.deleteChecklist(0);
		// With a directory standing where checklist.xml goes, the write cannot succeed and save
		// returns false.
		file.delete();
		file.mkdir();
		assertFalse(lists.save());
		file.delete();
		assertTrue(lists.save());
		// A count of 3 shows that the second save wrote the state after the deletion and not the
		// bundled four.
		assertEquals(3, new ChecklistArray(app).getChecklistSize());
	}
}
