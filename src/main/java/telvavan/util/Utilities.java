/*
 * Static helpers for an Android app: reading a stream into bytes while XOR-ing it with a repeating
 * mask, launching share and store intents, building image views, state drawables and alert
 * dialogs, and showing toasts. BitmapProcessor uses the stream helpers to turn raw bytes into
 * bitmaps. muestraToastCoins loads its coin image through BitmapProcessor, plays the SoundManager
 * coin sound and shows a custom toast on the UI thread. The only shared state is the fixed default
 * dialog listener.
 */
package telvavan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import telvavan.graphics.BitmapProcessor;
import telvavan.sound.SoundManager;

public class Utilities {
	
	
	/**
	 * Reads the whole input through desencriptaIsToBa before returning, so the caller gets an
	 * in-memory stream over the finished bytes, or null when reading failed.
	 */
	public static InputStream desencriptaIsToIs(InputStream is, byte[]mascara){
		byte[]bytes = desencriptaIsToBa(is, mascara);
		if (bytes!=null){
			return new ByteArrayInputStream(bytes);
		} else {
			return null;
		}
	}
	
	/**
	 * Reads the stream in 1024-byte chunks and XORs each byte with the mask bytes in turn, going
	 * back to the start of the mask after its last byte. A null mask copies the bytes unchanged.
	 * An IOException closes the stream and returns null.
	 */
	public static byte[] desencriptaIsToBa(InputStream is, byte[]mascaras){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try{
			byte[] buffer = new byte[1024];
			int length = -1;
			// k lives outside the read loop so the mask position carries over chunk boundaries.
			// With a 3-byte mask, input byte 1024 uses index 1024 % 3 = 1, the same as if all data
			// had arrived in one read.
			int k = 0; // posición en la máscara, continua entre lecturas
			
			while ((length = is.read(buffer)) != -1) {
				if(mascaras!=null){
					for(int i = 0; i < length; i++){
						if(k==mascaras.length)k=0; // if para empez a usar mascaras[0] otra vez
						buffer[i]^=mascaras[k];
						k++;
					}
				}
				// Only the first length bytes are written, because the tail of the buffer can
				// still hold data from an earlier, longer read.
				baos.write(buffer, 0, length);
		    }
		    baos.flush();
		    baos.close();
		    return baos.toByteArray();
		}catch(IOException e){
			try {
				if(is!=null)is.close();
			} catch (Exception e1) {}
			try {
				if(baos!=null)baos.close();
			} catch (Exception e1) {}
			e.printStackTrace();
		}	
		return null;
	}

	
	/**
	 * Obtiene si la app está instalada o no en el dispositivo
	 *
	 * @param ctx
	 * @param packageName
	 * @return boolean
	 */
	public static boolean appYaInstaladaEnDispositivo(Context ctx, String packageName) {
		// The package counts as installed when getPackageInfo returns without
		// NameNotFoundException. The returned info, with its activity list, is discarded.
		PackageManager pm = ctx.getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {}
		return app_installed;
	}

	/**
	 * Opens the system chooser, titled encabezado, for a plain-text ACTION_SEND. Any failure, such
	 * as no activity able to handle it, is swallowed without notice.
	 */
	public static void showShare(Context ctx, String encabezado, String subject, String texto) {
		try {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			i.putExtra(Intent.EXTRA_TEXT, texto);
			// invoco al cuadro de dialogo de compartir
			ctx.startActivity(Intent.createChooser(i, encabezado));
		} catch (Exception e) {
		}
	}
	
	public static final String GOOGLE_PLAY_ID_MARKET = "market://details?id=";
	public static final String GOOGLE_PLAY_ID_HTTP = "https://play.google.com/store/apps/details?id=";
	
