/*
 * Closes the shared download dialog when clicked; the constructor's helper argument is not kept.
 */
package app.download;

import android.view.View;

import com.nornetro.vkdownloader.tasks.downloadVideo;

public class DismissClickListener implements View.OnClickListener {
    public DismissClickListener(com.nornetro.vkdownloader.tasks.DownloadDialogOwner helper) {
    }

    @Override
    public void onClick(View v) {
        downloadVideo.dialog.dismiss();
    }
}
