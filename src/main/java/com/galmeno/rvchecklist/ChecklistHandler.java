/*
 * Builds a nested list of checklists, categories and items from SAX start-element events, ignoring
 * text content. Nesting comes from document order, not from the handler's fields: each category is
 * attached to the most recently added checklist, and each item to the latest category of that
 * checklist. After parsing, getParsedData returns the accumulated list.
 */
package com.galmeno.rvchecklist;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChecklistHandler extends DefaultHandler {

    ArrayList<Checklist> myChecklist = new ArrayList<Checklist>();

    Checklist checklist = null;
    Category category = null;
    Item item = null;
    private boolean in_checklist = false;
    private boolean in_category = false;
    private boolean in_item = false;

    public ArrayList<Checklist> getParsedData() {
        return this.myChecklist;
    }

    @Override
    public void startDocument() throws SAXException {
        // Nothing to do
    }

    @Override
    public void endDocument() throws SAXException {
        // Nothing to do
    }

    /** Gets be called on opening tags like:
     * <tag>
     * Can provide attribute(s), when xml was like:
     * <tag attribute="attributeValue">*/
    @Override
    public void startElement(String namespaceURI,
                             String localName,
                             String qName,
                             Attributes attributes)
            throws SAXException {
        // Each checklist, category and item element must carry visible and checked attributes,
        // because getValue returns null for a missing one and the equalsIgnoreCase call then
        // throws.
        if (localName.equals("checklist")) {
            in_checklist = true;
            this.checklist = new Checklist();
            this.checklist.name = attributes.getValue("name");
            // Only the text false, in any case, hides an element, so visible="no" still yields
            // true; checked works the other way round and is true only for the text true.
            if ( attributes.getValue("visible").equalsIgnoreCase("false") )
                this.checklist.visible = false;
            else
                this.checklist.visible = true;

            if (attributes.getValue("checked").equalsIgnoreCase("true") )
                this.checklist.checked = true;
            else
                this.checklist.checked = false;
            // The checklist is stored in the list before the field is cleared, so later categories
            // find it as the list's last entry.
            myChecklist.add(this.checklist);
            this.checklist = null;

        }else if (localName.equals("category")) {
            in_category = true;
            this.category = new Category();
            this.category.name = attributes.getValue("name");
            if ( attributes.getValue("visible").equalsIgnoreCase("false") )
                this.category.visible = false;
            else
                this.category.visible = true;

            if (attributes.getValue("checked").equalsIgnoreCase("true") )
                this.category.checked = true;
            else
                this.category.checked = false;
            // A category that comes before any checklist makes size()-1 equal -1, and get then
            // throws.
            myChecklist.get(myChecklist.size()-1).myCategories.add(this.category);
            this.category = null;

        }else if (localName.equals("item")) {
            in_item = true;
            this.item = new Item();
            this.item.name = attributes.getValue("name");
            if ( attributes.getValue("visible").equalsIgnoreCase("false") )
                this.item.visible = false;
            else
                this.item.visible = true;

            if (attributes.getValue("checked").equalsIgnoreCase("true") )
                this.item.checked = true;
            else
                this.item.checked = false;
            // For example, with <checklist A><category X><item i/>, i goes into X, the last
            // category of A; after a later category Y, the following items go into Y.
            myChecklist.get(myChecklist.size()-1).myCategories.get(myChecklist.get(myChecklist.size()-1).myCategories.size()-1).myItems.add(this.item);
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Only end tags named wpt, name and cmt clear the flags; the checklist, category and item
        // end tags leave them set.
        if (localName.equals("wpt")) {
            in_checklist = false;
        } else if (localName.equals("name")) {
            in_category = false;
        } else if (localName.equals("cmt")) {
            in_item = false;
        }
    }

}
