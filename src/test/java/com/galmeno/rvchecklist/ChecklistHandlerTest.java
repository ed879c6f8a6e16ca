/*
 * Runs a hand-written XML string through a namespace-aware SAX reader into ChecklistHandler, then
 * inspects the nested lists returned by getParsedData. Checklists hold categories, categories hold
 * items, and each level takes name, visible and checked from its attributes.
 */
package com.galmeno.rvchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChecklistHandlerTest {
	@Test
	public void parsesNestedChecklistsCategoriesAndItems() throws Exception {
		// The boolean attributes mix upper and lower case and include the value no. The assertions
		// expect TRUE and FALSE to be read regardless of case, and no to read as false.
		String xml = "<checklists>"
				+ "<checklist name=\"Trip\" visible=\"true\" checked=\"false\">"
				+ "<category name=\"Outside\" visible=\"FALSE\" checked=\"true\">"
				+ "<item name=\"Hose\" visible=\"true\" checked=\"true\"/>"
				+ "<item name=\"Cord\" visible=\"false\" checked=\"no\"/></category>"
				+ "<category name=\"Inside\" visible=\"true\" checked=\"false\"/></checklist>"
				+ "<checklist name=\"Home\" visible=\"false\" checked=\"TRUE\"/>"
				+ "</checklists>";
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		XMLReader reader = spf.newSAXParser().getXMLReader();
		ChecklistHandler handler = new ChecklistHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));

		// The handler holds the parsed tree after parse returns, in document order.
		ArrayList<Checklist> lists = handler.getParsedData();
		assertEquals(2, lists.size());
		Checklist trip = lists.get(0);
		assertEquals("Trip", trip.name);
		assertTrue(trip.visible);
		assertFalse(trip.checked);
		assertEquals(2, trip.myCategories.size());
		Category outside = trip.myCategories.get(0);
		assertEquals("Outside", outside.name);
		assertFalse(outside.visible);
		assertTrue(outside.checked);
		assertEquals(2, outside.myItems.size());
		assertEquals("Hose", outside.myItems.get(0).name);
		assertTrue(outside.myItems.get(0).checked);
		assertFalse(outside.myItems.get(1).visible);
		assertFalse(outside.myItems.get(1).checked);
		// Inside is a self-closing category, so it is present but has no items.
		assertEquals(0, trip.myCategories.get(1).myItems.size());
		assertFalse(lists.get(1).visible);
		assertTrue(lists.get(1).checked);
	}
}
