/*
 * Shows one article fetched from the sync domain's article.json, looked up by the title passed in
 * the launching intent, and renders its HTML in a WebView. DownloadArticle drives the flow:
 * onPreExecute hides any retry snackbar and shows loading, doInBackground stores the HTML in
 * article_html, and onPostExecute either renders it or shows a retry snackbar whose action starts
 * a new download. The static reload and loading helpers are replaced each time onCreate runs.
 */
package ru.pritero.pulluper.screen.articles;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

import ru.pritero.pulluper.R;
import ru.pritero.pulluper.ui.sbLoading;
import ru.pritero.pulluper.util.HtmlUtil;
import ru.pritero.pulluper.util.JSONUtil;
import ru.pritero.pulluper.util.SnakebarUtil;

public class ArticleActivity extends AppCompatActivity
				  implements View.OnClickListener {

	/**
	 * Static, so they point at the layout of whichever instance ran onCreate most recently.
	 */
	public static sbReload reload;
	public static Snackbar snackbar_reload;
	public static sbLoading loading;

	public Toolbar	toolbar;
	public WebView wv;

	public String title = "";
	public String article_html;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_article);

		final Intent intent = getIntent();

		reload = new sbReload(findViewById(R.id.screen_layout));
		loading = new sbLoading(findViewById(R.id.screen_layout));

		// This must be set before any DownloadArticle is built, because the task encodes title in
		// a field initializer.
		title = intent.getStringExtra("title");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_back);
		toolbar.setNavigationOnClickListener(this);

	   	// The catch is needed because the DownloadArticle constructor declares
	   	// UnsupportedEncodingException, which comes from URLEncoder.encode in its field
	   	// initializer.
	   	try {
            DownloadArticle task = new ArticleActivity.DownloadArticle();
            task.execute();
        } catch (UnsupportedEncodingException e) {
	   		e.printStackTrace();
        }

	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// wv is assigned only after a successful download; the catch covers a screen closed before
		// that, when wv is still null.
		try { wv.destroy(); } catch (Exception e) {}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case View.NO_ID: // back
				finish();
				break;
			default:
				break;
		}
	}


    public class sbReload {
        public Snackbar snackbar = null;
        private View _layout;
        public sbReload(View layout) {
            _layout = layout; }

        public void show() {
            snackbar = SnakebarUtil.build(_layout);
            snackbar.setText(R.string.net_conn_error)
                    .setDuration(Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.net_retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Each retry builds a new task because an AsyncTask instance can
                                // be executed only once.
                                ArticleActivity.DownloadArticle task = new ArticleActivity.DownloadArticle();
                                task.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .show();
        }

        public void close() {
            if (snackbar != null) { snackbar.dismiss(); }
        }

    }

    public class DownloadArticle extends AsyncTask<Void, Void, Integer> {

        String domain = ArticleActivity.this.getString(R.string.sync_domain);
        /**
         * The title is URL-encoded as UTF-8, e.g. "Push ups" becomes name=Push+ups.
         */
        String uri_article = domain + "/article.json?name="+ URLEncoder.encode(title, "UTF-8");
        Integer res = 200;

        public DownloadArticle() throws UnsupportedEncodingException {}

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                JSONObject data = JSONUtil.objectByURL(uri_article);
                JSONObject article = data.getJSONObject("article");
                // Written on the worker thread and read in onPostExecute on the main thread, after
                // doInBackground has returned.
                article_html = article.getString("html");
            } catch (Exception e) {
                e.printStackTrace();
                res = 500;
            }
            return res;
        }

        @Override
        protected void onPreExecute() { super.onPreExecute(); reload.close(); loading.show(); }

        @Override
        protected void onPostExecute(Integer result) {
            // Loading is closed on both outcomes, before either rendering or showing the retry
            // snackbar.
            loading.close();

            if (result == 200) {
                wv = (WebView) findViewById(R.id.htmlviewer);
                wv.getSettings().setJavaScriptEnabled(true);
                String static_content = "<style>" +
                        "p { font-size:14px; }" +
                        " h1 { font-size:20px; } " +
                        " h3 { font-size:16px; }" +
                        "</style>";
                // The style block is prepended before unescaping, so both pass through
                // HtmlUtil.unescape together; a null base URL means relative links in the article
                // have no base to resolve against.
                wv.loadDataWithBaseURL(null, HtmlUtil.unescape(static_content+article_html), "text/html", "UTF-8", null);
            } else {
                reload.show();
            }

        }
    }


}
