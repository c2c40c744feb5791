package com.nornetro.vkdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;

import com.nornetro.vkdownloader.tasks.downloadVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import app.ui.DownloadFragment;

/**
 * Starts the app as the launcher does and prints what its screen shows; not part of the test
 * suite (README). With -Dlink=<vk.com link> it then tries a download from the Download tab, with
 * overlay and storage permissions granted; the info server replacement must be running.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = MainActivityTest.launch();
        System.out.println("Toolbar: " + activity.toolbar.getTitle());
        System.out.println("Tabs: " + activity.tabLayout.getTabAt(0).getText() + " | " + activity.tabLayout.getTabAt(1).getText());
        String link = System.getProperty("link");
        if (link != null) {
            ShadowSettings.setCanDrawOverlays(true);
            DownloadFragment tab = (DownloadFragment) activity.getSupportFragmentManager().getFragments().get(0);
            System.out.println("Streams: " + DownloadJobTest.download(tab, link));
            downloadVideo.buttonContainer.getChildAt(0).performClick();
            DownloadManager.Request queued = DownloadJobTest.lastQueued();
            System.out.println("Queued: " + shadowOf(queued).getUri() + " -> " + shadowOf(queued).getDestination().getPath());
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
