/*
 * Shows the user's checklists in a list: a tap opens one in a separate checklist activity, and a
 * long press offers rename, delete, insert and reorder through dialogs. A ChecklistArray holds the
 * data. It is built fresh in onResume, saved and dropped in onPause, and read by the list adapter,
 * which redraws after each change through notifyDataSetChanged. The options menu adds import and
 * export of .csv files, backup and restore, preferences, help, an upgrade link and exit. Storage
 * permissions are checked at run time on API 23 and later, with a per-permission "already asked"
 * flag kept in a private preferences file.
 */
package com.galmeno.rvchecklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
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

import java.util.ArrayList;

/**
 * Every handler below uses myChecklistArray directly, so it must be non-null when they run, which
 * holds from onResume until onPause.
 */
public class RVChecklistActivity extends Activity {
	static final String TAG = "RVChecklistActivity";
	/**
	 * Used with setClassName to build the explicit intents for the StartChecklist and About
	 * activities, e.g. PACKAGENAME + ".About".
	 */
	static final String PACKAGENAME =  "com.galmeno.rvchecklist";
	/**
	 * Base context captured in onCreate; the adapter's inflater and the toasts raised from dialog
	 * listeners use it.
	 */
	private Context context;
	/**
	 * Null between onPause and onResume; the adapter checks for null in getCount and getItem.
	 */
	private ChecklistArray myChecklistArray = null;
	/**
	 * One toast reference, reassigned each time a message is shown.
	 */
	private Toast toast;
	public static final String MY_PREFS_NAME = "RVChecklistPreferences";
	/** app will request all these permissions to be granted upon first run... */
	String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult.
	 */
	int permsRequestCode = 200;
	
	/**
	 * The list and its adapter; dialog actions call adp.notifyDataSetChanged and lv1.setSelection
	 * after changing the data.
	 */
	private ListView lv1;
	private MyCustomBaseAdapter adp;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		// Stored before the adapter is built, because the adapter constructor reads this field to
		// get its inflater.
		context = getBaseContext();
		
			// Only the read permission is tested here, but both entries of perms are requested
			// together. shouldWeAsk stays true until markAsAsked runs, so on a first run the toast
			// is skipped; on later runs without the grant the toast shows and the request is still
			// made.
			if (!hasPermission(perms[0])) {
				if (! shouldWeAsk(perms[0])) {
					toast = Toast.makeText(this,
						"Permission denied to backup/restore to external storage.", Toast.LENGTH_LONG);
					toast.show();
				}
				requestPermissions(perms, permsRequestCode);
				markAsAsked(perms[0]);
			}
		
		// Wired to the list below; it reports zero rows until onResume supplies the data.
		adp = new MyCustomBaseAdapter();
		
