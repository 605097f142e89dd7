/*
 * Wraps the Google ad objects that Tappx configures, PublisherInterstitialAd and PublisherAdView,
 * behind InterfazPubli, and offers only the interstitial and banner formats. The interstitial is
 * configured in the constructor when its weight is positive and is replaced by a newly configured
 * one after each show, so there is no separate load step. The banner is built once by creaBanner
 * and starts hidden. Its readiness flag is set by AdListener callbacks, and getBanner,
 * muestraBanner and escondeBanner only change its visibility. onResume and onPause forward to
 * Tappx for the banner, and onDestroy releases it only when the destroyed activity is curAct.
 */
package velrinia.misads;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tappx.TAPPXAdBanner;
import com.tappx.TAPPXAdInterstitial;

public class MiTappx extends InterfazPubli{
    /**
     * Kept so muestraInterst can configure a fresh interstitial after each show and creaBanner can
     * build the banner with the same key.
     */
    private String tappxKey;
    private static final boolean DEBUG = false;

    /**
     * Stays null when pesoInterst is 0, which makes interstEstaListo and muestraInterst return
     * false for this network.
     */
    private PublisherInterstitialAd adInterstitial = null;
    private PublisherAdView adBanner = null;
    /**
     * Written only by the banner listener callbacks and cleared in onDestroy; it starts false, so
     * a banner that has not loaded reports not ready.
     */
    private boolean bannerReady = false;

    public MiTappx(Activity act, ManagerPubli managerPubli, String tappxKey, int pesoInterst, int pesoBanner) {
        // Only the interstitial and banner weights are passed on; the other four are 0.
        super(act, managerPubli, pesoInterst, 0, pesoBanner, 0, 0, 0);

        this.tappxKey = tappxKey;
        if (pesoInterst>0)
            adInterstitial = TAPPXAdInterstitial.Configure(act, tappxKey, null);

        // creaBanner builds the view with curAct from the superclass, not with the act argument.
        if (pesoBanner>0)
            creaBanner();
    }


    @Override
    public boolean interstEstaListo(){
        boolean ret = false;
        // Any exception from isLoaded is swallowed, and the method then reports false.
        try {
            if (adInterstitial!=null) {
                ret = adInterstitial.isLoaded();
            }
        }catch(Exception e){
        }
        return ret;
    }

    @Override
    public boolean muestraInterst(Activity act, boolean yCarga){
        boolean ret = false;
        try{
            if (adInterstitial!=null) {
                // Show is called without checking isLoaded, and ret becomes true whenever an
                // interstitial object exists.
                TAPPXAdInterstitial.Show(adInterstitial);

                // Prepare the next interstitial right away
                adInterstitial =  TAPPXAdInterstitial.Configure(act, tappxKey, null);

                ret = true;
            }
        }catch(Exception e){
        }
        return ret;
    }

    /**
     * Nothing to load here, because TAPPXAdInterstitial.Configure in the constructor and in
     * muestraInterst already prepares each interstitial.
     */
    @Override
    public void cargaInterst(){
    }

    @Override
    public void refrescaInterst(){}


    @Override
    public boolean moreAppsEstaListo(){
        return false;
    }

    @Override
    public void cargaMoreApps(){
    }

    @Override
    public boolean muestraMoreApps(Activity act, boolean yCarga){
        return false;
    }



    @Override
    public void creaBanner(){
        // The null check keeps repeated calls from building a second view; after onDestroy sets
        // adBanner to null, the next call builds a new banner.
        if (adBanner==null){
            adBanner = TAPPXAdBanner.BasicRequest(curAct, tappxKey, new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Ready only after a successful load; a later onAdFailedToLoad sets the flag
                    // back to false.
                    bannerReady = true;
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    bannerReady = false;
                }

                @Override
                public void onAdOpened() {

                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLeftApplication() {

                }
            });
            // New banners start GONE and only appear once getBanner or muestraBanner makes them
            // visible.
            escondeBanner();
        }
    }
    @Override
    public boolean bannerEstaListo(){
        return bannerReady;
    }

    @Override
    public View getBanner(){
        // Handing out the banner also makes it visible; it is null if creaBanner never ran or
        // onDestroy released it.
        if (adBanner!=null)
            adBanner.setVisibility(View.VISIBLE);
        return adBanner;
    }

    @Override
    public void muestraBanner(){
        if (adBanner!=null)
            adBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void escondeBanner(){
        if (adBanner!=null)
            adBanner.setVisibility(View.GONE);
    }

    @Override
    public boolean videoEstaListo() {
        return false;
    }

    @Override
    public void cargaVideo() {
    }

    @Override
    public boolean muestraVideo(boolean yCarga, String callerId) {
        return false;
    }


    @Override
    public boolean rewardedVideoEstaListo() {
        return false;
    }

    @Override
    public void cargaRewardedVideo() {
    }
    @Override
    public boolean muestraRewardedVideo(boolean yCarga, String callerId) {
        return false;
    }

    @Override
    public float getTotalRecompensaVideo() {
        return 0;
    }


    @Override
    public boolean offerwallEstaListo() {
        return false;
    }

    @Override
    public void cargaOfferwall() {
    }

    @Override
    public boolean muestraOfferwall(Activity act, boolean yCarga, String callerId) {
        return false;
    }


    @Override
    public float pideOfferwallCredits() {
        return 0;
    }

    @Override
    public float getTotalRecompensaOfferwall() {
        return 0;
    }

    @Override
    public void onCreate(Activity act) {

    }

    @Override
    public void onStart(Activity act) {

    }

    @Override
    public void onResume(Activity act) {
        // Resume and Pause are forwarded only when a banner exists, so a network with pesoBanner 0
        // does nothing here.
        if (adBanner!=null)
            TAPPXAdBanner.Resume(adBanner);
    }

    @Override
    public void onPause(Activity act) {
        if (adBanner!=null)
            TAPPXAdBanner.Pause(adBanner);

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {
        // The banner belongs to the activity it was built with.
        if (act==curAct && adBanner!=null) {
            // Destroying the view, then nulling the reference and resetting bannerReady, lets
            // creaBanner build a new banner and stops bannerEstaListo from reporting a destroyed
            // view as ready.
            adBanner.destroy();
            adBanner=null;
            bannerReady=false;
        }
    }

    @Override
    public boolean onBackPressed(Activity act) {
        return false;
    }
}
