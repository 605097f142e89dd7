/*
 * Central registry that chooses which ad network shows each ad. Networks are added through the
 * mete methods into lista. Each show request keeps only the adapters that report ready and are not
 * excluded, then draws one at random in proportion to its weight, with up to five draws if the
 * chosen adapter declines. Interstitials are also gated by an attempt counter and a minimum time
 * gap, both held in the single shared instance. Lifecycle calls are fanned out to every adapter in
 * registration order, and distribuyeMensaje credits coins for completed videos.
 */
package velrinia.misads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

import telvavan.util.Utilities;

public class ManagerPubli {
    /**
     * An interstitial is only tried once curTriesInterst reaches cadaXTriesInterst and at least
     * minTimeBetwInterst milliseconds have passed since timeLastInterst.
     */
    private int cadaXTriesInterst=0;
    private int curTriesInterst=0;
    private long timeLastInterst;
    private long minTimeBetwInterst;
    /**
     * Activity used for the coin toast in distribuyeMensaje; onResume replaces it with any
     * non-null activity.
     */
    private Activity act;
    /**
     * Adapters in registration order; this order fixes which adapter owns each weight slice in the
     * draws and the order of lifecycle calls.
     */
    private ArrayList<InterfazPubli> lista;
    private static ManagerPubli managerPubli=null;
    private Random rd=new Random();

    private SharedPreferences sp;
    private MiTappx miTappx;
    private MiAdmob miAdmob;
    private MiCpAds miCpAds;

    /**
     * A negative initTriesInterst leaves the counter at 0, so the first interstitial needs
     * cadaTriesInterst calls.
     */
    private ManagerPubli(Activity act, int cadaTriesInterst, int minMilisInBetweenInterst, int initTriesInterst, int randomTriesInterst){
        this.act=act;
        this.cadaXTriesInterst=cadaTriesInterst;
        minTimeBetwInterst=minMilisInBetweenInterst;
        if (initTriesInterst>=0) curTriesInterst=initTriesInterst;
        lista=new ArrayList<InterfazPubli>();
        sp = PreferenceManager.getDefaultSharedPreferences(act);
    }

    /**
     * Lazily creates the single instance: the arguments count only on the first call, and later
     * calls return the existing instance unchanged. Seconds become milliseconds here, e.g. 30
     * becomes 30000.
     */
    public static ManagerPubli getManagerPublicidades(Activity act, int cadaTriesInterst, int minSecondsInBetweenInterst, int initTriesInterst){
        if (managerPubli==null)
            managerPubli=new ManagerPubli (act, cadaTriesInterst, minSecondsInBetweenInterst*1000, initTriesInterst, -1);
        return managerPubli;
    }

    /**
     * Returns null until the four-argument overload has run once.
     */
    public static ManagerPubli getManagerPublicidades(){
        return managerPubli;
    }

    /**
     * Each mete call appends a new adapter and overwrites the matching field. Calling one twice
     * leaves both adapters in the rotation, while the getter returns only the newest.
     */
    public void meteAdmob(Activity act, String[] keyInters, String keyBanner, String hashKey, int pesoInterst, int pesoBanner){
        miAdmob =new MiAdmob(act, this, keyInters, keyBanner, hashKey, pesoInterst, pesoBanner);
        lista.add(miAdmob);
    }

    public MiAdmob getAdmob() {
        return miAdmob;
    }

    public void meteTappx(Activity act, String tappxKey, int pesoInterst, int pesoBanner){
        miTappx=new MiTappx(act, this, tappxKey, pesoInterst, pesoBanner);
        lista.add(miTappx);
    }

    public MiTappx getTappx() {
        return miTappx;
    }

    public void meteCpAds(Activity act, String cpAdsKey, int pesoInterst){
        miCpAds=new MiCpAds(act, this, cpAdsKey, pesoInterst);
        lista.add(miCpAds);
    }

    public MiCpAds getCpAds() {
        return miCpAds;
    }

    public void aumentaIntentosIntersticial(){
        curTriesInterst++;
    }

