/*
 * Shows the preference screen defined in the checklistpreferences resource and listens for changes
 * to the app's default shared preferences. Only changes to the locationpreference key are
 * examined: its stored string is read and compared with googledrive.
 */
package com.galmeno.rvchecklist;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class ChecklistPreferences extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    static final String PACKAGENAME = "com.galmeno.rvchecklist";

    private SharedPreferences prefs;
    private Context context;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.checklistpreferences);
        context = getBaseContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Registration comes after the preferences are loaded, so onSharedPreferenceChanged is
        // called for later edits made on this screen.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if ("locationpreference".equals(key)) {
            // The empty default means an absent value reaches the equals call as "" rather than
            // null.
            String prefVal = prefs.getString(key, "");
            if (prefVal.equals("googledrive")) {
            }
        }
    }
}
