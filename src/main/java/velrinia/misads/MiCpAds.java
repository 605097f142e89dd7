/*
 * Adapts the CPManager interstitial calls to the InterfazPubli contract so ManagerPubli can drive
 * this network like the others. The constructor initialises CPManager with the key and starts the
 * first load. Each successful show requests the next interstitial at once, so whether one is ready
 * is tracked by CPManager and not by any field here. Every other format reports not ready and
 * returns false, null or 0, and every lifecycle callback does nothing.
 */
package velrinia.misads;

import android.app.Activity;
import android.view.View;

import cp.ads.CPManager;

public class MiCpAds extends InterfazPubli{

    public MiCpAds(Activity act, ManagerPubli managerPubli, String cpAdsKey, int pesoInterst) {
        // Every weight except pesoInterst goes to the superclass as 0, so only the interstitial
        // slot carries a weight for this network.
        super(act, managerPubli, pesoInterst, 0, 0, 0, 0, 0);
        // init has to run before interstLoad, which queues the first interstitial so one can be
        // ready by the first show request.
        CPManager.init(act, cpAdsKey);
        CPManager.interstLoad();
    }


    @Override
    public boolean interstEstaListo(){
        return CPManager.interstIsReady();
    }

    @Override
    public boolean muestraInterst(Activity act, boolean yCarga){
        // When nothing is loaded this returns false without showing; act and yCarga are not used,
        // and reloading is left to CPManager's own load cycle.
        if (CPManager.interstIsReady()) {
            CPManager.interstShow();
            // Requests a replacement right after showing, so a later muestraInterst can find one
            // ready without waiting for cargaInterst.
            CPManager.interstLoad();
            return true;
        }
        return false;
    }

    @Override
    public void cargaInterst(){
        CPManager.interstLoad();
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



    /**
     * No banner is offered: bannerEstaListo is always false and getBanner returns null, so callers
     * of getBanner must handle null.
     */
    @Override
    public boolean bannerEstaListo(){
        return false;
    }

    @Override
    public void creaBanner(){
    }

    @Override
    public View getBanner(){
        return null;
    }

    @Override
    public void muestraBanner(){
    }

    @Override
    public void escondeBanner(){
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

    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onStop(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    @Override
    public boolean onBackPressed(Activity act) {
        return false;
    }
}
