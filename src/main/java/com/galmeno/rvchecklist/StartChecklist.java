/*
 * Shows one checklist, chosen by a number in the launching intent, as a scrolling list whose rows
 * show each entry's name and a check or uncheck image, with category rows drawn in inverted colors
 * and no image. All data lives in a ChecklistArray held by the activity: the adapter reads it on
 * every row bind, and taps, long presses and dialog choices write back to it, then call
 * notifyDataSetChanged and usually setBarColor to repaint the title bar. setBarColor turns the bar
 * green and offers a clear when everything is checked, and offers an add dialog when the list is
 * empty. Data is saved in onPause and right after a clear on completion, while text size,
 * background color and touch area preferences are reread in onResume, which relies on onCreate
 * having built the adapter.
 */
package com.galmeno.rvchecklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class StartChecklist extends Activity {
	
	//Contains access to the myChecklist array.
	private ChecklistArray myChecklistArray;
	
	//Contains access to the app's settings.
	private SharedPreferences settings;
	
	//App's package name.
	static final String PACKAGENAME = "com.galmeno.rvchecklist";

	//The selected checklist number passed in the intent extras.
	private int ChecklistNumber;

	//The bitmapped check mark. (displayed for checked status)
	private Bitmap checked;
	
	//The bitmapped uncheck mark. (displayed for unchecked status)
	private Bitmap unchecked;
	
	//Top button which is also the checklist title.
	private TextView tv0;

	//Top linear layout and container for tv0.
	private LinearLayout ll2;
	
	//The list of checklist items.
	private ListView lv1;
	
	//The MyCustomBaseAdapter, see below.
	private MyCustomBaseAdapter adp;

	//The toast message on small popup to be displayed.
	private Toast toast;
	
	//This is the temporary hex string of the background color for the items.
	private String backgroundColor;
	
	//Font size preference used in multiple places.
	private int ItemTextSizePreference;
	
	//Is the entire item line touch sensitive or just the check box?
	private Boolean itemIsTouchSensitive = false;

	//Current latch-on Android context used in multiple places.
	private Context context;
	
	
	/**
	 * The order here matters: the checklist data, ChecklistNumber, tv0 and ll2 must all exist
	 * before setBarColor runs, and the adapter is assigned before any dialog that setBarColor
	 * opens can be answered, since those answers call adp.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startchecklist);
		
		  context = getBaseContext();
		  
		  //this latches in the preferences for the app, used in multiple places.
		  settings = PreferenceManager.getDefaultSharedPreferences(this);
		  SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		  // The preference is stored as a string and parsed here, so a value that is not a whole
		  // number makes Integer.valueOf throw NumberFormatException; the default is 15.
		  ItemTextSizePreference = Integer.valueOf(prefs.getString("TextSizepreference", "15"));
		  
		  // The number arrives as a string extra; with no extras at all checklist 0 is shown, but
		  // extras without the "ChecklistNumber" key give Integer.valueOf a null and throw
		  // NumberFormatException.
		  Bundle b = getIntent().getExtras();
		  if(b != null){
		  ChecklistNumber = Integer.valueOf(b.getString("ChecklistNumber"));}
		  else {ChecklistNumber = 0;
			  Log.v("StartChecklist", "Invalid checklist number passed in extras.");
		  }
		  
		  // Both bitmaps are decoded once and shared by every row, and getView only swaps which
		  // one an ImageView shows.
		  checked = BitmapFactory.decodeResource(context.getResources(), R.drawable.check);
		  unchecked = BitmapFactory.decodeResource(context.getResources(), R.drawable.uncheck);
		  
		  myChecklistArray = new ChecklistArray(this);
		  tv0 = (TextView) findViewById(R.id.TextView01);
		  tv0.setText(myChecklistArray.getChecklistName(ChecklistNumber));
		  
		  lv1 = (ListView) findViewById(R.id.ListView01);
		  lv1.setFastScrollEnabled(true);
		  
		  ll2 = (LinearLayout) findViewById(R.id.LayoutView02);		  
		  
		  // Runs before the adapter is attached, so an empty checklist already shows its add
		  // dialog as the screen opens.
		  setBarColor();
		  
		  adp = new MyCustomBaseAdapter();
          lv1.setAdapter(adp);

          // A long press anywhere on a row opens the edit menu for that position; returning true
          // consumes the press so no ordinary click follows.
          lv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

        	  public boolean onItemLongClick(AdapterView<?> parent,
                      View view, int position, long id) {

                	  ModifyListItem(position);
                	  return true;
        	  }
          });
      
 
		  // Tapping the title scrolls the list to the first unchecked entry that
		  // getFirstUncheckedItem reports.
		  tv0.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					lv1.setSelection(myChecklistArray.getFirstUncheckedItem(ChecklistNumber));
				}
			 });
		  
			// The gear image gives a touch target for the options menu on devices without a menu
			// key.
			ImageView gear = (ImageView) findViewById(R.id.gear);
			gear.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					//Invoked options menu
					openOptionsMenu();
				}
			 });
  
	}   
//**************
	/** Opens the options menu; on screens larger than "large" the screen layout
	 * is temporarily reported as "large" while the menu is opened.
	 */
	  @Override
	    public void openOptionsMenu()
	    {
	        Configuration config = getResources().getConfiguration();
	        
	        // For screens whose size bucket is above large, the reported layout is set to large
	        // just for the inner call and restored right after, so the shared Configuration object
	        // is left as it was.
	        if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
	                > Configuration.SCREENLAYOUT_SIZE_LARGE)
	        {
	            int originalScreenLayout = config.screenLayout;
	            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
	            super.openOptionsMenu();
	            config.screenLayout = originalScreenLayout;
	        }
	        else
	        {
	            super.openOptionsMenu();
	        }
	    }	  
