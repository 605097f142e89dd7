package telvavan.graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import telvavan.util.Utilities;

public class BitmapProcessor {
	
	/**
	 * Retorna el "InSampleSize" óptimo, dado un objeto{@link BitmapFactory.Options}
	 * 
	 * El {@link BitmapFactory.Options} objeto debe tener ya rellenados
	 * outWidth y outHeight (decodificado con inJustDecodeBounds a cierto)
	 * 
	 * este InsampleSize es la mayor potencia de 2 que mantiene la imagen
	 * por encima de reqWidth y reqHeight, conservando la proporción de aspecto original
	 * 
	 * 
	 * @param o objeto {@link BitmapFactory.Options} 
	 * @param reqW tamaño deseado en horizontal
	 * @param reqH tamaño deseado en vertical
	 * 
	 * @return el {@link BitmapFactory.Options#inSampleSize}
	 */
	public static int calculateInSampleSize(BitmapFactory.Options o, int reqW, int reqH){
		// original sizes
		final int hO = o.outHeight;
	    final int wO = o.outWidth;
	    // sample size
	    int inSampleSize = 1;
	    // divide while fits
	    if (hO > reqH || wO > reqW){
			int hMitad = hO/2;
			int wMitad = wO/2;
			
			// Both halves must stay above the request, so the side closest to its target limits
			// the result. Sources already within the request keep 1.
			while ((hMitad/inSampleSize) > reqH && (wMitad/inSampleSize) > reqW) {
				inSampleSize *= 2;
			}
		}
	    return inSampleSize;
	}
	
