/*
 * In-memory bitmap cache sized as a share of the app's maximum heap. It survives activity
 * recreation by living inside a retained headless fragment. getInstance finds or adds the
 * RetainFragment in the given FragmentManager and reuses the object it holds, creating the cache
 * only the first time. Reads and writes go to an LruCache whose limit and entry sizes are both in
 * kilobytes.
 */
package com.syvovex.jetcop2pbankmacau.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

public class ImageCache {
    private static final String TAG = "ImageCache";

    private LruCache<String, Bitmap> memoryCache;

    public static class RetainFragment extends Fragment {
        private Object retainedObject;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // A retained instance, and the object it holds, outlive configuration changes of the
            // host activity.
            setRetainInstance(true);
        }

        public void setObject(Object obj) {
            this.retainedObject = obj;
        }

        public Object getObject() {
            return this.retainedObject;
        }
    }

    private ImageCache(float percent) {
        init(percent);
    }

    public static ImageCache getInstance(FragmentManager fragmentManager, float percent) {
        RetainFragment mRetainFragment = getRetainFragment(fragmentManager);

        ImageCache mImageCache = (ImageCache) mRetainFragment.getObject();

        // percent only matters when no cache exists yet; later calls get the existing cache
        // whatever they pass.
        if (null == mImageCache) {
            mImageCache = new ImageCache(percent);

            mRetainFragment.setObject(mImageCache);
        }

        return mImageCache;
    }

    private void init(float percent) {
        int mMemCacheSize = calculateCacheSize(percent);
        memoryCache = new LruCache<String, Bitmap>(mMemCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return computeEntrySize(key, bitmap);
            }

            protected int computeEntrySize(String key, Bitmap bitmap) {
                // Kilobytes, to match the limit's unit: a 100×100 ARGB_8888 bitmap is 40000 bytes,
                // or 39 KB. Anything under 1 KB counts as 1, so every entry uses capacity.
                int bitmapSize = getBitmapSize(bitmap) / 1024;
                return bitmapSize == 0 ? 1 : bitmapSize;
            }
        };
    }

    public void putBitmap(String data, Bitmap value) {
        if (null == data || null == value) return;

        if (memoryCache != null) {
            // An existing entry is kept, and a second put for the same key does not replace it;
            // this get also marks the entry recently used.
            if (null == memoryCache.get(data)) {
                memoryCache.put(data, value);
            }
        }
    }

    public Bitmap getBitmap(String data) {
        if (memoryCache != null) {
            Bitmap memBitmap = memoryCache.get(data);
            if (memBitmap != null) {
                return memBitmap;
            }
        }
        return null;
    }

    public static int getBitmapSize(Bitmap value) {
        int byteCount = value.getByteCount();
        return byteCount;
    }

    public static int calculateCacheSize(float percent) {
        // Accepted range is 0.05 to 0.8 inclusive; anything else throws IllegalArgumentException.
        if (percent < 0.05f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                    + "between 0.05 and 0.8 (inclusive)");
        }
        // In kilobytes: 0.1 of a 64 MB max heap is 6710886.4 bytes / 1024 = 6553.6, rounded to
        // 6554.
        final int maxMagnitude = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);

        return maxMagnitude;
    }

    public static RetainFragment getRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            // Added with no container, as a headless fragment. The commit is queued, so
            // findFragmentByTag returns it only after the transaction has run.
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }

        return fragment;
    }
}
