/*
 * Lists article labels fetched from a language-specific JSON file on the sync domain and opens
 * ArticleActivity for the tapped label. onCreate creates loading and retry snackbars on the host
 * activity's layout and starts DownloadArticles; onCreateView binds the articleNames list to a new
 * adapter. Because the instance is retained, onCreate and the download run once per fragment while
 * the view and adapter are rebuilt over the same list after configuration changes. After a
 * failure, the retry action starts a fresh download.
 */
package ru.pritero.pulluper.screen.articles;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.pritero.pulluper.R;
import ru.pritero.pulluper.screen.MainActivity;
import ru.pritero.pulluper.ui.sbLoading;
import ru.pritero.pulluper.util.JSONUtil;
import ru.pritero.pulluper.util.SnakebarUtil;

@SuppressWarnings("ALL")
public class ArticlesFragment extends Fragment
							implements AdapterView.OnItemClickListener {

    public static sbLoading loading;
    public static sbReload reload;

    public ArrayAdapter<String> articlesAdapter;
    /**
     * Appended to and never cleared; it is filled only in onPostExecute on the main thread, so the
     * adapter sees changes only there.
     */
    public final ArrayList<String> articleNames = new ArrayList<>();

    View layout;
    ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        // The host activity's layout must contain screen_home_layout; the fragment's own view does
        // not exist yet during onCreate.
        loading = new sbLoading(getActivity().findViewById(R.id.screen_home_layout));
        reload = new sbReload(getActivity().findViewById(R.id.screen_home_layout));

        DownloadArticles task = new DownloadArticles();
        task.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_directory, container, false);
        // This relies on the static MainActivity.toolbar already being set by the host before the
        // view is created.
        MainActivity.toolbar.setTitle(getResources().getString(R.string.menu_directory));

        listView = (ListView) layout.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        articlesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, articleNames);
        listView.setAdapter(articlesAdapter);

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both are closed so that neither snackbar stays on the activity's layout after the
        // fragment leaves it.
        loading.close();
        reload.close();
    }

    /* onClick article item */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ArticleActivity.class);
        // The position is sent as a 1-based string: the first row (position 0) sends "1". The
        // title is the label shown in that row.
        intent.putExtra("position", String.valueOf(position+1));
        intent.putExtra("title", articlesAdapter.getItem(position));
        // Started through the activity, so the result with request code 1002 reaches the
        // activity's onActivityResult, not this fragment.
        getActivity().startActivityForResult(intent, 1002);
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
                                DownloadArticles task = new DownloadArticles();
                                task.execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .show();
        }

        public void close() {
            if (snackbar != null)
                snackbar.dismiss();
        }

    }

    public class DownloadArticles extends AsyncTask<Void, Void, Integer> {
        HttpURLConnection conn;

        String lang = ArticlesFragment.this.getResources().getConfiguration().locale.getLanguage();
        /**
         * Any language other than "ru", e.g. "uk", selects "en", giving /articles.en.json.
         */
        String _lang = lang.equals("ru") ? "ru" : "en";
        String domain = ArticlesFragment.this.getString(R.string.sync_domain);
        String uri_articles_list = domain +  "/articles." + _lang + ".json";

        Integer res = 200;
        // Filled off the main thread, then handed to the list on success in onPostExecute.
        ArrayList<String> labels = new ArrayList<>();

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                JSONObject data = JSONUtil.objectByURL(uri_articles_list);
                JSONArray articles = data.getJSONArray("articles");
                // Every element must have a "label" string; one missing aborts the loop with 500,
                // and the partly filled labels are then discarded.
                for (int i = 0; i < articles.length(); i++) {
                    String label = articles.getJSONObject(i).getString("label");
                    labels.add(label);
                }
            } catch (Exception e) {
                e.printStackTrace();
                res = 500;
            }

            return res;
        }

        @Override
        protected void onPreExecute() { super.onPreExecute(); loading.show(); }

        @Override
        protected void onPostExecute(Integer result) {
            if (result == 200) {
                loading.close();
                // Labels are added only on success, so a failed attempt leaves the list unchanged
                // before a retry.
                articleNames.addAll(labels);
                try {
                    // If the download finishes before onCreateView, articlesAdapter is still null
                    // and the exception is ignored; the adapter created later reads the already
                    // filled list.
                    articlesAdapter.notifyDataSetChanged();
                } catch (Exception e) { }
            } else {
                // The retry action builds a new DownloadArticles, whose onPreExecute shows loading
                // again.
                reload.show();
            }

        }
    }

}
