package com.nornetro.vkdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.nornetro.vkdownloader.MainActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nornetro.vkdownloader.tasks.downloadVideo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.download.VideoDownloader;
import app.ui.DownloadFragment;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {
    static final String CLIP = "https://vk.com/video-1_2";

    static Process infoServer;

    /** The info server replacement, in a JVM of its own; one started by hand serves as well. */
    @BeforeClass
    public static void startInfoServer() throws Exception {
        infoServer = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/info-server/infoserver/InfoServer.java", "stubs/info-server/clips")
                .redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(infoServer.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopInfoServer() {
        infoServer.destroy();
    }

    @Before
    public void clearSharedState() {
        downloadVideo.progressDialog = null;
        downloadVideo.dialog = null;
        downloadVideo.overlayView = null;
    }

    /** The download tab of MainActivity started as the launcher does, as a user left it. */
    static DownloadFragment downloadTab(boolean overlayAllowed) {
        ShadowSettings.setCanDrawOverlays(overlayAllowed);
        return (DownloadFragment) MainActivityTest.launch().getSupportFragmentManager().getFragments().get(0);
    }

    /** Taps Download with the link and waits for the info server's answer. */
    static List<String> download(DownloadFragment tab, String link) throws InterruptedException {
        tab.urlInput.setText(link);
        tab.downloadButton.performClick();
        assertTrue(downloadVideo.progressDialog.isShowing());
        for (int i = 0; i < 300 && downloadVideo.progressDialog.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        List<String> labels = new ArrayList<>();
        LinearLayout streams = downloadVideo.buttonContainer;
        for (int i = 0; i < streams.getChildCount(); i++) {
            labels.add(((Button) streams.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    static DownloadManager.Request lastQueued() {
        for (long id = 20; id >= 0; id--) {
            DownloadManager.Request request = shadowOf(VideoDownloader.dm).getRequest(id);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    static String downloadsPath(String name) {
        return Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name)).getPath();
    }

    @Test
    public void vkLinkOffersStreamsAndATapQueuesTheFile() throws Exception {
        DownloadFragment tab = downloadTab(true);
        List<String> labels = download(tab, CLIP);
        assertEquals(Arrays.asList("video 360p (mp4)", "video 720p (mp4)", "video highlights (m3u8)",
                "audio 128kbps (mp3)"), labels);
        assertTrue(downloadVideo.dialog.isShowing());
        assertEquals(View.VISIBLE, downloadVideo.imageView.getVisibility());
        assertTrue(downloadVideo.overlayView.isAttachedToWindow());

        downloadVideo.buttonContainer.getChildAt(1).performClick();
        idle();
        DownloadManager.Request request = lastQueued();
        Uri link = shadowOf(request).getUri();
        assertTrue(link.getHost().matches("info-(one|two)\\.service\\.example"));
        assertEquals("/clips/-1_2/720.mp4", link.getPath());
        assertEquals(downloadsPath("vkdownloaderSample-clip-a-day-at-the-lake_video-720p-(mp4).mp4"),
                shadowOf(request).getDestination().getPath());
        assertEquals("Download started", ShadowToast.getTextOfLatestToast());
        assertFalse(downloadVideo.dialog.isShowing());
        assertFalse(downloadVideo.overlayView.isAttachedToWindow());
    }

    @Test
    public void linkWithItsOwnQueryIsSentWholeAndAFailedRequestSaysSo() throws Exception {
        DownloadFragment tab = downloadTab(true);
        assertEquals(4, download(tab, "https://vk.com/video?q=lake&z=video-1_2").size());

        download(tab, "https://vk.com/video-1_3");
        assertFalse(downloadVideo.progressDialog.isShowing());
        assertEquals("An error occurred", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeControlClosesTheDialogWithoutQueueing() throws Exception {
        DownloadFragment tab = downloadTab(true);
        download(tab, CLIP);
        downloadVideo.dialog.findViewById(R.id.ivCloseDialog).performClick();
        assertFalse(downloadVideo.dialog.isShowing());
    }

    @Test
    public void emptyFieldAndNonVkLinkAreRefused() {
        DownloadFragment tab = downloadTab(true);
        tab.downloadButton.performClick();
        assertEquals("Please enter a valid link", ShadowToast.getTextOfLatestToast());
        assertNull(downloadVideo.progressDialog);

        tab.urlInput.setText("https://example.com/video-1_2");
        tab.downloadButton.performClick();
        assertEquals("Please enter a correct vk.com video link", ShadowToast.getTextOfLatestToast());
        assertFalse(downloadVideo.progressDialog.isShowing());
        assertNull(downloadVideo.dialog);
    }

    @Test
    public void missingPermissionsOpenOverlaySettingsThenAskForStorage() {
        DownloadFragment tab = downloadTab(false);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(DownloadFragment.STORAGE_PERMISSIONS);
        tab.urlInput.setText(CLIP);
        tab.downloadButton.performClick();
        Intent settings = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", settings.getAction());
        assertEquals("package:com.nornetro.vkdownloader", settings.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        tab.downloadButton.performClick();
        assertEquals(Arrays.asList(DownloadFragment.STORAGE_PERMISSIONS),
                Arrays.asList(shadowOf(tab.getActivity()).getLastRequestedPermission().requestedPermissions));
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(tab.getActivity()).getNextStartedActivity().getAction());
        assertNull(downloadVideo.progressDialog);
    }

    @Test
    public void fileNamesAreCleanedGivenTheirFormatAndCut() {
        DownloadFragment tab = downloadTab(true);
        VideoDownloader.enqueueDownload(tab.getActivity(), "https://host/\"a.mp3\"", "a'b+c.d^e:f,g#h\"i j!k€", ".mp3");
        assertEquals(downloadsPath("vkdownloaderabcdefghi-jk.mp3"), shadowOf(lastQueued()).getDestination().getPath());
        assertEquals("https://host/a.mp3", shadowOf(lastQueued()).getUri().toString());

        char[] longTitle = new char[150];
        Arrays.fill(longTitle, 'x');
        VideoDownloader.enqueueDownload(tab.getActivity(), "https://host/b.mp4", new String(longTitle), ".mp4");
        assertEquals(downloadsPath("vkdownloader" + new String(longTitle, 0, 88) + ".mp4"),
                shadowOf(lastQueued()).getDestination().getPath());
    }
}
