/*
 * Fragment that inflates fragment_tehnika and sets up its WebView with a transparent background,
 * JavaScript on, zoom off and UTF-8 as the default text encoding. getInstance keeps one shared
 * fragment in a static field. The view, and with it the WebView reference, is rebuilt each time
 * onCreateView runs.
 */
package ru.pritero.pulluper;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TehnikaFragment extends Fragment {

    public static TehnikaFragment instance = null;

    WebView content;

    /**
     * Creates the fragment on the first call and returns the same object on every later call.
     */
    public static TehnikaFragment getInstance(){
        TehnikaFragment.instance = TehnikaFragment.instance != null ? TehnikaFragment.instance : new TehnikaFragment();
        return TehnikaFragment.instance;
    }
    public TehnikaFragment() {
        // Required empty public constructor
        this.setRetainInstance(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Not retained across configuration changes, so the host recreates it along with the
        // activity.
        this.setRetainInstance(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tehnika, container, false);

        this.content = (WebView) view.findViewById(R.id.html_content);
        this.content.setBackgroundColor(Color.TRANSPARENT);
        this.content.getSettings().setJavaScriptEnabled(true);
        this.content.getSettings().setSupportZoom(false);
        this.content.getSettings().setDefaultTextEncodingName("utf-8");

        this.content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }



}
