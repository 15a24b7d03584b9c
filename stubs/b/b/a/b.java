// Stand-in for AppCompat's ActionBarDrawerToggle under the obfuscated name b.b.a.b; it hands every
// call on to the real androidx.appcompat toggle.
package b.b.a;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

public class b extends ActionBarDrawerToggle {
    /** Called by a toolbar navigation tap while the drawer indicator is off. */
    public View.OnClickListener j;

    public b(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (j != null) {
                    j.onClick(view);
                }
            }
        });
    }

    /** setDrawerIndicatorEnabled */
    public void g(boolean enable) {
        setDrawerIndicatorEnabled(enable);
    }

    /** setHomeAsUpIndicator */
    public void h(Drawable indicator) {
        setHomeAsUpIndicator(indicator);
    }
}
