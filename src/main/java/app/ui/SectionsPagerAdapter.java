package app.ui;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentManager;

import com.nornetro.vkdownloader.R;

import i.n.b.h0;

public class SectionsPagerAdapter extends h0 {
    @StringRes
    public static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2};
    public final Context context;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }
}
