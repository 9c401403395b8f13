// Stand-in for the Android Support Library's ActionBarActivity, the older name of AppCompatActivity.
package android.support.v7.app;

public class ActionBarActivity extends AppCompatActivity {
}
