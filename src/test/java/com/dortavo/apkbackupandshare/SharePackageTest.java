/*
 * Drives SharePackage, the screen listing the backups in ApkBackup, under Robolectric. open writes
 * the named files into the folder, starts the activity, and waits until its background scan has
 * finished and its result has reached the main thread. Only then are rows read through the list's
 * adapter. The tests cover which files are listed and how, the empty-folder dialog, and the share,
 * install, delete and store buttons, checking the intent each one starts.
 */
package com.dortavo.apkbackupandshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SharePackageTest {
	/**
	 * This is the same folder MainActivity writes its backups to, so both screens work on these
	 * files.
	 */
	private final File backups = new File(Environment.getExternalStorageDirectory(), "ApkBackup");
	private SharePackage activity;
	private ListView list;

	/** Puts files holding their own names into ApkBackup, if any, opens the screen and waits for its scan. */
	private void open(String... names) throws Exception {
		// Each file holds its own name, so its size equals the name's length: a.apk is 5 bytes and
		// shows as 5 B.
		for (String name : names) {
			// The folder is made only when a file is written, so open() with no names leaves its
			// creation to the activity.
			backups.mkdirs();
			Files.write(new File(backups, name).toPath(), name.getBytes());
		}
		activity = Robolectric.setupActivity(SharePackage.class);
		// The scan task runs on AsyncTask's serial executor: whatever is queued after it runs when
		// the scan is done, and its result then waits on the main looper.
		CountDownLatch scanned = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(scanned::countDown);
		// If the scan has not finished within ten seconds, the test fails instead of hanging.
		assertTrue(scanned.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
		list = activity.findViewById(R.id.lvBackupFiles);
	}

	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks a button in the first row and returns the intent it started, or null if none was
	 * started.
	 */
	private Intent clickAndOpen(int id) {
		row(0).findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsOnlyApkFilesSortedByNameWithoutSuffix() throws Exception {
		// A directory whose name ends in .apk must not be listed.
		assertTrue(new File(backups, "folder.apk").mkdirs());
		// b.APK is kept, so the suffix match ignores case, and notes.txt is left out.
		open("b.APK", "notes.txt", "a.apk", "C.apk");
		assertEquals(3, list.getAdapter().getCount());
		// Names show without their suffix. The order a, b, C ignores case, since by code point C
		// would come first.
		assertEquals("a", text(row(0), R.id.tvApkName));
		assertEquals("5 B", text(row(0), R.id.tvApkSize));
		assertEquals("b", text(row(1), R.id.tvApkName));
		assertEquals("C", text(row(2), R.id.tvApkName));
	}

	@Test
	public void noBackupsShowsDialogWhoseOkClosesTheScreen() throws Exception {
		open();
		// No files were written, so the folder exists only because the activity created it.
		assertTrue(backups.isDirectory());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No Backup Available", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs anything the button click posted before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsTheFileAsZip() throws Exception {
		open("a.apk");
		Intent share = clickAndOpen(R.id.btnShare);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("application/zip", share.getType());
		// The share points at the backup file itself, by file URI.
		assertEquals(Uri.fromFile(new File(backups, "a.apk")), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void installViewsTheFileAsPackageArchive() throws Exception {
		open("a.apk");
		Intent install = clickAndOpen(R.id.btnInstall);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(backups, "a.apk")), install.getData());
	}

	@Test
	public void deleteAsksFirstThenRemovesFileAndRow() throws Exception {
		open("a.apk", "b.apk");
		row(0).findViewById(R.id.btnDelete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog names the file without its suffix and shows the same size text as the row.
		assertEquals("Are you wants to delete a?", text(dialog.getWindow().getDecorView(), R.id.tv_file_name));
		assertEquals("Size : 5 B", text(dialog.getWindow().getDecorView(), R.id.tv_file_size));
		// Cancel must leave both the file and its row in place.
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertTrue(new File(backups, "a.apk").exists());
		assertEquals(2, list.getAdapter().getCount());

		row(0).findViewById(R.id.btnDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
		assertFalse(new File(backups, "a.apk").exists());
		// Confirming removes the file and the row, so b moves up from row 1 to row 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("b", text(row(0), R.id.tvApkName));
	}

	@Test
	public void getMoreOpensTheStoreSearch() throws Exception {
		open();
		// imgGetMore belongs to the activity, not to a row, so it works even with an empty list.
		activity.findViewById(R.id.imgGetMore).performClick();
		assertEquals("market://search?q=pub:Sample Studio",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
