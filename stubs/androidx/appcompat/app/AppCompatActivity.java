// Stand-in for androidx.appcompat.app.AppCompatActivity (not served here): the framework action
// bar stands in for the support one, and the up button goes to onSupportNavigateUp.
package androidx.appcompat.app;

import android.app.ActionBar;

import androidx.activity.ComponentActivity;

public class AppCompatActivity extends ComponentActivity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    /** Without an override, goes to the parent activity named in the manifest, if there is one. */
    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }

    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }
}
