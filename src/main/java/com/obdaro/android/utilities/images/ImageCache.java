package com.obdaro.android.utilities.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.utilities.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of downloaded images held by soft references.
 * Entries never time out.
 */
public class ImageCache {

    /** Synchronized, as several background threads load images at once. */
    private final static Map<String, SoftReference<Bitmap>> IMAGE_CACHE =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /**
     * 
     * @param url
     *            the url of the remote image location.
     * @return A Bitmap Drawable of the image, or null if it could not be loaded.
     */
    public static BitmapDrawable getCachedImage(String url) {
        BitmapDrawable result = null;
        // check the soft reference map for an in memory cache
        SoftReference<Bitmap> reference = IMAGE_CACHE.get(url);
        if (reference != null) {
            Bitmap b = reference.get();
            if (b != null) {
                result = new BitmapDrawable(b);
            }
        }

        // Reached both on a cache miss and when the bitmap was reclaimed; either way the image is
        // reloaded through a synchronous download that may hit the network, so it must not run on
        // the UI thread.
        if (result == null) {
            // if a soft reference isn't available try to load it from disk or from the network
            InputStream in = null;
            OutputStream out = null;
            try {
                File imageFile = DownloadManager.downloadSynchronous(url, true);
                in = new FileInputStream(imageFile);
 
                ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                // Buffers the copy; flush before reading the byte array or the tail bytes would be
                // missing.
                out = new BufferedOutputStream(dataStream, Utils.IO_BUFFER_SIZE);

                Utils.copy(in, out);
                out.flush();

                byte[] data = dataStream.toByteArray();
                Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
                // Data that cannot be decoded yields null and is not cached, so the next call
                // tries again.
                if (b != null) {
                    result = new BitmapDrawable(b);
                    // save the image for later retrieval
                    IMAGE_CACHE.put(url, new SoftReference<Bitmap>(b));
                }
            } catch (Throwable error) {
                result = null;
            } finally {
                if (in != null){
                    try {
                        in.close();
                    } catch (Throwable e) {
                        // A failure to close also discards an image that was already decoded.
                        result = null;
                    }
                }
                if (out != null){
                    try {
                        out.close();
                    } catch (Throwable e) {
                        result = null;
                    }
                }
            }
        }

        return result;
    }
}
