/*
 * Helpers for the UI: setting one of two bundled asset fonts on a TextView, and turning an icon
 * Drawable into a Bitmap.
 */
package com.dortavo.apkbackupandshare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class Utility {

    public static final String DEV_ACC_NAME = "Sample Developer Studio";

    public static void setFont(Context mContext, TextView tv) {
        // A new Typeface is loaded from the assets on every call, and the path must match the
        // asset's file name exactly.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/ROBOTO-MEDIUM.TTF");
        tv.setTypeface(typeFace);
    }


    public static void setHeaderFont(Context mContext, TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/TEMPSITC.TTF");
        tv.setTypeface(typeFace);
    }

    /**
     * Returns the icon's own Bitmap, or draws any other Drawable (an adaptive icon, say) into one.
     */
    public static Bitmap toBitmap(Drawable icon) {
        if (icon instanceof BitmapDrawable)
            return ((BitmapDrawable) icon).getBitmap();
        // A Drawable with no intrinsic size reports -1, and createBitmap rejects sizes below 1, so
        // -1 x -1 becomes a 1 x 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
                Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        // Bounds come first because draw paints within them, and this also changes the icon's own
        // bounds.
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }
}
