/*
 * Puts a loaded bitmap into the full-image activity's image view; GlideImageListener passes it to
 * runOnUiThread so the view is changed on the UI thread.
 */
package app.ui;

import android.graphics.Bitmap;

public class BitmapDisplayRunnable implements Runnable {
    public final GlideImageListener owner;
    public final Bitmap bitmap;

    @Override
    public void run() {
        owner.activity.imageView.setImageBitmap(bitmap);
    }

    public BitmapDisplayRunnable(GlideImageListener owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

}
