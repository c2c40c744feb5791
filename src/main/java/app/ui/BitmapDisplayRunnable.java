package app.ui;

import android.graphics.Bitmap;

/**
 * Shows the loaded bitmap; posted through runOnUiThread because views are changed on the main
 * thread.
 */
public class BitmapDisplayRunnable implements Runnable {
    public final GlideImageListener owner;
    public final Bitmap bitmap;

    @Override
    public void run() {
        owner.activity.imageView.setImageBitmap(bitmap);
    }

    public BitmapDisplayRunnable(GlideImageListener que, Bitmap bitmap) {
        this.owner = que;
        this.bitmap = bitmap;
    }

}
