/*
 * Static front for a single ManagerPubli. crea builds the manager once from a table of per-network
 * parameters. Every other call forwards to it, or returns false, null or 0 when crea has not run
 * or was given null. A static list of PubListener callbacks is notified by distribuyeMensaje in
 * registration order. The lifecycle methods pass activity events on so each network can resume,
 * pause or release its views.
 */
package velrinia.misads;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

public class Publi {
    /**
     * Network ids that may start a row of compParams. crea handles only ADMOB, TAPPX and CPADS,
     * and rows with any other id are skipped without error.
     */
    public static final int MOBILECORE = 0;
    public static final int STARTAPP = 1;
    public static final int AIRPUSH = 2;
    public static final int LEADBOLT = 3;
    public static final int CHARTBOOST = 4;
    public static final int UNITYADS = 5;
    public static final int APPLOVIN = 6;
    public static final int ADMOB = 7;
    public static final int VUNGLE = 8;
    public static final int ADCOLONY = 9;
    public static final int MMEDIA = 10;
    public static final int MOPUB = 11;
    public static final int SSONIC = 12;
    public static final int TAPPX = 13;
    public static final int APPODEAL = 14;
    public static final int INMOBI = 15;
    public static final int CPADS = 16;

    public static final String KEY_COINS_VIDEOS = "KEY_COINS_VIDEOS";

    /**
     * Null until crea runs with a non-null table; once set, crea never replaces it.
     */
    public static ManagerPubli managerPubli = null;
    /**
     * Holds the activity passed to the latest muestraVideo call, even when no manager exists.
     */
    private static Activity actVideo = null;

    /**
     * Shared by every caller. Registering the same listener twice means it is called twice per
     * message, and quitaCallbacker removes only one occurrence per call.
     */
    private static ArrayList<PubListener> callbackers = new ArrayList<PubListener>();

    public interface PubListener{
        void nuevoMensaje(int where, float valor, String m);
    }

    // Each row of compParams starts with the network id, followed by that network's keys and weights
    public static void crea(Activity act, int cadaTries, int minSecsInBetween, int initTries, Object [][] compParams){
        // A second call returns here once the manager exists, so only the first table passed in
        // takes effect.
        if (compParams == null || managerPubli !=null)
            return;

        managerPubli = ManagerPubli.getManagerPublicidades(act, cadaTries, minSecsInBetween, initTries);


        String [] keys;
        int pesoInterst;
        int pesoBanner;

        // Element 0 of each row is cast to Integer. Missing or mistyped elements throw
        // ClassCastException or ArrayIndexOutOfBoundsException, which stops the rows that follow.
        for (int i = 0; i < compParams.length; i++) {
            int comp = (Integer) compParams[i][0];
            if (comp == ADMOB){
                // ADMOB row layout: {ADMOB, "id1,id2", bannerKey, 3, 1} gives keys ["id1","id2"],
                // pesoInterst 3, pesoBanner 1 and hashKey null, because the optional sixth element
                // is absent.
                keys = ((String)compParams[i][1]).split(",");
                String keyBanner = (String)compParams[i][2];
                pesoInterst = (Integer)compParams[i][3];
                pesoBanner = (Integer)compParams[i][4];
                String hashKey = null;
                if (compParams[i].length>5)
                    hashKey = (String)compParams[i][5];
                managerPubli.meteAdmob(act, keys, keyBanner, hashKey, pesoInterst, pesoBanner);
            }
            if (comp==TAPPX){
                // TAPPX row layout: {TAPPX, appKey, pesoInterst, pesoBanner}.
                String keyApp = (String)compParams[i][1];
                pesoInterst = (Integer)compParams[i][2];
                pesoBanner = (Integer)compParams[i][3];
                managerPubli.meteTappx(act, keyApp, pesoInterst, pesoBanner);
            }
            if (comp==CPADS){
                // CPADS row layout: {CPADS, appKey, pesoInterst}; this network takes no banner
                // weight.
                String keyApp = (String)compParams[i][1];
                pesoInterst = (Integer)compParams[i][2];
                managerPubli.meteCpAds(act, keyApp, pesoInterst);
            }
        }
    }

