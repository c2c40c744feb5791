package com.nornetro.vkdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.nornetro.vkdownloader.MainActivityTest.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornetro.vkdownloader.ui.main.FullImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.VideoListFragment;

@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {

    static File saved(String path, long modified) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), path);
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        return file;
    }

    static List<String> listed(VideoListFragment tab) {
        List<String> names = new ArrayList<>();
        for (File file : tab.adapter.files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void secondTabListsSavedVideosNewestFirstAndRescans() throws Exception {
        saved("a.webm", 1000000);
        saved("vkdownloaderOld.mp4", 2000000);
        saved("vkdownloaderTune.mp3", 5000000);
        saved("other.mp4", 5000000);
        saved("sub/vkdownloaderSub.mp4", 3000000).getParentFile().setLastModified(3000000);
        saved("vkdownloaderNew.mp4", 4000000);
        MainActivity activity = MainActivityTest.launch();
        VideoListFragment tab = (VideoListFragment) activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals(Arrays.asList("vkdownloaderNew.mp4", "vkdownloaderSub.mp4", "vkdownloaderOld.mp4", "a.webm"), listed(tab));

        activity.tabLayout.getTabAt(1).select();
        idle();
        TextView row = (TextView) tab.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("vkdownloaderNew.mp4", row.getText().toString());
        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(tab.adapter.files.get(0).getAbsolutePath(), open.getStringExtra("myimgfile"));

        saved("vkdownloaderSwiped.mp4", 6000000);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.refreshLayout)).onRefresh();
        assertEquals("vkdownloaderSwiped.mp4", listed(tab).get(0));

        saved("vkdownloaderDone.mp4", 7000000);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();
        assertEquals(Arrays.asList("vkdownloaderDone.mp4", "vkdownloaderSwiped.mp4"), listed(tab).subList(0, 2));
    }

    static FullImageActivity fullImage(String file, String isFbImage) throws Exception {
        Intent intent = new Intent().putExtra("myimgfile", file).putExtra("isfbimage", isFbImage);
        FullImageActivity activity = Robolectric.buildActivity(FullImageActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && activity.imageView.getDrawable() == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        return activity;
    }

    static String picture() throws Exception {
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void fullImageShowsThePictureDirectlyOrThroughTheListener() throws Exception {
        assertTrue(fullImage(picture(), null).imageView.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) fullImage(picture(), "true").imageView.getDrawable()).getBitmap();
        assertEquals(6, shown.getWidth());
    }

    @Test
    public void fullImageToastsAFailedLoadAndClosesByIconOrUpArrow() throws Exception {
        FullImageActivity activity = fullImage("/no/such/picture.png", "true");
        assertEquals("Cant get image", ShadowToast.getTextOfLatestToast());
        activity.closeButton.performClick();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(FullImageActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
