/*
 * Holds one checklist entry's name, visibility and checked state. The fields are public, so the
 * parser sets them directly, while the get_ and put_ methods give the same access.
 */
package com.galmeno.rvchecklist;

public class Item {

    public String name = "";
    public Boolean visible = true;
    public Boolean checked = false;

    /**
     * The defaults live only in Clear: an empty name, visible, and unchecked.
     */
    public  Item() { Clear(); }

    public void Clear() {
        name = "";
        visible = true;
        checked = false;
    }

    // Accessors
    public String get_name() { return name; }
    public Boolean get_visible() { return visible; }
    public Boolean get_checked() { return checked; }

    // Mutators
    public void put_name(String n) {
        name = n;
    }
    public void put_visible(Boolean v) {
        visible = v;
    }
    public void put_checked(Boolean c) {
        checked = c;
    }
}
