/*
 * Handles a click on one download choice. It shows the interstitial ad if one is loaded, or starts
 * loading one if not. It then removes the floating overlay when a window manager is set, queues
 * the file through VideoDownloader under an "ownerId_videoId" title, and closes the shared dialog.
 * Apart from its four fields, all state comes from static members of downloadVideo, whose context
 * must be a MainActivity or the cast fails.
 */
package app.download;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.nornetro.vkdownloader.MainActivity;
import com.nornetro.vkdownloader.tasks.downloadVideo;

import app.ads.MainViewState;

public final class DownloadClickListener implements View.OnClickListener {
    public final String mimeType;
    public final String url;
    public final String ownerId;
    public final String videoId;

    @Override
    public void onClick(View v) {

        MainViewState mainViewState = ((MainActivity) downloadVideo.context).mainViewState;
        InterstitialAd ad = mainViewState.interstitialAd;

        if (ad.isLoaded()) {
            ad.show();
        } else {
            ad.loadAd(mainViewState.adRequest);
        }

        if (downloadVideo.windowManager != null) {
            try {
                // remove the overlay from window manager
                downloadVideo.windowManager.removeView(downloadVideo.overlayView);

            } catch (Exception e) {
                Log.i("LOGClipboard111111", "error is " + e.getMessage());
            }

        }

        // Only the exact type "audio/mp4" is saved as ".mp3"; any other type, for example
        // "video/mp4", becomes ".mp4".
        if (mimeType.equals("audio/mp4")) {
            VideoDownloader.enqueueDownload(downloadVideo.context, url, ownerId + "_" + videoId, ".mp3");
        } else {
            VideoDownloader.enqueueDownload(downloadVideo.context, url, ownerId + "_" + videoId, ".mp4");
        }
        downloadVideo.dialog.dismiss();
    }

    public DownloadClickListener(String mimeType, String url, String ownerId, String videoId) {
        this.mimeType = mimeType;
        this.url = url;
        this.ownerId = ownerId;
        this.videoId = videoId;
    }
}
