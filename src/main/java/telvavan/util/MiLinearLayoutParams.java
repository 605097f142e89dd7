package telvavan.util;

import android.widget.LinearLayout;

/**
 * Every call builds a new instance, so callers can change the result freely.
 */
public class MiLinearLayoutParams {

	public static LinearLayout.LayoutParams wrap(){
		LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		return _lp;
	}
	
	public static LinearLayout.LayoutParams matchParent(){
		LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		return _lp;
	}
	
	/**
	 * weight only shares extra space along the parent's orientation.
	 */
	public static LinearLayout.LayoutParams wrapWeight(float weight){
		LinearLayout.LayoutParams _lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
		return _lp;
	}
	
	
}
