package hombre.tech.kinoflete;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.net.Socket;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import okhttp3.MultipartBody;
import okhttp3.Request;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests: the stand-in server of stubs/server for each test class, on the port the
 * app's resources name; a connected network; the shared state as a new process has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        Matcher url = Pattern.compile("baseHostUrl\"[^>]*>http://127.0.0.1:(\\d+)/")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8));
        assertTrue(url.find());
        int port = Integer.parseInt(url.group(1));
        server = new ProcessBuilder("java", "stubs/server/StubServer.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                assertTrue("stand-in server did not start", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    @Before
    public void resetState() {
        for (int type : new int[]{0, 1, 2, 4}) AppState.getListByType(type).clear();
        AppState.searchResults.clear();
        AppState.facts.clear();
        AppState.selectedItems.clear();
        AppState.countryNames.clear();
        AppState.genreNames.clear();
        AppState.yearNames.clear();
        AppState.filmDetails = null;
        AppState.currentFilm = null;
        AppState.errorMessage = AppState.captchaImageUrl = AppState.captchaKey = AppState.captchaRetpath = "";
        AppState.filterGenre = AppState.filterCountry = AppState.filterYear = AppState.filterRate = "";
        AppState.seenTime = AppState.totalTime = AppState.pagerPosition = AppState.cardsPage = 0;
        AppState.currentIndex = AppState.selectedPosition = -1;
        AppState.resetFilms = AppState.hasFacts = AppState.pendingReload = AppState.loggedIn = false;
        setNetwork(true);
    }

    /**
     * Lets the app's tasks finish while this test's state still stands: a result posted after the
     * test would run in the next one, against its reset state.
     */
    @After
    public void finishTasks() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor("the app's tasks to finish", () -> {
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) return false;
            idle(); // their posted results, which may start more tasks
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
        });
    }

    /** Connects or disconnects the device's network and tells the app, as the system does. */
    static void setNetwork(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The shadow answers isConnected(); getTypeName() reads the real field.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).setActiveNetworkInfo(connected ? wifi : null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        idle();
    }

    /** A finger's tap, and what it starts on the main looper. */
    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what + "; last error: " + AppState.errorMessage, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the app as the launcher does and waits for its first cards. */
    static MainActivity startWithCards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("cards", () -> AppState.cardFilms.size() > 0);
        return activity;
    }

    /** A request to the API host as the app sends it, answered as parsed JSON. */
    static JSONObject api(String... fields) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("key", Application.getApiKey()).addFormDataPart("hash", Application.getApiHash());
        for (int i = 0; i < fields.length; i += 2) body.addFormDataPart(fields[i], fields[i + 1]);
        String url = RuntimeEnvironment.getApplication().getString(R.string.baseHostUrl);
        return new JSONObject(Application.getHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build())
                .execute().body().string());
    }

    /** Starts the app and waits until the top card's film page has loaded into the detail pane. */
    static MainActivity startWithFilmPage() {
        MainActivity activity = startWithCards();
        waitFor("the top card's film page", () -> fragmentIn(activity, R.id.detail_fragment_container) != null);
        return activity;
    }

    static Fragment fragmentIn(MainActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }
}
