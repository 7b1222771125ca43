/*
 * Decodes an image from the app's assets into a Bitmap. The source is treated as high density, so
 * it is scaled to the screen density. Any failure is logged and yields null.
 */
package com.ralradex.shares.net.shares.assets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.ralradex.paysdk.util.LogUtil;

import java.io.InputStream;

public final class AssetBitmapLoader {

    /**
     * 从 assets 中加载 bitmap
     *
     * @param context
     * @param name
     * @return Bitmap
     */
    public static Bitmap loadAssetBitmap(Context context, String name) {
        Bitmap bitmap = null;
        try {
            InputStream is = context.getAssets().open(name);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeResourceStream scales from inDensity to the density of the passed resources.
            // For example, on a 480 dpi screen a 240 dpi (DENSITY_HIGH) source comes out twice as
            // wide and tall.
            options.inDensity = DisplayMetrics.DENSITY_HIGH;
            options.inScaled = true;
            bitmap = BitmapFactory.decodeResourceStream(context.getResources(), null, is, null, options);
            is.close();
        } catch (Throwable t) {
            t.printStackTrace();
            LogUtil.e(t.toString());
        }
        return bitmap;
    }
}
