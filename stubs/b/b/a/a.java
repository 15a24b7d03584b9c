// Stand-in for AppCompat's ActionBar under the obfuscated name b.b.a.a that b.b.a.k.m() gives; it
// hands every call on to the real androidx.appcompat action bar.
package b.b.a;

import androidx.appcompat.app.ActionBar;

public class a {
    private final ActionBar actionBar;

    public a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** setDisplayHomeAsUpEnabled */
    public void m(boolean showHomeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    /** setDisplayShowHomeEnabled */
    public void n(boolean showHome) {
        actionBar.setDisplayShowHomeEnabled(showHome);
    }
}