//**************
	  

	@Override
	protected void onPause() {
	   // Saving here covers every way of leaving the screen, including Back, the exit option and
	   // finish after a completed clear.
	   super.onPause();
	//We are going to save all that good data.
	   myChecklistArray.save();
	 }
	
	  @Override
	  protected void onResume() {
	    // Color.parseColor throws IllegalArgumentException for a string it cannot read; getView
	    // later compares this value against "#000000" exactly, so only that spelling counts as a
	    // black background.
	    backgroundColor = settings.getString("ItemBackground", "#ffffff");
	    ((LinearLayout) findViewById(R.id.LayoutView01)).setBackgroundColor(Color.parseColor(backgroundColor));
	    ItemTextSizePreference = Integer.valueOf(settings.getString("TextSizepreference", "15"));
	    // Only the value "1" enables toggling by tapping the item text; anything else limits
	    // toggling to the check image.
	    itemIsTouchSensitive = settings.getString("TouchArea", "0").equalsIgnoreCase("1")?true:false;
	    // Rebinds the visible rows so a changed color or text size shows at once; adp is always
	    // set by the time this runs, since onCreate precedes onResume.
	    adp.notifyDataSetChanged();
	    super.onResume();
 
	  }
	  
	   /**
	    * Repaints the title bar from the current data and opens whichever prompt applies; it is
	    * called after every change that can finish or empty the list, so the completion prompt can
	    * appear straight after the tap that checks the last item.
	    */
	   private void setBarColor() {
		  
		  if (myChecklistArray.isAllChecked(ChecklistNumber)) {
			  ll2.setBackgroundColor(Color.GREEN);
			  tv0.setTextColor(Color.BLACK);	
			  // The completion prompt is offered only when isChanged also reports true; otherwise
			  // a fully checked list just shows the green bar.
			  if (myChecklistArray.isChanged()){
				  AlertDialog.Builder builder = new AlertDialog.Builder(StartChecklist.this);
				  builder.setMessage("Success!! You have completed this checklist\r\nTouch YES to clear this checklist and return to the main screen." +
				  		"\r\nTouch NO to continue working with this checklist.");
				  builder.setTitle(myChecklistArray.getChecklistName(ChecklistNumber));
				  builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	    ll2.setBackgroundColor(Color.RED);
				    			tv0.setTextColor(Color.WHITE);
				    			
				    			myChecklistArray.setChanged();
				    			
				    			// Clears the checks, refreshes the rows and saves at once before
				    			// finish, so the cleared state is stored even before onPause saves
				    			// again.
				    			myChecklistArray.clear(ChecklistNumber);
				    			adp.notifyDataSetChanged();	
				    			myChecklistArray.save();
				    			
				    			finish();
				           }
				       });
				  builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                // NO leaves every check in place and keeps the screen open with
				                // the green bar.
				                dialog.cancel();
				           }
				       });
				  builder.setCancelable(true);
				  AlertDialog dialog = builder.create();
				   dialog.show();
			  }   
		  } else {
			  ll2.setBackgroundColor(Color.RED);
			  tv0.setTextColor(Color.WHITE);
		  }	  
		  // An empty list gets a menu that cannot be dismissed by Back, so the user must choose an
		  // item or a category, though the follow-up text dialog can still be cancelled and leave
		  // the list empty.
		  if (myChecklistArray.getItemSize(ChecklistNumber) == 0) {
			  
			  final CharSequence[] items = {"Add new item", "Add new category"};
			  // One EditText serves both follow-up dialogs and is blanked before each is shown.
			  final EditText et = new EditText(this);
			  
			  AlertDialog.Builder builder = new AlertDialog.Builder(StartChecklist.this);
			  builder.setTitle(myChecklistArray.getChecklistName(ChecklistNumber));
	
			  builder.setItems(items, new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int item) {
			    	  
			    	  switch(item) {
					  case 0:
						  AlertDialog.Builder builderX = new AlertDialog.Builder(StartChecklist.this);
						   
						  builderX.setTitle("Add Item");
						  et.setText("");
						  builderX.setView(et);
						  builderX.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
						      public void onClick(DialogInterface dialog, int whichButton) {
						    	  String newItem = myChecklistArray.buildItemString(et.getText().toString());
						    	  // In an empty list index 0 is the only insertion point, so the
						    	  // typed text, passed through buildItemString, becomes the first
						    	  // entry.
						    	  myChecklistArray.addItemBefore(ChecklistNumber, 0, newItem);
						    	  adp.notifyDataSetChanged();
						      }
						    });

						  builderX.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						      public void onClick(DialogInterface dialog, int whichButton) {
						      }
						    });
						  builderX.setCancelable(true);
						  builderX.create();
						  builderX.show();

						  break;
					  case 1:
						  AlertDialog.Builder builderY = new AlertDialog.Builder(StartChecklist.this);
						   
						  builderY.setTitle("Add Category");
						  et.setText("");
						  builderY.setView(et);
						  builderY.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
						      public void onClick(DialogInterface dialog, int whichButton) {
						    	  String newItem = myChecklistArray.buildItemString(et.getText().toString());
						    	  // Same as the item branch, but the first entry is stored as a
						    	  // category.
						    	  myChecklistArray.addCategoryBefore(ChecklistNumber, 0, newItem);
						    	  adp.notifyDataSetChanged();
						      }
						    });

						  builderY.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						      public void onClick(DialogInterface dialog, int whichButton) {
						      }
						    });
						  builderY.setCancelable(true);
						  builderY.create();
						  builderY.show();
						  break;
					  }
			      }
			  });
			  builder.setCancelable(false);
			  AlertDialog dialog = builder.create();
               dialog.show();  
		  }
	 }
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = new MenuInflater(this);
      	inflater.inflate(R.menu.startoptionsmenu, menu);
    	return (super.onCreateOptionsMenu(menu));
    }
    

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent invokedPreference;
		// Every choice returns true, including ids that match no case, so the menu event is always
		// marked as handled.
		switch(item.getItemId()) {
			
			case R.id.exitoption:
			{
			closeOptionsMenu();
			finish();
			break;
			}
			case R.id.prefoption:{
			invokedPreference = new Intent(this, ChecklistPreferences.class);
			startActivity(invokedPreference);
			break;
			}
			case R.id.clearoption:
			{
			// After the clear, setBarColor sees the unchecked data and repaints the bar, and the
			// adapter redraws every row with its uncheck image.
			myChecklistArray.setChanged();
			myChecklistArray.clear(ChecklistNumber);
			setBarColor();
			adp.notifyDataSetChanged();
			break;
			}
			case R.id.aboutoption:
			{
			// The About screen is started by naming its class explicitly instead of by an action.
			Intent iabout = new Intent();
			iabout.setClassName(PACKAGENAME, PACKAGENAME + ".About");
			startActivity(iabout);
			break;
			}
			case R.id.helpoption:
			{
			// Opens the help page in whatever app handles ACTION_VIEW for web links; startActivity
			// throws ActivityNotFoundException if the device has none.
			Intent ihelp = new Intent(Intent.ACTION_VIEW);

			// Set the action and data - URL
			ihelp.setData(Uri.parse("http://www.camper-guide.example/rvchecklisthelp.html"));
			startActivity(ihelp);
			break;
			}
		}                       
		return(true);
	}	
	   
	   /**
	    * Caches a row's two subviews in the row's tag so recycled rows skip findViewById.
	    */
	   private class ViewHolder {
	        TextView txtName;
	        ImageView imgChecked;
	    }
	   
	   /**
	    * Reads straight from myChecklistArray on every call, so the count and rows always match
	    * the current data once notifyDataSetChanged has been called.
	    */
	   public class MyCustomBaseAdapter extends BaseAdapter {

		   /**
		    * The field initializer runs when onCreate builds the adapter, after context has been
		    * assigned there.
		    */
		   private LayoutInflater mInflater = LayoutInflater.from(context);
	    
	     

		@Override
		public int getCount() {
			return myChecklistArray.getItemSize(ChecklistNumber);
		}

		@Override
		public Object getItem(int position) {
			return myChecklistArray.getItemName(ChecklistNumber, position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so an id does not follow an entry after it moves.
			return position;
		}
		
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder holder;
			// Inflates a row only when the list has none to recycle; a recycled row keeps its
			// ViewHolder in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.itemrowview, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) convertView.findViewById(R.id.name);
				holder.imgChecked = (ImageView) convertView.findViewById(R.id.checked);

				convertView.setTag(holder);
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.txtName.setText(myChecklistArray.getItemName(ChecklistNumber, position));
			if (myChecklistArray.getItemChecked(ChecklistNumber, position))
				holder.imgChecked.setImageBitmap(checked);
			else 
				holder.imgChecked.setImageBitmap(unchecked);
			
			// Category rows invert the chosen background: with "#000000" they are white with black
			// text, with any other value they are black with white text, e.g. "#ffffff" gives
			// white item rows and black category rows.
			if (myChecklistArray.isItemCategory(ChecklistNumber, position)) {
				if (backgroundColor.equals("#000000"))
					{convertView.setBackgroundColor(Color.WHITE);
					holder.txtName.setTextColor(Color.BLACK);}
				else
					{convertView.setBackgroundColor(Color.BLACK);
					holder.txtName.setTextColor(Color.WHITE);}
				// A null bitmap hides the check image, which is why categories show no box and
				// ignore taps on it.
				holder.imgChecked.setImageBitmap(null); //remove the check/uncheck
				holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ItemTextSizePreference);	
			}
			else {		
			//Items are not CATEGORIES!
			convertView.setBackgroundColor(Color.parseColor(backgroundColor));
				if (backgroundColor.equals("#000000"))
					holder.txtName.setTextColor(Color.parseColor("#ffffff"));
				else
					holder.txtName.setTextColor(Color.parseColor("#000000"));
				
				holder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ItemTextSizePreference);
				}	
			
			//Toggle the item's checked state (unchecked >> checked << checked)
			holder.imgChecked.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
				if (!myChecklistArray.isItemCategory(ChecklistNumber, position)) {
					// The toggle writes the checked field directly on the model, swaps only this
					// row's image instead of refreshing the list, marks the data changed, then
					// lets setBarColor repaint the bar and maybe open the completion prompt.
					if (myChecklistArray.getItemChecked(ChecklistNumber, position)) {
						holder.imgChecked.setImageBitmap(unchecked);
						myChecklistArray.myChecklist.get(ChecklistNumber).myItems.get(position).checked = false;
						myChecklistArray.setChanged();
					} else {
						holder.imgChecked.setImageBitmap(checked);
						myChecklistArray.myChecklist.get(ChecklistNumber).myItems.get(position).checked = true;
						myChecklistArray.setChanged();
					} 
				setBarColor();
					}
				}
			 });
			
			//Toggle the item's checked state (unchecked >> checked << checked) (TOUCH SENSITIVE TEXT LINE IMPLEMENTATION)
			holder.txtName.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
				if (itemIsTouchSensitive && !myChecklistArray.isItemCategory(ChecklistNumber, position)) {
					if (myChecklistArray.getItemChecked(ChecklistNumber, position)) {
						holder.imgChecked.setImageBitmap(unchecked);
						myChecklistArray.myChecklist.get(ChecklistNumber).myItems.get(position).checked = false;
						myChecklistArray.setChanged();
					} else {
						holder.imgChecked.setImageBitmap(checked);
						myChecklistArray.myChecklist.get(ChecklistNumber).myItems.get(position).checked = true;
						myChecklistArray.setChanged();
					} 
				setBarColor();
					}
				}
			 });
			
			// Because the text view now takes touches, the list's own long-press listener does not
			// see presses on the text, so the same edit menu is wired here.
			holder.txtName.setOnLongClickListener(new View.OnLongClickListener() {

				public boolean onLongClick(View v) {
					ModifyListItem(position);
					return true;
				}
               });
			
			return convertView;
		}

	}
	   
    
    /**
     * Opens the action menu for the entry at myPosition; the index of each label in items is the
     * case number handled below, so the two must change together.
     */
    private void ModifyListItem(final int myPosition) {
    	final CharSequence[] items = 
    		{"Modify", "Delete", "Add new item (before)", "Add new item (after)", "Add new category (before)", 
    		 "Add new category (after)", "Move up", "Move down", "Move to top", "Move to bottom", "Cancel - do nothing"};
    	// One EditText is shared by the text dialogs opened from this menu and is filled or
    	// blanked before each one.
    	final EditText et = new EditText(this);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(StartChecklist.this);
    	builder.setTitle(myChecklistArray.getChecklistName(ChecklistNumber));

    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int item) {
    	    	
    	    	switch(item) {
    	    	case 0:
    	    		AlertDialog.Builder builderX = new AlertDialog.Builder(StartChecklist.this);
    	    		
    	    		builderX.setMessage("Please make change to the item.");
    			    builderX.setTitle("Modify Item");
    			    // The Modify dialog is prefilled with the entry's current name read directly
    			    // from the model.
    			    et.setText(myChecklistArray.myChecklist.get(ChecklistNumber).myItems.get(myPosition).name);
    			    builderX.setView(et);
    			    builderX.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
    			        public void onClick(DialogInterface dialog, int whichButton) {
    			        	String newItem = myChecklistArray.buildItemString(et.getText().toString());
    			        	myChecklistArray.putItemName(ChecklistNumber, myPosition, newItem);
    			        	adp.notifyDataSetChanged();
    			        }
    			      });

    			    builderX.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
    			        public void onClick(DialogInterface dialog, int whichButton) {
    			      	      }
    			    	});
    			    builderX.setCancelable(true);
    			    builderX.create();
    			    builderX.show();
    	    		break;
    	    	case 1:
    	    		AlertDialog.Builder builderY = new AlertDialog.Builder(StartChecklist.this);
    	    		
    	    		builderY.setMessage("Are you sure you want to delete this item? This can't be undone!\r\nTouch DELETE to permanently remove this item.\r\nTouch CANCEL to continue without removing this item.");
    	    		builderY.setTitle("Delete Item");
    	    		builderY.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	        	   // Categories and items are removed by different ChecklistArray
    	    	        	   // methods, picked by the entry's kind.
    	    	        	   if (myChecklistArray.isItemCategory(ChecklistNumber, myPosition))
    	    	        		   myChecklistArray.deleteCategory(ChecklistNumber, myPosition);
    	    	        	   else
    	    	        		   myChecklistArray.deleteItem(ChecklistNumber, myPosition);
    	    	        	   adp.notifyDataSetChanged();
    	    	        	   // Deleting may leave every remaining item checked or the list
    	    	        	   // empty, so setBarColor can open either prompt here.
    	    	        	   setBarColor();
    	    	           }
    	    	       });
    	    		builderY.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
    	    	           public void onClick(DialogInterface dialog, int id) {
    	    	           }
    	    	       });
    	    		builderY.setCancelable(true);
    	    		builderY.create().show();    
    	    		break;
    	    	case 2:
    	    		AlertDialog.Builder builderZ = new AlertDialog.Builder(StartChecklist.this);
    	    		 
    	    		builderZ.setTitle("Add Item (before)");
    	    		et.setText("");
    	    		builderZ.setView(et);
    	    		builderZ.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
    	    		    public void onClick(DialogInterface dialog, int whichButton) {
    	    		    	String newItem = myChecklistArray.buildItemString(et.getText().toString());
    	    		    	myChecklistArray.addItemBefore(ChecklistNumber, myPosition, newItem);
    	    		    	adp.notifyDataSetChanged();
    	    		    	// The new entry takes the old index, so selecting myPosition scrolls
    	    		    	// to it; the old entry is now one row lower.
    	    		    	lv1.setSelection(myPosition);
    	    		    	setBarColor();
    	    		    }
    	    		  });

    	    		builderZ.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
    	    		    public void onClick(DialogInterface dialog, int whichButton) {
    	    		    }
    	    		  });
    	    		builderZ.setCancelable(true);
    	    		builderZ.create().show();
    	    		    
    	    		break;
    	    	case 3:
    	    		AlertDialog.Builder builderQ = new AlertDialog.Builder(StartChecklist.this);
   	    		 
    	    		builderQ.setTitle("Add Item (after)");
   	    		    et.setText("");
   	    		    builderQ.setView(et);
   	    		    builderQ.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
   	    		        public void onClick(DialogInterface dialog, int whichButton) {
   	    		        	String newItem = myChecklistArray.buildItemString(et.getText().toString());
    	    		    	myChecklistArray.addItemAfter(ChecklistNumber, myPosition, newItem);
    	    		    	adp.notifyDataSetChanged();
    	    		    	// Inserting after puts the new entry at myPosition + 1, e.g. a long
    	    		    	// press on row 3 selects row 4.
    	    		    	lv1.setSelection(myPosition + 1);
    	    		    	setBarColor();
   	    		        }
   	    		      });

    	    		builderQ.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
   	    		        public void onClick(DialogInterface dialog, int whichButton) {
   	    		        }
   	    		      });
    	    		builderQ.setCancelable(true);
    	    		builderQ.create().show();
    	    		break;
    	    	case 4:
    	    		AlertDialog.Builder builderR = new AlertDialog.Builder(StartChecklist.this);
      	    		 
    	    		builderR.setTitle("Add Category (before)");
      	    		et.setText("");
      	    		builderR.setView(et);
      	    		builderR.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
      	    		    public void onClick(DialogInterface dialog, int whichButton) {
      	    		    	String newItem = myChecklistArray.buildItemString(et.getText().toString());
      	    		    	myChecklistArray.addCategoryBefore(ChecklistNumber, myPosition, newItem);
      	    		    	adp.notifyDataSetChanged();
      	    		    	lv1.setSelection(myPosition);
      	    		    }
      	    		  });

    	    		    builderR.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
      	    		        public void onClick(DialogInterface dialog, int whichButton) {
      	    		        }
      	    		      });
    	    		    builderR.setCancelable(true);
    	    		    builderR.create().show();
    	    		    
    	    		break;
    	    	case 5:
    	    		AlertDialog.Builder builderS = new AlertDialog.Builder(StartChecklist.this);
     	    		 
    	    		builderS.setTitle("Add Category (after)");
     	    		et.setText("");
     	    		builderS.setView(et);
     	    		builderS.setPositiveButton("OK", new DialogInterface.OnClickListener() { 
     	    		    public void onClick(DialogInterface dialog, int whichButton) {
     	    		    	String newItem = myChecklistArray.buildItemString(et.getText().toString());
     	    		    	myChecklistArray.addCategoryAfter(ChecklistNumber, myPosition, newItem);
     	    		    	adp.notifyDataSetChanged();
     	    		    	lv1.setSelection(myPosition + 1);
     	    		    }
     	    		  });

     	    		    builderS.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
     	    		        public void onClick(DialogInterface dialog, int whichButton) {
     	    		        }
     	    		      });
     	    		    builderS.setCancelable(true);
     	    		    builderS.create().show();
    	    		break;
    	    	case 6:
    	    		// Row 0 cannot move up, so the choice does nothing there; otherwise the
    	    		// selection goes to the row above.
    	    		if (myPosition > 0) {
    	    			if (myChecklistArray.isItemCategory(ChecklistNumber, myPosition))
    	    				myChecklistArray.moveCategoryUp(ChecklistNumber, myPosition);
    	    			else
    	    				myChecklistArray.moveItemUp(ChecklistNumber, myPosition);
    	    			adp.notifyDataSetChanged();
    	    			lv1.setSelection(myPosition - 1);
    	    		}
    	    		break;
    	    	case 7:
    	    		// The last row cannot move down, e.g. with 5 rows only positions 0 to 3 move;
    	    		// the selection stays at the old index.
    	    		if (myPosition < myChecklistArray.getItemSize(ChecklistNumber) - 1) {
    	    			if (myChecklistArray.isItemCategory(ChecklistNumber, myPosition))
    	    				myChecklistArray.moveCategoryDown(ChecklistNumber, myPosition);
    	    			else
    	    				myChecklistArray.moveItemDown(ChecklistNumber, myPosition);
    	    			adp.notifyDataSetChanged();
    	    			lv1.setSelection(myPosition);
    	    		}
    	    		break;
    	    	case 8:
    	    		// Row 0 is already at the top, so only later rows move, and the list scrolls
    	    		// to the first row.
    	    		if (myPosition > 0) {
    	    			if (myChecklistArray.isItemCategory(ChecklistNumber, myPosition))
    	    				myChecklistArray.moveCategoryTop(ChecklistNumber, myPosition);
    	    			else
    	    				myChecklistArray.moveItemTop(ChecklistNumber, myPosition);
    	    			adp.notifyDataSetChanged();
    	    			lv1.setSelection(0);
    	    		}
    	    		break;
    	    	case 9:
    	    		// Shares the last-row guard with Move down, and the list scrolls to the final
    	    		// row afterward.
    	    		if (myPosition < myChecklistArray.getItemSize(ChecklistNumber) - 1) {
    	    			if (myChecklistArray.isItemCategory(ChecklistNumber, myPosition))
    	    				myChecklistArray.moveCategoryBottom(ChecklistNumber, myPosition);
    	    			else
    	    				myChecklistArray.moveItemBottom(ChecklistNumber, myPosition);
    	    			adp.notifyDataSetChanged();
    	    			lv1.setSelection(myChecklistArray.getItemSize(ChecklistNumber) - 1);
    	    		}
    	    		break;
    	    	}
    	    }
    	});
    	// Cancel - do nothing, index 10, matches no case, so choosing it only closes the menu,
    	// just like Back does.
    	builder.setCancelable(true);
    	builder.create().show();
	 }
}
