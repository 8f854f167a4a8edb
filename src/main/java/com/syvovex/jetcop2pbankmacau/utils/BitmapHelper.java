package com.syvovex.jetcop2pbankmacau.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;

/**
 * Decodes bitmaps no larger than they are shown, and makes the image loaders of the screens.
 */
public class BitmapHelper {

    /** A loader of pictures for the activity's screens, showing placeholderRes until each is there. */
    public static ImageLoader createImageLoader(FragmentActivity activity, int placeholderRes) {
        return new ImageLoader(activity, placeholderRes);
    }

    /**
     * Decodes a drawable resource, sampled down by the largest power of two that keeps it at least
     * reqWidth by reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources resources, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);

        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
