package ru.pritero.pulluper;

import android.support.design.widget.Snackbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ru.pritero.pulluper.screen.about.AboutActivity;
import ru.pritero.pulluper.screen.articles.ArticleActivity;
import ru.pritero.pulluper.screen.articles.ArticlesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that read from the articles and version server, against its stand-in started with
 * README's command.
 */
public class ServerScreensTest extends ScreenTest {
    private Process server;

    private void startServer() throws Exception {
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/sync/SyncServer.java")
                .redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        assertTrue(line, line.contains("listening"));
    }

    @After
    public void stopServer() throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    private static boolean showsError(Snackbar snackbar, View root) {
        return snackbar != null && shows(root, root.getContext().getString(R.string.net_conn_error));
    }

    private static void retry(Snackbar snackbar) {
        snackbar.getView().findViewById(android.support.design.R.id.snackbar_action).performClick();
    }

    /** Runs the oldest queued background task on a worker thread, without idling the main one. */
    private static void runInBackground(List<Runnable> queued) throws InterruptedException {
        Thread worker = new Thread(queued.remove(0));
        worker.start();
        worker.join();
    }

    @Test
    public void directoryRetriesThenListsArticlesAndOpensOne() throws Exception {
        startMain();
        navigate(R.id.nav_training_rules);
        assertEquals(string(R.string.menu_directory), main.toolbar.getTitle().toString());
        View window = main.getWindow().getDecorView();
        idleUntil(() -> showsError(ArticlesFragment.reload.snackbar, window), 10);

        startServer();
        List<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        retry(ArticlesFragment.reload.snackbar);
        ListView list = main.findViewById(R.id.listView);
        runInBackground(queued);
        // the labels reach the shown list on the main thread only
        assertEquals(0, list.getAdapter().getCount());
        idleUntil(() -> list.getCount() == 3, 10);
        // the device speaks English here
        assertEquals("Choosing a grip", list.getItemAtPosition(1));

        list.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, started.intent).setup().get();
        // the loading notice is put up on the main thread, before the download runs
        assertTrue(ArticleActivity.loading.snackbar.isShownOrQueued());
        runInBackground(queued);
        ShadowWebView web = shadowOf((WebView) article.findViewById(R.id.htmlviewer));
        idleUntil(() -> web.getLastLoadDataWithBaseURL() != null, 10);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>Choosing a grip</h1>"));
        // entities come back as characters
        assertTrue(html.contains("—"));
        assertFalse(html.contains("&mdash;"));
    }

    @Test
    public void articleShowsRetryWhenServerIsDown() throws Exception {
        startMain();
        android.content.Intent intent = new android.content.Intent(main, ArticleActivity.class).putExtra("title", "Choosing a grip");
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
        View window = article.getWindow().getDecorView();
        idleUntil(() -> showsError(ArticleActivity.reload.snackbar, window), 10);

        startServer();
        retry(ArticleActivity.reload.snackbar);
        ShadowWebView web = shadowOf((WebView) article.findViewById(R.id.htmlviewer));
        idleUntil(() -> web.getLastLoadDataWithBaseURL() != null, 10);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("<h1>Choosing a grip</h1>"));
    }

    @Test
    @Config(qualifiers = "ru")
    public void aboutShowsTextVersionAndNewVersionNotice() throws Exception {
        startServer();
        startMain();
        navigate(R.id.nav_about);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AboutActivity.class.getName(), started.intent.getComponent().getClassName());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started.intent).setup().get();

        assertTrue(text(about, R.id.text).startsWith("Подтягивания — тренер"));
        assertEquals("1.0", text(about, R.id.version));
        // the server says 1.1
        View window = about.getWindow().getDecorView();
        idleUntil(() -> shows(window, "Доступна новая версия"), 10);
    }
}
