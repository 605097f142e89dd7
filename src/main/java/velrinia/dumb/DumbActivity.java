/*
 * An empty Activity subclass; it adds no behaviour to Activity.
 */
package velrinia.dumb;

import android.app.Activity;

public class DumbActivity extends Activity {

}