	/**
	 * Tries the market: scheme first. If no app handles it, the method falls back to the web URL
	 * for the same package. An exception from the fallback launch is not caught here.
	 */
	public static void showOnMarket(Context ctx, String packageName) {
		Uri uri = Uri.parse(GOOGLE_PLAY_ID_MARKET+packageName);
	    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
	    try {
	    	ctx.startActivity(goToMarket);
	    } catch (ActivityNotFoundException e) {
	    	ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_ID_HTTP+packageName)));
	    }
	}

	public static void setStateListDrawable(ImageView iv, Drawable nor, Drawable pre,Drawable desable) {
		// A StateListDrawable uses the first entry whose states match, so pressed wins over
		// disabled. The empty set must come last as the catch-all, because placed first it would
		// match every state.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },pre);
		// The negated attribute makes this entry match when the view is not enabled.
		states.addState(new int[] { -android.R.attr.state_enabled },desable);
		states.addState(new int[] {}, nor);
		iv.setImageDrawable(states);
	}

	/**
	 * Places the view at (x, y) inside a RelativeLayout through its left and top margins, sized w
	 * by h pixels. FIT_XY stretches the drawable to that box without keeping its aspect ratio. A
	 * null drawable or parent is skipped, so the view can be filled or attached later.
	 */
	public static ImageView creaFitScaledImageView(Context ctx, int x, int y, int w, int h, BitmapDrawable bmd, RelativeLayout rlPadre) {
		ImageView ivNuevo = new ImageView(ctx);
		ivNuevo.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams rlParmsLp = new RelativeLayout.LayoutParams(w,h);
		rlParmsLp.leftMargin = x;
		rlParmsLp.topMargin = y;
		if (bmd != null) ivNuevo.setImageDrawable(bmd);
		if (rlPadre != null) rlPadre.addView(ivNuevo, rlParmsLp);
		return ivNuevo;
	}
	
	
	// ##################### DIALOGO 
	
	/**
	 * El listener por defecto solo hace dismiss()
	 */
	private static final DialogInterface.OnClickListener defaultListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	
	/**
	 * Crea un dialogo, con hasta 3 botones, para el titulo, y nombres
	 * @param act
	 * @param cancelable
	 * @param title
	 * @param texto
	 * @param textoBoton1
	 * @param textoBoton2
	 * @param textoBoton3
	 * @param listenerBoton1
	 * @param listenerBoton2
	 * @param listenerBoton3
	 */
	public static AlertDialog creaDialogo(Activity act, boolean cancelable, String title, String texto, String textoBoton1, String textoBoton2, String textoBoton3, DialogInterface.OnClickListener listenerBoton1, DialogInterface.OnClickListener listenerBoton2, DialogInterface.OnClickListener listenerBoton3){
		// Each button is added only when its text is non-null, and a null listener is replaced by
		// defaultListener, which just dismisses. Texts 1, 2 and 3 become the positive, negative
		// and neutral buttons. The dialog is created but not shown.
		AlertDialog.Builder builder = new AlertDialog.Builder(act);
		builder.setTitle(title);
		builder.setMessage(texto);
		builder.setCancelable(cancelable);
		if(textoBoton1!=null)builder.setPositiveButton(textoBoton1,listenerBoton1==null?defaultListener:listenerBoton1);
		if(textoBoton2!=null)builder.setNegativeButton(textoBoton2,listenerBoton2==null?defaultListener:listenerBoton2);
		if(textoBoton3!=null)builder.setNeutralButton(textoBoton3,listenerBoton3==null?defaultListener:listenerBoton3);
		return builder.create();
	} 
	
	/**
	 * Passes null for the second and third button texts, so those buttons are left out.
	 */
	public static AlertDialog creaDialogo(Activity act, boolean cancelable, String title, String texto, String textoBoton1, DialogInterface.OnClickListener listenerBoton1){
		return creaDialogo(act, cancelable, title, texto, textoBoton1, null, null, listenerBoton1, null, null);
	} 
	
	public static AlertDialog creaDialogo(Activity act, boolean cancelable, String title, String texto, String textoBoton1, String textoBoton2, DialogInterface.OnClickListener listenerBoton1, DialogInterface.OnClickListener listenerBoton2){
		return creaDialogo(act, cancelable, title, texto, textoBoton1, textoBoton2, null, listenerBoton1, listenerBoton2, null);
	} 
	
	
	// ###################### CHECK GOOGLE PLAY SERVICES AVAIABLE 
	
	public final static int GPS_AVAILABLE_REQUEST_CODE = 849933;
	
	
	/**
	 * Callback run when the user cancels the Play Services error dialog.
	 */
	public interface GPlaySChecker{
		public void onCancelDialog();
	}
	
	
	/**
	 * Returns true only when the status is SUCCESS. Otherwise, with showError, it shows the error
	 * dialog if one exists for that status, using GPS_AVAILABLE_REQUEST_CODE. gPlaySChecker must
	 * then be non-null, since cancelling the dialog calls it. This is an instance method, so it
	 * needs a Utilities object.
	 */
	public boolean isGooglePlayServicesAvailableCheck(final Activity context, boolean showError, final GPlaySChecker gPlaySChecker) {
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        boolean todoOk = true;
        if(statusCode!=ConnectionResult.SUCCESS){
        	if(showError){
        		Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(statusCode, context, GPS_AVAILABLE_REQUEST_CODE, 
        	            new DialogInterface.OnCancelListener() {
        	                @Override
        	                public void onCancel(DialogInterface dialog) {
        	                	gPlaySChecker.onCancelDialog();
        	                }
        	            }
        	    );
        		if(errorDialog!=null)errorDialog.show();
        	}
        	todoOk = false;
        }
        return todoOk;
    }
	
	/**
	 * Finds v by reference identity (==), not equals. A null or empty array returns 0, and so does
	 * a view that is absent, so a result of 0 alone does not show that v is views[0].
	 */
	public static int getViewIndex(View v, View[]views){
		if (views==null||views.length==0){
			return 0;
		} else {
			int thisIndex = 0;
			int len = views.length;
			for(int i = 0; i < len; i++){
				if(views[i]==v){
					thisIndex = i;
					break;
				}
			}
			return thisIndex;
		}
	}
	
	
	/*
	 * 
	 * boolean result = checkIfAppInstalled (Activity activity, String packageName);
	 *
     * @param activity The instance of Activity where this method will be called
     * @param packageName    The package name of the app that checking for
     * @return  true if the app is installed otherwise false
     */
    public static boolean checkIfAppInstalled(Activity activity, String packageName) {
        // Returns false for a null activity or an unknown package. Otherwise it returns true,
        // unless the PackageInfo's toString equals the package name.
        if (activity == null)
            return false;
        PackageManager pm = activity.getPackageManager();
        PackageInfo info;
		try {
			info = pm.getPackageInfo(packageName, 0);
			if (info.toString().equals(packageName)) {
	            return false;
	        }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
        
        return true;
    }
    
    
    // ####################### TOAST COIN
    
    
    private final static String FILE_NAME_MONEDA_TOAST = "ukcb/uytn";
    private final static String NAME_COIN_SINGULAR = "X-Coin";
    private final static String NAME_COIN_PLURAL = "X-Coins";
    
    /**
     * Builds a vertical layout with the amount text above a coin image, then shows it as a long
     * custom toast at top centre. The views are built on the calling thread; only the toast and
     * the sound run on the UI thread.
     */
    public static void muestraToastCoins(final Activity act, final float cantidad, final boolean castToInteger){
    	
    	DisplayMetrics dm = new DisplayMetrics();
    	act.getWindowManager().getDefaultDisplay().getMetrics(dm);
    	final int origw = dm.widthPixels;
    	final int heightPixels = dm.heightPixels;
        // TAMANYOS
    	final int w_80 = origw*80/100;
        final int w_50 = origw*50/100;
        final int h_10 = origw/100;
        
        
        final LinearLayout padre = new LinearLayout(act);
        padre.setOrientation(LinearLayout.VERTICAL);
        padre.setLayoutParams(MiLinearLayoutParams.wrap());
        
        
        // With castToInteger the amount is truncated: 2.7 shows "2 X-Coins" and 1.9 shows "1
        // X-Coin". Without it the float prints as is: 1 shows "1.0 X-Coin", because cantidad == 1
        // still holds.
        final String texto = castToInteger?((int)cantidad)+" "+(((int)cantidad)==1?NAME_COIN_SINGULAR:NAME_COIN_PLURAL):cantidad+" "+(cantidad==1?NAME_COIN_SINGULAR:NAME_COIN_PLURAL);
        final TextView tvTexto = new TextView(act);
           
        tvTexto.setText(texto);
        tvTexto.setTextColor(Color.parseColor("#FFCC00"));
        tvTexto.setTypeface(null, Typeface.BOLD);
        tvTexto.setPadding(h_10*3, h_10, h_10*3, 0);
        tvTexto.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        tvTexto.setGravity(Gravity.CENTER_HORIZONTAL);
        padre.addView(tvTexto);
        
        // The coin image is read from assets with a null mask, so its bytes are used unchanged,
        // and it is sampled down toward a w_50 square. If decoding fails, BitmapProcessor returns
        // null and the drawable has no bitmap.
        final BitmapDrawable bmd = new BitmapDrawable(act.getResources(), BitmapProcessor.decodeSampledBitmapFromAssets(act.getResources(),FILE_NAME_MONEDA_TOAST,null,w_50,w_50));
        final ImageView iv = new ImageView(act);
        iv.setImageDrawable(bmd);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(w_50, w_50);
        iv.setLayoutParams(lp2);
        padre.addView(iv);
    	
      	
    	// A Toast must be created and shown on a thread with a Looper, so this part is posted to
    	// the UI thread. Any exception inside is swallowed.
    	act.runOnUiThread(new Runnable() {  
    		public void run() {
    			try{
    				Toast toast = new Toast(act);
    				toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0, 0);
    				toast.setDuration(Toast.LENGTH_LONG);
    				toast.setView(padre);
    				
    				// Before SoundManager.initSoundPool has run, COIN is -1 and SoundManager's
    				// context is null, and playSound swallows the resulting exception. Muting
    				// skips the sound but the toast still shows.
    				SoundManager.playSound(SoundManager.COIN, 0); // (song_sound, loop) -1 = infinito
    				
    				toast.show();
    			}catch (Exception exce) {}
    		}
    	}); 
    }
    
    /**
     * Callable from any thread, because the toast is posted to the UI thread. lengthShort selects
     * LENGTH_SHORT, otherwise LENGTH_LONG.
     */
    public static void muestraToast(final Activity act, final String text, final boolean lengthShort){
    	act.runOnUiThread(new Runnable() {  
    		public void run() {
    			try{
    				Toast.makeText(act, text, lengthShort?Toast.LENGTH_SHORT:Toast.LENGTH_LONG).show();
    			}catch (Exception exce) {}
    		}
    	});
    	

    }
}
