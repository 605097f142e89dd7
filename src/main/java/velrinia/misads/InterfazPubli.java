/*
 * Abstract base for the ad network adapters that ManagerPubli keeps in a list and drives. Each ad
 * kind is exposed as a ready/load/show group of methods: interstitial, more apps, banner, video,
 * rewarded video and offerwall. ManagerPubli asks every adapter whether it is ready, then draws
 * one of the ready adapters at random, weighted by the matching protected peso field. It also
 * forwards the host activity's lifecycle events to the hooks, which lets an adapter keep curAct
 * current.
 */
package velrinia.misads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

public abstract class InterfazPubli {
    public static final float PAGO_POR_VIDEO = 15.0f;

    /**
     * activityIni stays the activity given at construction, while curAct is replaced by lifecycle
     * hooks; MiAdmob builds its banner on the first and its interstitials on the second.
     */
    protected Activity activityIni;
    protected Activity curAct;
    protected SharedPreferences sharedPrefs; //Inicializadas en el constructor.
    protected ManagerPubli managerPubli;

    /**
     * Relative weights for ManagerPubli's random pick. A network with weight 0 is never chosen
     * while another ready network has a positive weight.
     */
    protected int pesoInterst;
    protected int pesoMoreApps;

    abstract public boolean interstEstaListo();
    abstract public boolean muestraInterst (Activity act, boolean yCarga);
    abstract public void cargaInterst();
    abstract public void refrescaInterst();

    abstract public boolean moreAppsEstaListo();
    abstract public void cargaMoreApps();
    abstract public boolean muestraMoreApps (Activity act, boolean yCarga);

    protected int pesoBanner;
    abstract public boolean bannerEstaListo();
    abstract public void creaBanner();
    abstract public View getBanner();
    abstract public void muestraBanner();
    abstract public void escondeBanner();

    protected int pesoVideo;
    abstract public boolean videoEstaListo();
    abstract public void cargaVideo();
    abstract public boolean muestraVideo(boolean yCarga, String callerId);

    protected int pesoRewVideo;
    abstract public boolean rewardedVideoEstaListo();
    abstract public void cargaRewardedVideo();
    abstract public boolean muestraRewardedVideo(boolean yCarga, String callerId);
    abstract public float getTotalRecompensaVideo();
    /**
     * Message codes for ManagerPubli.distribuyeMensaje, which acts only on VIDEO_COMPLETE.
     */
    public static final int VIDEO_COMPLETE = 0;
    public static final int VIDEO_UNCOMPLETE = 1;

    public static final int OFFERWALL_TOTAL_CREDITS = 2;
    public static final int OFFERWALL_CREDITS_FAIL = 3;
    public static final int OFFERWALL_SHOW_FAIL = 4;

    protected int pesoOfferwall;
    abstract public boolean offerwallEstaListo();
    abstract public void cargaOfferwall();
    abstract public boolean muestraOfferwall(Activity act, boolean yCarga, String callerId);
    abstract public float pideOfferwallCredits();
    abstract public float getTotalRecompensaOfferwall();

    protected String lastCallerId;

    abstract public void onCreate(Activity act);
    abstract public void onStart(Activity act);
    abstract public void onResume(Activity act);
    abstract public void onPause(Activity act);
    abstract public void onStop(Activity act);
    abstract public void onDestroy(Activity act);
    abstract public boolean onBackPressed(Activity act);

    public InterfazPubli(Activity act, ManagerPubli managerPubli, int pesoInterst, int pesoMoreApps, int pesoBanner, int pesoVideo, int pesoRewVideo, int pesoOfferwall) {
        this.activityIni=act;
        this.curAct=act;
        this.pesoInterst=pesoInterst;
        this.pesoMoreApps =pesoMoreApps;
        this.pesoBanner =pesoBanner;
        this.pesoVideo=pesoVideo;
        this.pesoRewVideo=pesoRewVideo;
        this.pesoOfferwall=pesoOfferwall;
        this.managerPubli=managerPubli;

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(act);
    }
}
