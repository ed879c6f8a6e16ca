package com.galmeno.rvchecklist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.robolectric.shadows.ShadowAlertDialog;

/** What a user does on the screens' lists and dialogs, shared by the screen tests. */
class Ui {
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** Picks entry which of the list dialog that is showing. */
	static void choose(int which) {
		shadowOf(dialog()).clickOnItem(which);
		idle();
	}

	/** Types text (when not null) into the dialog's field and presses one of its buttons. */
	static void answer(String text, int button) {
		AlertDialog d = dialog();
		if (text != null)
			((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(button).performClick();
		idle();
	}

	static void menu(Activity activity, int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	/** The names that the list's adapter holds, in order. */
	static String[] names(ListView list) {
		String[] names = new String[list.getAdapter().getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = (String) list.getAdapter().getItem(i);
		return names;
	}

	static View row(ListView list, int position) {
		list.measure(0, 0);
		list.layout(0, 0, 1000, 5000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static File download(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
	}

	static void writeDownload(String name, String text) throws IOException {
		download(name).getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(download(name))) { w.write(text); }
	}
}
