package telvavan.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import telvavan.util.Utilities;

/**
 * Coloca ImageViews en un RelativeLayout con coordenadas de una pantalla virtual, que se pasan a
 * las de la pantalla real.
 */
public class CamaraRender {

	private int virtualW, virtualH, realW, realH;

	public CamaraRender(int virtualW, int virtualH, int realW, int realH) {
		this.virtualW=virtualW;
		this.virtualH=virtualH;
		this.realW=realW;
		this.realH=realH;
	}

	/**
	 * ImageView con la imagen decodificada de los bytes, salvo que se dé bmd.
	 * Retorna null si no se pudo crear la imagen.
	 */
	public ImageView creaIVCoordVirtualesBa(Context ctx, int x, int y, int w, int h, byte[] data, BitmapDrawable bmd, RelativeLayout layout, ArrayList<BitmapDrawable> allBmps) {
		if (bmd == null && data != null)
			bmd=creaDrawable(ctx, BitmapProcessor.decodeSampledBitmapFromByteArray(data, realX(w), realY(h)));
		return creaIV(ctx, x, y, w, h, bmd, layout, allBmps);
	}

	/**
	 * ImageView con la imagen del recurso resId, salvo que se dé bmd.
	 * Retorna null si no se pudo crear la imagen.
	 */
	public ImageView creaIVCoordVirtualesResources(Context ctx, int x, int y, int w, int h, int resId, BitmapDrawable bmd, RelativeLayout layout, ArrayList<BitmapDrawable> allBmps) {
		if (bmd == null)
			bmd=creaDrawable(ctx, BitmapProcessor.decodeSampledBitmapFromResource(ctx.getResources(), resId, null, realX(w), realY(h)));
		return creaIV(ctx, x, y, w, h, bmd, layout, allBmps);
	}

	private BitmapDrawable creaDrawable(Context ctx, Bitmap bm) {
		return bm == null ? null : new BitmapDrawable(ctx.getResources(), bm);
	}

	private ImageView creaIV(Context ctx, int x, int y, int w, int h, BitmapDrawable bmd, RelativeLayout layout, ArrayList<BitmapDrawable> allBmps) {
		if (bmd == null) return null;
		if (allBmps != null) allBmps.add(bmd);
		return Utilities.creaFitScaledImageView(ctx, realX(x), realY(y), realX(w), realY(h), bmd, layout);
	}

	private int realX(int x) {
		return x*realW/virtualW;
	}

	private int realY(int y) {
		return y*realH/virtualH;
	}
}
