/*
 * Supplies the pager's tabs: position 0 builds a DownloadFragment and any other position a
 * VideoListFragment, each given a one-based "section_number" argument. Tab titles are read from
 * the string resources in TAB_TITLES.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.nornetro.vkdownloader.R;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    @StringRes
    public static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    public final Context context;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Position 0 is the download tab, 1 the saved videos; both read "section_number".
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = position == 0 ? new DownloadFragment() : new VideoListFragment();
        Bundle args = new Bundle();
        // The number is one-based, so position 1 gives section 2; the fragments fall back to 1
        // only when they have no arguments.
        args.putInt("section_number", position + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // The tab count follows TAB_TITLES, so a new tab needs both a title here and a branch in
        // getItem.
        return TAB_TITLES.length;
    }
}
