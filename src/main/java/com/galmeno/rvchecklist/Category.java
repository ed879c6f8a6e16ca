/*
 * Models one named category of items with checked and visible flags, read and written through the
 * get_ and put_ methods or directly through its public fields.
 */
package com.galmeno.rvchecklist;

import java.util.ArrayList;

public class Category {

	
	public Boolean checked; 
	public Boolean visible; 
	public String name; 
	public ArrayList<Item> myItems;


	
	public Category(){
		name="";
		visible = true ;//all tasks are visible as default
		checked = false;
		// Clear is the only place myItems is created, so without this call the list would stay
		// null.
		this.Clear();
	}
	
	public void Clear(){
		name="";
		visible = true ;//all tasks are visible as default
		checked = false;
		// A fresh list replaces the old one, so Clear drops every item held before.
		myItems = new ArrayList<Item>();
		
	}

	/*
	 * #######################################################################
	 * get
	 * #######################################################################
	 */

	public String get_name() {
		return this.name;
	}
	public Boolean get_visible() {
		return this.visible;
	}
	public Boolean get_checked() {
		return this.checked;
	}

	/*
	 * #######################################################################
	 * put
	 * #######################################################################
	 */
	public void put_name(String nm){
		name = nm;
	}
	public void put_visible(Boolean vi){
		visible = vi;
	}
	public void put_checked(Boolean ch){
		checked = ch;
	}
}