		ImageView gear = (ImageView)findViewById(R.id.gear);
		gear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
		
		
	lv1 = (ListView)findViewById(R.id.ListView01);
	lv1.setAdapter(adp);
	lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// just start the checklist
			Intent startChecklist = new Intent();
			// The row position goes as a string extra named ChecklistNumber, so StartChecklist
			// receives an index, not a name.
			startChecklist.setClassName(PACKAGENAME, PACKAGENAME+".StartChecklist");
			startChecklist.putExtra("ChecklistNumber", String.valueOf(position));
			startActivity(startChecklist);
		}
	});
	
	lv1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The long-pressed index goes to ModifyChecklist, which shows the action dialog.
			ModifyChecklist(position);
			return true; // consumes the long click
		}
		
	});
	
	// go to the website.
	ImageView logo = (ImageView)findViewById(R.id.logo);
	logo.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// Opens the site in whatever app handles a VIEW intent for a web address.
			Intent intent=new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("http://www.camper-guide.example/"));
			startActivity(intent);
			} // onclick
	});	// onclicklistener

	} // onCreate
	
    /*
     * used to force menu options to be seen.
     */
    @Override
    public void openOptionsMenu() {
    	Configuration config = getResources().getConfiguration();
    	// The size bits of screenLayout are masked out and compared with SCREENLAYOUT_SIZE_LARGE,
    	// so only larger size classes such as XLARGE take this branch.
    	if((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {

    	// The shared Configuration object is changed in place, so the original value is saved and
    	// put back right after super.openOptionsMenu; later code then sees the real layout again.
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

    /**
     * Saving here covers every way of leaving, including finish from the Exit menu item.
     */
    @Override
    protected void onPause() {
		// we have to assume, user has exited rv checklist, and wanted
		// to save all the work done on all checklists up until that point.
    	myChecklistArray.save();
    	myChecklistArray = null; // recreated in onResume
    	super.onPause();
    }

    @Override
	protected void onResume() {
		// A fresh ChecklistArray is read on every resume, replacing the one dropped in onPause,
		// and the adapter redraws with the new counts.
		myChecklistArray = new ChecklistArray(this);
		adp.notifyDataSetChanged();
		SharedPreferences pref = 
				PreferenceManager.getDefaultSharedPreferences(this);
		// Color.parseColor throws IllegalArgumentException if the stored string is not a format it
		// accepts, such as #RRGGBB.
		String backgroundColor = pref.getString("ChecklistBackground", "#ffffff"); // default is white

			LinearLayout lv = (LinearLayout)findViewById(R.id.layout1);
			lv.setBackgroundColor(Color.parseColor(backgroundColor));
			TextView tv = (TextView)findViewById(R.id.TextView01);
			tv.setBackgroundColor(Color.parseColor(backgroundColor));
			// Contrast is chosen only on an exact string match: "#000000" gives white text, while
			// any other value, such as "#ffffff" or "#111111", gives black.
			if (backgroundColor.equals("#000000")){
				tv.setTextColor(Color.parseColor("#ffffff"));
			}
			else {
				tv.setTextColor(Color.parseColor("#000000"));
			}

    	super.onResume();
	}

	/**
	 * Reads rows straight from the enclosing activity's myChecklistArray and holds no copy of the
	 * data, so it must be notified after every change.
	 */
	public class MyCustomBaseAdapter extends BaseAdapter {
 
    	private LayoutInflater mInflater;
 
    	public MyCustomBaseAdapter() {
    		mInflater = LayoutInflater.from(context);
    	}
 
    	public int getCount() {
    		// Returns 0 while the data is null, for example between onPause and onResume, so the
    		// list shows no rows then.
    		if (myChecklistArray != null) {
    			return myChecklistArray.getChecklistSize();
    		}
    		else {
    			return 0;
    		}
    	}
 
    	public Object getItem(int position) {
    		if (myChecklistArray != null) {
    			return myChecklistArray.getChecklistName(position);
    		}
    		return null;
    	}
 
    	public long getItemId(int position) {
    		// Ids are the positions themselves, so an id does not follow a checklist through a
    		// reorder.
    		return position;
    	}
 
    	
    	public View getView(int position, View convertView, ViewGroup parent) {
    		ViewHolder holder;
    		
		// A recycled row reuses the ViewHolder kept in its tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.checklistrowview, null);
			holder = new ViewHolder();
			holder.txtName = (TextView) convertView.findViewById(R.id.name);
			holder.imgChecked = (ImageView) convertView.findViewById(R.id.checked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row text is the name followed by checked/total, e.g. 3 of 5 items checked in "Tow"
		// gives "Tow (3/5)".
		int checked = myChecklistArray.getItemsChecked(position);
		int checklistSize = myChecklistArray.getItemsCount(position);
		holder.txtName.setText(  myChecklistArray.getChecklistName(position) 
								+ " (" + checked + "/" + checklistSize + ")");
		// Green only when the checklist has items and all are checked; an empty checklist shows
		// "(0/0)" in red.
		if (checklistSize > 0 && checked == checklistSize) {
			holder.txtName.setTextColor(Color.GREEN);
		}
		else {
			holder.txtName.setTextColor(Color.RED);
		}
		return convertView;
    	}
 
    	/**
    	 * Keeps the row views found once per inflated row.
    	 */
    	private class ViewHolder {
    		TextView txtName;
    		ImageView imgChecked;
    	}
 
    } // adapter
			

	/**
	 * Shows the action dialog for the checklist at myPosition. The chosen item's index selects the
	 * case below in the order of tmpSeq, so 0 is Modify and 9, Cancel, falls to default.
	 */
	private void ModifyChecklist(int myPosition) {
		// Copied into a final local so the anonymous listeners can read it.
		final int myPos = myPosition;
		CharSequence tmpSeq[] = {"Modify", "Rename", "Delete", "Add new (before)",
				"Add new (after)", "Move up", "Move down", "Move to top", "Move to bottom", 
				"Cancel - do nothing"};
		// One EditText serves the rename and add dialogs opened from this action dialog; each
		// dialog resets its text before showing it.
		final EditText et = new EditText(this);
		AlertDialog.Builder itemAttributes = new AlertDialog.Builder(
				this);
		itemAttributes.setTitle(myChecklistArray.getChecklistName(myPosition));
		itemAttributes.setItems(
				tmpSeq,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
							int which) {
						switch (which) {
						// Modify opens the same StartChecklist activity as a plain tap.
						case 0:{
							Intent startChecklist = new Intent();
							startChecklist.setClassName(PACKAGENAME, PACKAGENAME+".StartChecklist");
							startChecklist.putExtra("ChecklistNumber", String.valueOf(myPos));
							startActivity(startChecklist);
						} // modify
							break;
						case 1: {
							AlertDialog.Builder alert = new AlertDialog.Builder(RVChecklistActivity.this);
							alert.setMessage("Please enter the new name for this checklist.");
							alert.setTitle("Rename Checklist");
							et.setText(myChecklistArray.getChecklistName(myPos));
							alert.setView(et);
							 alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
									  // The typed text goes through buildChecklistNameString
									  // before the duplicate test, so the test and the stored name
									  // use the same string. A duplicate only shows a toast and
									  // leaves the list unchanged.
									  String newName = myChecklistArray.buildChecklistNameString(et.getText().toString());
									  if ( myChecklistArray.isDuplicateName(newName) ) {
											toast = Toast.makeText(context,
													"Duplicate checklist names are not allowed.", Toast.LENGTH_LONG);
												toast.show();
											} else {
											  myChecklistArray.putChecklistName(myPos,newName);
											  adp.notifyDataSetChanged();
									  }
								  }
								});

								 alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
								  }
								});
								 alert.setCancelable(true);
								alert.create().show();
						}
						break;
						case 2: { 
							// delete
							AlertDialog.Builder alert = new AlertDialog.Builder(RVChecklistActivity.this);
							
								alert
								.setMessage(
									"Are you sure you want to delete the checklist: \""
											+ myChecklistArray.getChecklistName(myPos)
											+ "\"? This can't be undone!\r\nTouch DELETE to permanently remove this checklist."
											+ "\r\nTouch CANCEL to continue without removing this checklist.");
								alert.setTitle("Delete Checklist");
								 alert.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
									// Deletion happens only from the DELETE button; CANCEL or
									// dismissing the dialog leaves the data as is.
									myChecklistArray.deleteChecklist(myPos);
									adp.notifyDataSetChanged();
								  }
								});

								 alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
								  }
								});
								 alert.setCancelable(true);
								alert.create().show();
						}
						break;
						case 3: {
							// insert a new checklist...
							AlertDialog.Builder alert = new AlertDialog.Builder(RVChecklistActivity.this);
							alert.setTitle("Add Checklist (before)");
							et.setText("");
							alert.setView(et);
							 alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
									  String newName = myChecklistArray.buildChecklistNameString(et.getText().toString());
									  if ( myChecklistArray.isDuplicateName(newName) ) {
											toast = Toast.makeText(context,
													"Duplicate checklist names are not allowed.", Toast.LENGTH_LONG);
												toast.show();
											} else {
									  // Inserted before myPos, the new checklist now occupies
									  // myPos, so the list scrolls there.
									  myChecklistArray.addChecklistBefore(myPos, newName);
									  adp.notifyDataSetChanged();
									  lv1.setSelection(myPos);
										}
								  }
								});

								 alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
								  }
								});
								 alert.setCancelable(true);
								alert.create().show();
						}
						break;
						case 4: {
							// insert a new checklist after this one
							AlertDialog.Builder alert = new AlertDialog.Builder(RVChecklistActivity.this);
							alert.setTitle("Add Checklist (after)");
							et.setText("");
							alert.setView(et);
							 alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
									  String newName = myChecklistArray.buildChecklistNameString(et.getText().toString());
									  if ( myChecklistArray.isDuplicateName(newName) ) {
											toast = Toast.makeText(context,
													"Duplicate checklist names are not allowed.", Toast.LENGTH_LONG);
												toast.show();
											} else {
									  // Inserted after, the new checklist lands at myPos + 1,
									  // which is where the list scrolls.
									  myChecklistArray.addChecklistAfter(myPos, newName);
									  adp.notifyDataSetChanged();
									  lv1.setSelection(myPos + 1);
										}
								  }
								});

								 alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
								  }
								});
								 alert.setCancelable(true);
								alert.create().show();
						}
						break;
						case 5: { // move up
							// Guards keep moves inside the list. With 5 checklists, up and top
							// need myPos above 0, and down and bottom need myPos below 4;
							// otherwise the choice does nothing.
							if ( myPos > 0 ) {
								myChecklistArray.moveChecklistUp(myPos);
								adp.notifyDataSetChanged();
								// The moved checklist now sits at myPos - 1, so the list scrolls
								// to it.
								lv1.setSelection(myPos - 1);
							}
						}
						break;
						case 6: {// move down
							if ( myPos < myChecklistArray.getChecklistSize() - 1 ) {
								myChecklistArray.moveChecklistDown(myPos);
								adp.notifyDataSetChanged();
								// The list scrolls to myPos, the row just above the moved
								// checklist's new slot at myPos + 1.
								lv1.setSelection(myPos);
							}
						}
						break;
						case 7: { // move to top
							if ( myPos > 0 ) {
								myChecklistArray.moveChecklistTop(myPos);
								adp.notifyDataSetChanged();
								lv1.setSelection(0);
							}
						}
						break;
						case 8: { // move to bottom
							if ( myPos < myChecklistArray.getChecklistSize() - 1 ) {
								myChecklistArray.moveChecklistBottom(myPos);
								adp.notifyDataSetChanged();
								// After the move the checklist is the last row, at index size - 1.
								lv1.setSelection(myChecklistArray.getChecklistSize() - 1);
							}
						}
						break;
						default:
						break;
						} // switch
					}
				});
		itemAttributes.setCancelable(true);
		itemAttributes.create().show();
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Each title is replaced with HTML-colored white text; returning true lets the menu show.
		MenuInflater inflater = new MenuInflater(RVChecklistActivity.this);
        inflater.inflate(R.menu.checklistoptionsmenu, menu);
        menu.findItem(R.id.aboutoption).setTitle(Html.fromHtml("<font color='#ffffff'>About</font>"));
        menu.findItem(R.id.upgradeoption).setTitle(Html.fromHtml("<font color='#ffffff'>Upgrade</font>"));
        menu.findItem(R.id.helpoption).setTitle(Html.fromHtml("<font color='#ffffff'>Help</font>"));
        menu.findItem(R.id.exitoption).setTitle(Html.fromHtml("<font color='#ffffff'>Exit</font>"));
        return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Used for the rename prompt when an imported file's name clashes.
		final EditText et = new EditText(this);
		Intent intent = new Intent();

		switch (item.getItemId()) {
		
		case R.id.importoption:
			// first see if exist with .csv file extension...
			if (!hasPermission(perms[0])) {
				if (! shouldWeAsk(perms[0])) {
					toast = Toast.makeText(context,
						"Permission denied to read (import) checklist from download directory.", Toast.LENGTH_LONG);
					toast.show();
					break;
				}
				requestPermissions(perms, permsRequestCode);
				markAsAsked(perms[0]);
			}
			// A chooser opens only for a non-empty list, and the chosen index picks the file name
			// from this same array.
			final String[] importFiles = myChecklistArray.getListofImportFiles();
			if (importFiles.length > 0) {
				AlertDialog.Builder myBuilder = new AlertDialog.Builder(this);
				myBuilder.setTitle("Which file would you like to import?");
				myBuilder.setItems(importFiles, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The name up to the last '.' is checked for a duplicate, for example
						// "Tow.csv" becomes "Tow".
						if (myChecklistArray.isDuplicateName(importFiles[which].substring(0, importFiles[which].lastIndexOf('.')))) {
							// On a clash the user is asked for a new name, prefilled with the base
							// name; the original file name is still kept to read the file.
							final String origFileName = importFiles[which];
							AlertDialog.Builder alert = new AlertDialog.Builder(RVChecklistActivity.this);
							alert.setTitle("Duplicate not allowed. Please change name.");
							et.setText(importFiles[which].substring(0, importFiles[which].lastIndexOf('.')));
							alert.setView(et);
							 alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
									  String newName = myChecklistArray.buildChecklistNameString(et.getText().toString());
									  if ( myChecklistArray.isDuplicateName(newName) ) {
											toast = Toast.makeText(context,
													"Duplicate checklist names not allowed.", Toast.LENGTH_LONG);
												toast.show();
											} else {
									
										// Reads origFileName but stores the checklist under
										// newName; the list refreshes and the toast shows only
										// when this returns true.
										if (myChecklistArray.importChecklistRename(origFileName, newName)) {
											adp.notifyDataSetChanged();
											toast = Toast.makeText(context,
												"Import checklist completed.", Toast.LENGTH_LONG);
											toast.show();
										}
									  }
								  }
								});

								 alert.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
								  public void onClick(DialogInterface dialog, int whichButton) {
								  }
								});
								 alert.setCancelable(true);
							alert.create().show();
									
							
						}
						else {
							// A file whose base name does not clash is imported under that name.
							if (myChecklistArray.importChecklist(importFiles[which])) {
								adp.notifyDataSetChanged();
								toast = Toast.makeText(context,
										"Import checklist completed.", Toast.LENGTH_LONG);
									toast.show();
							} 
						} // normal import
					} // onclick
				}); // onclick listener
				myBuilder.setCancelable(true);
				myBuilder.create().show();
			} 
			else {
				toast = Toast.makeText(context,
					"I did not find any .csv file to import.", Toast.LENGTH_LONG);
				toast.show();
			}
			break;
		case R.id.aboutoption:
			intent.setClassName(PACKAGENAME, PACKAGENAME + ".About");
			startActivity(intent);
			break;
		case R.id.exportoption:
			// Export tests the write permission, perms[1], in the same way import tests the read
			// permission.
			if (!hasPermission(perms[1])) {
				if (! shouldWeAsk(perms[1])) {
					toast = Toast.makeText(context,
						"Permission denied to write checklist to download directory.", Toast.LENGTH_LONG);
					toast.show();
					break;
				}
				requestPermissions(perms, permsRequestCode);
				markAsAsked(perms[1]);
			}
			final CharSequence[] listofNames = myChecklistArray.getListofNames();
			AlertDialog.Builder myBuilder = new AlertDialog.Builder(this);
			myBuilder.setTitle("Which checklist would you like to export?");
			myBuilder.setItems(listofNames, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					
					// which is the index into getListofNames and is passed straight to
					// exportChecklist.
					if (myChecklistArray.exportChecklist(which)) {
						toast = Toast.makeText(context,
							"Export checklist completed.", Toast.LENGTH_LONG);
						toast.show();
					}
				}
				
			});
			myBuilder.setCancelable(true);
			myBuilder.create().show();
			
			break;
		case R.id.exitoption:
			this.closeOptionsMenu();
			// finish leads to onPause, where the checklists are saved.
			finish();
			break;
		case R.id.prefoption:
			// onResume reads the background preference again, so a new color applies on return
			// from this screen.
			Intent gotoPreferences = new Intent(this, ChecklistPreferences.class);
			startActivity(gotoPreferences);
			break;
		case R.id.backupoption:
			// The toast shows only when backup reports success.
			if (myChecklistArray.backup()) {
				toast = Toast.makeText(this,
						"Your checklist file has been backed up.", Toast.LENGTH_LONG);
					toast.show();
			}
			break;
		case R.id.restoreoption:
			final String filename = myChecklistArray.isBackedUp(); // null if not found
			// if not null...
			// go to AlertDialogue and confirm user's desire to restore...
			if (filename == null) {
				toast = Toast.makeText(this,
					"You do not have a backup of the checklist file to restore. You must backup first.", Toast.LENGTH_LONG);
				toast.show();
			}
			else {
				AlertDialog.Builder alert2 = new AlertDialog.Builder(this);
				alert2.setTitle("Confirm Restore");
				alert2
				.setMessage(
					"Found a backup file: "
							+ filename
							+ "\r\nAre you sure you want to replace all your checklists "
							+ "with the backup checklists? WARNING: This can't be undone.");
				 alert2.setPositiveButton("YES (Restore)", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
						  // Nothing changes in memory unless restore returns true.
						  if (myChecklistArray.restore()) {
							toast = Toast.makeText(context,
								"Your checklist file has been restored.", Toast.LENGTH_LONG);
							toast.show();
							
							// have to refresh internal memory...
							myChecklistArray = null;
							// The restored data is read into a new array built from the base
							// context, whereas onResume builds it from the activity itself.
							myChecklistArray = new ChecklistArray(context);
							adp.notifyDataSetChanged();
						  }
					  }
					});

					 alert2.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
					  }
					});
					 alert2.setCancelable(true);
					alert2.create().show();
			}
			break;
		case R.id.helpoption:
			Intent selectHelp = new Intent(Intent.ACTION_VIEW);
		     selectHelp.setData(Uri.parse("http://www.camper-guide.example/rvchecklisthelp.html"));
		     startActivity(selectHelp);
			break;
		  case R.id.upgradeoption:
		    try {
		      PackageManager pm = getPackageManager();
		      // The market app is tried first, found by its launch intent and pointed at the PRO
		      // details page; without it, a plain market-scheme VIEW intent is used.
		      Intent intent2 = pm.getLaunchIntentForPackage("com.android.vending");
		      if (intent2 != null) {
		        // If we found the market on this device, we'll use it to go to PRO version page.
		        intent2.setComponent(new ComponentName("com.android.vending",
		            "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
		        intent2.setData(Uri.parse("market://details?id=" + "com.galmeno.checklistpro"));
		      } else {
		        // if we couldn't find the market app, use a plain market:// view intent.
		        intent2 = new Intent(Intent.ACTION_VIEW,
		            Uri.parse("market://details?id=" + "com.galmeno.checklistpro"));
		      }
		      startActivity(intent2);
		    } catch (ActivityNotFoundException ex) {
		      // Reached when no app can handle the intent above, which makes startActivity throw
		      // ActivityNotFoundException; the store's web page opens instead.
		      Intent intentSearchMarket = new Intent(Intent.ACTION_VIEW,
		          Uri.parse("https://play.google.com/store/apps/details?id=" + "com.galmeno.checklistpro"));
		      startActivity(intentSearchMarket);
		    }
		    break;
		}
		// Every item, handled or not, still reaches the base implementation, whose result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
	
	private boolean runningMarshmallow() {
		// True on API 23 and above, where these permissions are granted at run time.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
	}
	
	private boolean hasPermission(String perm) {
		// Below API 23, permissions are granted at install, so this reports true without checking.
		return(!runningMarshmallow() || PackageManager.PERMISSION_GRANTED == 
				checkSelfPermission(perm));
	}
	
	private boolean shouldWeAsk(String permission) {
        SharedPreferences sharedPreWrite = getSharedPreferences(
        		MY_PREFS_NAME, MODE_PRIVATE);
        // Each permission string is its own key in the private preferences file. A missing key
        // reads as true, so a permission counts as not yet asked until markAsAsked stores false.
        return (sharedPreWrite.getBoolean(permission, true));
    }
 
    private void markAsAsked(String permission) {
        SharedPreferences sharedPreWrite = getSharedPreferences(
        		MY_PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreWrite.edit();
        editor.putBoolean(permission, false);
        // apply is not available in lower versions, so use commit
        editor.commit();
    }
    
    private ArrayList findUnAskedPermissions(ArrayList<String> wanted) {
		// collect permissions not granted and not asked for yet
        ArrayList result = new ArrayList();

        // Below API 23, hasPermission is always true, so the result is empty there.
        for (String perm : wanted) {
			if (!(hasPermission(perm)) && shouldWeAsk(perm)) {
				result.add(perm);
			}
		}
        return result;
    }
    
    @Override
public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only requests made with permsRequestCode are handled; grantResults follows the order of
		// perms, so index 0 is read and index 1 is write.
		if(requestCode == permsRequestCode) {
			// the results are read but not acted upon
			if (grantResults.length > 1) {
				int readResult = grantResults[0];
				int writeResult = grantResults[1];
			}
    	}
	}

}
