// Stand-in for the nexage sourcekit's VASTActivity (not the real library): no player, no spinner.
package org.nexage.sourcekit.vast.activity;

import android.app.Activity;

public class VASTActivity extends Activity {
    public void showProgressBar() {
    }

    public void hideProgressBar() {
    }
}
