/*
 * Builds the ad setup rows as an Object[][], one row per enabled network, each beginning with its
 * Publi constant. Both flags are false, so the result is an array of length zero.
 */
package velrinia.store;

import java.util.ArrayList;

import velrinia.misads.Publi;

public class UsoPubli {
	
	private static boolean Admob = false;
	private static boolean Tappx = false;
	
	public static Object[][] usoPubli(){
		ArrayList<ArrayList<Object>>objs = new ArrayList<ArrayList<Object>>();
		
		
		if (Admob){
			ArrayList<Object>thisObj = new ArrayList<Object>();
			objs.add(thisObj);
			// Admob
			thisObj.add(Publi.ADMOB);
			thisObj.add("");
			thisObj.add("");
			thisObj.add(0);
			thisObj.add(0);
		}
		
		if (Tappx){
			ArrayList<Object>thisObj = new ArrayList<Object>();
			objs.add(thisObj);
			// Tappx
			thisObj.add(Publi.TAPPX);
			thisObj.add("");
			thisObj.add(0);
			thisObj.add(0);
		}

		
		// Copies the lists into a jagged array with the same row lengths. An Admob row has 5
		// entries and a Tappx row 4, so readers must not assume equal widths.
		Object[][]publiObjs = new Object[objs.size()][];
		for (int i=0;i<objs.size();i++){
			ArrayList<Object>thisObj = objs.get(i);
			publiObjs[i] = new Object[thisObj.size()];
			for (int j=0;j<thisObj.size();j++){
				publiObjs[i][j] = thisObj.get(j);
			}
		}
		
		return publiObjs;
	}

}
