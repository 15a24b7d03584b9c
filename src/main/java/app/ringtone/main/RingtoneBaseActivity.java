/*
 * Builds the shared frame of each drawer screen in onCreate: it inflates the base layout, installs
 * the toolbar as the action bar, ties a toggle button to the drawer and routes drawer menu taps to
 * other screens. The fields are only set inside onCreate, so a subclass must call super.onCreate
 * before it uses them or looks up views in the layout.
 */
package app.ringtone.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.valrono.funnyringtones.FunnyRingtoneAboutUsActivity;
import com.valrono.funnyringtones.FunnyRingtoneFavouriteRingtoneActivity;
import com.valrono.funnyringtones.FunnyRingtonePolicyActivity;
import com.valrono.funnyringtones.R;

/**
 * Base of the screens with the navigation drawer. It sets the toolbar as the action bar and a
 * drawer that opens Favourites, About Us and Privacy Policy; the screens add their content to the
 * frame ringtone_content_frame.
 */
public class RingtoneBaseActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the whole base layout as the content; any later setContentView by a subclass would
        // replace the toolbar and drawer too.
        setContentView(R.layout.ringtone_activity_base);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Passing the toolbar makes the toggle draw its drawer icon there and open or close the
        // drawer on tap; the two strings describe the open and close actions for accessibility.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toggle's icon match the drawer's current open or closed state.
        drawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer is closed before the next screen starts, so it is shut when the user
                // comes back.
                drawerLayout.closeDrawers();
                int id = item.getItemId();
                if (id == R.id.drawer_favourite) {
                    startActivity(new Intent(RingtoneBaseActivity.this, FunnyRingtoneFavouriteRingtoneActivity.class));
                } else if (id == R.id.drawer_about_us) {
                    startActivity(new Intent(RingtoneBaseActivity.this, FunnyRingtoneAboutUsActivity.class));
                } else if (id == R.id.drawer_privacy_policy) {
                    startActivity(new Intent(RingtoneBaseActivity.this, FunnyRingtonePolicyActivity.class));
                }
                // Every item counts as handled, including an unknown id, which only closes the
                // drawer.
                return true;
            }
        });
    }
}
