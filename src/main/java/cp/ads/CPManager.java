package cp.ads;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import telvavan.util.Utilities;

/**
 * Gestor de la publicidad propia. Lee el fichero de configuración y gestiona
 * los interstitials y miniads definidos en él.
 */

public class CPManager {

	private static final boolean DEBUG = false;
	
	/**
	 * NO_INIT becomes ON_INIT in init, then FINISHED_SUCCESS or FINISHED_UNSUCCESS once
	 * readConfFile ends.
	 */
	private static final int NO_INIT=0;
	private static final int ON_INIT=1;
	private static final int FINISHED_SUCCESS=2;
	private static final int FINISHED_UNSUCCESS=3;
	
	private static int origw,origh;
	/**
	 * -1 means nothing has been loaded yet, so the first advance lands on index 0.
	 */
	private static volatile int lastInterstLoaded=-1;
	private static int lastMiniAdLoaded=-1;
	private static ArrayList<Interstitial> intersts;
	private static ArrayList<MiniAd> miniAds;
	private static Activity activity;
	private static String confFileUrl;
	
	private static int estadoInit=NO_INIT;
	/**
	 * Set when interstLoad runs before the configuration has been read. readConfFile replays the
	 * call only if the read succeeds.
	 */
	private static boolean loadCallPending=false;
	
	/**
	 * Inicialización. Lee en segundo plano el fichero de configuración.
	 * 
	 * @param _activity Activity prinicipal desde la que se llamará para mostrar los ads.
	 * @param confFile Url del fichero de configuración donde están especificados las url de los
	 * 	ads. Se debe especificar un dato en cada línea con las etiquetas (tiene que estar
	 * 	seguida de ":"); las líneas que empiezan por "#" se ignoran:
	 * 		pn: -> package name del ad que se va a promocionar.
	 * 		utm: -> referrer del ad que se añade al package name.
	 * 		i: -> Url de la imagen del interstitial.
	 * 		m: -> Url de la imagen del miniad.
	 */
	public static void init(Activity _activity, String confFile) {
		// A non-null list means init already ran. Later calls are ignored, even with another
		// activity or URL, and even if the read failed.
		if (intersts == null) {
			estadoInit=ON_INIT;
			intersts = new ArrayList<Interstitial>();
			miniAds = new ArrayList<MiniAd>();
			activity=_activity;
			confFileUrl=confFile;
			
			DisplayMetrics metrics = new DisplayMetrics();
			_activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			origw=metrics.widthPixels;
			origh=metrics.heightPixels;
			
			// The configuration is read over the network, so it runs off the calling thread.
			Thread t = new Thread() {
				@Override
				public void run() {
					readConfFile();
				}
			};
			t.start();
		}
	}
	
	/**
	 * Lee y parsea el fichero de configuración y crea los ads definidos en él.
	 */
	private static void readConfFile() {
		BufferedReader br = null;
		try {
			String packageName=null;
			String utm=null;
			final URL url = new URL(confFileUrl);
			br=new BufferedReader(new InputStreamReader(url.openStream()));
			String line;
			// The pn and utm values carry over to later lines. Each "i:" or "m:" line uses the
			// latest non-empty pair and is skipped until both exist. For example, "pn:a", "utm:x",
			// "i:u1", "pn:b", "i:u2" gives (a,x,u1) and (b,x,u2).
			while ((line=br.readLine())!=null) {
				line=line.trim();
				if (!line.startsWith("#")) {
					if (line.startsWith("pn:"))
						packageName=line.substring("pn:".length()).trim();

					if (packageName != null && packageName.length() != 0) {

						if (line.startsWith("utm:"))
							utm=line.substring("utm:".length()).trim();
						
						if (utm != null && utm.length() != 0) {
							if (line.startsWith("i:"))
								addNewInterst(packageName, utm,
										line.substring("i:".length()).trim());

							if (line.startsWith("m:"))
								addNewMiniAd(packageName, utm,
										line.substring("m:".length()).trim());
						}
					}
				}
			}
			// Under interstLoad's lock, so a call cannot mark itself pending after this check.
			synchronized (CPManager.class) {
				estadoInit=FINISHED_SUCCESS;
				if (loadCallPending) interstLoad();
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Any failure leaves the state at FINISHED_UNSUCCESS, so later interstLoad calls
				// only mark a pending load.
				if (estadoInit != FINISHED_SUCCESS) estadoInit=FINISHED_UNSUCCESS;
				if (br != null) br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Añade un interstitial a la lista.
	 */
	private static void addNewInterst(String packageName, String utm, String url) {
		if (intersts != null && activity != null)
			intersts.add(
					new Interstitial(activity, origw, origh,
							packageName, utm,
							url));
	}
	
	private static void addNewMiniAd(String packageName, String utm, String url) {
		if (miniAds != null && activity != null)
			miniAds.add(
					new MiniAd(activity, origw, origh,
							packageName, utm,
							url));
	}
	
	/**
	 * Carga en segundo plano el siguiente interstitial cuya app no esté instalada.
	 * Si la lectura de la configuración no ha terminado, la carga queda pendiente.
	 */
	public static synchronized void interstLoad() {
		if (estadoInit != FINISHED_SUCCESS)
			loadCallPending=true;
		else {
			Thread t = new Thread() {
				public void run() {
					if (intersts != null && intersts.size()>0) {
						// This is a round robin that starts after the last loaded ad and makes at
						// most one pass, skipping apps that are already installed. With 3 ads and
						// last=2 it tries 0, 1, 2.
						// The index steps in a local copy and is published once an ad is chosen.
						int next=lastInterstLoaded;
						for (int i=0;i<intersts.size() && activity != null;i++) {
							next=(next+1)%intersts.size();
							Interstitial it=intersts.get(next);
							if (!Utilities.appYaInstaladaEnDispositivo(activity, it.adPn)) {
								lastInterstLoaded=next;
								it.load();
								break;
							}
						}
					}
				}
			};
			t.start();
		}
	}
	
	/**
	 * Consulta si el último interstitial cargado está listo para mostrarse.
	 */
	public static boolean interstIsReady() {
		// The bounds check covers the -1 value used before the first load.
		return (intersts != null && intersts.size()>0 && lastInterstLoaded >= 0 && lastInterstLoaded < intersts.size() ? 
				intersts.get(lastInterstLoaded).isReady() : false);
	}
	
	/**
	 * Muestra en el hilo de UI el interstitial que se haya cargado.
	 */
	public static void interstShow() {
		if (intersts != null && intersts.size()>0 &&
				lastInterstLoaded >= 0 && lastInterstLoaded < intersts.size()) {
			final Interstitial it=intersts.get(lastInterstLoaded);
			if (it.isReady() && activity != null) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
							it.show();
						}
						
					});
			} 
		}
	}
	
	/**
	 * Avanza al siguiente miniad.
	 */
	public static void loadMiniAd() {
		// This only advances the index; nothing is downloaded.
		if (miniAds != null && miniAds.size()>0) {
			lastMiniAdLoaded=(lastMiniAdLoaded+1)%miniAds.size();
		}
	}
	
}