    /**
     * Puts the counter past any threshold and the last-show time at 0 so both gates pass; the
     * exclusion set and adapter readiness still apply.
     */
    public boolean muestraIntersticialForzado(Activity act, HashSet<Class> no) {
        curTriesInterst=999999999;
        timeLastInterst=0;
        return muestraIntersticial(act,no);
    }

    public boolean muestraIntersticial(Activity act, HashSet<Class> no) {
        boolean res=false;
        try {
            // The counter rises on every call, even calls rejected by the time gap. With
            // cadaXTriesInterst 3 and the counter at 0, the first two calls return false and the
            // third tries to show.
            curTriesInterst++;
            if (System.currentTimeMillis()-timeLastInterst<minTimeBetwInterst) return false;
            if (curTriesInterst < cadaXTriesInterst) return false;
            res = innerMuestraIntersticial(act, no);
            // Only a success resets the counter and stamps the time. After a failure the counter
            // stays at or above the threshold, so the next call tries again.
            if (res) {
                curTriesInterst = 0;
                timeLastInterst = System.currentTimeMillis();
            }
        } catch(Exception exc) { exc.printStackTrace(); }
        return res;
    }

    private boolean innerMuestraIntersticial(Activity act, HashSet<Class> no){
        if (lista==null || lista.size()==0) return false;
        int[] listos = new int[lista.size()];
        int alllistos = 0;
        int totalP = 0;

        // Gathers the indices of ready adapters whose class is not in no, plus the sum of their
        // weights; only the first alllistos entries of listos are filled.
        for (int i = 0; i < lista.size(); i++)
            if ((no==null || !no.contains(lista.get(i).getClass()))  && lista.get(i).interstEstaListo()) {listos[alllistos++] = i; totalP += lista.get(i).pesoInterst;}
        if (alllistos==0) return false;

        // porcent falls in 0..totalP-1, and the adapter whose slice holds it is tried. If that
        // adapter fails to show, the inner loop breaks and a fresh draw follows, which may pick
        // the same adapter again.
        for (int k = 0; k < 5; k++) {
            int porcent = rd.nextInt(totalP);
            int acum=0;
            for (int i = 0; i < alllistos; i++) {
                // With weights 3 and 1, porcent 0 to 2 stops at the first adapter (0+3>porcent).
                // For porcent 3, 0+3<=3 moves acum to 3 and the second adapter is taken, giving a
                // 75/25 split.
                if (acum+lista.get(listos[i]).pesoInterst<=porcent) {
                    acum+=lista.get(listos[i]).pesoInterst;
                    continue;
                }
                if (lista.get(listos[i]).muestraInterst(act, true)) return true;
                break;
            }
        }
        return false;
    }


    public boolean muestraMoreApps(Activity act) {
        return innerMuestraMoreApps(act);
    }

    /**
     * Same weighted five-draw selection as for interstitials, by pesoMoreApps, with no exclusion
     * set and without the attempt and time gates.
     */
    private boolean innerMuestraMoreApps(Activity act){
        if (lista==null || lista.size()==0) return false;
        int[] listos = new int[lista.size()];
        int alllistos = 0;
        int totalP = 0;

        for (int i = 0; i < lista.size(); i++)
            if (lista.get(i).moreAppsEstaListo()) {listos[alllistos++] = i; totalP += lista.get(i).pesoMoreApps;}
        if (alllistos==0) return false;

        for (int k = 0; k < 5; k++) {
            int porcent = rd.nextInt(totalP);
            int acum=0;
            for (int i = 0; i < alllistos; i++) {
                if (acum+lista.get(listos[i]).pesoMoreApps<=porcent) {
                    acum+=lista.get(listos[i]).pesoMoreApps;
                    continue;
                }
                if (lista.get(listos[i]).muestraMoreApps(act, true)) return true;
                break;
            }
        }
        return false;
    }

