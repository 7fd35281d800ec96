/*
 * Binds a list of APK items to rows that show an icon, name, version, size and a selection
 * checkbox. Each icon is read from its archive file on first display and kept in an LRU cache
 * keyed by the path's hashCode, so scrolling back reuses it. Checkbox choices live in the static
 * checkBoxState array, indexed by list position and sized to the list at construction. Other code
 * can therefore read the selection without holding a reference to the adapter.
 */
package com.dortavo.apkbackupandshare.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortavo.apkbackupandshare.R;
import com.dortavo.apkbackupandshare.util.Item;
import com.dortavo.apkbackupandshare.util.Utility;

import java.util.List;

public class FileArrayAdapter extends ArrayAdapter<Item> {
	private Context mContext;
	private int id;
	private List<Item> items;
	private LruCache<Integer, Bitmap> mMemoryCache;
	public static boolean[] checkBoxState;

	public FileArrayAdapter(Context context, int textViewResourceId, List<Item> listItem) {
		super(context, textViewResourceId, listItem);
		mContext = context;
		id = textViewResourceId;
		items = listItem;
		checkBoxState = new boolean[listItem.size()];
		// The cache limit and sizeOf both work in kilobytes: a 64 MB heap gives a 65536 KB limit,
		// and a 96x96 bitmap at 4 bytes per pixel (384 row bytes x 96 rows = 36864 bytes) counts
		// as 36.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		mMemoryCache = new LruCache<Integer, Bitmap>(maxMemory) {
			@Override
			protected int sizeOf(Integer key, Bitmap bitmap) {
				// Integer division, so a bitmap under 1 KB counts as 0 toward the limit.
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
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated only when there is no recycled view to reuse.
			mConvertView = mInflater.inflate(id, null);
		}
		final Item apkItems = items.get(position);
		if (apkItems != null) {
			TextView tvApkName = (TextView) mConvertView.findViewById(R.id.tvApkName);
			TextView tvApkVersion = (TextView) mConvertView.findViewById(R.id.tvApkVersion);
			TextView tvApkSize = (TextView) mConvertView.findViewById(R.id.tvApkSize);
			CheckBox cbApkSelector = (CheckBox) mConvertView.findViewById(R.id.cbApkSelector);
			ImageView ivApkIcon = (ImageView) mConvertView.findViewById(R.id.ivApkIcon);
			Utility.setFont(mContext, tvApkSize);
			Utility.setFont(mContext, tvApkName);
			Utility.setFont(mContext, tvApkVersion);
			Bitmap bitmap = getBitmapFromMemCache(apkItems.getPath().hashCode());
			if (bitmap == null) {
				String filePath = apkItems.getPath();
				// Returns null when the file can't be parsed as a package.
				PackageInfo packageInfo = mContext.getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
				if (packageInfo != null) {
					ApplicationInfo appInfo = packageInfo.applicationInfo;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						// Pointing both source paths at the archive lets loadIcon read the icon
						// from the file's own resources.
						appInfo.sourceDir = filePath;
						appInfo.publicSourceDir = filePath;
					}
					Drawable icon = appInfo.loadIcon(mContext.getPackageManager());
					// Any kind of icon is drawn into a Bitmap. If the archive can't be parsed, no icon
					// is set and nothing is cached.
					bitmap = Utility.toBitmap(icon);
					addBitmapToMemoryCache(apkItems.getPath().hashCode(), bitmap);

				}
			}
			// A null bitmap clears any icon left on a recycled row.
			ivApkIcon.setImageBitmap(bitmap);
			if (tvApkName != null) {
				tvApkName.setText(apkItems.getName());
			}
			if (tvApkVersion != null) {
				tvApkVersion.setText(apkItems.getVersion());
			}
			if (tvApkSize != null) {
				tvApkSize.setText(apkItems.getFileSize());
			}
			// Rows are recycled, so the checkbox is reset from the array, and its listener is
			// replaced so that it writes to this row's position.
			cbApkSelector.setChecked(checkBoxState[position]);
			cbApkSelector.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (((CheckBox) v).isChecked())
						checkBoxState[position] = true;
					else
						checkBoxState[position] = false;

				}
			});
		}
		return mConvertView;
	}

	private void addBitmapToMemoryCache(int key, Bitmap bitmap) {
		// The bitmap is put only when the key is absent, so an icon already cached is kept.
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(int key) {
		return mMemoryCache.get(key);
	}

}
