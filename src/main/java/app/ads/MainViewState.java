package app.ads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nornetro.vkdownloader.R;

/**
 * The download tab's ads: its banner, loaded at once, and the interstitial that a stream tap
 * shows once it is loaded.
 */
public class MainViewState {
    public AdView admobBanner;
    public AdRequest adRequest;
    public InterstitialAd interstitialAd;

    public MainViewState(Activity activity, View view) {
        adRequest = new AdRequest.Builder().build();
        admobBanner = (AdView) view.findViewById(R.id.admobBanner);
        admobBanner.loadAd(adRequest);
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(adRequest);
    }
}
