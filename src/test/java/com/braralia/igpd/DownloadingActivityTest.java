/*
 * Drives DownloadingActivity end to end under Robolectric against a local HTTPS post server that
 * serves JSON files written into a temporary folder. Each test writes a post file, shares its link
 * as plain-text SEND through share(), then reads the screen through the helpers slot(),
 * previewLoaded() and assertScreenEmpty(). Downloads are checked through the shadow
 * DownloadManager's recorded requests, and permission prompts through ShadowActivity. The server
 * is started before and stopped after every test, so each test sees a fresh folder and port.
 */
package com.braralia.igpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.FutureTask;

import postserver.PostServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadingActivityTest {

    /**
     * BASE is replaced with the server's real address by sharePost() before the JSON is written,
     * so display_url points back at this server's picture.png.
     */
    private static final String IMAGE_POST = "{\"graphql\": {\"shortcode_media\": {\"__typename\": \"GraphImage\", \"display_url\": \"BASE/picture.png\"}}}";

    @Rule
    public TemporaryFolder posts = new TemporaryFolder();

    private HttpsServer server;
    private String base;

    @Before
    public void startPostServer() throws Exception {
        // The preview image is copied into the served folder so that the server answers
        // /picture.png and Glide has a real bitmap to decode.
        Files.copy(Paths.get("stubs/posts/picture.png"), posts.getRoot().toPath().resolve("picture.png"));
        // Port 0 lets the system pick a free port, and base is then built from the port actually
        // bound.
        server = PostServer.start(0, posts.getRoot().toPath());
        base = "https://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopPostServer() {
        server.stop(0);
    }

    /** Starts the activity as the host does for a shared text, then waits for the fetch and Glide. */
    static Activity share(String sharedText) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setClassName(RuntimeEnvironment.getApplication(), DownloadingActivity.class.getName());
        if (sharedText != null) {
            intent.putExtra(Intent.EXTRA_TEXT, sharedText);
        }
        Activity activity = Robolectric.buildActivity(DownloadingActivity.class, intent).setup().get();
        FutureTask<Void> fetched = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched);
        fetched.get();
        // The main looper is idled every 20 ms for up to 10 seconds until every visible slot holds
        // a bitmap; after the timeout the activity is returned anyway and the assertions report
        // what is missing.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (previewsLoaded(activity)) {
                break;
            }
        }
        return activity;
    }

    /**
     * Looks the id up by name, so "image" and 3 resolve to imageContainer3; the layout must define
     * these ids for indexes 0 to 9.
     */
    static LinearLayout slot(Activity activity, String kind, int index) {
        return activity.findViewById(activity.getResources().getIdentifier(kind + "Container" + index, "id", activity.getPackageName()));
    }

    /**
     * Child 0 of a slot is the preview ImageView, and only a BitmapDrawable counts as a loaded
     * picture.
     */
    static boolean previewLoaded(LinearLayout slot) {
        return ((ImageView) slot.getChildAt(0)).getDrawable() instanceof BitmapDrawable;
    }

    /**
     * Hidden slots are skipped, so a screen with nothing shown counts as loaded at once and the
     * wait in share() ends on its first pass.
     */
    static boolean previewsLoaded(Activity activity) {
        for (String kind : new String[]{"image", "video"}) {
            for (int i = 0; i < 10; i++) {
                LinearLayout slot = slot(activity, kind, i);
                if (slot.getVisibility() == View.VISIBLE && !previewLoaded(slot)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Child 1 of a slot is the download button.
     */
    static void tap(Activity activity, String kind, int index) {
        slot(activity, kind, index).getChildAt(1).performClick();
    }

    static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * The server answers /p/CODE/ with CODE.json, so code "img" is written as img.json and shared
     * as base + "/p/img/?igshid=x".
     */
    private String sharePost(String code, String json) throws Exception {
        Files.write(posts.getRoot().toPath().resolve(code + ".json"), json.replace("BASE", base).getBytes());
        return base + "/p/" + code + "/?igshid=x";
    }

    /**
     * Builds one sidecar edge; images pass "" as video_url.
     */
    private static String child(String type, String display, String video) {
        return "{\"node\": {\"__typename\": \"" + type + "\", \"display_url\": \"" + display + "\", \"video_url\": \"" + video + "\"}}";
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The destination must be a digits-only name with the given extension directly in the public
     * Downloads folder, such as Download/1234.jpg; the path itself is the failure message.
     */
    private static void assertDownload(int id, String uri, String extension) {
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
        assertEquals(uri, request.getUri().toString());
        assertEquals("Download", request.getTitle().toString());
        String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        assertTrue(request.getDestination().getPath(), request.getDestination().getPath().matches(folder + "/\\d+\\." + extension));
    }

    /**
     * Both headings and all 20 slots, 10 per kind, must be gone.
     */
    private static void assertScreenEmpty(Activity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.imageHeading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.videoHeading).getVisibility());
        for (int i = 0; i < 10; i++) {
            assertEquals(View.GONE, slot(activity, "image", i).getVisibility());
            assertEquals(View.GONE, slot(activity, "video", i).getVisibility());
        }
    }

    @Test
    public void imagePostShowsItsPictureAndDownloadsItAsJpg() throws Exception {
        // The link is preceded by other words to check that it is found inside longer shared text;
        // the picture is served as png yet the expected file name ends in jpg.
        Activity activity = share("look " + sharePost("img", IMAGE_POST));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageHeading).getVisibility());
        assertEquals(View.VISIBLE, slot(activity, "image", 0).getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.postImage0)).getDrawable() instanceof BitmapDrawable);

        grantStorage();
        tap(activity, "image", 0);
        assertEquals(1, downloads().getRequestCount());
        assertDownload(0, base + "/picture.png", "jpg");
    }

    @Test
    public void videoPostShowsItsPreviewAndDownloadsTheVideoAsMp4() throws Exception {
        Activity activity = share(sharePost("vid", "{\"graphql\": {\"shortcode_media\": {\"__typename\": \"GraphVideo\", \"display_url\": \"BASE/picture.png\", \"video_url\": \"BASE/clip.mp4\"}}}"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.videoHeading).getVisibility());
        assertEquals(View.VISIBLE, slot(activity, "video", 0).getVisibility());
        assertTrue(((ImageView) activity.findViewById(R.id.postVideo0)).getDrawable() instanceof BitmapDrawable);

        grantStorage();
        tap(activity, "video", 0);
        assertDownload(0, base + "/clip.mp4", "mp4");
    }

    /**
     * Eleven children: index 0 image, 1 video, 2 to 9 images, 10 video. Only 10 slots per kind
     * exist, so index 10 is not shown and one toast is expected. Each child fills the slot of its
     * own index in its kind, leaving the other kind's slot gone. Download ids follow tap order:
     * video 1 is id 0, image i is id i - 1 for 2 to 9, and image 0, tapped last, is id 9.
     */
    @Test
    public void sidecarFillsTheSlotOfEachIndexAndToastsPastTen() throws Exception {
        StringBuilder edges = new StringBuilder(child("GraphImage", "BASE/picture.png?0", ""));
        edges.append(',').append(child("GraphVideo", "BASE/picture.png?1", "BASE/clip.mp4?1"));
        for (int i = 2; i < 10; i++) {
            edges.append(',').append(child("GraphImage", "BASE/picture.png?" + i, ""));
        }
        edges.append(',').append(child("GraphVideo", "BASE/picture.png?10", "BASE/clip.mp4?10"));
        Activity activity = share(sharePost("side", "{\"graphql\": {\"shortcode_media\": {\"__typename\": \"GraphSidecar\", \"edge_sidecar_to_children\": {\"edges\": [" + edges + "]}}}}"));

        assertEquals(View.VISIBLE, slot(activity, "image", 0).getVisibility());
        assertEquals(View.GONE, slot(activity, "video", 0).getVisibility());
        assertEquals(View.VISIBLE, slot(activity, "video", 1).getVisibility());
        assertEquals(View.GONE, slot(activity, "image", 1).getVisibility());
        assertEquals(1, ShadowToast.shownToastCount());

        grantStorage();
        tap(activity, "video", 1);
        assertDownload(0, base + "/clip.mp4?1", "mp4");
        for (int i = 2; i < 10; i++) {
            assertEquals(View.VISIBLE, slot(activity, "image", i).getVisibility());
            tap(activity, "image", i);
            assertDownload(i - 1, base + "/picture.png?" + i, "jpg");
        }
        tap(activity, "image", 0);
        assertDownload(9, base + "/picture.png?0", "jpg");
    }

    @Test
    public void downloadWithoutPermissionAsksForItAndToastsTheAnswer() throws Exception {
        // Storage is not granted, so the tap must ask for the permission with request code 1 and
        // queue no download.
        Activity activity = share(sharePost("img", IMAGE_POST));

        tap(activity, "image", 0);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(0, downloads().getRequestCount());

        // The result callback is called directly with both answers to check the toast each one
        // shows.
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission GRANTED", ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission DENIED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShareToastsAndFetchesNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        Activity activity = share(sharePost("img", IMAGE_POST));

        assertEquals("Check Your Internet!!!", ShadowToast.getTextOfLatestToast());
        assertScreenEmpty(activity);
    }

    @Test
    public void replyThatIsNotAPostLeavesTheScreenEmpty() throws Exception {
        // Served at /p/html/ as a body that is not JSON.
        Files.write(posts.getRoot().toPath().resolve("html.json"), "<html>not a post</html>".getBytes());
        // Covers a 404 reply, a non-JSON reply, text without a link and a SEND without any text;
        // in each case the activity must stay open with nothing shown.
        for (String sharedText : new String[]{base + "/p/missing/?igshid=x", base + "/p/html/", "look at this post", null}) {
            Activity activity = share(sharedText);
            assertFalse(activity.isFinishing());
            assertScreenEmpty(activity);
        }
    }
}
