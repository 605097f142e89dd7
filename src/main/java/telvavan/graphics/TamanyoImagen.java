package telvavan.graphics;

/**
 * Ancho y alto de una imagen, en pixels.
 */
public class TamanyoImagen {

	public int w;
	public int h;

	public TamanyoImagen(int w, int h) {
		this.w=w;
		this.h=h;
	}
}
