package app.ui;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.nornetro.vkdownloader.ui.main.FullImageActivity;

/**
 * Glide callbacks for the full image screen.
 */
public class GlideImageListener implements RequestListener {
    public final FullImageActivity activity;

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap) resource;
        // Returning false lets Glide also deliver the resource to its target as usual.
        activity.runOnUiThread(new BitmapDisplayRunnable(this, bitmap));
        return false;
    }

    public GlideImageListener(FullImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false lets Glide still call the target's failure handling. A submit() load
        // calls this on a Glide thread, so the toast goes to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Cant get image", Toast.LENGTH_SHORT).show();
            }
        });
        return false;
    }
}
