/*
 * Sends a click on its view to the full-image activity's onBackPressed, which behaves the same as
 * the system back key.
 */
package app.ui;

import android.view.View;

import com.nornetro.vkdownloader.ui.main.FullImageActivity;

public final class FullImageBackListener implements View.OnClickListener {
    public final FullImageActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }

    public FullImageBackListener(FullImageActivity activity) {
        this.activity = activity;
    }

}
