package com.dortavo.apkbackupandshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.dortavo.apkbackupandshare.adapter.FileArrayAdapter;
import com.dortavo.apkbackupandshare.util.Item;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists the installed apps that are not system apps. The checked ones are backed up as .apk files
 * into the ApkBackup folder, which SharePackage lists.
 */
public class MainActivity extends Activity {
	List<Item> ApkList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		ApkList = new ArrayList<Item>();
		PackageManager pm = getPackageManager();
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			ApplicationInfo appInfo = info.applicationInfo;
			if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// No icon is loaded here: FileArrayAdapter reads each row's icon from its APK file.
				ApkList.add(new Item(null, appInfo.loadLabel(pm).toString(),
						info.packageName, info.versionName,
						humanReadableByteCount(new File(appInfo.sourceDir).length(), true),
						appInfo.sourceDir));
			}
		}
		Collections.sort(ApkList);
		((ListView) findViewById(R.id.lvApkList)).setAdapter(new FileArrayAdapter(MainActivity.this,
				R.layout.apk_list_item, ApkList));
		findViewById(R.id.btnBackup).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backupChecked();
			}
		});
		findViewById(R.id.btnBackupFiles).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SharePackage.class));
			}
		});
	}

	/**
	 * Copies the APK file of each checked app to ApkBackup/<app name>.apk, creating the folder.
	 */
	private void backupChecked() {
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/ApkBackup");
		folder.mkdirs();
		int checked = 0;
		int saved = 0;
		for (int i = 0; i < ApkList.size(); i++) {
			if (FileArrayAdapter.checkBoxState[i]) {
				checked++;
				Item item = ApkList.get(i);
				try (InputStream in = new FileInputStream(item.getPath());
						OutputStream out = new FileOutputStream(new File(folder, item.getName() + ".apk"))) {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = in.read(buffer)) > 0) {
						out.write(buffer, 0, read);
					}
					saved++;
				} catch (IOException e) {
				}
			}
		}
		Toast.makeText(MainActivity.this,
				checked == 0 ? "Please select an app to back up" : saved + " APK saved in ApkBackup",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * si counts in 1000s (kB, MB, ...), else in 1024s (KiB, MiB, ...); under one unit it is "N B".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit)
			return bytes + " B";
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(unit, exp), prefix);
	}
}
