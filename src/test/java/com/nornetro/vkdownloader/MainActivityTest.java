package com.nornetro.vkdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.ui.DownloadFragment;
import app.ui.VideoListFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as the launcher does. */
    static MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(DownloadFragment.STORAGE_PERMISSIONS);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String storePage() {
        return "https://play.google.com/store/apps/details?id=com.nornetro.vkdownloader";
    }

    @Test
    public void startsWithTitleTabsAndBothPages() {
        MainActivity activity = launch();
        assertEquals("VK Downloader", activity.toolbar.getTitle().toString());
        assertNotNull(activity.toolbar.getNavigationIcon());
        assertEquals(2, activity.tabLayout.getTabCount());
        assertEquals("Download", activity.tabLayout.getTabAt(0).getText().toString());
        assertEquals("Saved videos", activity.tabLayout.getTabAt(1).getText().toString());
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof DownloadFragment);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof VideoListFragment);
        assertNotNull(activity.mainViewState.interstitialAd);
    }

    @Test
    public void pasteIconFillsUrlFieldFromClipboard() {
        MainActivity activity = launch();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        activity.findViewById(R.id.ivLink).performClick();
        clipboard.setPrimaryClip(ClipData.newIntent("not text", new Intent()));
        activity.findViewById(R.id.ivLink).performClick();
        assertEquals("", ((TextView) activity.findViewById(R.id.etURL)).getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://vk.com/video-1_2"));
        activity.findViewById(R.id.ivLink).performClick();
        assertEquals("https://vk.com/video-1_2", ((TextView) activity.findViewById(R.id.etURL)).getText().toString());
    }

    @Test
    public void drawerSwitchesSaveToAndLoadFromSettings() {
        MainActivity activity = launch();
        Switch vibrate = switchOf(activity, R.id.vibrate, R.id.vibrateSwitch);
        Switch sound = switchOf(activity, R.id.soundSetting, R.id.soundSwitch);
        assertTrue(vibrate.isChecked());
        assertTrue(sound.isChecked());

        vibrate.performClick();
        assertFalse(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("vibrateON", true));
        assertFalse(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).contains("soundON"));
        sound.performClick();

        MainActivity again = launch();
        assertFalse(switchOf(again, R.id.vibrate, R.id.vibrateSwitch).isChecked());
        assertFalse(switchOf(again, R.id.soundSetting, R.id.soundSwitch).isChecked());
    }

    static Switch switchOf(MainActivity activity, int item, int switchId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        return nav.getMenu().findItem(item).getActionView().findViewById(switchId);
    }

    @Test
    public void backAsksToExitYesFinishesRateAppOpensStore() {
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?",
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(storePage(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        // No app opens the store link: nothing starts and the app stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    /** Launches until the rate dialog shows (3 in 5 a start). */
    static MainActivity launchWithRateDialog() {
        for (int i = 0; i < 60; i++) {
            int shown = ShadowDialog.getShownDialogs().size();
            MainActivity activity = launch();
            if (ShadowDialog.getShownDialogs().size() > shown) {
                return activity;
            }
        }
        throw new AssertionError("the rate dialog never showed");
    }

    @Test
    public void rateDialogFiveStarsOpensStoreAndCloseIconCloses() {
        MainActivity activity = launchWithRateDialog();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btn5StareRate).performClick();
        assertFalse(rate.isShowing());
        assertEquals(storePage(), shadowOf(activity).getNextStartedActivity().getDataString());

        activity = launchWithRateDialog();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.IV_Close).performClick();
        assertFalse(rate.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
