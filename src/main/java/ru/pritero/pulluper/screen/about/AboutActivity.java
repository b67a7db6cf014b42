/*
 * Shows the about screen: a locale-specific HTML text read from an app file, the installed version
 * name, and a background check against the sync domain's version.json. onCreate sets up the
 * toolbar, the snackbar helper, the text and current_version before it starts CheckUpdates,
 * because the task's onPostExecute reads both notify and current_version. If the fetched version
 * string differs from the installed one, a snackbar that stays until dismissed offers to open the
 * store page.
 */
package ru.pritero.pulluper.screen.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import ru.pritero.pulluper.App;
import ru.pritero.pulluper.R;
import ru.pritero.pulluper.util.JSONUtil;
import ru.pritero.pulluper.util.SnakebarUtil;
import ru.pritero.pulluper.util.StringUtil;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Nothing shown assigns this, so onResume sets the toolbar title to an empty string each time
     * the screen resumes.
     */
    public String title = "";
    public static Toolbar toolbar;

    public AboutActivity.notifyNewVersionAvailable notify;

    public App app;
    public LayoutInflater layout;

    /**
     * Static so CheckUpdates can compare against it; if the package lookup fails it stays "", and
     * any version fetched successfully then counts as different.
     */
    public static String current_version = "";
    public String name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.screen_about);
        layout = getLayoutInflater();
        app = ((App) getApplication());

        /* Toolbar */
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(this);

        /* Notify */
        notify = new AboutActivity.notifyNewVersionAvailable(findViewById(R.id.about_layout));

        /* About */
        String html = "";
        try {
            // Only "ru" selects about_ru.txt; any other language, e.g. "de", falls back to
            // about_en.txt. If the read throws, html stays "" and the text view shows nothing.
            String lang = getResources().getConfiguration().locale.getLanguage();
            html = StringUtil.getStringFromFile("articles/about_"+ (lang.equals("ru") ? "ru" : "en") +".txt", App.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView t_text = (TextView) findViewById(R.id.text);
        t_text.setText(Html.fromHtml(html));
        // Without this movement method, links inside the HTML render but do not respond to taps.
        t_text.setMovementMethod(LinkMovementMethod.getInstance());

        /* Version */
        try {
            // Flags 0 request only the basic package info, which already includes versionName.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            current_version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView t_version = (TextView) findViewById(R.id.version);
        t_version.setText(current_version);

        /* Check new version */
        AboutActivity.CheckUpdates task = new AboutActivity.CheckUpdates();
        // The task's field initializers (domain, uri) run here on the main thread; only
        // doInBackground runs on a worker thread.
        task.execute();

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbar.setTitle(title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // обрабатываем нажатие на Navigation Icon
            case View.NO_ID:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Inner class so it can read the activity's resources and notify. res starts at 200 and
     * becomes 500 on any exception in the fetch.
     */
    public class CheckUpdates extends AsyncTask<Void, Void, Integer> {
        Integer res = 200;

        String domain = AboutActivity.this.getString(R.string.sync_domain);
        String uri = domain + "/version.json";

        String last_version = "";

        @Override
        protected Integer doInBackground(Void... _params) {
            try {
                JSONObject data = JSONUtil.objectByURL(uri);
                // A network error, a missing "version" key or a null result all end in the catch,
                // so the notice is skipped.
                last_version = data.getString("version");
            } catch (Exception e) {
                e.printStackTrace();
                res = 500;
            }
            return res;
        }

        @Override
        protected void onPreExecute(){}

        @Override
        protected void onPostExecute(Integer result) {
            // This is a string equality test, not an ordering: installed "1.2" against fetched
            // "1.1" also shows the notice.
            if (result == 200 && !current_version.equals(last_version)) {
                notify.show();
            }
        }
    }

    /**
     * Holds the anchor view; snackbar stays null until show builds it.
     */
    public class notifyNewVersionAvailable {
        public Snackbar snackbar = null;
        private View _layout;
        public notifyNewVersionAvailable(View layout) {
            _layout = layout; }

        public void show()
        {
            snackbar = SnakebarUtil.build(_layout);
            snackbar.setText("Доступна новая версия")
                    .setDuration(Snackbar.LENGTH_INDEFINITE)
                    .setAction("Обновить", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After opening the store page, the snackbar is dismissed through the
                            // activity's notify field, which is this same instance.
                            App.openUri("https://play.google.com/store/apps/details?id=ru.pritero.pulluper", AboutActivity.this);
                            notify.close();
                        }
                    })
                    .show();
        }

        public void close() {
            // Reached only from the action handler, after show has assigned snackbar.
            snackbar.dismiss();
        }
    }
}
