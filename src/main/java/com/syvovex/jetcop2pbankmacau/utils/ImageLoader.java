package com.syvovex.jetcop2pbankmacau.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads pictures (contact photos as content:// URIs, profile pictures as http(s) URLs) into image
 * views off the UI thread, with the placeholder shown until the picture is there and when there
 * is none. Decoded pictures go into the ImageCache, so a list row that comes back shows its
 * picture at once. Made by BitmapHelper.createImageLoader.
 */
public class ImageLoader {

    private final Context context;
    private int placeholderRes;
    private ImageCache cache;

    /** The picture each view waits for: a recycled row that was given another one drops the old. */
    private final Map<ImageView, String> pending = new WeakHashMap<>();

    /** Loads wait out a pause here, not in the shared AsyncTask pool, which they would fill. */
    private static final Executor LOADS = Executors.newFixedThreadPool(2);

    private final Object pauseLock = new Object();
    private boolean paused;

    public ImageLoader(Context context, int placeholderRes) {
        this.context = context.getApplicationContext();
        this.placeholderRes = placeholderRes;
    }

    public void setPlaceholderResource(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    /** Keeps decoded pictures in the cache that the activity's fragment manager retains. */
    public void initCache(FragmentManager fragmentManager, float percentOfHeap) {
        cache = ImageCache.getInstance(fragmentManager, percentOfHeap);
    }

    /** While paused (a list is flung) no picture is decoded; the waiting ones go on when it ends. */
    public void setPaused(boolean paused) {
        synchronized (pauseLock) {
            this.paused = paused;
            if (!paused) {
                pauseLock.notifyAll();
            }
        }
    }

    public void loadImage(String uri, ImageView target) {
        if (TextUtils.isEmpty(uri)) {
            pending.remove(target);
            target.setImageResource(placeholderRes);
            return;
        }
        Bitmap cached = cache != null ? cache.getBitmap(uri) : null;
        if (cached != null) {
            pending.remove(target);
            target.setImageBitmap(cached);
            return;
        }
        if (uri.equals(pending.get(target))) {
            return;
        }
        pending.put(target, uri);
        target.setImageResource(placeholderRes);
        new LoadTask(target, uri).executeOnExecutor(LOADS);
    }

    /** Opens a content, file or android.resource URI through the resolver, anything else as a URL. */
    private InputStream open(String uri) throws IOException {
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return new URL(uri).openStream();
        }
        return context.getContentResolver().openInputStream(Uri.parse(uri));
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        private final ImageView target;
        private final String uri;

        LoadTask(ImageView target, String uri) {
            this.target = target;
            this.uri = uri;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            synchronized (pauseLock) {
                while (paused && !isCancelled()) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }
            InputStream in = null;
            try {
                in = open(uri);
                return in == null ? null : BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException e) {
                // A contact without a photo any more, no network, or no permission: the
                // placeholder stays.
                AppLog.error(e);
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                        // Already read.
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && cache != null) {
                cache.putBitmap(uri, bitmap);
            }
            // The view may have been handed another picture meanwhile.
            if (!uri.equals(pending.get(target))) {
                return;
            }
            pending.remove(target);
            if (bitmap != null) {
                target.setImageBitmap(bitmap);
            }
        }
    }
}