	public static void comparaByteArrays(Resources res, String nombre, int f){
		try {
			byte[]a1 = Utilities.desencriptaIsToBa(res.getAssets().open(nombre),null);
			byte[]a2 = Utilities.desencriptaIsToBa(res.openRawResource(f),null);
			System.out.println("-------------"+a1.length+" - "+a2.length);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Decodifica el bitmap, obteniendo el inSampleSize óptimo
	 * 
	 * @param ba bytes de la imagen
	 * @param reqWidth 
	 * @param reqHeight 
	 * @return el {@link Bitmap}
	 */
	public static Bitmap decodeSampledBitmapFromByteArray(byte[] ba, int reqWidth, int reqHeight){
		// decodeByteArray con opción solo bounds
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    // This first pass only fills outWidth and outHeight; no pixels are allocated.
	    BitmapFactory.decodeByteArray(ba, 0, ba.length, options);
	    // preocesado pra sacar el sampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
	    // generación del bitmap
	    options.inJustDecodeBounds = false;
	    // inJustDecodeBounds must be false again here, or this call returns null instead of a
	    // bitmap.
	    return BitmapFactory.decodeByteArray(ba, 0, ba.length, options);
	}
	
	/**
	 * If the bytes are not a decodable image, both sizes come back as -1.
	 */
	public static TamanyoImagen decodeTamanyoImagen(byte[] ba){
		// decodeByteArray con opción solo bounds
		final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeByteArray(ba, 0, ba.length, options);
		return new TamanyoImagen(options.outWidth, options.outHeight);
	}
	
	public static Bitmap decodeSampledBitmapFromByteArray(byte[] ba){
	    return BitmapFactory.decodeByteArray(ba, 0, ba.length, null);
	}
	
	
	
	/**
	 * A negative reqWidth decodes at full size and ignores reqHeight. A null mascara reads the
	 * bytes unchanged. Any exception is printed and gives null.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resourceID, byte[]mascara, int reqWidth, int reqHeight){
		Bitmap res_bm = null;
	    try{
	    	byte[]bytes = Utilities.desencriptaIsToBa(res.openRawResource(resourceID),mascara);
	    	if(reqWidth<0){
	    		res_bm = decodeSampledBitmapFromByteArray(bytes);
	    	} else {
	    		res_bm = decodeSampledBitmapFromByteArray(bytes, reqWidth, reqHeight);
	    	}
        }catch (Exception exc){
      		exc.printStackTrace();
        }
	    return res_bm;
	}
	
	/**
	 * Passing -1 selects the full-size decode.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resourceID, byte[]mascara){
		return decodeSampledBitmapFromResource(res, resourceID, mascara, -1, -1);
	}
	
	
	
	
	
	/**
	 * Same rules as the resource version, but reads from assets by path.
	 */
	public static Bitmap decodeSampledBitmapFromAssets(Resources res, String ruta, byte[]mascara, int reqWidth, int reqHeight){
		Bitmap res_bm = null;
	    try{
	    	byte[]bytes = Utilities.desencriptaIsToBa(res.getAssets().open(ruta),mascara);
	    	if(reqWidth<0){
	    		res_bm = decodeSampledBitmapFromByteArray(bytes);
	    	} else {
	    		res_bm = decodeSampledBitmapFromByteArray(bytes, reqWidth, reqHeight);
	    	}
        }catch (Exception exc){
      		exc.printStackTrace();
        }
	    return res_bm;
	}
	
	public static Bitmap decodeSampledBitmapFromAssets(Resources res, String ruta, byte[]mascara){
		return decodeSampledBitmapFromAssets(res, ruta, mascara, -1, -1);
	}
	
	
	
	
	
	/**
	 * Same rules as the resource version, reading from the given stream.
	 */
	public static Bitmap decodeSampledBitmapFromInputStream(InputStream is, byte[]mascara, int reqWidth, int reqHeight){
		Bitmap res_bm = null;
	    try{
	    	byte[]bytes = Utilities.desencriptaIsToBa(is,mascara);
	    	if(reqWidth<0){
	    		res_bm = decodeSampledBitmapFromByteArray(bytes);
	    	} else {
	    		res_bm = decodeSampledBitmapFromByteArray(bytes, reqWidth, reqHeight);
	    	}
        }catch (Exception exc){
      		exc.printStackTrace();
        }
	    return res_bm;
	}
	
	/**
	 * interna chooses getFilesDir, otherwise getExternalFilesDir. The latter is null when external
	 * storage is unavailable; the exception is caught and null is returned.
	 */
	public static Bitmap decodeSampledBitmapFromFile(Context ctx, String nombre, byte[]mascara, boolean interna, int reqWidth, int reqHeight){
		Bitmap res_bm = null;
	    try{
	    	String rutaCompleta = interna?ctx.getFilesDir().getAbsolutePath()+"/"+nombre:ctx.getExternalFilesDir(null).getAbsolutePath()+"/"+nombre;
	    	byte[]bytes = Utilities.desencriptaIsToBa(new FileInputStream(rutaCompleta),mascara);
	    	if(reqWidth<0){
	    		res_bm = decodeSampledBitmapFromByteArray(bytes);
	    	} else {
	    		res_bm = decodeSampledBitmapFromByteArray(bytes, reqWidth, reqHeight);
	    	}
        }catch (Exception exc){
      		exc.printStackTrace();
        }
	    return res_bm;
	}
	
	public static Bitmap decodeSampledBitmapFromFile(Context ctx, String nombre, byte[]mascara, boolean interna){
		return decodeSampledBitmapFromFile(ctx, nombre, mascara, interna, -1, -1);
	}
	
	
	
	/**
	 * assets takes precedence and interna is only read when assets is false. The whole file is
	 * read even though only the bounds are decoded. Returns null on any failure.
	 */
	public static TamanyoImagen obtenTamanyoImagen(Context ctx, String nombre, byte[]mascara, boolean assets, boolean interna){
		try{
    		// decodeByteArray con opción solo bounds
    		final BitmapFactory.Options options = new BitmapFactory.Options();
    	    options.inJustDecodeBounds = true;
    		byte[]bytes;
    		if(assets){
    			bytes = Utilities.desencriptaIsToBa(ctx.getResources().getAssets().open(nombre),mascara);
    		} else {
    			String rutaCompleta = interna?ctx.getFilesDir().getAbsolutePath()+"/"+nombre:ctx.getExternalFilesDir(null).getAbsolutePath()+"/"+nombre;
    	    	bytes = Utilities.desencriptaIsToBa(new FileInputStream(rutaCompleta),mascara);  	
    		}
    		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    		return new TamanyoImagen(options.outWidth, options.outHeight);
    	}catch (Exception exc){
    		exc.printStackTrace();
    	}
		return null;
	}
	
	
	
	
	
	
	
	
	/**
	 * Abre el fichero del directorio interno de la app (internalStorage a cierto)
	 * o del directorio externo de la app (a falso).<br/>
	 * Retorna null si el fichero no existe.
	 */
	private static InputStream creaISDeFichero(Context ctx, String nombre, boolean internalStorage) {
		File f;
		if(internalStorage){
			f = new File(ctx.getFilesDir(),nombre);
		} else {
			f = new File(ctx.getExternalFilesDir(null),nombre);
		}
		Log.i("BitmapProcessor", "absolutePath: "+f.getAbsolutePath());
		Log.i("BitmapProcessor", "name: "+f.getName());
		Log.i("BitmapProcessor", "totalSpace: "+f.getTotalSpace());
		Log.i("BitmapProcessor", "length: "+f.length());
		Log.i("BitmapProcessor", "toString: "+f.toString());
		Log.i("BitmapProcessor", "canRead: "+f.canRead());
		Log.i("BitmapProcessor", "isHidden: "+f.isHidden());
		// Also returns null if opening fails despite exists() being true.
		if(f.exists()){
			try {
				return new FileInputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	
	
	
}
