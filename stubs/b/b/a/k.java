// Stand-in for AppCompat's AppCompatActivity under the obfuscated name b.b.a.k that the screens
// extend; it hands every call on to the real androidx.appcompat.
package b.b.a;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class k extends AppCompatActivity {

    /** setSupportActionBar */
    public void r(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /** getSupportActionBar */
    public a m() {
        return new a(getSupportActionBar());
    }

    /** onSupportNavigateUp, which the screens override */
    public boolean p() {
        return super.onSupportNavigateUp();
    }

    @Override
    public boolean onSupportNavigateUp() {
        return p();
    }
}
