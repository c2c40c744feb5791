/*
 * Sets up the main screen: a tabbed pager fed by SectionsPagerAdapter, a white-tinted toolbar, and
 * a navigation drawer whose vibrate and sound switches read and write booleans in the private
 * "settings" preferences. Each onCreate may show a custom rate dialog, and both that dialog and
 * the exit prompt from the back button can lead into rateApp, which builds its store intent
 * through buildViewIntent. The public tabLayout, viewPager and toolbar fields are filled in by
 * onCreate, so code reading them must run after it.
 */
package com.nornetro.vkdownloader;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.MainViewState;
import app.ui.SectionsPagerAdapter;

import java.util.Random;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Toolbar toolbar;

    public static final int defaultIndex = 0;

    public MainViewState mainViewState;

    /**
     * Each call builds a new MainViewState from this activity and the given view and drops the
     * reference to any earlier one.
     */
    public void setAdmobAds(View view) {
        mainViewState = new MainViewState(this, view);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Returning false tells NavigationView not to mark the tapped item as selected; the drawer's
     * switches are handled by their own listeners set in onCreate instead.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Asks before leaving instead of going back at once: YES runs the inherited back handling,
     * Rate App opens the store and leaves the activity open, and dismissing the dialog keeps the
     * user here.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?");
        @SuppressWarnings("deprecation")
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MainActivity.super.onBackPressed();
            }
        };
        builder.setPositiveButton("YES", dialogClickListener);
        @SuppressWarnings("deprecation")
        DialogInterface.OnClickListener dialogClickListener1 = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                rateApp();
            }
        };
        builder.setNegativeButton("Rate App", dialogClickListener1);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_menu_activity);
        // The adapter supplies the pages, and setupWithViewPager builds one tab per page from its
        // titles and keeps tab and page selection in step.
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // SRC_ATOP keeps the icon's shape and paints every visible pixel white; getNavigationIcon
        // can return null, hence the check.
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        Drawable drawable = toolbar.getNavigationIcon();
        if (drawable != null) {
            drawable.setColorFilter(ContextCompat.getColor(this,
                    R.color.md_white_1000), PorterDuff.Mode.SRC_ATOP);
        }

        toolbar.setTitle(getString(R.string.title_home));

        // Each of the next three styling steps is wrapped separately, so a failure is logged under
        // one tag and the rest of onCreate still runs.
        try {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.md_white_1000));
        } catch (Exception e) {
            Log.e("TEAMPS", "Can't set color.");
        }

        try {
            // This must happen before getSupportActionBar below, which returns null when no action
            // bar has been set.
            getDelegate().setSupportActionBar(toolbar);
        } catch (Exception e) {
            Log.e("TEAMPS", "Error in set support action bar.");
        }

        try {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
            }
        } catch (Exception e) {
            Log.e("TEAMPS", "Error in set display home as up enabled.");
        }


        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        mDrawerToggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        Menu nav_Menu = navigationView.getMenu();

        // Both switches share this application-level preferences file; a missing key reads as
        // true, so sound and vibration start enabled on a fresh install.
        final SharedPreferences mPrefs = getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);

        MenuItem vibrateItem = nav_Menu.findItem(R.id.vibrate);
        View actionView = vibrateItem.getActionView();
        final Switch vibrateSwitch = (Switch) actionView.findViewById(R.id.vibrateSwitch);
        vibrateSwitch.setChecked(mPrefs.getBoolean(getString(R.string.vibrateON), true));
        // A click listener runs after the switch has flipped, so isChecked already holds the new
        // value; apply saves it in the background without blocking the UI.
        vibrateSwitch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putBoolean(getString(R.string.vibrateON), vibrateSwitch.isChecked());
                editor.apply();
            }
        });

        MenuItem soundItem = nav_Menu.findItem(R.id.soundSetting);
        actionView = soundItem.getActionView();
        final Switch soundSwitch = (Switch) actionView.findViewById(R.id.soundSwitch);
        soundSwitch.setChecked(mPrefs.getBoolean(getString(R.string.soundON), true));
        soundSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putBoolean(getString(R.string.soundON), soundSwitch.isChecked());
                editor.apply();
            }
        });

        // The later setupWithViewPager call rebuilds the tab list from the adapter's pages, so the
        // labels shown come from the adapter's page titles.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.url));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.download));

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.setTabTextColors(
                ContextCompat.getColor(this, R.color.md_white_1000),
                ContextCompat.getColor(this, R.color.md_white_1000)
        );

        // Neither the back key nor a touch outside closes this dialog, so only its two buttons
        // dismiss it; the title feature is requested before setContentView, and the transparent
        // window lets the layout's own background show.
        final Dialog dialogRateUs = new Dialog(this);
        dialogRateUs.setCancelable(false);
        dialogRateUs.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogRateUs.setCanceledOnTouchOutside(false);
        dialogRateUs.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialogRateUs.setContentView(R.layout.layout_rate_dialog);

        dialogRateUs.findViewById(R.id.btn5StareRate)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogRateUs.dismiss();
                        rateApp();
                    }
                });
        dialogRateUs.findViewById(R.id.IV_Close)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialogRateUs.dismiss();
                    }
                });

        // nextInt(5) yields 0 to 4; the even results 0, 2 and 4 show the dialog, so it appears on
        // about three of every five runs of onCreate.
        Random rand = new Random();

        int n = rand.nextInt(5);
        if (n % 2 == 0) {
            dialogRateUs.show();
        }

        // The returned instance is not kept; the call is made for its side effect of setting up
        // analytics for this app.
        FirebaseAnalytics.getInstance(this);
    }


    /**
     * Opens this package's store page, for example "...details?id=com.nornetro.vkdownloader".
     */
    public final void rateApp() {
        // The https address is tried first; if no app can open it, ActivityNotFoundException sends
        // control to the market scheme, and if that also fails nothing is shown.
        try {
            Intent rateIntent = buildViewIntent("https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = buildViewIntent("market://details?id=" + getPackageName());
            try {
                startActivity(rateIntent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * NO_HISTORY finishes the opened page once the user leaves it, and NEW_DOCUMENT with
     * MULTIPLE_TASK opens it in a separate task each time instead of reusing one.
     */
    public final Intent buildViewIntent(String url) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(url)));
        int intentFlags = Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        rateIntent.addFlags(intentFlags);
        return rateIntent;
    }

}
