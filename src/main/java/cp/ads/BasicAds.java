package cp.ads;

import android.app.Activity;

/**
 * Datos comunes de un ad propio: la app que se promociona, su referrer y la url de su imagen.
 */

public class BasicAds {

	protected Activity act;
	protected int origw, origh;
	/**
	 * Package name of the promoted app; utm is appended to it as the store referrer.
	 */
	protected String adPn;
	protected String utm;
	protected String imageUrl;

	public BasicAds(Activity _act, int _origw, int _origh, String _pn, String _utm, String _imageUrl) {
		act=_act;
		origw=_origw;
		origh=_origh;
		adPn=_pn;
		utm=_utm;
		imageUrl=_imageUrl;
	}
}
