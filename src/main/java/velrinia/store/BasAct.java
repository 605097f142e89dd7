/*
 * Base activity whose lifecycle hooks report start and stop to Google Analytics and pass each of
 * onStart, onResume, onPause, onStop and onDestroy to velrinia.misads.Publi. These calls run
 * before the matching super call, so subclasses that override a hook must call super to keep them.
 */
package velrinia.store;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;

public class BasAct extends Activity{
	
    @Override
    protected void onStart() {
    	GoogleAnalytics.getInstance(this).reportActivityStart(this);
    	velrinia.misads.Publi.onStart(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
    	velrinia.misads.Publi.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
    	velrinia.misads.Publi.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
    	GoogleAnalytics.getInstance(this).reportActivityStop(this);
    	velrinia.misads.Publi.onStop(this);
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
    	velrinia.misads.Publi.onDestroy(this);
        super.onDestroy();
    }
	
}
