/*
 * Shows an ad image full screen on a black background, sized to the screen width and centred
 * vertically, with a close button in the top-left corner. The image width, height, bytes and the
 * gpurl string arrive as intent extras. Touching the image or the background passes gpurl to
 * Utilities.showOnMarket and then finishes; the close button only finishes. Every bitmap the
 * renderer creates is collected in allBmps and recycled in onDestroy.
 */
package cp.ads;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import telvavan.graphics.CamaraRender;
import telvavan.util.Utilities;

/**
 * Activity para pintar el interstitial a pantalla completa.
 */

public class AdActivity extends Activity {
	
	/**
	 * The renderer calls below add their BitmapDrawables here, so reciclaBmps can recycle them
	 * when the activity is destroyed.
	 */
	private ArrayList<BitmapDrawable> allBmps=new ArrayList<BitmapDrawable>();
	private RelativeLayout layout;
	protected ArrayList<View> allViews=new ArrayList<View>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int origw=metrics.widthPixels;
		final int origh=metrics.heightPixels;

		layout=new RelativeLayout(this);
		layout.setBackgroundColor(Color.BLACK);

		if (allBmps != null) allBmps = new ArrayList<BitmapDrawable>(); else allBmps.clear();

		Bundle b = getIntent().getExtras();
		int w=b.getInt("w");
		int h=b.getInt("h");
		byte[] data = b.getByteArray("image");
		final String gpurl=b.getString("gpurl");

		// Screen size is used for both real and virtual size, so the coordinates below are plain
		// pixels.
		CamaraRender renderer=new CamaraRender(origw, origh, origw, origh);
		// The height keeps the image's aspect ratio at full width, multiplying before dividing to
		// keep precision. For example, a 600x500 image on a 1080x1920 screen gets height
		// 500*1080/600=900 and y=(1920-900)/2=510. Interstitial only starts this activity after
		// checking that w is above zero.
		ImageView adImage =renderer.creaIVCoordVirtualesBa(this,
									0,                                   // Posición X del ImageView
									(origh-(h*origw/w))/2,               // Posición Y del ImageView
									origw,                               // Ancho del ImageView
									(h*origw/w),                         // Alto del ImageView
									data,
									null,                                // BitmapDrawable a usar
									layout, 
									allBmps);
		// This is a square 6% of the screen width, inset 2% from the top-left corner; at a width
		// of 1080 that is x=y=21 and a size of 64.
		ImageView closex =renderer.creaIVCoordVirtualesResources(this,
									origw*2/100,                         // Posición X del ImageView
									origw*2/100,                         // Posición Y del ImageView
									origw*6/100,                         // Ancho del ImageView
									origw*6/100,                         // Alto del ImageView  
									R.drawable.closex,
									null,                                // BitmapDrawable a usar
									layout, 
									allBmps);

		// If either view could not be built, the activity closes without showing any content.
		if (adImage != null && closex != null) {
			adImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utilities.showOnMarket(AdActivity.this, gpurl);
					finish();
				}});

			// The background is clickable too, so a touch on the black bands also counts as a
			// click on the ad.
			layout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Utilities.showOnMarket(AdActivity.this, gpurl);
					finish();
				}});

			closex.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}});

			setContentView(layout);
		} else {
			finish();
		}	
	}
	@Override
	protected void onDestroy()
	{
		// Bitmaps are recycled before the superclass teardown.
		reciclaBmps();
		super.onDestroy();
	}

	protected void reciclaBmps() {
		int len=allBmps.size();
		for (int i=0;i<len;i++) {
		    // Each recycle is wrapped separately, so one failure does not stop the remaining
		    // bitmaps from being freed.
		    try {
				if (allBmps.get(i) != null && allBmps.get(i).getBitmap() != null) allBmps.get(i).getBitmap().recycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		allBmps.clear();
	}
}
