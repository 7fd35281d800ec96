/*
 * Lists the .apk files in the ApkBackup folder of external storage so that each backup can be
 * installed, shared or deleted. onCreate loads the banner and interstitial ads, binds the views
 * and wires the "get more" image. It then creates ApkList and only afterwards starts TaskScannApp,
 * because the scan adds to that list. The task shows a progress dialog and fills and sorts ApkList
 * off the main thread. It then hands the same list to ShareApkAdapter and, when the list is empty,
 * shows an alert whose Ok button closes the activity.
 */
package com.dortavo.apkbackupandshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavo.apkbackupandshare.adapter.ShareApkAdapter;
import com.dortavo.apkbackupandshare.util.Item;
import com.dortavo.apkbackupandshare.util.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharePackage extends Activity {
	List<Item> ApkList;
	private ShareApkAdapter adapter;
	private ListView lvBackupFiles;
	private TextView tvHeader;
	// Set when the folder could not be listed, so the user is not told that no backup exists.
	private boolean scanFailed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backupfiles);
		loadAd();
		bindView();
		addListener();
		// The list must exist before the task runs, since scanFile adds to it from the background
		// thread.
		ApkList = new ArrayList<Item>();
		new TaskScannApp().execute();
	}

	private void init() {
	}

	private void bindView() {
		lvBackupFiles = (ListView) findViewById(R.id.lvBackupFiles);
		tvHeader = (TextView) findViewById(R.id.tvHeader);
		Utility.setHeaderFont(SharePackage.this, tvHeader);
	}

	private InterstitialAd interstitial;

	public void loadAd() {
		interstitial = new InterstitialAd(SharePackage.this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		AdRequest adRequest1 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest1);
		// Closing the interstitial finishes the click that showed it by opening the store search.
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				loadGetMore();

			}
		});
		AdView ad = (AdView) findViewById(R.id.adView);

		AdRequest request = new AdRequest.Builder().build();
		ad.loadAd(request);
	}

	private void addListener() {
		findViewById(R.id.imgGetMore).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When no ad is ready, the search opens at once, so a click is never lost.
				if (interstitial != null && interstitial.isLoaded()) {
					interstitial.show();
				} else {
					loadGetMore();
				}
			}
		});
	}

	class TaskScannApp extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;

		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(SharePackage.this);
			pd.setTitle("Get Application List");
			pd.setMessage("Please Wait... ");
			pd.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Creating the folder when it is missing makes a first run list an empty folder and
			// report no backups, rather than report a read failure.
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/ApkBackup");
			if (!file.exists()) {
				file.mkdirs();
			}
			scanFile(file);
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pd.dismiss();
			// The list view may only be touched on the main thread, so the adapter is set here.
			adapter = new ShareApkAdapter(SharePackage.this, R.layout.share_apk, ApkList);
			lvBackupFiles.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			if (ApkList.size() == 0) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(SharePackage.this);
				alertDialog.setTitle(scanFailed ? "Backup Folder Can't Be Read" : "No Backup Available");
				alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
				alertDialog.show();
			}

		}

	}

	private void scanFile(File file) {
		// listFiles gives null when the folder can't be listed; the loop then throws, and the
		// catch records the failure.
		File[] files = file.listFiles();
		try {
			for (File f : files) {

				if (!f.isDirectory()&& f!=null) {
					if (f.getName().toLowerCase().endsWith(".apk")) {
						// The last four characters, ".apk", are cut from the shown name, so
						// "Game.apk" becomes "Game"; the version is the literal text "null".
						ApkList.add(new Item(f.getName().substring(0, f.getName().length() - 4),
								"null", MainActivity.humanReadableByteCount(f.length(), true),
								f.getAbsolutePath()));
					}
				}
			}
		} catch (Exception e) {
			scanFailed = true;
		}
		// This runs after a failure too, sorting whatever was added before the exception; the
		// order comes from Item's own comparison.
		Collections.sort(ApkList);
	}

	private void loadGetMore() {
		final Intent intentG = new Intent(Intent.ACTION_VIEW);
		intentG.setData(Uri.parse("market://search?q=pub:Sample Studio"));
		startActivity(intentG);
	}
}
