/*
 * Runs MainActivity under Robolectric against fake installed packages. install copies a resource
 * APK into a temporary folder and registers a package whose sourceDir points at that copy.
 * openWithApps installs three such apps, one of them flagged as a system app, before the activity
 * starts, because onCreate reads the package list only once. The tests build rows through the
 * list's adapter, press the backup and backups buttons, and then check the files under ApkBackup,
 * the latest toast and the next started activity.
 */
package com.dortavo.apkbackupandshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The rule gives each test a fresh folder for the copied APK files and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final File backups = new File(Environment.getExternalStorageDirectory(), "ApkBackup");

	/** Installs an app whose APK file is a copy of this project's resource apk, which has no icon. */
	private void install(String label, String version, int flags) throws Exception {
		Properties config = new Properties();
		// The Android build's unit-test config names the project's resource APK under
		// android_resource_apk. Copying it gives each package a real file, so the activity can
		// read the size and icon from sourceDir.
		config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
		File apk = new File(tmp.getRoot(), label + ".apk");
		Files.copy(Paths.get(config.getProperty("android_resource_apk")), apk.toPath());
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example." + label.toLowerCase();
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// With nonLocalizedLabel set, loadLabel returns the label exactly as given, so "beta"
		// keeps its lower-case b in the list.
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.flags = flags;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private MainActivity openWithApps() throws Exception {
		// beta is installed before Alpha, so the row order the tests expect can only come from the
		// sort, not from install order.
		install("beta", "1.2", 0);
		install("Alpha", "2.0", 0);
		// FLAG_SYSTEM makes onCreate skip this app, so it never gets a row.
		install("System", "1.0", ApplicationInfo.FLAG_SYSTEM);
		return Robolectric.setupActivity(MainActivity.class);
	}

	private View row(MainActivity activity, int position) {
		ListView list = activity.findViewById(R.id.lvApkList);
		// A null convertView makes the adapter build a fresh row for the given position.
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsInstalledAppsThatAreNotSystemAppsSorted() throws Exception {
		MainActivity activity = openWithApps();
		// This app itself is installed too, and is no system app.
		ListView list = activity.findViewById(R.id.lvApkList);
		// There are three rows: Alpha, beta and this app. The System app is left out.
		assertEquals(3, list.getAdapter().getCount());
		// Alpha comes before the app's own label only if the order ignores case. In plain
		// code-point order the capital P of APK sorts before the lower-case l of Alpha.
		assertEquals("APK Backup & Share", text(row(activity, 1), R.id.tvApkName));
		View alpha = row(activity, 0);
		assertEquals("Alpha", text(alpha, R.id.tvApkName));
		assertEquals("2.0", text(alpha, R.id.tvApkVersion));
		// Its APK has no icon of its own, so the default icon, no BitmapDrawable, is drawn.
		assertNotNull(((ImageView) alpha.findViewById(R.id.ivApkIcon)).getDrawable());
		// The size text uses SI units, as MainActivity passes si true, and is computed from the
		// copied file's length.
		assertEquals(MainActivity.humanReadableByteCount(new File(tmp.getRoot(), "Alpha.apk").length(), true),
				text(alpha, R.id.tvApkSize));
		assertEquals("beta", text(row(activity, 2), R.id.tvApkName));
	}

	@Test
	public void backupCopiesExactlyTheCheckedApps() throws Exception {
		MainActivity activity = openWithApps();
		// Row 2 is beta. Clicking its check box is what backupChecked later reads from the
		// adapter's checkBoxState, by list index.
		row(activity, 2).findViewById(R.id.cbApkSelector).performClick();
		activity.findViewById(R.id.btnBackup).performClick();
		// The backup is named after the item name plus .apk, and only the one checked app is
		// copied.
		assertArrayEquals(new String[] { "beta.apk" }, backups.list());
		// A byte-for-byte comparison with the source copy shows the buffered copy loop wrote the
		// whole file.
		assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "beta.apk").toPath()),
				Files.readAllBytes(new File(backups, "beta.apk").toPath()));
		assertEquals("1 APK saved in ApkBackup", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupWithNothingCheckedCopiesNothing() throws Exception {
		MainActivity activity = openWithApps();
		activity.findViewById(R.id.btnBackup).performClick();
		// backupChecked creates ApkBackup before looking at any check box, so list() returns an
		// empty array here rather than null.
		assertEquals(0, backups.list().length);
		assertEquals("Please select an app to back up", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupsButtonOpensSharePackage() throws Exception {
		MainActivity activity = openWithApps();
		activity.findViewById(R.id.btnBackupFiles).performClick();
		assertEquals(SharePackage.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void humanReadableByteCountInBothUnitSystems() {
		// 999 is under one SI unit, so it prints as plain bytes.
		assertEquals("999 B", MainActivity.humanReadableByteCount(999, true));
		// For 1500 with unit 1000, exp is 1, the prefix is k and 1500/1000 gives 1.5. For 1536
		// with unit 1024, exp is also 1, the prefix is Ki and the value is again 1.5.
		assertEquals("1.5 kB", MainActivity.humanReadableByteCount(1500, true));
		assertEquals("1.5 KiB", MainActivity.humanReadableByteCount(1536, false));
		// For 2000000, exp = floor(log 2000000 / log 1000) = 2, so the prefix is M and the value
		// 2.0. Locale.US keeps the dot as the decimal sign.
		assertEquals("2.0 MB", MainActivity.humanReadableByteCount(2000000, true));
	}
}
