/*
 * Hosts the home screen: a toolbar, a navigation drawer whose items swap fragments into one
 * container, and a row of rating stars in the options menu. Drawer selections build a fragment
 * transaction in the shared static field, and the drawer's close callback commits it, so the page
 * changes only after the drawer slides shut. Each creation bumps a stored run counter, which
 * decides whether the donate dialog appears. Activity results either forward training results to
 * the congratulation screen and advance the stage, or handle a purchase result by disabling ads.
 * The application state is saved on pause and on destroy.
 */
package ru.pritero.pulluper.screen;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.screen.about.AboutActivity;
import ru.pritero.pulluper.screen.articles.ArticlesFragment;
import ru.pritero.pulluper.screen.congratulate.CongratulateActivity;
import ru.pritero.pulluper.screen.donate.Billing;
import ru.pritero.pulluper.screen.donate.DonateFragment;
import ru.pritero.pulluper.screen.notepad.NotepadFragment;
import ru.pritero.pulluper.screen.programs.ProgramsFragment;
import ru.pritero.pulluper.screen.review.LayoutFragment;
import ru.pritero.pulluper.ui.UiFont;
import ru.pritero.pulluper.util.StringUtil;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    /**
     * Static so that the other static navigation state and fragment switches share one manager.
     */
    public static FragmentManager fm;
    /**
     * Dialog listeners use this static reference to open URIs with this activity as the context.
     */
    public static Context _context;
    /**
     * Pending transaction filled by onNavigationItemSelected and committed in onDrawerClosed; null
     * means nothing is queued.
     */
    public static FragmentTransaction transaction = null;
    public static Integer last_msg;
    public static Toolbar toolbar;
    public NavigationView navigationView;
    /**
     * Menu id of the page now shown, so that choosing the same item again builds no new fragment.
     */
    public Integer active_page;
    /**
     * Container whose children are the star ImageViews; set in onCreateOptionsMenu, so star
     * handlers need the menu created first.
     */
    public LinearLayout stars;
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_home);

        // get application instance
        this.app = (App) getApplication();

        _context = this;

        // Counts every creation of the activity, including recreation, by parsing the stored
        // string and writing back the value plus one. On the first run "0" becomes "1".
        App.setProperty("run_counter", String.valueOf(Integer.valueOf(App.getProperty("run_counter", "0")) + 1));

        fm = getSupportFragmentManager();

        setupNavigation();
        // init StringUtil
        StringUtil.init(getApplicationContext());
        // init UiFont
        UiFont.init(getApplicationContext());

        // set default fragment page
        this.active_page = R.id.nav_training;
        // The first page is committed at once, not queued for the drawer.
        transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, new LayoutFragment());
        transaction.commit();
        // Cleared so that a later drawer close does not commit this transaction again, which a
        // FragmentTransaction does not allow.
        transaction = null;

        // show donate dialog
        showDonateDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if (resultCode == RESULT_OK && data != null) {

                // The three extras are copied into the congratulation screen, and the stage is
                // then advanced by one. For example, a returned stage 3 sets the app stage to 4.
                int stage = data.getExtras().getInt("stage");
                int pullups = data.getExtras().getInt("pullups");
                Long duration = data.getExtras().getLong("duration");

                final Intent intent = new Intent(this, CongratulateActivity.class);
                intent.putExtra("stage", stage);
                intent.putExtra("duration", duration);
                intent.putExtra("pullups", pullups);
                startActivityForResult(intent, 1);
                app.setStage(stage + 1);
            }
        } else if (requestCode == 1001) {
            // Purchase result: only resultCode decides success. RESULT_OK shows a thank-you alert
            // and stores DISABLE_ADS as "1".
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == RESULT_OK) {
                App.alert(getResources().getString(R.string.label_success), getResources().getString(R.string.msg_thanks_for_assist), this);
                App.setProperty("DISABLE_ADS", "1");
            }
        }
    }

    public void setupNavigation() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout Drawer = (DrawerLayout) findViewById(R.id.screen_home_layout);
        // Both drawer description strings use the same blank resource. Each callback redraws the
        // options menu.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar, R.string.blank, R.string.blank) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
                // commit the page switch queued while the drawer was open
                try {
                    // An item that matches the active page leaves the transaction empty, so it is
                    // not committed.
                    if (transaction != null && !transaction.isEmpty()) {
                        transaction.commit();
                        transaction = null;
                    }
                } catch (Exception e) {
                }
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

        };
        // Set the drawer toggle as the DrawerListener
        mDrawerToggle.syncState();
        // syncState runs first so the toolbar icon matches the drawer's state before the listener
        // is attached.
        Drawer.addDrawerListener(mDrawerToggle);

        navigationView = (NavigationView) findViewById(R.id.navigation);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_vk) {
            App.openUri("https://links.example/vk", this);
        } else if (v.getId() == R.id.icon_insta) {
            App.openUri("https://links.example/insta", this);
        } else {
            // Scans the stars from last to first, and pos takes the 1-based index of the clicked
            // star. With five stars, tapping the fourth (index 3) stores "4" under stars_v2 and
            // repaints four active stars. If nothing matches, pos stays -1.
            Integer n = stars.getChildCount() - 1;
            Integer pos = -1;

            try {
                for (int i = n; i >= 0; i--) {
                    ImageView star = (ImageView) stars.getChildAt(i);

                    if (v.getId() == star.getId()) {
                        if (pos == -1) {
                            pos = i + 1;
                        }
                        App.preference.set("stars_v2", String.valueOf(i + 1));
                        renderStars(i + 1);
                    }
                }
            } catch (Exception e) {
            }

            // The rating decides the dialog: 3 or less asks to contact the developer, 4 or more
            // asks for a store rating.
            showVoteDialog(pos);
        }
    }

    /**
     * A star at index i is active when selected_n > i. For selected_n 2, indices 0 and 1 are
     * active and the rest are plain, so 0 clears them all.
     */
    public void renderStars(Integer selected_n) {
        Integer n = stars.getChildCount() - 1;

        for (int i = n; i >= 0; i--) {
            ImageView star = (ImageView) stars.getChildAt(i);

            boolean check = selected_n > i;

            Drawable myDrawable = ContextCompat.getDrawable(this, (check) ? R.drawable.ic_star_active : R.drawable.ic_star);
            star.setImageDrawable(myDrawable);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then pops the fragment back stack, and only then falls
        // back to the default behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.screen_home_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The stars are looked up in the activity layout and wired here, because this runs after
        // the menu exists.
        stars = (LinearLayout) findViewById(R.id.starts_wrap);

        Integer n = stars.getChildCount();

        for (int i = 0; i < n; i++) {
            if (stars.getChildAt(i) != null)
                stars.getChildAt(i).setOnClickListener(this);
        }

        // The social icons live in the action view of the drawer menu's social item. Any failure
        // in finding them is only logged, and star rendering still happens.
        MenuItem mi = navigationView.getMenu().findItem(R.id.social);
        try {
            ImageView icon_vk = (ImageView) mi.getActionView().findViewById(R.id.icon_vk);
            icon_vk.setOnClickListener(this);
            ImageView icon_insta = (ImageView) mi.getActionView().findViewById(R.id.icon_insta);
            icon_insta.setOnClickListener(this);
        } catch (Exception e) {
            Log.e("zzz", e.toString());
        }

        // Restores the saved rating. The default is "0", which leaves every star plain.
        renderStars(Integer.valueOf(App.preference.get("stars_v2", "0")));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Item id 0 is consumed with no page change.
        if (id == 0)
            return true;

        transaction = fm.beginTransaction();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.screen_home_layout);

        // The chosen fragment only fills the pending transaction. The commit happens in
        // onDrawerClosed, after closeDrawer below.
        if (active_page != id) {
            if (id == R.id.nav_training) {
                transaction.replace(R.id.fragment_container, new LayoutFragment());
            } else if (id == R.id.nav_notepad) {
                transaction.replace(R.id.fragment_container, new NotepadFragment());
            } else if (id == R.id.nav_donate) {
                transaction.replace(R.id.fragment_container, new DonateFragment());
            } else if (id == R.id.nav_training_rules) {
                transaction.replace(R.id.fragment_container, new ArticlesFragment());
            } else if (id == R.id.nav_training_programs) {
                transaction.replace(R.id.fragment_container, new ProgramsFragment());
            }else if (id == R.id.nav_about) {
                // About opens as its own activity. Returning false leaves the item unchecked and
                // the drawer open, and active_page stays unchanged.
                final Intent intent = new Intent(this, AboutActivity.class);
                startActivityForResult(intent, 1002);

                return false;
            } else if (id == R.id.starts) {
                return true;
            }

            active_page = id;
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Switches pages immediately, bypassing the drawer queue. It then checks the matching menu
     * item and updates active_page so the drawer stays consistent.
     */
    public void navigateProgress() {
        transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, new LayoutFragment());
        transaction.commit();
        transaction = null;
        navigationView.getMenu().findItem(R.id.nav_training).setChecked(true);
        active_page = R.id.nav_training;
    }

    /**
     * Same immediate switch as navigateProgress, but to the donate page. It is also the fallback
     * when starting a purchase throws.
     */
    public void navigateDonate() {
        transaction = fm.beginTransaction();
        transaction.replace(R.id.fragment_container, new DonateFragment());
        transaction.commit();
        transaction = null;
        navigationView.getMenu().findItem(R.id.nav_donate).setChecked(true);
        active_page = R.id.nav_donate;
    }

    /**
     * stars is the 1-based rating from onClick, or -1 when no star matched, which falls into the
     * first branch.
     */
    public void showVoteDialog(Integer stars) {
        // Create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // set title
        if (stars <= 3) {
            builder.setTitle(R.string.msg_contact_with_developer);
            builder.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    App.openUri("https://links.example/vk", _context);
                }
            });
            builder.setNegativeButton(R.string.label_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        } else {
            builder.setTitle(R.string.label_rate);
            builder.setMessage(R.string.msg_vote);
            builder.setPositiveButton(R.string.label_next, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Tries a market: URI for this package first. If no activity can handle
                        // it, the web link is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        App.openUri("https://links.example/store", _context);
                    }
                }
            });
        }
        builder.show();
    }

    public void showDonateDialog() {
        // Shown only while ads are enabled and on even run counts. Since onCreate increments the
        // counter first, run 1 skips the dialog and run 2 shows it.
        if (App.isShowAds()) {
            Integer run_counter = Integer.valueOf(App.getProperty("run_counter", "0"));

            if (run_counter % 2 == 0) {
                // Create an alert builder
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

// set title
                builder.setTitle(R.string.msg_donate_title);
                builder.setMessage(R.string.msg_donate_text);

                builder.setPositiveButton(R.string.label_yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // With a billing service, it asks for a buy intent for the "reward_01"
                            // in-app item. It then starts that intent's sender under request code
                            // 1001, which onActivityResult handles. Without a service, it shows a
                            // billing-failure alert.
                            if (Billing.service != null) {
                                Bundle buyIntentBundle = Billing.service.getBuyIntent(3, getPackageName(), "reward_01", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                                startIntentSenderForResult(pendingIntent.getIntentSender(),
                                        1001, new Intent(), 0, 0, 0);
                            } else {
                                App.alert(App.resources.getString(R.string.msg_billing_fail_title), App.resources.getString(R.string.msg_billing_fail_txt), MainActivity.this);
                            }
                        } catch (RemoteException e) {
                            // Any failure while starting the purchase opens the donate page
                            // instead.
                            navigateDonate();
                            e.printStackTrace();
                        } catch (Exception e) {
                            navigateDonate();
                            e.printStackTrace();
                        }
                    }
                });

                builder.setNegativeButton(R.string.label_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                builder.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving here as well as in onPause persists the state even when the activity is
        // destroyed.
        app.save();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, because a paused activity may be killed without onDestroy running.
        app.save();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
}
