/*
 * Backs the backup list with rows that show an APK's icon, name and size, plus delete, install and
 * share buttons. Each icon is read from its archive on first display and kept in an LRU cache
 * keyed by the path's hashCode, which the delete dialog also reads. Install and share start other
 * activities with a file Uri and show a toast when starting fails. Delete opens a confirmation
 * dialog whose OK button deletes the file. Only when that succeeds does it remove the row from the
 * shared list and refresh the view.
 */
package com.dortavo.apkbackupandshare.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dortavo.apkbackupandshare.R;
import com.dortavo.apkbackupandshare.util.Item;
import com.dortavo.apkbackupandshare.util.Utility;

import java.io.File;
import java.util.List;

public class ShareApkAdapter extends ArrayAdapter<Item> {
	private Context mContext;
	private int id;
	private List<Item> items;
	private LruCache<Integer, Bitmap> mMemoryCache;
	public static boolean[] checkBoxState;

	public ShareApkAdapter(Context context, int textViewResourceId, List<Item> listItem) {
		super(context, textViewResourceId, listItem);
		mContext = context;
		id = textViewResourceId;
		items = listItem;
		checkBoxState = new boolean[listItem.size()];
		// The cache limit and sizeOf are both in kilobytes: a 64 MB heap gives 65536 KB, and a
		// 96x96 bitmap at 4 bytes per pixel (36864 bytes) counts as 36.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<Integer, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				// Integer division, so bitmaps under 1 KB weigh 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	@Override
	public Item getItem(int i) {
		return items.get(i);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View mConvertView = convertView;
		if (mConvertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A row is inflated only when there is no recycled view to reuse.
			mConvertView = vi.inflate(id, null);
		}
		final Item ApkItem = items.get(position);
		if (ApkItem != null) {
			TextView tvApkName = (TextView) mConvertView.findViewById(R.id.tvApkName);
			TextView tvApkSize = (TextView) mConvertView.findViewById(R.id.tvApkSize);
			Button btnDelete = (Button) mConvertView.findViewById(R.id.btnDelete);
			Button btnInstall = (Button) mConvertView.findViewById(R.id.btnInstall);
			Button btnShare = (Button) mConvertView.findViewById(R.id.btnShare);
			ImageView ivApkIcon = (ImageView) mConvertView.findViewById(R.id.ivApkIcon);
			Utility.setFont(mContext, tvApkName);
			Utility.setFont(mContext, tvApkSize);
			Bitmap bitmap = getBitmapFromMemCache(ApkItem.getPath().hashCode());
			if (bitmap == null) {
				String filePath = ApkItem.getPath();
				// Null when the file can't be parsed as a package; the row then gets no icon and
				// nothing is cached.
				PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					ApplicationInfo appInfo = packageInfo.applicationInfo;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						// Setting both paths to the archive lets loadIcon read the icon from the
						// file's own resources.
						appInfo.sourceDir = filePath;
						appInfo.publicSourceDir = filePath;
					}
					Drawable icon = appInfo.loadIcon(mContext.getPackageManager());
					bitmap = Utility.toBitmap(icon);
					addBitmapToMemoryCache(ApkItem.getPath().hashCode(), bitmap);

				}
			}
			// A null bitmap clears the icon that a recycled row may still show.
			ivApkIcon.setImageBitmap(bitmap);
			if (tvApkName != null) {
				tvApkName.setText(ApkItem.getName());
			}
			tvApkSize.setText(ApkItem.getFileSize());
			// Listeners are set on every bind, so a recycled row acts on the item it now shows,
			// captured through position and ApkItem.
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mConfirmDialog(position);
				}
			});
			btnInstall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InstallApk(ApkItem.getPath());
				}
			});
			btnShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ShareFile(ApkItem.getPath());
				}
			});
		}
		return mConvertView;
	}

	private void addBitmapToMemoryCache(int key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(int key) {
		return mMemoryCache.get(key);
	}

	boolean DeleteFile(String path) {
		File f = new File(path);
		return f.delete();
	}

	void ShareFile(String path) {
		try {
			Intent intentShareApk = new Intent(Intent.ACTION_SEND);
			// Sent with a zip type; the receiving app gets the file through EXTRA_STREAM.
			intentShareApk.setType("application/zip");
			intentShareApk.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			intentShareApk.putExtra(Intent.EXTRA_SUBJECT, "APK Backup & Share");
			intentShareApk
					.putExtra(
							Intent.EXTRA_TEXT,
							"I am share this APK using 'APK Backup & Share ' Android Application.\nIf you Are want to Download 'APK Backup & Share ' Application then Click on this link .\nhttps://play.google.com/store/apps/details?id=com.example.apkshare ");
			// The adapter holds a plain Context, and starting an activity from a non-Activity
			// context needs FLAG_ACTIVITY_NEW_TASK.
			intentShareApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Any failure, such as no app accepting the send, is caught and told to the user.
			mContext.startActivity(intentShareApk);
		} catch (Exception e) {
			Toast.makeText(mContext, "Unable to share this APK", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	private void mConfirmDialog(final int position) {
		// The item is read once, when the dialog opens, so OK deletes the file that was shown.
		final Item mApkFile = items.get(position);
		final Dialog dialog = new Dialog(mContext, R.style.dialog);
		// Window features must be requested before setContentView, so this order is required.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.delete_custom_dialog_icon);
		dialog.show();
		TextView tvFileSize = (TextView) dialog.findViewById(R.id.tv_file_size);
		TextView tvFileName = (TextView) dialog.findViewById(R.id.tv_file_name);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
		ImageView ivIcon = (ImageView) dialog.findViewById(R.id.ivDialogIcon);
		ivIcon.setVisibility(View.VISIBLE);
		// Reuses the cached icon; if none was cached, the image is left empty.
		ivIcon.setImageBitmap(getBitmapFromMemCache(mApkFile.getPath().hashCode()));
		tvTitle.setText("APK Backup & Share");
		Utility.setHeaderFont(mContext, tvTitle);
		Utility.setFont(mContext, tvFileSize);
		Utility.setFont(mContext, tvFileName);
		tvFileName.setText("Are you wants to delete " + mApkFile.getName() + "?");
		tvFileSize.setText("Size : " + mApkFile.getFileSize());
		Button btnOk = (Button) dialog.findViewById(R.id.btn_delete);
		Button btnCancle = (Button) dialog.findViewById(R.id.btn_cancel);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				File mFile = new File(mApkFile.getPath());
				// The row is removed only when the file was deleted. items is the same list the
				// activity passed in, so removing the row also removes it from the activity's ApkList.
				if (mFile != null && mFile.delete()) {
					items.remove(position);
					notifyDataSetChanged();
				}
				// The dialog closes whether or not the delete succeeded, and a failed delete
				// leaves the row in place without a message.
				dialog.dismiss();
			}
		});
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	void InstallApk(String path) {
		try {
			Intent intentInstall = new Intent(Intent.ACTION_VIEW);
			// This MIME type routes the file to the package installer.
			intentInstall.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
			intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intentInstall);
		} catch (Exception e) {
			// Covers the case where no activity handles the file, as well as any other start
			// failure.
			Toast.makeText(mContext, "Unable to install this APK", Toast.LENGTH_SHORT).show();
		}
	}

}
