/*
 * Robolectric tests that drive the launcher's home screen: they start it from the package's launch
 * intent, click its buttons, and check the next started activity, the toasts and the shared
 * content URIs. They also check the promoted and exit app lists, which a local HTTP server feeds
 * to the screen. FileProvider's static cache and the Globals fields outlive a single test, so
 * reset clears them before each one. fetch needs a home screen that is already started. It serves
 * a directory tree and sends a connectivity broadcast so the screen asks for its lists. Each test
 * class instance has its own served counter, so the count starts at zero in every test.
 */
package com.ralvivan.media.potrairmodecamera.llc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Activities.CropActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.CameraIntent.CameraActivity;
import com.ralvivan.media.potrairmodecamera.llc.Potrait_Camera.Glob.glob;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.Global.Globals;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.activities.*;
import com.ralvivan.media.potrairmodecamera.llc.Splash_Exit.modal.AppList;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts answered requests whose path ends with a slash; fetch waits until three of these have
     * been answered.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void reset() throws Exception {
        // FileProvider keeps its roots for the process; each test has new storage dirs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is read with a null receiver once access is
        // opened.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Globals keeps static links and lists that earlier tests may have filled; each test
        // starts with no links and empty lists.
        Globals.accountLink = Globals.privacyPolicy = null;
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
    }

    /** Starts the manifest's launcher activity the way Android does. */
    private SecondSplashActivity home() {
        // The launch intent is resolved from the manifest's launcher entry, so start's class check
        // fails if the manifest points the launcher elsewhere.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(SecondSplashActivity.class, launch);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The target is asserted before the activity is built, so a wrong launch target fails as a
        // class-name mismatch.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out when it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> type) {
        // Pops the oldest intent the activity started that no earlier call has taken yet.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void refused(Activity home, int id, String toast) {
        // Resetting first keeps a toast from an earlier click from satisfying the check.
        ShadowToast.reset();
        home.findViewById(id).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private void offline() {
        // With no active network info, the app's connectivity check sees the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Serves root's index.html files on the base url's port to a connectivity broadcast's fetches. */
    private void fetch(SecondSplashActivity home, String root) throws Exception {
        // The server takes its port from the app's own list URL so the app's requests reach it.
        int port = Uri.parse(app.getString(R.string.home_applist_url)).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Maps each request path to root + path + "/index.html";
        // "/app_link/eastern_media_llc_splash/" is answered with
        // root/app_link/eastern_media_llc_splash/index.html, and a missing file gets a 404 with no
        // body (length -1).
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            File file = new File(root + path, "index.html");
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            x.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) x.getResponseBody().write(body);
            x.close();
            // The counter is raised only after the exchange is closed, so the wait loop counts
            // finished responses only.
            if (path.endsWith("/")) served.incrementAndGet();
        });
        server.start();
        try {
            // The connectivity broadcast is what makes the home screen start its list requests.
            home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Two splash requests (setNetworkdetail asks twice while the list is empty), one exit.
            for (int i = 0; i < 200 && served.get() < 3; i++) idle();
            // Five more rounds let the fetched responses' callbacks run on the main looper before
            // the assertions.
            for (int i = 0; i < 5; i++) idle();
        } finally {
            // stop(0) frees the port at once, so the next test can bind to it again.
            server.stop(0);
        }
    }

    private static void idle() throws InterruptedException {
        // idleFor runs the tasks posted to the main looper within 50 ms of looper time; the real
        // sleep gives the server and background threads time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    private static File creation(String name) throws Exception {
        // Writes into glob.Edit_Folder_name under external storage, the folder the creations
        // screen lists; the 30x20 size lets a test check the decoded width.
        File file = new File(Environment.getExternalStorageDirectory(), glob.Edit_Folder_name + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static Uri sharedStream(Activity from, String authority) {
        // The share action wraps an ACTION_SEND intent in a chooser; the wrapped intent has to be
        // an image send whose stream URI belongs to the given provider authority.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://" + authority, stream.getScheme() + "://" + stream.getAuthority());
        return stream;
    }

    @Test
    public void homeScreenShowsButtonsAndStartsCameraAndBlurry() {
        SecondSplashActivity home = home();
        for (int id : new int[]{R.id.ll_ad, R.id.iv_privacy, R.id.iv_share, R.id.ll_Start, R.id.ll_Blurry, R.id.ll_Creation, R.id.ll_More}) {
            View button = home.findViewById(id);
            // Every button must be shown, laid out with a nonzero height, and have a click
            // listener.
            assertTrue(button.isShown() && button.getHeight() > 0 && button.hasOnClickListeners());
        }
        home.findViewById(R.id.ll_Start).performClick();
        // Start switches the shared mode to camera before it opens CameraActivity.
        assertEquals(glob.DSLRCamera, glob.DSLRArt);
        next(home, CameraActivity.class);

        home.findViewById(R.id.ll_Blurry).performClick();
        assertEquals(glob.DSLRGallery, glob.DSLRArt);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The gallery pick uses request code 111, which the screen matches when the result comes
        // back.
        assertEquals(111, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The picked URI is fed back as the pick result, and the screen then has to hand it to the
        // crop screen as "image_Uri".
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked.toString(), next(home, CropActivity.class).getStringExtra("image_Uri"));
    }

    @Test
    public void shareSendsBannerThroughFileProvider() {
        SecondSplashActivity home = home();
        home.findViewById(R.id.iv_share).performClick();
        sharedStream(home, app.getPackageName() + ".provider");
        // The banner is written as image.png in the external cache and then shared through the
        // provider.
        assertTrue(new File(home.getExternalCacheDir(), "image.png").length() > 0);
    }

    @Test
    public void privacyOpensOnlyOnlineWithLink() {
        SecondSplashActivity home = home();
        // reset left privacyPolicy null, so even online the click is refused with the same toast
        // that going offline gives later.
        refused(home, R.id.iv_privacy, "Please Check Internet Connection");

        Globals.privacyPolicy = "http://localhost/privacy.html";
        home.findViewById(R.id.iv_privacy).performClick();
        WebActivity web = start(WebActivity.class, shadowOf(home).getNextStartedActivity());
        // WebActivity's WebView is the first child of the content frame.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Globals.privacyPolicy, shadowOf(page).getLastLoadedUrl());

        offline();
        refused(home, R.id.iv_privacy, "Please Check Internet Connection");
    }

    @Test
    public void moreAppsOpensAccountLinkOnline() {
        SecondSplashActivity home = home();
        Globals.accountLink = "market://search?q=pub:Example";
        home.findViewById(R.id.ll_More).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(Globals.accountLink, more.getDataString());

        offline();
        // The expected text has to match the app's toast character for character.
        refused(home, R.id.ll_More, "Please Check Internet Connenction");
    }

    @Test
    public void promotedRowFromServerThenFromSavedJsonOffline() throws Exception {
        SecondSplashActivity home = home();
        // stubs/applist is resolved against the test's working directory.
        fetch(home, "stubs/applist");
        // The names are compared as sets so the order of the server's lists does not matter.
        assertEquals(new HashSet<>(Arrays.asList("Photo Frames", "Collage Maker", "Face Stickers")), names(Globals.splashAppList));
        assertEquals(new HashSet<>(Arrays.asList("Video Editor", "Music Player")), names(Globals.exitAppList));
        assertEquals("market://search?q=pub:Example+Media", Globals.accountLink);
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner).getVisibility());
        RecyclerView row = home.findViewById(R.id.rv_splash_apps);
        assertTrue(row.isShown());
        assertEquals(3, row.getAdapter().getItemCount());
        View first = row.getChildAt(0);
        first.performClick();
        // The tapped item is looked up by adapter position, so the check holds whatever order the
        // row uses.
        AppList tapped = Globals.splashAppList.get(row.getChildAdapterPosition(first));
        assertEquals(tapped.getName(), ((TextView) first.findViewById(R.id.home_app_name)).getText());
        assertEquals("market://details?id=" + tapped.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());

        // The adapter is kept to show that the offline broadcast builds a new one from the saved
        // JSON.
        RecyclerView.Adapter<?> fetched = row.getAdapter();
        // accountLink is cleared so the check below proves it was read back from the saved JSON
        // and not left over.
        Globals.accountLink = null;
        offline();
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("market://search?q=pub:Example+Media", Globals.accountLink);
        assertNotSame(fetched, row.getAdapter());
        assertEquals(3, row.getAdapter().getItemCount());
    }

    @Test
    public void badOrMissingListsKeepSavedJson() throws Exception {
        // Saved JSON with an empty data array; the served splash JSON has no data at all, and the
        // exit list request gets a 404.
        String saved = "{\"ac_link\":\"market://a\",\"privacy_link\":\"http://localhost/p\",\"data\":[]}";
        Globals.setPrefString(app, "splash_json", saved);
        File root = Files.createTempDirectory("applist").toFile();
        File splash = new File(root, "app_link/eastern_media_llc_splash/index.html");
        splash.getParentFile().mkdirs();
        Files.write(splash.toPath(), "{\"ac_link\":\"market://b\"}".getBytes());
        fetch(home(), root.getPath());
        // Two splash requests and one exit request are answered, even though the files are bad or
        // missing.
        assertEquals(3, served.get());
        assertTrue(Globals.splashAppList.isEmpty() && Globals.exitAppList.isEmpty());
        assertNull(Globals.accountLink);
        assertEquals(saved, Globals.getPrefString(app, "splash_json"));
    }

    private static HashSet<String> names(ArrayList<AppList> apps) {
        HashSet<String> names = new HashSet<>();
        for (AppList a : apps) names.add(a.getName());
        return names;
    }

    @Test
    public void backAsksToExitAndYesClosesHome() {
        // The exit entry is added before the home screen starts, and the exit screen must show
        // exactly this one app.
        Globals.exitAppList.add(new AppList("Video Editor", "http://localhost/icon.png", "com.example.videoeditor"));
        SecondSplashActivity home = home();
        // Back opens the exit screen for a result instead of closing home.
        home.onBackPressed();
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        ExitActivity no = start(ExitActivity.class, ask.intent);
        assertEquals(1, ((RecyclerView) no.findViewById(R.id.home_exit_apps)).getAdapter().getItemCount());
        no.findViewById(R.id.home_exit_no).performClick();
        assertTrue(no.isFinishing());
        // The exit screen's result code is passed back by hand, because the separately built
        // activities are not linked.
        shadowOf(home).receiveResult(ask.intent, shadowOf(no).getResultCode(), null);
        assertFalse(home.isFinishing());

        ExitActivity yes = start(ExitActivity.class, ask.intent);
        yes.findViewById(R.id.home_exit_yes).performClick();
        assertTrue(yes.isFinishing());
        shadowOf(home).receiveResult(ask.intent, shadowOf(yes).getResultCode(), null);
        // Only the yes result finishes home, and it sets RESULT_OK.
        assertTrue(home.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
    }

    @Test
    public void creationsListSavedPicturesAndOpenOneInShareScreen() throws Exception {
        // The timestamp names make the 20240102 file the newest; the grid must list it at position
        // 0.
        creation("20240101_100000.jpeg");
        File newest = creation("20240102_100000.jpeg");
        // A non-image file in the folder is not listed, so the grid shows 2 items.
        new File(newest.getParentFile(), "notes.txt").createNewFile();
        SecondSplashActivity home = home();
        home.findViewById(R.id.ll_Creation).performClick();
        MyCreationActivity creations = start(MyCreationActivity.class, shadowOf(home).getNextStartedActivity());
        GridView grid = creations.findViewById(R.id.home_creation_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(newest.getAbsolutePath(), glob.shareuri);
        assertEquals(30, glob.finalBitmap.getWidth());
        next(creations, ShareActivity.class);
    }

    @Test
    public void shareScreenSharesSavedFileAndGoesHome() throws Exception {
        // The share screen reads glob.shareuri and glob.finalBitmap, so both are set before it is
        // built.
        glob.shareuri = creation("20240103_100000.jpeg").getAbsolutePath();
        glob.finalBitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        assertSame(glob.finalBitmap, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.home_share_image)).getDrawable()).getBitmap());
        share.findViewById(R.id.home_share_share).performClick();
        assertTrue(sharedStream(share, app.getPackageName() + ".provider").getPath().endsWith("/20240103_100000.jpeg"));

        share.findViewById(R.id.home_share_home).performClick();
        // The home intent carries FLAG_ACTIVITY_CLEAR_TASK, so the activities below it are
        // dropped.
        assertTrue((next(share, SecondSplashActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
