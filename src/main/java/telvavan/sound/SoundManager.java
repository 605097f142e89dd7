package telvavan.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import libutil.util.R;

public class SoundManager {
	
	public static Context context;
	public static SoundPool soundPool; // engine para sonidos
	public static HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>(); // map de sonidos
	public static int COIN = -1;
	private static HashMap<Integer, Integer> streamMap = new HashMap<Integer, Integer>(); // sound id -> último stream
	
	
	private static boolean iniciado = false;
	
	
	/**
	 * Only the first call has effect; later contexts are ignored. The stored context is used by
	 * playSound.
	 */
	public static void initSoundPool(Context ctx) {
		if(!iniciado){
			context = ctx;
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
			// COIN receives the pool's sound id, also kept under key 10. Loading is asynchronous,
			// so an immediate play may be silent.
			soundPoolMap.put(10, COIN = soundPool.load(context, R.raw.coin, 1)); // (Context, sound, priority)
			iniciado = true;
		}
	}
	
	
	private static boolean enSilencio = false;
	
	
	public static void mute(boolean b){
		enSilencio = b;
	}
	
	/**
	 * Reproduce un sonido cargado, con el volumen actual del stream de música.
	 * @param songSound id del sonido cargado
	 * @param repeatMode 0 => no repite, -1 => repite siempre
	 */
	public static void playSound(int songSound, int repeatMode) { 
		if(!enSilencio){
			try{
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				float actualVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Volume follows the music stream, e.g. level 7 of 15 gives about 0.47.
				float volume = actualVolume / maxVolume;
				// volumen [0-1] para cada canal
				streamMap.put(songSound, soundPool.play(songSound, volume, volume, 1, repeatMode, 1f));
			} catch(Exception e){
			}
		}
	}
	
	/**
	 * Loads a raw resource into the pool once; later calls give the same pool id.
	 */
	public static int load(Context ctx, int resId) {
		Integer id = soundPoolMap.get(resId);
		if (id == null) soundPoolMap.put(resId, id = soundPool.load(ctx, resId, 1));
		return id;
	}

	/**
	 * Reproduce un recurso raw, cargándolo si hace falta.
	 * @param volume 0 a 100
	 */
	public static void play(Context ctx, int resId, int repeatMode, int volume) {
		if(!enSilencio){
			int id = load(ctx, resId);
			streamMap.put(id, soundPool.play(id, volume/100f, volume/100f, 1, repeatMode, 1f));
		}
	}
	
	/**
	 * Para el último stream lanzado con ese id de sonido.
	 */
	public static void stop(int songSound) { 
		try{
			Integer stream = streamMap.remove(songSound);
			if (stream != null) soundPool.stop(stream);
		} catch(Exception e){
		}
	}
	

}
