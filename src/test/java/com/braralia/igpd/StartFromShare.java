/*
 * Runs the app from a share as a user would and prints what happens, for use from the command line
 * rather than as an assertion. It reuses share() and the slot helpers of DownloadingActivityTest,
 * lists visible headings and slots, then taps each button named in the tap property, answering any
 * permission prompt with a grant and tapping again. Toasts are printed as they appear, and all
 * recorded download requests are printed at the end.
 */
package com.braralia.igpd;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The start: plays the host and the user. It shares -Dlink to DownloadingActivity as a plain-text
 * SEND, prints what the screen shows, taps the buttons named in -Dtap (granting storage permission
 * at the dialog when the app asks) and prints each DownloadManager request.
 * Run: mvn -B test -Dtest=StartFromShare -Dlink='https://localhost:8443/p/CODE/?igshid=x' [-Dtap=downloadImage0]
 */
@RunWith(RobolectricTestRunner.class)
public class StartFromShare {

    /**
     * Counts toasts already printed, so each call of printNewToasts() prints only those shown
     * since the last call.
     */
    private int toastsPrinted;

    @Test
    public void start() throws Exception {
        // Without -Dlink the property is null and the share carries no text at all.
        Activity activity = DownloadingActivityTest.share(System.getProperty("link"));
        System.out.println("screen:");
        for (String kind : new String[]{"image", "video"}) {
            if (activity.findViewById(activity.getResources().getIdentifier(kind + "Heading", "id", activity.getPackageName())).getVisibility() == View.VISIBLE) {
                System.out.println("  heading: " + kind + "Heading");
            }
            for (int i = 0; i < 10; i++) {
                LinearLayout slot = DownloadingActivityTest.slot(activity, kind, i);
                if (slot.getVisibility() == View.VISIBLE) {
                    System.out.println("  slot: " + kind + "Container" + i + (DownloadingActivityTest.previewLoaded(slot) ? ", preview loaded" : ", placeholder"));
                }
            }
        }
        printNewToasts();

        // The tap property is comma-separated and defaults to empty; empty entries, such as from a
        // trailing comma, are skipped.
        for (String button : System.getProperty("tap", "").split(",")) {
            if (button.isEmpty()) {
                continue;
            }
            // For "downloadImage0" the text between "download" and the last character is "Image",
            // lower-cased to "image"; the index is only the last character read as a digit 0 to 9.
            String kind = button.substring("download".length(), button.length() - 1).toLowerCase();
            int index = button.charAt(button.length() - 1) - '0';
            if (DownloadingActivityTest.slot(activity, kind, index).getVisibility() != View.VISIBLE) {
                System.out.println("not on screen: " + button);
                continue;
            }
            // Read before the tap, because the tap itself is what triggers the permission request.
            boolean granted = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            System.out.println("tap: " + button);
            DownloadingActivityTest.tap(activity, kind, index);
            if (!granted) {
                ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
                System.out.println("the app asks for " + String.join(", ", asked.requestedPermissions) + "; the user grants it");
                // The permission is granted in the shadow application before the callback so that
                // the second tap finds it held and downloads.
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
                printNewToasts();
                System.out.println("tap: " + button);
                DownloadingActivityTest.tap(activity, kind, index);
            }
        }

        ShadowDownloadManager downloads = DownloadingActivityTest.downloads();
        // Request ids run from 0 in the order the downloads were queued.
        for (int id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            System.out.println("download: " + request.getUri() + ", title " + request.getTitle() + ", to " + request.getDestination());
        }
    }

    private void printNewToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            // The toast text is read from its shadow's text field by reflection.
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text"));
        }
    }
}
