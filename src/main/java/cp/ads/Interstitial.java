/*
 * Holds one interstitial. Its load method downloads the image bytes through
 * Utilities.desencriptaIsToBa and reads their dimensions, and it marks the ad ready only when both
 * dimensions are above zero. Its show method sends the size, the bytes and adPn+utm to AdActivity.
 */
package cp.ads;

import android.app.Activity;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import telvavan.graphics.BitmapProcessor;
import telvavan.graphics.TamanyoImagen;
import telvavan.util.Utilities;

/**
 * Publicidad de tipo interstitial. Descarga la imagen y la muestra en AdActivity.
 */

public class Interstitial extends BasicAds {

	private byte[] data;
	// Written last by load, so a show that reads it true also sees data and tamImg.
	private volatile boolean isReady=false;
	TamanyoImagen tamImg;

	public Interstitial(Activity _act, int origw, int origh, String _pn, String _utm, String _imageUrl) {
		super(_act, origw, origh, _pn, _utm, _imageUrl);
	}

	public void load() {
		// The ready flag is cleared first, so a show call during a reload does not use data that
		// is only partly replaced.
		isReady=false;
		InputStream is=null;
		try {
			final URL url = new URL(imageUrl);
			is=url.openStream();
			data=Utilities.desencriptaIsToBa(is, null);
			if (data != null) {
			tamImg=BitmapProcessor.decodeTamanyoImagen(data);
				if (tamImg != null && tamImg.w > 0 && tamImg.h > 0)
					isReady=true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isReady() {
		return isReady;
	}

	public void show() {
		if (isReady && act != null) {
			// The flag is cleared before launching, so each successful load is shown at most once.
			isReady=false;
			Intent i = new Intent(act, AdActivity.class);
			i.putExtra("w", tamImg.w);
			i.putExtra("h", tamImg.h);
			i.putExtra("image", data);
			i.putExtra("gpurl", adPn+utm);
			act.startActivity(i);
		}
	}
}
