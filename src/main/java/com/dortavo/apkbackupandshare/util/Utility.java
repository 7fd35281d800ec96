package com.dortavo.apkbackupandshare.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class Utility {

    public static final String DEV_ACC_NAME = "Sample Developer Studio";

    /**
     * Both font setters build a new Typeface from an asset file on every call; each file must
     * exist in the app's assets.
     */
    public static void setFont(Context mContext, TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/ROBOTO-MEDIUM.TTF");
        tv.setTypeface(typeFace);
    }


    public static void setHeaderFont(Context mContext, TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/TEMPSITC.TTF");
        tv.setTypeface(typeFace);
    }
}
