/*
 * Holds a miniad, passing all its constructor arguments straight to BasicAds.
 */
package cp.ads;

import android.app.Activity;

/**
 * Publicidad de tipo miniad.
 */

public class MiniAd extends BasicAds {

	public MiniAd(Activity _act, int origw, int origh, String _pn, String _utm, String _imageUrl) {
		super(_act, origw, origh, _pn, _utm, _imageUrl);
	}
}