    public static void aumentaIntentosIntersticial(Activity act){
        if (managerPubli != null)
            managerPubli.aumentaIntentosIntersticial();
    }

    public static boolean muestraIntersticial(Activity act, HashSet<Class> no){
        if (managerPubli!=null)
            return managerPubli.muestraIntersticial(act, no);
        return false;
    }
    public static boolean muestraIntersticialForzado(Activity act, HashSet<Class> no){
        if (managerPubli!=null)
            return managerPubli.muestraIntersticialForzado(act, no);
        return false;
    }


    public static boolean muestraMoreApps(Activity act){
        if (managerPubli!=null)
            return managerPubli.muestraMoreApps(act);
        return false;
    }


    public static View getBanner(Activity act){
        if (managerPubli!=null)
            return managerPubli.getBanner(act);
        return null;
    }
    public static void escondeBanner(){
        if (managerPubli!=null)
            managerPubli.escondeBanner();
    }

    public static boolean muestraVideo(Activity act, String callerId, HashSet<Class> no){
        // Stored before the null check, so it is recorded even when no manager exists.
        actVideo = act;
        if (managerPubli != null)
            return managerPubli.muestraVideo(callerId, no);
        return false;
    }

    public static boolean muestraRewardedVideo(Activity act, String callerId, HashSet<Class> no){
        // act is not forwarded; only callerId and the set are passed on.
        if (managerPubli != null)
            return managerPubli.muestraRewardedVideo(callerId, no);
        return false;
    }

    public static float getTotalRecompensaVideos(){
        if (managerPubli != null)
            return managerPubli.getTotalRecompensaVideo();
        return 0;
    }

    public static boolean hayVideo() {
        // The && short-circuit makes this false before crea instead of failing on a null manager.
        return managerPubli != null && managerPubli.hayVideo();
    }

    public static boolean hayRewardedVideo() {
        return managerPubli!=null && managerPubli.hayRewardedVideo();
    }

    public static boolean muestraOfferwall(Activity act, String callerId) {
        if (managerPubli != null)
            return managerPubli.muestraOfferwall(act, callerId);
        return false;
    }

    public static boolean pideOfferwallCredits() {
        if (managerPubli != null)
            return managerPubli.pideOfferwallCredits();
        return false;
    }

    public static float getTotalRecompensaOfferwall() {
        if (managerPubli != null)
            return managerPubli.getTotalRecompensaOfferwall();
        return 0;
    }


    public static void registraCallbacker(PubListener pl){
        callbackers.add(pl);
    }

    public static void quitaCallbacker(PubListener pl){
        callbackers.remove(pl);
    }

    public static void distribuyeMensaje(int id, float valor, String detalles) {
        // size() is read on every pass, so a listener added while messages are being sent is also
        // called in the same pass.
        for (int i=0; i< callbackers.size(); i++)
            callbackers.get(i).nuevoMensaje(id, valor, detalles);
    }


    /**
     * Each lifecycle forwarder does nothing until crea has created the manager.
     */
    public static void onCreate(final Activity act){
        if (managerPubli!=null)
            managerPubli.onCreate(act);
    }
    public static void onStart(final Activity act){
        if (managerPubli!=null)
            managerPubli.onStart(act);
    }
    public static void onResume(final Activity act){
        if (managerPubli!=null)
            managerPubli.onResume(act);
    }
    public static void onPause(final Activity act){
        if (managerPubli!=null)
            managerPubli.onPause(act);
    }
    public static void onStop(final Activity act){
        if (managerPubli!=null)
            managerPubli.onStop(act);
    }
    public static void onDestroy(final Activity act){
        if (managerPubli!=null)
            managerPubli.onDestroy(act);
    }
    public static boolean onBackPressed(final Activity act){
        // Returns false when there is no manager.
        if (managerPubli!=null)
            return managerPubli.onBackPressed(act);
        return false;
    }
}
