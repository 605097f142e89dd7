/*
 * Factory methods that each return a new LinearLayout.LayoutParams with wrap or match sizing.
 * wrapWeight also sets a weight, so the child shares the parent's leftover space in proportion to
 * that weight.
 */
package telvavan.util;

import android.widget.LinearLayout;

public class MiLinearLayoutParams {

	public static LinearLayout.LayoutParams wrap(){
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	public static LinearLayout.LayoutParams matchParent(){
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	}
	
	public static LinearLayout.LayoutParams wrapWeight(float weight){
		return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, weight);
	}
	
	
}
