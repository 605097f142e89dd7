/*
 * Adapter for Google Mobile Ads that serves banners and interstitials; every other ad kind reports
 * not ready and does nothing. Given a banner key, the constructor creates and loads one smart
 * banner. Given interstitial keys, it allocates one slot per key and starts loading the first.
 * Each cargaInterst call fills the next slot in rotation and records it in lastIndexLoaded, the
 * only slot that interstEstaListo checks and muestraInterst shows. Lifecycle hooks keep curAct
 * current, pause and resume the banner, and destroy it only with the activity that created it.
 */
package velrinia.misads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MiAdmob extends InterfazPubli {
    private static final boolean DEBUG=false;

    private static final String
            HASH_LENOVO						= "63EDBE1A913DF4FF4B6412AB610E7BFD"
            ,HASH_NEXUS_4			        = "7E1B478823D72F1C5E24B4A8D03110B1"
            ,HASH_NEXUS_5		 			= "CD876634FE70B7DF22F0E90E47F3381C"
            ,HASH_SAMSUNG_S5	 		    = "FCB732A0C9BBD1CEF80FEA48A7C32FE9"
            ,HASH_SAMSUNG_S3			    = "E73715AE371E1135CC47125A901D602A"
            ,HASH_SAMSUNG_MINI              = "ED54A397201A68F432538E2F43DD2F5A"
            ,HASH_TABLET_SAMSUNG            = "05092B8E11E28E402B5A684905C6939F"
            ,HASH_SONY			            = "566608AFD299A341A9C44199827F6E28"
            ,HASH_SONORA			        = "3352594924F5673B53527DFB2C980AA9"
            ,HASH_MI_SAMSUNG_S6             = "60E3CA5ECCAFA56E118787DC13152599"
            ,CURRENT_HASH =
            null;
    /**
     * Slot of the latest load request; once a newer request starts, earlier slots are neither
     * checked nor shown.
     */
    private int lastIndexLoaded;

    /**
     * Set by the banner listener: true after a load, false after a failed load. ManagerPubli reads
     * it through bannerEstaListo.
     */
    private boolean bannerReady=false;
    private AdView banner=null;
    /**
     * The object passed to creaBanner, compared by identity in onDestroy.
     */
    private Object avCreator=null;
    private InterstitialAd[] interst;

    private int indexACargar=0;
    private String[] keyInterst;
    private String keyBanner;

    private String hashKey;


    /**
     * A non-null hash registers that device as a test device, so it gets test ads.
     */
    private AdRequest getAdRequest(String hash){
        return hash==null ?
                new AdRequest.Builder().build():
                new AdRequest.Builder().addTestDevice(hash).build();
    }

    //Carga automática de banner e interstitials.
    public MiAdmob(Activity act, ManagerPubli managerPubli, String[] keyInters, String keyBanner, String hashKey, int pesoInterst, int pesoBanner){
        // The video, rewarded video, offerwall and more-apps weights are 0, and those kinds also
        // always report not ready here.
        super(act, managerPubli, pesoInterst, 0, pesoBanner, 0, 0, 0);

        this.hashKey=hashKey;

        if (keyBanner!=null) {
            this.keyBanner=keyBanner;
            creaBanner();
        }
        if (keyInters!=null) {
            keyInterst=keyInters;
            interst = new InterstitialAd[keyInterst.length];
            cargaInterst();
        }
    }

    public AdView creaBanner(Object act, boolean carga){
        // Only the first call builds the banner; later calls return the existing one and ignore
        // both arguments. The view is built on activityIni, while the passed object only records
        // which activity may destroy it.
        if (banner==null){
            avCreator=act;
            banner = new AdView(activityIni);
            banner.setAdSize(AdSize.SMART_BANNER);
            banner.setAdUnitId(keyBanner);
            banner.setBackgroundColor(Color.BLACK);
            banner.setVisibility(View.VISIBLE);

            banner.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {}
                @Override
                public void onAdLoaded() {
                    bannerReady=true;
                }

                @Override
                public void onAdFailedToLoad(int cod) {
                    bannerReady=false;
                }
                @Override
                public void onAdClosed() {}
                @Override
                public void onAdLeftApplication() {}
            });

            // With carga false, no request is sent, so bannerReady stays false.
            if (carga) banner.loadAd(getAdRequest(hashKey));
        }
        return banner;
    }

    @Override
    public boolean interstEstaListo() {
        return interst[lastIndexLoaded].isLoaded();
    }

    @Override
    public boolean muestraInterst(Activity act, boolean yCarga) {
        // Returns true without checking that the ad showed, so ManagerPubli resets its counter
        // after every call here; loading of the next slot starts at once.
        interst[lastIndexLoaded].show();
        cargaInterst();
        return true;
    }

    @Override
    public void cargaInterst() {
        final AdRequest adRequest = getAdRequest(hashKey);
        // A fresh InterstitialAd replaces whatever the slot held, built on curAct, the activity
        // from the latest lifecycle hook.
        interst[indexACargar] = new InterstitialAd(curAct);
        interst[indexACargar].setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdOpened() {}
            @Override
            public void onAdFailedToLoad(int cod) {}
            @Override
            public void onAdClosed() {}
            @Override
            public void onAdLeftApplication() {}
        });
        interst[indexACargar].setAdUnitId(keyInterst[indexACargar]);
        interst[indexACargar].loadAd(adRequest);
        lastIndexLoaded=indexACargar;
        // Pre-increment, then wrap. With 3 keys the slots load 0, 1, 2, 0, and so on; with one key
        // the index always returns to 0.
        indexACargar=++indexACargar==interst.length? 0: indexACargar;
    }

    @Override
    public void refrescaInterst() {
        cargaInterst();
    }

    @Override
    public boolean moreAppsEstaListo() {
        return false;
    }

    @Override
    public void cargaMoreApps() {
    }

    @Override
    public boolean muestraMoreApps(Activity act, boolean yCarga) {
        return false;
    }

    @Override
    public boolean bannerEstaListo() {
        return bannerReady;
    }

    @Override
    public void creaBanner() {
        creaBanner(curAct, true);
    }

    @Override
    public View getBanner() {
        // Makes the banner visible again, undoing an earlier escondeBanner, before handing it out.
        if (banner!=null)
            muestraBanner();
        return banner;
    }

    @Override
    public void muestraBanner() {
        if (banner!=null)
            banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void escondeBanner() {
        if (banner!=null)
            banner.setVisibility(View.GONE);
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
    public float getTotalRecompensaVideo(){ return 0; }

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
    public float pideOfferwallCredits(){return 0;}

    @Override
    public float getTotalRecompensaOfferwall(){return 0;}

    @Override
    public void onCreate(Activity act) {
        curAct=act;
    }

    @Override
    public void onStart(Activity act) {
        curAct=act;
    }

    @Override
    public void onResume(Activity act) {
        // Later interstitial loads take this activity as their context.
        curAct=act;
        if (banner!=null)
            banner.resume();
    }

    @Override
    public void onPause(Activity act) {
        if (banner!=null)
            banner.pause();
    }

    @Override
    public void onStop(Activity act) {
    }

    @Override
    public void onDestroy(Activity act) {
        // Destroying any other activity leaves the banner alive. Once it is cleared here, the next
        // creaBanner call builds a new one.
        if (act==avCreator && banner!=null) {
            banner.destroy();
            banner=null;
            avCreator=null;
        }
    }

    @Override
    public boolean onBackPressed(Activity act) {
        return false;
    }
}
