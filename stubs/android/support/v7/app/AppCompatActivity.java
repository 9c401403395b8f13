// Stand-in for the Android Support Library's AppCompatActivity, which no registry here serves:
// the framework Activity with its own action bar under the support name.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {

    /**
     * Returns the framework ActionBar, not the support library's android.support.v7.app.ActionBar.
     */
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
