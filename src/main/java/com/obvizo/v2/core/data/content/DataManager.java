/*
 * Loads images that the settings refer to by URL from the app's bundled assets rather than the
 * network. It builds background drawables from them, with a plain colour as fallback. It reaches
 * the assets through the context that GBApplication keeps, so it works only after the application
 * has been created.
 */
package com.obvizo.v2.core.data.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

// The settings images ship in the assets under the file name of their URL.
public class DataManager {

    private static final DataManager sInstance = new DataManager();

    public static DataManager instance() {
        return sInstance;
    }

    public Drawable getSettingsDrawable(String url) {
        // Null or blank URLs give no drawable.
        if (!Utils.isStringValid(url)) {
            return null;
        }
        Context context = GBApplication.getContext();
        // Only the URL's last path segment is used, so file:/a/b/logo.png opens the asset
        // logo.png; a missing asset gives null.
        try (InputStream in = context.getAssets().open(Uri.parse(url).getLastPathSegment())) {
            return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The image cut to the box as far as it reaches, else a drawable of the colour.
     */
    public static Drawable getDefaultDrawableRecized(String url, int color, int x, int y, int width, int height) {
        Drawable drawable = instance().getSettingsDrawable(url);
        if (drawable == null) {
            return new ColorDrawable(color);
        }
        // The cast holds because getSettingsDrawable only returns a BitmapDrawable.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // The box is clipped to the bitmap's right and bottom edges. For a 100x50 image with x 10,
        // y 0, width 200 and height 20, the crop is 90x20.
        Bitmap box = Bitmap.createBitmap(bitmap, x, y,
                Math.min(width, bitmap.getWidth() - x), Math.min(height, bitmap.getHeight() - y));
        return new BitmapDrawable(GBApplication.getContext().getResources(), box);
    }
}
