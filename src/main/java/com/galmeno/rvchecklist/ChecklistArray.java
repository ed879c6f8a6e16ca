/*
 * Holds the app's checklists in memory as an ordered list of named checklists. Each checklist is
 * an ordered list of items, and items flagged as categories act as headings that group the plain
 * items after them, up to the next heading. The constructor copies a bundled default file into the
 * app's files directory if none is there, then parses it with the inner SAX handler, which appends
 * straight into the shared list. Index-based methods edit that list and mark it changed, and save
 * writes it back as XML only when marked. Backup and restore copy the same XML to and from
 * external storage, and CSV export and import move single checklists through the Downloads folder.
 */
package com.galmeno.rvchecklist;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.supercsv.io.CsvListReader;
import org.supercsv.io.ICsvListReader;
import org.supercsv.prefs.CsvPreference;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ChecklistArray {
private Context context;
/**
 * Shared by the SAX handler, which appends to it while loading, and by every index-based method,
 * which reads and edits it in place; list order is display order.
 */
public ArrayList<Checklist> myChecklist = new ArrayList<Checklist>();
private static String FILENAME ="checklist.xml";
/**
 * Placed between getFilesDir() and FILENAME, so the working file is checklist.xml directly inside
 * the app's files directory.
 */
private static String PATH = "/"; 
private static String TAG = "ChecklistArray";
private Toast toast;
/**
 * Set by the editing methods and cleared only when save() writes the file; clear() and the loader
 * do not set it.
 */
private Boolean isChanged=false;

	public ChecklistArray(Context context)
	{
		this.context=context;
		// The default file must be in place before loadCheckList runs; otherwise a first launch
		// would hit a missing file, end up with an empty list and show the error toast.
		checkFirstTime();
		loadCheckList();
	}
	
	/***********************************************/
	// Debug helper
	/***********************************************/
	private void logChecklist()
	{
		// Logs each checklist name followed by its item names at verbose level.
		for(int i=0; i < myChecklist.size(); i++)
		{
			Log.v(TAG, "Checklist: " + myChecklist.get(i).name);
			for(int e=0; e < myChecklist.get(i).myItems.size(); e++)
				Log.v(TAG, "Item: " + myChecklist.get(i).myItems.get(e).name);
		}
	}
	
	/***********************************************/
	// to manage if list has changed ot not
	/***********************************************/	
	public void setChanged()
	{
		isChanged=true;
	}
	
	public Boolean isChanged()
	{
		return isChanged;
	}

	/***********************************************/
	// CheckList functions
	/***********************************************/	
	public int getChecklistSize()
	{
		return myChecklist.size();
	}

	public String getChecklistName(int index)
	{
		return myChecklist.get(index).name;
	}

	public void putChecklistName(int index, String name)
	{
		myChecklist.get(index).name = name;
		setChanged();
	}
	
	public void addChecklistAfter(int index, String name)
	{
		myChecklist.add(index+1, new Checklist(name));
		setChanged();
	}

	public void addChecklistBefore(int index, String name)
	{
		myChecklist.add(index, new Checklist(name));
		setChanged();
	}

	public int addNewChecklist(String name)
	{
		// assumes name is unique
		myChecklist.add(new Checklist(name));
		setChanged();
		// The new checklist was appended, so its index is the last one; the import methods use
		// this to fill it.
		return (myChecklist.size() - 1);
	}
	
	public void moveChecklistUp(int index)
	{	
		// Inserting the same reference one slot earlier pushes the original to index+1, which is
		// then removed; e.g. [A,B,C] with index 2 becomes [A,C,B,C] and then [A,C,B].
		myChecklist.add(index-1, myChecklist.get(index));
		deleteChecklist(index+1);
		setChanged() ;
	}
	
	public void moveChecklistDown(int index)
	{
		// The copy goes two slots ahead because the original still occupies index; e.g. [A,B,C]
		// with index 0 becomes [A,B,A,C] and then [B,A,C]. index+2 must not exceed the size, so
		// index cannot be the last one.
		myChecklist.add(index+2, myChecklist.get(index));
		deleteChecklist(index);
		setChanged() ;
	}

	public void moveChecklistTop(int index)
	{
		// After inserting at 0 the original sits at index+1, which is the slot removed.
		myChecklist.add(0, myChecklist.get(index));
		deleteChecklist(index+1);
		setChanged() ;
	}
	
	public void moveChecklistBottom(int index)
	{
		// Appending leaves the original at index, so index itself is removed.
		myChecklist.add(myChecklist.get(index));
		deleteChecklist(index);
		setChanged() ;
	}
	
	
	public void deleteChecklist(int index)
	{
		myChecklist.remove(index);
		setChanged();
	}

	public int getItemsChecked(int index)
	{
		int count=0;
		// Headings are skipped, so only plain items count; e.g. [Heading, a checked, b unchecked]
		// gives 1.
		for(int i=0; i < getItemSize(index); i++)
			if(isItemCategory(index,i)==false && getItemChecked(index,i)==true)
				count++;
		return count;
	}

	public int getFirstUncheckedItem(int index)
	{ 	 // should never return -1

		int i=0;
		for(i=0; i < getItemSize(index); i++) {
			if(isItemCategory(index,i)==false && getItemChecked(index,i)==false)
				return i;
		}
		
		// Reached only when no plain item is unchecked, including an empty checklist, so the
		// result is then the item count, one past the last index.
		return i;		 
	}
	
	public int getItemsCount(int index)
	{
		int count=0;
		// Counts plain items only, using the same heading test as getItemsChecked.
		for(int i=0; i< getItemSize(index); i++)
			if(isItemCategory(index, i)==false) 
				count++;
		return count;
	}
	

	/***********************************************/
	// Items functions
	/***********************************************/

	
	public void putItemName(int index, int item, String name)
	{
		myChecklist.get(index).myItems.get(item).name = name;
		setChanged() ;
	}	
	
	public void deleteItem(int index, int item)
	{
		// Removes a single entry; removing a heading this way leaves its items grouped under the
		// heading before it.
		myChecklist.get(index).myItems.remove(item);
		setChanged();
	}	
	
	public void addItemAfter(int index, int item, String name)
	{
		// item+1 may equal the size, which appends the new item at the end.
		myChecklist.get(index).myItems.add(item+1, new Item(name));
		setChanged() ;
	}	
	
	public int addNewItem(int checklist, String name)
	{
		// assumes name is unique
		myChecklist.get(checklist).myItems.add(new Item(name));
		setChanged() ;
		// Index of the appended item within this checklist's item list.
		return (myChecklist.get(checklist).myItems.size()-1);
	}	
	
	public void addItemBefore(int index, int item, String name)
	{
		myChecklist.get(index).myItems.add(item, new Item(name));
		setChanged() ;
	}

	public void moveItemUp(int checklist, int item)
	{
		// Same shift trick as moveChecklistUp, applied to one checklist's items.
		myChecklist.get(checklist).myItems.add(item-1, myChecklist.get(checklist).myItems.get(item));
		deleteItem(checklist,item+1);
		setChanged() ;
	}

	public void moveItemDown(int checklist, int item)
	{
		// Same as moveChecklistDown; item must be below the last index.
		myChecklist.get(checklist).myItems.add(item+2, myChecklist.get(checklist).myItems.get(item));
		deleteItem(checklist,item);
		setChanged() ;
	}

	public void moveItemTop(int checklist, int item)
	{
		myChecklist.get(checklist).myItems.add(0, myChecklist.get(checklist).myItems.get(item));
		deleteItem(checklist,item+1);
		setChanged() ;
	}

	public void moveItemBottom(int checklist, int item)
	{
		myChecklist.get(checklist).myItems.add(myChecklist.get(checklist).myItems.get(item));
		deleteItem(checklist,item);
		setChanged() ;
	}

	
	public int getItemSize(int index)
	{
		return myChecklist.get(index).myItems.size();
	}
	
	public String getItemName(int index, int item)
	{
		return myChecklist.get(index).myItems.get(item).name;
	}
	public Boolean getItemChecked(int index, int item)
	{
		return myChecklist.get(index).myItems.get(item).checked;
	}
	
	
	/***********************************************/
	// Category functions
	/***********************************************/
	public int addNewCategory(int checklist, String name)
	{
		// assumes name is unique
		myChecklist.get(checklist).myItems.add(new Item(name, true));
		setChanged() ;
		// Headings live in the same list as plain items, so the returned index counts headings and
		// items alike.
		return (myChecklist.get(checklist).myItems.size()-1);
	}

	
	public void addCategoryBefore(int index, int category, String name)
	{
		// Inserting a heading at position category makes the items that follow it, up to the next
		// heading, belong to the new heading.
		myChecklist.get(index).myItems.add(category, new Item(name,true));
		setChanged() ;
	}
	
	public void addCategoryAfter(int index, int category, String name)
	{
		myChecklist.get(index).myItems.add(category+1, new Item(name,true));
		setChanged() ;
	}
	
	public int getPreviousCategory(int index, int category)
	{
		// Walks backward to the nearest heading above; the loop stops at index 0 without testing
		// it, and an input of 0 yields -1.
		category--;
		while(category > 0 && isItemCategory(index, category)==false)
			category--;
		return category;
	}

	public int getNextCategory(int index, int category)
	{
		category ++;
		// Yields getItemSize(index) when no heading follows, which moveCategoryDown treats as the
		// bottom of the list.
		while(category < getItemSize(index) && isItemCategory(index, category)==false)
			category++ ;
		return category;
	}

	public ArrayList<Item> copyCategory(int index, int category)
	{
		ArrayList<Item> tempItems = new ArrayList<Item>();
		// The do-while always takes the starting entry, the heading, then gathers the following
		// plain items; the list holds the same Item objects, not copies.
		do {
			tempItems.add(myChecklist.get(index).myItems.get(category++));
		}while(category < getItemSize(index) && isItemCategory(index, category)==false) ;
		return tempItems;
	}		
		
	public Boolean deleteCategory(int index, int category)
	{
		deleteItem(index, category); 
		// Each removal shifts the next entry into position category, so the index stays fixed
		// while the section's plain items are removed one by one.
		while(category < getItemSize(index) && isItemCategory(index, category)==false)
			deleteItem(index, category); 
		return true;
	}
	
	public Boolean isItemCategory(int index, int item)
	{
		return myChecklist.get(index).myItems.get(item).isCategory;
	}
	
	public void addCategoryfromTemp(int index, int category, ArrayList<Item> tempItems)
	{
		// New Item objects are built from the saved ones; the heading is recreated unchecked and
		// only the plain items carry over their checked state.
		addCategoryBefore(index, category, tempItems.get(0).name);
		if(tempItems.size()==1) return;
		for(int i=1; i < tempItems.size(); i++) 
		{
			// The post-increment inserts after the previous entry and then points category at the
			// new one; e.g. category 3 and [H,a,b] place H at 3, a at 4 and b at 5.
			addItemAfter(index, category++, tempItems.get(i).name);
			if(tempItems.get(i).checked==true)
				myChecklist.get(index).myItems.get(category).checked=true;
			else
				myChecklist.get(index).myItems.get(category).checked=false;
		}
	}
	
	public Boolean moveCategoryUp(int index, int category)
	{
		// Found before deleting; the previous section lies above this one, so removing this
		// section does not shift its index.
		int prevCategory = getPreviousCategory(index,category);
		ArrayList<Item> tempItems = copyCategory(index,category);
		deleteCategory(index,category);
		addCategoryfromTemp(index,prevCategory,tempItems);
		return true;
	}
	
	public int getCategorySize(int index, int category)
	{
		int size=1;
		for(int i=category+1; i < getItemSize(index) && isItemCategory(index, i)==false; i++)
			size++;
		return size;
	}
	
	public Boolean moveCategoryDown(int index, int category)
	{
		int nextCategory = getNextCategory(index,category);
		// Both values are taken before deletion. E.g. H,a,b at 0 to 2 and K,c at 3 to 4 give
		// nextCategory 3 and size 2. Deleting H,a,b moves K,c to 0 and 1, so reinserting at 0+2
		// gives K,c,H,a,b.
		int size = getCategorySize(index,nextCategory);
		// With no later heading getCategorySize reads no item at that index and returns 1, so
		// calling it first is harmless.
		if(nextCategory == getItemSize(index)) return true;  // we at bottom of list
		
		ArrayList<Item> tempItems = copyCategory(index,category);
		deleteCategory(index,category);
		addCategoryfromTemp(index,category + size,tempItems);
		return true;
	}
	
	public Boolean moveCategoryTop(int index, int category)
	{
		ArrayList<Item> tempItems = copyCategory(index,category);
		deleteCategory(index,category);
		addCategoryfromTemp(index,0,tempItems);
		return true;
	}
	
	public Boolean moveCategoryBottom(int index, int category)
	{
		ArrayList<Item> tempItems = copyCategory(index,category);
		deleteCategory(index,category);
		// Read after the deletion, so this is the new size and the section is appended at the end.
		addCategoryfromTemp(index,getItemSize(index),tempItems);
		return true;
	}


	/***********************************************/
	// Load checklist and check if first time
	/***********************************************/
	
	private void loadCheckList()
	{
		 // Starts as null so the catch block can close it whether or not opening succeeded.
		 FileInputStream fstream = null;
		 try {
		 	fstream = new FileInputStream(context.getFilesDir()+PATH+FILENAME);
		 	
		    SAXParserFactory spf = SAXParserFactory.newInstance();
		    spf.setNamespaceAware(true);
		    SAXParser sp = spf.newSAXParser(); 
		
		    XMLReader xr = sp.getXMLReader();  
		    // never load external entities
		    xr.setEntityResolver(new EntityResolver() {
		        public InputSource resolveEntity(String publicId, String systemId) {
		            return new InputSource(new StringReader(""));
		        }
		    });
		    ChecklistXMLParser checklistXMLParser = new ChecklistXMLParser();  
		    xr.setContentHandler(checklistXMLParser);  
		    // The handler appends every checklist and item directly into myChecklist as elements
		    // are read.
		    xr.parse(new InputSource(fstream));		 

		 	fstream.close();
		 } catch(Exception e)
		 {
			 Log.v(TAG,"Error parsing checklist.xml file: " + e.toString());
			 close(fstream);
			 // Any failure, whether a missing file or a malformed or incomplete document, discards
			 // what the handler had already appended, so the app starts with no checklists rather
			 // than a partial set.
			 myChecklist = new ArrayList<Checklist>();	 
				toast = Toast.makeText(context, "Error parsing cheklist.xml file.", Toast.LENGTH_LONG);
			 	toast.show();

		 }
	}


	private boolean fileExists(String path, String filename)
	{
	    // Checks for the file under the app's files directory, with path and filename joined as
	    // given.
	    File file = new File(context.getFilesDir() + path + filename);
	    if (file == null || !file.exists()) {
	    	return false;
	    }
        return true;
	}
	
	/***********************************************/
	// Main save function
	/***********************************************/
	public Boolean save()
	{
		// Nothing to write when no edit happened since the last successful save.
		if(isChanged==false) return true;
		// store returns true on success, so isChanged becomes false; on failure it stays true and
		// the next save() tries again.
		isChanged=!store(context.getFilesDir()+PATH);
		return !isChanged;
	}	
	
	/***********************************************/
	// Backup functions
	/***********************************************/
	public Boolean backup()
	{
		File myDir = new File(Environment.getExternalStorageDirectory(), "RVChecklistBackup");
		// The result of mkdirs is only logged; if the directory is missing, store fails to open
		// the file and returns false.
		myDir.mkdirs();
		if(myDir.exists()==false) Log.v(TAG,"Backup directory does not exist.");
		
		return store(Environment.getExternalStorageDirectory() + "/RVChecklistBackup/");
	}
	
	private Boolean store(String path)
	{
		BufferedOutputStream out = null;
		try {
			
			// FileOutputStream truncates an existing file, so the whole list is rewritten each
			// time.
			File file = new File(path, FILENAME);
			out = new BufferedOutputStream(new FileOutputStream(file));
			
			// Write XML file header 
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n".getBytes());
			out.write("<list>\r\n".getBytes());
		
			for(int i=0; i < myChecklist.size(); i++)
			{
				// Names go through buildXMLString so quotes and angle brackets cannot break the
				// attribute syntax.
				out.write(("<checklist name=\"" + buildXMLString(myChecklist.get(i).name) + "\">\r\n").getBytes());
				for(int j=0; j < myChecklist.get(i).myItems.size(); j++)
				{
					// Each item becomes one self-closing element, e.g. <item name="Water"
					// checked="false" isCategory="true"/>, which is the shape the parser's
					// startElement reads back.
					out.write(("<item name=\"" + buildXMLString(myChecklist.get(i).myItems.get(j).name) + "\" checked=\"").getBytes());
					if(myChecklist.get(i).myItems.get(j).checked==true)
						out.write("true\" isCategory=\"".getBytes());
					else
						out.write("false\" isCategory=\"".getBytes());
					if(myChecklist.get(i).myItems.get(j).isCategory==true)
						out.write("true\"/>\r\n".getBytes());
					else
						out.write("false\"/>\r\n".getBytes());
					
				}
				out.write("</checklist>\r\n".getBytes());
			}
			out.write("</list>".getBytes());
			out.flush();
			out.close();	
			return true;
		}	
		catch (IOException e) 	{ 
			Log.v(TAG, "Store function. File i/o error: " + e.toString());
			// The stream may be half written; close(out) ignores a null stream and any error from
			// closing.
			close(out);
			toast = Toast.makeText(context, "Error storing cheklist.xml file.", Toast.LENGTH_LONG);
    	 	toast.show();
    	 	return false; 
    	}
	}
	
	// copy the default checklist from the raw resources if no local file exists yet
	private Boolean checkFirstTime()
	{
		// check for existing file
		if(fileExists(PATH, FILENAME)==true) return true;
		
		// file does not exist, so copy default one from Raw folder to local folder
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {
			// Written to the same location that fileExists and loadCheckList use.
			File file = new File(context.getFilesDir() + PATH + FILENAME);
			out = new BufferedOutputStream(new FileOutputStream(file));
			in = new BufferedInputStream(context.getResources().openRawResource(R.raw.checklist));

			// Transfer bytes from in to out
			byte[] buf =  new byte[32768];
	        int len;
	        		        
	        // read returns -1 at end of stream, which ends the loop; data moves in 32 KB chunks.
	        while ((len = in.read(buf)) > 0)
	            out.write(buf, 0, len);

	        out.flush();
	        out.close();
	        in.close();
	        
		}
		catch (IOException e) 	{ 
			Log.v(TAG, "CheckFirstTime function. File i/o error: " + e.toString());
			close(out);
			close(in);
			toast = Toast.makeText(context, "Error copying cheklist.xml raw file.", Toast.LENGTH_LONG);
	 	 	toast.show();
	 	 	return false; 
	 	}	
		return true;
	}
		
	
	public Boolean restore()
	{
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		try {		
			// copy backup file; it is opened first, so a backup that cannot be read leaves the current file as it is
			File bkupfile = new File(Environment.getExternalStorageDirectory() + "/RVChecklistBackup", FILENAME);	
			in = new BufferedInputStream(new FileInputStream(bkupfile));

			// overwrite current file
			File file = new File(context.getFilesDir() + PATH + FILENAME);
			out = new BufferedOutputStream(new FileOutputStream(file));

			// Transfer bytes from in to out
			byte[] buf =  new byte[32768];
	        int len;
	        		        
	        while ((len = in.read(buf)) > 0)
	            out.write(buf, 0, len);

	        out.flush();
	        out.close();
	        in.close();
	        
		}
		catch (IOException e) 	{ 
			Log.v(TAG, "Restore function. File i/o error: " + e.toString());
			close(out);
			close(in);
			toast = Toast.makeText(context, "Error restoring cheklist.xml file from backup copy.", Toast.LENGTH_LONG);
	 	 	toast.show();
    	 	return false; 
	 	}	
		// Only the file is replaced; this method does not reload myChecklist.
		return true;
	}

	public String isBackedUp()
	{
		String dateString;
		File file = new File(Environment.getExternalStorageDirectory() + "/RVChecklistBackup", FILENAME);
		if(file.exists()==true) {
			// Last-modified time of the backup file in milliseconds; when no backup exists the
			// method returns null.
			long bkupDate =  file.lastModified();
			Date bkupDateTime = new Date(bkupDate);
			// Formatted as day-month-year with 24-hour time.
			dateString = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(bkupDateTime);
		}else
			return null;
		return dateString;
	}
	
	
    class Filter implements FileFilter
    {
        @Override
        public boolean accept(File file) {
            // Matching is case-sensitive, so a name ending in ".CSV" is not listed.
            return file.getName().endsWith(".csv");
        }
    }	

    public Boolean isDuplicateName(String name)
    {
    	// Uses equals, so the comparison is exact and case-sensitive.
    	for(int i=0; i < myChecklist.size(); i++)
     	   if(getChecklistName(i).equals(name))
     		   return true;
    	return false;
    	
    }

	public CharSequence[] getListofNames()
	{
		// Same order as myChecklist, so a position in this array is a checklist index.
		String[] names = new String[myChecklist.size()];
		for(int i=0; i< myChecklist.size(); i++)
			names[i] = getChecklistName(i);
		return names;
	}
	
	public String[] getListofImportFiles()
	{
 	   try {
		   File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
           // listFiles returns null when the folder cannot be listed; the resulting
           // NullPointerException lands in the catch, which returns an empty array.
           File[] files = myDir.listFiles(new Filter());
           String[] fileNames = new String[files.length];
           for (int i = 0; i < files.length; i++)
               fileNames[i] = files[i].getName();
           return fileNames;
	   }catch (Exception e) {
		   return (new String[0]);			  	
	   }	
	}

	public Boolean exportChecklist(int index)
	{
		BufferedOutputStream out = null;
		try {		
			// The file is named after the checklist, and an existing file of that name is
			// replaced.
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getChecklistName(index) + ".csv");
			out = new BufferedOutputStream(new FileOutputStream(file));
		
			for(int i=0; i < getItemSize(index); i++)
			{
				// Headings get a second column with the word category. Checked state is not
				// exported, so an imported list starts fully unchecked.
				if(isItemCategory(index,i)==true)
					out.write(("\"" + getItemName(index, i) + "\", category\r\n").getBytes());
				else
					out.write(("\"" + getItemName(index, i) + "\"\r\n").getBytes());		
			}
			
			out.flush();
			out.close();
			// Asks the media scanner to index the new file; the callback only logs the result.
			MediaScannerConnection.scanFile(context, new String[] { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getChecklistName(index) + ".csv" },
	                null, new MediaScannerConnection.OnScanCompletedListener() {
	                public void onScanCompleted(String path, Uri uri) {
	                    Log.v("rvchecklist", "file " + path + " was scanned seccessfully: " + uri);
	            }
	        });
		}
		catch (IOException e) 	{ 
			Log.v(TAG, "Export function. File i/o error: " + e.toString());
			close(out);
			toast = Toast.makeText(context.getApplicationContext(), "Error exporting cheklist file.", Toast.LENGTH_LONG);
	 	 	toast.show();
    	 	return false; 
	 	}	
		return true;	
	}

	
	public Boolean importChecklist(String name)
	{
		// Callers pass names taken from getListofImportFiles, which all end in ".csv".
		String baseName = name.substring(0, name.lastIndexOf('.'));
		
         File csvFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+ "/", name);

         // The checklist is added before the file is read, and removed again if reading fails.
         int index = addNewChecklist(baseName);
         ICsvListReader listReader = null;
         try {
             listReader = new CsvListReader(new FileReader(csvFile),
                     CsvPreference.EXCEL_PREFERENCE);
             List<String> row;
             while( (row = listReader.read()) != null ) {
            	 // Super CSV gives null for an empty column, so an empty first field becomes an
            	 // item with an empty name.
            	 if(row.get(0) == null) row.set(0, "");
            	 if(row.size()>1)
            	 {
            		 // The second column is trimmed and compared case-insensitively, so the "
            		 // category" written by exportChecklist, with its leading space, is
            		 // recognised.
            		 if(row.get(1) != null && row.get(1).trim().equalsIgnoreCase("category"))
            			 addNewCategory(index, row.get(0));
            		 else
            			 addNewItem(index, row.get(0));
            	 }else
            		 addNewItem(index, row.get(0));	               
             }
             listReader.close();
         } catch (Exception ex)
         {
        	close(listReader);
        	// The new checklist was appended at index and nothing else was added since, so this
        	// removes exactly the partly filled one.
        	deleteChecklist(index);
        	toast = Toast.makeText(context, "Error importing cheklist.csv file.", Toast.LENGTH_LONG);
    	 	toast.show();
    	 	return false; 
         }
		return true;
	}
	
	public Boolean importChecklistRename(String oldname, String name)
	{
		File myDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		File csvFile = new File(myDir.getAbsolutePath() + "/", oldname);
        
        // Same reading as importChecklist, but the checklist takes the caller's name instead of
        // the file's base name.
        int index = addNewChecklist(name);
        
         ICsvListReader listReader = null;
         try {
             listReader = new CsvListReader(new FileReader(csvFile),
                     CsvPreference.EXCEL_PREFERENCE);
             List<String> row;
             while( (row = listReader.read()) != null ) {
            	 if(row.get(0) == null) row.set(0, "");
            	 if(row.size()>1)
            	 {
            		 if(row.get(1) != null && row.get(1).trim().equalsIgnoreCase("category"))
            			 addNewCategory(index, row.get(0));
            		 else
            			 addNewItem(index, row.get(0));
            	 }else
            		 addNewItem(index, row.get(0));	               
             }
             listReader.close();
         } catch (Exception ex)
         {
        	close(listReader);
        	deleteChecklist(index);
        	toast = Toast.makeText(context, "Error importing cheklist.csv file.", Toast.LENGTH_LONG);
    	 	toast.show();
    	 	return false; 
         }
		return true;
	}
	
	//  clear entire sublists check marks
	public void clear(int index)
	{
		// Unchecks headings too and does not call setChanged, so save() skips writing unless
		// another edit marked the list.
		for(int x=0; x < myChecklist.get(index).myItems.size(); x++)
			myChecklist.get(index).myItems.get(x).checked = false;
	}

	public Boolean isAllChecked(int index)
	{
		int x;
		// Headings are ignored, so an empty checklist or one with only headings counts as all
		// checked.
		for(x=0; x < myChecklist.get(index).myItems.size(); x++)
			if(myChecklist.get(index).myItems.get(x).isCategory==false && myChecklist.get(index).myItems.get(x).checked==false)
				return false;
		return true;
	}
	

	
	// ************************************************
	// Support functions
	// ************************************************
	private String buildXMLString(String name)
	{
		// The ampersand is replaced first; done last, it would turn the "&lt;" made from "<" into
		// "&amp;lt;".
		name = name.replace("&", "&amp;");
		name = name.replace("<", "&lt;");
		name = name.replace(">", "&gt;");
		name = name.replace("\"", "&quot;");
		name = name.replace("'", "&apos;");
		return name;
	}
	
	private void close(Closeable stream)
	{
		// Ignores a null stream and swallows any error from closing, so it can run in catch blocks
		// after a partial open.
		try { if(stream != null) stream.close(); } catch (IOException e) {}
	}
	
	public String buildChecklistNameString(String name)
	{
		// Removes every asterisk, slash, dot and double quote; e.g. a/b.c becomes abc.
		name = name.replace("*", "");
		name = name.replace("/", "");
		name = name.replace(".", "");
		name = name.replace("\"", "");
		return name;
	}
	
	public String buildItemString(String name)
	{
		// Removes every double quote; e.g. 6" hose becomes 6 hose.
		name = name.replace("\"", "");
		return name;
	}
	
	/**
	 * A named checklist whose items, headings included, sit in one ordered list.
	 */
	public class Checklist
	{
		public String name;
	    public ArrayList<Item> myItems = new ArrayList<Item>();
	    
	    public Checklist()	{	name = "";  }
	    public Checklist(String inName) { name=inName; }
	}
	
	public class Item
	{
		public String name="";
		/**
		 * Boolean objects, not primitives; every constructor sets both fields, so an Item is never
		 * left with null flags.
		 */
		public Boolean checked;
		public Boolean isCategory;
		
		public Item()	{name = "";	checked = false; isCategory = false;	}
		public Item(String name)
		{
			this.name=name;
			checked=false;
			isCategory=false;
	    }
		/**
		 * Passing true makes a heading; it starts unchecked like any new item.
		 */
		public Item(String name, Boolean isCategory)
		{
			this.name=name;
			checked=false;
			this.isCategory=isCategory;
	    }

	}
	

	/**
	 * SAX handler that turns each checklist element into a Checklist and each item element into an
	 * Item, reading all data from attributes, so characters() has nothing to collect.
	 */
	public class ChecklistXMLParser extends DefaultHandler  
	{

	// ===========================================================  
	// Fields  
	// ===========================================================  

	private boolean in_checklist = false;
	private boolean in_item = false;

	Checklist checklist;
	Item item;
	
	// ===========================================================  
	// Methods  
	// ===========================================================  
	@Override  
	public void startDocument() throws SAXException   
	{  	
	}  

	@Override  
	public void endDocument() throws SAXException   
	{  
	// Nothing to do  
	}  

	/** Gets be called on opening tags like:  
	* <tag>  
	* Can provide attribute(s), when xml was like:  
	* <tag attribute="attributeValue">*/  
	@Override  
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException   
	{  
		// Compares localName, which relies on the parser being namespace-aware, as loadCheckList
		// sets it. Each checklist is appended at once, so later items attach to
		// whichever checklist was added last.
		if (localName.equals("checklist")) 
		{
			this.in_checklist = true;
			checklist = new Checklist();
			checklist.name = atts.getValue("name");
			myChecklist.add(checklist);
			checklist = null;
		} 
		else
		if (localName.equals("item")) 
		{
		    this.in_item = true;
		    item = new Item();
		    item.name = atts.getValue("name");
		    // If the checked or isCategory attribute is missing, getValue returns null and this
		    // call throws, which loadCheckList catches by discarding the loaded list.
		    if(atts.getValue("checked").equalsIgnoreCase("true"))
		    	item.checked = true;
		    else
		    	item.checked = false;
		    if(atts.getValue("isCategory").equalsIgnoreCase("true"))
		    	item.isCategory = true;
		    else
		    	item.isCategory = false;
		    // An item element before any checklist element makes size()-1 equal -1 and throws,
		    // which also ends the load.
		    myChecklist.get(myChecklist.size()-1).myItems.add(item);
		    item = null;
		}
		  
	}  

	/** Gets be called on closing tags like:  
	* </tag> */  
	@Override  
	public void endElement(String namespaceURI, String localName, String qName)  throws SAXException   
	{  
		// Closing tags only reset the flags, because each element's data was already taken from
		// its attributes when it opened.
		if (localName.equals("checklist")) 
			this.in_checklist = false;
		else
		if (localName.equals("item")) 
			this.in_item = false;
	}  

	/** Gets be called on the following structure:  
	* <tag>characters</tag> */  
	@Override  
	public void characters(char ch[], int start, int length)   
	{  
	} 

	}
	
}