    //Elige al azar, segun su peso, una red con banner listo.
    public View getBanner(Activity act){
        // porcent is always below totalP, so the first draw always lands on an adapter and returns
        // its getBanner(); null comes back only when no banner is ready.
        if (lista==null || lista.size()==0) return null;
        int[] listos = new int[lista.size()];
        int alllistos = 0;
        int totalP = 0;

        for (int i = 0; i < lista.size(); i++)
            if (lista.get(i).bannerEstaListo()) {listos[alllistos++] = i; totalP += lista.get(i).pesoBanner;}
        if (alllistos==0) return null;

        for (int k = 0; k < 5; k++) {
            int porcent = rd.nextInt(totalP);
            int acum=0;
            for (int i = 0; i < alllistos; i++) {
                if (acum+lista.get(listos[i]).pesoBanner>porcent) {
                    return lista.get(listos[i]).getBanner();
                }
                acum+=lista.get(listos[i]).pesoBanner;
            }
        }
        return null;
    }

    /**
     * Hides the banner of every adapter, not only the one getBanner last returned.
     */
    public void escondeBanner() {
        for (int i = 0; i < lista.size(); i++)
            lista.get(i).escondeBanner();
    }

    /**
     * Ignores exclusion sets, so it can be true while muestraVideo with exclusions still finds no
     * adapter.
     */
    public boolean hayVideo(){
        if (lista==null || lista.size()==0) return false;
        for (int i = 0; i < lista.size(); i++)
            if (lista.get(i).videoEstaListo()) return true;
        return false;
    }

    public boolean muestraVideo(String callerId, HashSet<Class> no) {
        return innerMuestraVideo(callerId, no);
    }

    /**
     * Weighted five-draw selection over ready, non-excluded adapters by pesoVideo; callerId is
     * passed through to the chosen adapter.
     */
    public boolean innerMuestraVideo(String callerId, HashSet<Class> no){
        if (lista==null || lista.size()==0) return false;
        int[] listos = new int[lista.size()];
        int alllistos = 0;
        int totalP = 0;

        for (int i = 0; i < lista.size(); i++)
            if ((no==null || !no.contains(lista.get(i).getClass()))  && lista.get(i).videoEstaListo()) {listos[alllistos++] = i; totalP += lista.get(i).pesoVideo;}
        if (alllistos==0) return false;

        for (int k = 0; k < 5; k++) {
            int porcent = rd.nextInt(totalP);
            int acum=0;
            for (int i = 0; i < alllistos; i++) {
                if (acum+lista.get(listos[i]).pesoVideo<=porcent) {
                    acum+=lista.get(listos[i]).pesoVideo;
                    continue;
                }
                if (lista.get(listos[i]).muestraVideo(true, callerId)) return true;
                break;
            }
        }
        return false;
    }

    public boolean hayRewardedVideo(){
        if (lista==null || lista.size()==0) return false;
        for (int i = 0; i < lista.size(); i++)
            if (lista.get(i).rewardedVideoEstaListo()) return true;
        return false;
    }

    public boolean muestraRewardedVideo(String callerId, HashSet<Class> no) {
        return innerMuestraRewardedVideo(callerId, no);
    }

    /**
     * Same as innerMuestraVideo, but filtered by rewardedVideoEstaListo and weighted by
     * pesoRewVideo.
     */
    public boolean innerMuestraRewardedVideo(String callerId, HashSet<Class> no){
        if (lista==null || lista.size()==0) return false;
        int[] listos = new int[lista.size()];
        int alllistos = 0;
        int totalP = 0;

        for (int i = 0; i < lista.size(); i++)
            if ((no==null || !no.contains(lista.get(i).getClass()))  && lista.get(i).rewardedVideoEstaListo()) {listos[alllistos++] = i; totalP += lista.get(i).pesoRewVideo;}
        if (alllistos==0) return false;

        for (int k = 0; k < 5; k++) {
            int porcent = rd.nextInt(totalP);
            int acum=0;
            for (int i = 0; i < alllistos; i++) {
                if (acum+lista.get(listos[i]).pesoRewVideo<=porcent) {
                    acum+=lista.get(listos[i]).pesoRewVideo;
                    continue;
                }
                if (lista.get(listos[i]).muestraRewardedVideo(true, callerId)) return true;
                break;
            }
        }
        return false;
    }

