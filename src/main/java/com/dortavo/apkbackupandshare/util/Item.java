/*
 * Holds one app or APK entry for listing and sorting: name, package name, version, size and file
 * path as strings, plus an icon. The four-argument constructor leaves the icon and package name
 * null, so their getters can return null. The natural order is by name, ignoring case.
 */
package com.dortavo.apkbackupandshare.util;

import android.graphics.drawable.Drawable;

public class Item implements Comparable<Item> {

    private String name;

    private String mPackageName;

    private String version;

    private String file_size;

    private String File_path;

    private Drawable mAppicon;

    public Item(Drawable icon, String mName, String mPackageName,
                String mVersion, String mFileSize, String mFilePath) {
        this.name = mName;
        this.version = mVersion;
        this.file_size = mFileSize;
        this.File_path = mFilePath;
        this.mAppicon = icon;
        this.mPackageName = mPackageName;
    }

    public Item(String mName, String mVersion, String mFileSize, String path) {
        this.name = mName;
        this.version = mVersion;
        this.file_size = mFileSize;
        this.File_path = path;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getVersion() {
        return version;
    }

    public String getFileSize() {
        return file_size;
    }

    public Drawable getIcon() {
        return mAppicon;
    }

    public String getPath() {
        return File_path;
    }

    @Override
    public int compareTo(Item mItem) {
        // Both names must be non-null. A null name here throws IllegalArgumentException, and a
        // null name on the other item fails at toLowerCase. For example, "Zoo" against "apple"
        // compares "zoo" with "apple", so "Zoo" sorts after "apple".
        if (this.name != null)
            return this.name.toLowerCase().compareTo(mItem.getName().toLowerCase());
        else
            throw new IllegalArgumentException();
    }
}
