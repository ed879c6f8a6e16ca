/*
 * Models a named checklist holding a list of categories plus checked and visible flags, with get_
 * and put_ accessors over public fields.
 */
package com.galmeno.rvchecklist;

import java.util.ArrayList;

public class Checklist {

	public String name; 
	public Boolean checked, visible; 
	public ArrayList<Category> myCategories;

	
	public Checklist(){
		name=""; 
		visible = true ;//all tasks are visible as default
		checked = false;

		// The category list is only allocated inside Clear, so this call keeps myCategories from
		// being null after construction.
		this.Clear();
	}
	
	public void Clear(){
		name="";
		visible = true ;//all tasks are visible as default
		checked = false;

		// Replacing rather than emptying the list means Clear discards all earlier categories.
		myCategories = new ArrayList<Category>();
		
	}

	/**
	 * ########################################################################
	 * get
	 * #######################################################################
	 */

	public String get_name() {
		return name;
	}
	public Boolean get_visible() {
		return visible;
	}
	public Boolean get_checked() {
		return checked;
	}
	
	
	/**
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