    public float getTotalRecompensaVideo(){
        float res=0;
        if (lista==null || lista.size()==0) return 0;
        for (int i = 0; i < lista.size(); i++)
            res+=lista.get(i).getTotalRecompensaVideo();
        return res;
    }

    /**
     * Offerwalls follow the same weighted five-draw scheme by pesoOfferwall, with no exclusion
     * set.
     */
    public boolean muestraOfferwall(Activity act, String callerId){
        if (lista==null || lista.size()==0) return false;
        int[] listos = new int[lista.size()];
        int alllistos = 0;
        int totalP = 0;

        for (int i = 0; i < lista.size(); i++)
            if (lista.get(i).offerwallEstaListo()) {listos[alllistos++] = i; totalP += lista.get(i).pesoOfferwall;}
        if (alllistos==0) return false;

        for (int k = 0; k < 5; k++) {
            int porcent = rd.nextInt(totalP);
            int acum=0;
            for (int i = 0; i < alllistos; i++) {
                if (acum+lista.get(listos[i]).pesoOfferwall<=porcent) {
                    acum+=lista.get(listos[i]).pesoOfferwall;
                    continue;
                }
                if (lista.get(listos[i]).muestraOfferwall(act, true, callerId)) return true;
                break;
            }
        }
        return false;
    }

    public float getTotalRecompensaOfferwall(){
        float res=0;
        if (lista==null || lista.size()==0) return 0;
        for (int i = 0; i < lista.size(); i++)
            res+=lista.get(i).getTotalRecompensaOfferwall();
        return res;
    }

    /**
     * Asks every adapter for credits and drops the returned amounts; true only means at least one
     * adapter is registered.
     */
    public boolean pideOfferwallCredits(){
        if (lista==null || lista.size()==0) return false;
        for (int i = 0; i < lista.size(); i++)
            lista.get(i).pideOfferwallCredits();
        return true;
    }

    //Todos los eventos de ciclo de vida
    public void onCreate(Activity act){
        for (int i = 0; i < lista.size(); i++)
            lista.get(i).onCreate(act);
    }
    public void onStart(Activity act) {
        for (int i = 0; i < lista.size(); i++)
            lista.get(i).onStart(act);
    }
    public void onResume(Activity act) {
        // A null argument keeps the previous toast activity, but the null is still forwarded to
        // the adapters.
        if (act!=null) this.act=act;
        for (int i = 0; i < lista.size(); i++)
            lista.get(i).onResume(act);
    }
    public void onPause(Activity act) {
        for (int i = 0; i < lista.size(); i++)
            lista.get(i).onPause(act);
    }
    public void onStop(Activity act) {
        for (int i = 0; i < lista.size(); i++)
            lista.get(i).onStop(act);
    }
    public void onDestroy(Activity act) {
        for (int i = 0; i < lista.size(); i++)
            lista.get(i).onDestroy(act);
    }
    public boolean onBackPressed(Activity act) {
        // The first adapter that consumes the back press ends the loop, so later adapters are not
        // asked.
        for (int i = 0; i < lista.size(); i++)
            if (lista.get(i).onBackPressed(act)) return true;
        return false;
    }

    public void distribuyeMensaje(int codigo, float valor, String mensaje){
        // Only VIDEO_COMPLETE is acted on. The stored amount is truncated, so 15.7 adds 15 to
        // KEY_COINS_VIDEOS, and commit writes it synchronously before Publi is notified.
        if (codigo==InterfazPubli.VIDEO_COMPLETE) {
            Utilities.muestraToastCoins(act, valor, true);
            sp.edit().putInt(Publi.KEY_COINS_VIDEOS, sp.getInt(Publi.KEY_COINS_VIDEOS, 0) + (int)valor).commit();
            Publi.distribuyeMensaje(codigo, valor, mensaje);
        }
    }
}
