/*
 * Receives a link shared as plain text, turns it into a request for the post's JSON form, fetches
 * that JSON on a background thread and fills up to ten image slots and ten video slots on screen
 * with previews. onCreate reads the shared link into mainURL, binds every slot view and starts
 * DownloadingActTask only when a network is connected. onPostExecute then stores each media link
 * in the imageLinkN or videoLinkN field whose index matches the item's position in the post. Each
 * slot's download handler later reads that field, checks the storage write permission and hands
 * the link to the system DownloadManager, which saves the file under the public Downloads folder.
 * The link fields are the only state passed from the fetch to the buttons, so each button depends
 * on the fetch having filled its slot first.
 */
package com.braralia.igpd;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.androdocs.httprequest.HttpRequest;
import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.jackandphantom.circularimageview.RoundedImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadingActivity extends AppCompatActivity {

    /**
     * Written once in handleSendText before the task starts and read only by doInBackground, so
     * the background thread sees the value set during onCreate.
     */
    String mainURL;
    private static final String TAG = "DownloadingActivity";

    RelativeLayout relativeLayoutDownloading;


    /**
     * Preview targets for image items; postImageN sits in imageContainerN and shares index N with
     * imageLinkN, where N is the item's position in the post.
     */
    private RoundedImage postImage0;
    private RoundedImage postImage1;
    private RoundedImage postImage2;
    private RoundedImage postImage3;
    private RoundedImage postImage4;
    private RoundedImage postImage5;
    private RoundedImage postImage6;
    private RoundedImage postImage7;
    private RoundedImage postImage8;
    private RoundedImage postImage9;

    /**
     * Wrappers around each image preview; onPostExecute makes a slot visible in the same step that
     * stores its link.
     */
    private LinearLayout imageContainer0;
    private LinearLayout imageContainer1;
    private LinearLayout imageContainer2;
    private LinearLayout imageContainer3;
    private LinearLayout imageContainer4;
    private LinearLayout imageContainer5;
    private LinearLayout imageContainer6;
    private LinearLayout imageContainer7;
    private LinearLayout imageContainer8;
    private LinearLayout imageContainer9;

    /**
     * Video counterparts of imageContainerN, shown by the same rule for video items.
     */
    private LinearLayout videoContainer0;
    private LinearLayout videoContainer1;
    private LinearLayout videoContainer2;
    private LinearLayout videoContainer3;
    private LinearLayout videoContainer4;
    private LinearLayout videoContainer5;
    private LinearLayout videoContainer6;
    private LinearLayout videoContainer7;
    private LinearLayout videoContainer8;
    private LinearLayout videoContainer9;

    /**
     * Preview targets for video items; they receive the post's display_url still image, not the
     * video itself, which is fetched only when the user downloads it.
     */
    private RoundedImage postVideo0;
    private RoundedImage postVideo1;
    private RoundedImage postVideo2;
    private RoundedImage postVideo3;
    private RoundedImage postVideo4;
    private RoundedImage postVideo5;
    private RoundedImage postVideo6;
    private RoundedImage postVideo7;
    private RoundedImage postVideo8;
    private RoundedImage postVideo9;

    /**
     * Request code sent with the permission request and compared in onRequestPermissionsResult to
     * recognise the reply.
     */
    private int STORAGE_PERMISSION_CODE = 1;

    /**
     * Section headings above the image and video slots, made visible as soon as at least one item
     * of that kind is placed.
     */
    MaterialCardView imageHeading, videoHeading;

    BitmapDrawable drawable;
    Bitmap bitmap;

    /**
     * Download URLs per slot, written by onPostExecute and read by the matching downloadImageN or
     * downloadVideoN handler; a slot never filled by the fetch keeps null.
     */
    private String imageLink0, imageLink1, imageLink2, imageLink3, imageLink4, imageLink5, imageLink6, imageLink7, imageLink8, imageLink9;
    private String videoLink0, videoLink1, videoLink2, videoLink3, videoLink4, videoLink5, videoLink6, videoLink7, videoLink8, videoLink9;


    /**
     * Runs the whole setup in order: parse the share, look up every slot view, then start the
     * fetch only when a connection is active.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading);


        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // Both the action and the MIME type must match; a share of any type other than text/plain
        // skips handleSendText and leaves mainURL unset.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                handleSendText(intent); // Handle text being sent
            }
        }

        // All view lookups happen here, before the fetch is started, and onPostExecute uses these
        // fields directly; an id missing from activity_downloading would leave its field null.
        relativeLayoutDownloading = findViewById(R.id.relativeLayoutDownloading);

        imageHeading = findViewById(R.id.imageHeading);
        videoHeading = findViewById(R.id.videoHeading);

        //Added Layouts
        imageContainer0 = findViewById(R.id.imageContainer0);
        imageContainer1 = findViewById(R.id.imageContainer1);
        imageContainer2 = findViewById(R.id.imageContainer2);
        imageContainer3 = findViewById(R.id.imageContainer3);
        imageContainer4 = findViewById(R.id.imageContainer4);
        imageContainer5 = findViewById(R.id.imageContainer5);
        imageContainer6 = findViewById(R.id.imageContainer6);
        imageContainer7 = findViewById(R.id.imageContainer7);
        imageContainer8 = findViewById(R.id.imageContainer8);
        imageContainer9 = findViewById(R.id.imageContainer9);

        postImage0 = findViewById(R.id.postImage0);
        postImage1 = findViewById(R.id.postImage1);
        postImage2 = findViewById(R.id.postImage2);
        postImage3 = findViewById(R.id.postImage3);
        postImage4 = findViewById(R.id.postImage4);
        postImage5 = findViewById(R.id.postImage5);
        postImage6 = findViewById(R.id.postImage6);
        postImage7 = findViewById(R.id.postImage7);
        postImage8 = findViewById(R.id.postImage8);
        postImage9 = findViewById(R.id.postImage9);

        //added Video layouts
        videoContainer0 = findViewById(R.id.videoContainer0);
        videoContainer1 = findViewById(R.id.videoContainer1);
        videoContainer2 = findViewById(R.id.videoContainer2);
        videoContainer3 = findViewById(R.id.videoContainer3);
        videoContainer4 = findViewById(R.id.videoContainer4);
        videoContainer5 = findViewById(R.id.videoContainer5);
        videoContainer6 = findViewById(R.id.videoContainer6);
        videoContainer7 = findViewById(R.id.videoContainer7);
        videoContainer8 = findViewById(R.id.videoContainer8);
        videoContainer9 = findViewById(R.id.videoContainer9);

        postVideo0 = findViewById(R.id.postVideo0);
        postVideo1 = findViewById(R.id.postVideo1);
        postVideo2 = findViewById(R.id.postVideo2);
        postVideo3 = findViewById(R.id.postVideo3);
        postVideo4 = findViewById(R.id.postVideo4);
        postVideo5 = findViewById(R.id.postVideo5);
        postVideo6 = findViewById(R.id.postVideo6);
        postVideo7 = findViewById(R.id.postVideo7);
        postVideo8 = findViewById(R.id.postVideo8);
        postVideo9 = findViewById(R.id.postVideo9);


        // getActiveNetworkInfo returns null when no network is active, so the null check has to
        // come before isConnected.
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            DownloadingActTask downloadingActTask = new DownloadingActTask();
            // execute gets no arguments because doInBackground reads mainURL directly instead of
            // its varargs.
            downloadingActTask.execute();

        } else {
            // Without a connection no task is started, so no slot is filled and only this toast
            // reports the problem.
            Toast.makeText(this, "Check Your Internet!!!", Toast.LENGTH_SHORT).show();

        }
    }

    void handleSendText(Intent intent) {
        // getStringExtra returns null when the share carries no text extra; the null check below
        // guards the split.
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        // When the shared text is null or holds no https link, or the activity was not started by
        // a plain-text share, mainURL stays null and the background task requests a null URL.
        if (sharedText != null && sharedText.split("https").length > 1) {
            Log.d(TAG, "handleSendText: =============================== > " + sharedText);

            // Keep the shared link without its query string and ask for the JSON form of the post
            mainURL = "https" + sharedText.split("https")[1].split("\\?")[0] + "?__a=1";
            Log.d(TAG, "mainURL --->: " + mainURL);
        }

    }


    /**
     * Asks for the storage write permission; the reply arrives later in
     * onRequestPermissionsResult, and nothing there restarts the download, so the user taps the
     * button again once access is granted.
     */
    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                STORAGE_PERMISSION_CODE);
    }

    /**
     * Reports the outcome of the storage request with a toast; replies carrying any other request
     * code are not reported.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grantResults, which the platform delivers when the request is interrupted,
            // counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "Permission GRANTED", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Permission DENIED", Toast.LENGTH_SHORT).show();
            }
        }
        // Called after the toasts in every case, whatever the request code, so the superclass
        // still handles the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } //Storage Permissions end


    // ----------------------- Image Button START
    public void downloadImage0(View view) {
        // Pattern shared by every image handler: check WRITE_EXTERNAL_STORAGE first, then either
        // enqueue the download of the slot's link or ask for the permission. Slot 0 also holds the
        // image of a single-image post.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink0);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Same as downloadImage0 for slot 1; the image handlers differ only in which imageLinkN they
     * pass.
     */
    public void downloadImage1(View view) {

        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink1);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadImage2(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink2);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadImage3(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink3);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadImage4(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink4);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadImage5(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink5);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadImage6(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink6);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadImage7(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink7);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadImage8(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink8);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadImage9(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostImage(imageLink9);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Builds a DownloadManager request for the link and enqueues it; the system service does the
     * transfer in the background, so this returns at once and reports nothing back. Both Wi-Fi and
     * mobile data are allowed, and the notification stays shown after completion so the user can
     * open the file.
     */
    private void saveThePostImage(String imageLink) {        // start saving image same as video files


        Uri uri = Uri.parse(imageLink);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("Download");
        request.setDescription("Downloading file");
        // Lets the media scanner index the file once it is saved so it appears in gallery apps.
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The file name is the current time in milliseconds plus .jpg, so a tap at millisecond t
        // writes t.jpg; the extension is fixed whatever format the server sends.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + ".jpg");

        // enqueue returns an id that is not kept, so the download cannot be tracked or cancelled
        // from this activity.
        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
        // Image Button END
    }

    //    ----------------------- VIDEO BUTTON START
    public void downloadVideo0(View view) {
        // Video handlers follow the image pattern but pass videoLinkN to saveThePostVideo; slot 0
        // also serves a single-video post.
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink0);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadVideo1(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink1);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadVideo2(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink2);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadVideo3(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink3);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadVideo4(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink4);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadVideo5(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink5);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadVideo6(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink6);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadVideo7(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink7);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadVideo8(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink8);
        } else {
            requestStoragePermission();
        }
    }

    public void downloadVideo9(View view) {
        if (ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveThePostVideo(videoLink9);
        } else {
            requestStoragePermission();
        }
    }

    /**
     * Mirror of saveThePostImage that differs only in the .mp4 file name; the link passed in is
     * the video_url taken from the JSON.
     */
    private void saveThePostVideo(String videoLink) {

        Uri uri = Uri.parse(videoLink);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle("Download");
        request.setDescription("Downloading file");
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Same millisecond naming as images with a fixed .mp4 extension; an image and a video
        // saved in the same millisecond still get different names because their extensions differ.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() + ".mp4");

        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        manager.enqueue(request);
        //Video Button END
    }


    //--------------------------------------------------------------------------------------------------------------------
    class DownloadingActTask extends AsyncTask<String, Void, String> {

        /**
         * Inner task so its callbacks reach the activity's fields directly. doInBackground runs
         * off the main thread and performs the blocking GET; its urls argument is ignored in
         * favour of mainURL.
         */
        @Override
        protected String doInBackground(String... urls) {
            return HttpRequest.excuteGet(mainURL);
        }

        /**
         * Runs on the main thread with the fetched text, so it may touch views. It walks
         * graphql.shortcode_media and branches on __typename: GraphImage fills image slot 0,
         * GraphVideo fills video slot 0, and any other type name is read as a multi-item post
         * under edge_sidecar_to_children.edges. A missing key throws JSONException, which ends the
         * parse at that point.
         */
        @Override
        protected void onPostExecute(String s) {  // this s is the output string, here json data


            try {
                // A failed fetch returns null, read here as the text "null". That, like any
                // non-JSON text, throws JSONException and the catch below only logs it, so the
                // screen stays empty with no message.
                JSONObject jsonObject = new JSONObject(String.valueOf(s));
                // The top-level response must hold a graphql object; its shortcode_media child
                // carries the type name and media links for the whole post.
                JSONObject jsonObjectGraphql = jsonObject.getJSONObject("graphql");

                JSONObject jsonObjectShortCode = jsonObjectGraphql.getJSONObject("shortcode_media");

                // getString throws when __typename is absent, so such a response never reaches the
                // branches below.
                String typeName = jsonObjectShortCode.getString("__typename");
                Log.d(TAG, "Typename --->   " + typeName);

                if (typeName.equals("GraphImage")) {
                    Log.d(TAG, ">>>   one Image");

                    // display_url is the full image; it is both previewed and saved as the
                    // download link.
                    String onlyImageLink = jsonObjectShortCode.getString("display_url");
                    Log.d(TAG, "one Image --->   " + onlyImageLink);
                    imageLink0 = onlyImageLink; // Placing image link to global variable

                    // Glide.with the application context ties the load to the app rather than to
                    // this activity, so leaving the screen does not cancel it.
                    Glide.with(getApplicationContext()).load(onlyImageLink).into(postImage0);
                    imageHeading.setVisibility(View.VISIBLE);
                    imageContainer0.setVisibility(View.VISIBLE);


                } else if (typeName.equals("GraphVideo")) {
                    Log.d(TAG, ">>>   one video");

                    // For a video, display_url serves only as the preview still, while video_url
                    // read next is what gets downloaded.
                    String onlyImageLink = jsonObjectShortCode.getString("display_url");
                    Log.d(TAG, "one thumbnail_video_url --->   " + onlyImageLink);

                    String onlyVideoLink = jsonObjectShortCode.getString("video_url");
                    Log.d(TAG, "one video --->   " + onlyVideoLink);
                    videoLink0 = onlyVideoLink; // Placing video link to global variable

                    // The still goes into postVideo0, the video preview slot, and the video
                    // heading and container are then shown.
                    Glide.with(getApplicationContext()).load(onlyImageLink).into(postVideo0);
                    videoHeading.setVisibility(View.VISIBLE);
                    videoContainer0.setVisibility(View.VISIBLE);

                } else {
                    //MULTIPLE IMAGES AND VIDEOS ==>
                    Log.d(TAG, ">>>   multiple");
                    // Re-reads the same objects already held in jsonObjectGraphql and
                    // jsonObjectShortCode; the result does not change.
                    jsonObjectGraphql = jsonObject.getJSONObject("graphql");
                    jsonObjectShortCode = jsonObjectGraphql.getJSONObject("shortcode_media");
                    // Reached for any type name other than the two above; if the post has no
                    // children list, getJSONObject throws here and nothing is placed.
                    JSONObject jsonObjectEdgeSidecar = jsonObjectShortCode.getJSONObject("edge_sidecar_to_children");

                    // LOOP for multiple images here
                    JSONArray jsonArray = jsonObjectEdgeSidecar.getJSONArray("edges");

                    // The array size VARY
                    int l = jsonArray.length();
                    // l can exceed ten; positions beyond 9 have no slot and are handled by the
                    // default branches.
                    Log.d(TAG, "Length --->   " + l);


                    // Each child's position i picks the slot, and the same index is used for
                    // images and videos. For children image, video, image, slots image0, video1
                    // and image2 are filled, leaving image1 and video0 unused.
                    for (int i = 0; i < l; i++) {

                        Log.d(TAG, "#   " + i);

                        // Reuses jsonObject for the child's node; the root object is no longer
                        // needed once edges has been read.
                        jsonObject = jsonArray.getJSONObject(i);
                        jsonObject = jsonObject.getJSONObject("node");

                        typeName = jsonObject.getString("__typename");

                        // Only GraphVideo children go to video slots; every other child type is
                        // treated as an image and read for display_url.
                        if (typeName.equals("GraphVideo")) {
                            Log.d(TAG, ">>>   " + typeName);
                            String vThumbnailLink = jsonObject.getString("display_url");
                            Log.d(TAG, "thumbnail_video_url---> " + vThumbnailLink);

                            // getString throws if a GraphVideo child lacks video_url, which stops
                            // the loop at this child.
                            String vLink = jsonObject.getString("video_url");
                            Log.d(TAG, "video link ---> " + vLink);

                            // Setting the heading visible again for each later video child changes
                            // nothing once it is shown.
                            videoHeading.setVisibility(View.VISIBLE);

                            // Only indices 0 to 9 have slots; for i of 10 or more the default
                            // branch shows a short toast, the item is not placed, and the loop
                            // continues with later children.
                            switch (i) {

                                case 0:
                                    // Glide loads asynchronously into the view, so the slot
                                    // becomes visible before its thumbnail has finished loading.
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo0);
                                    videoLink0 = vLink; // Placing video link to global variable
                                    videoContainer0.setVisibility(View.VISIBLE);
                                    break;

                                case 1:
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo1);
                                    videoLink1 = vLink; // Placing video link to global variable
                                    videoContainer1.setVisibility(View.VISIBLE);
                                    break;

                                case 2:
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo2);
                                    videoLink2 = vLink; // Placing video link to global variable
                                    videoContainer2.setVisibility(View.VISIBLE);
                                    break;

                                case 3:
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo3);
                                    videoLink3 = vLink; // Placing video link to global variable
                                    videoContainer3.setVisibility(View.VISIBLE);
                                    break;

                                case 4:
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo4);
                                    videoLink4 = vLink; // Placing video link to global variable
                                    videoContainer4.setVisibility(View.VISIBLE);
                                    break;

                                case 5:
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo5);
                                    videoLink5 = vLink; // Placing video link to global variable
                                    videoContainer5.setVisibility(View.VISIBLE);
                                    break;

                                case 6:
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo6);
                                    videoLink6 = vLink; // Placing video link to global variable
                                    videoContainer6.setVisibility(View.VISIBLE);
                                    break;

                                case 7:
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo7);
                                    videoLink7 = vLink; // Placing video link to global variable
                                    videoContainer7.setVisibility(View.VISIBLE);
                                    break;

                                case 8:
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo8);
                                    videoLink8 = vLink; // Placing video link to global variable
                                    videoContainer8.setVisibility(View.VISIBLE);
                                    break;

                                case 9:
                                    Glide.with(getApplicationContext()).load(vThumbnailLink).into(postVideo9);
                                    videoLink9 = vLink; // Placing video link to global variable
                                    videoContainer9.setVisibility(View.VISIBLE);
                                    break;

                                default:
                                    Toast.makeText(DownloadingActivity.this, "fuck off", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        } else {
                            Log.d(TAG, ">>>   " + typeName);
                            // Image children use display_url for both the preview and the
                            // download.
                            String imgLink = jsonObject.getString("display_url");
                            Log.d(TAG, "image link ---> " + imgLink);
                            imageHeading.setVisibility(View.VISIBLE);

                            // Same position-to-slot mapping as the video switch, so an image at
                            // position 4 lands in postImage4 and its link in imageLink4.
                            switch (i) {

                                case 0:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage0);
                                    imageLink0 = imgLink; // Placing image link to global variable
                                    imageContainer0.setVisibility(View.VISIBLE);
                                    break;

                                case 1:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage1);
                                    imageLink1 = imgLink; // Placing image link to global variable
                                    imageContainer1.setVisibility(View.VISIBLE);
                                    break;

                                case 2:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage2);
                                    imageLink2 = imgLink; // Placing image link to global variable
                                    imageContainer2.setVisibility(View.VISIBLE);
                                    break;

                                case 3:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage3);
                                    imageLink3 = imgLink; // Placing image link to global variable
                                    imageContainer3.setVisibility(View.VISIBLE);
                                    break;

                                case 4:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage4);
                                    imageLink4 = imgLink; // Placing image link to global variable
                                    imageContainer4.setVisibility(View.VISIBLE);
                                    break;

                                case 5:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage5);
                                    imageLink5 = imgLink; // Placing image link to global variable
                                    imageContainer5.setVisibility(View.VISIBLE);
                                    break;

                                case 6:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage6);
                                    imageLink6 = imgLink; // Placing image link to global variable
                                    imageContainer6.setVisibility(View.VISIBLE);
                                    break;

                                case 7:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage7);
                                    imageLink7 = imgLink; // Placing image link to global variable
                                    imageContainer7.setVisibility(View.VISIBLE);
                                    break;

                                case 8:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage8);
                                    imageLink8 = imgLink; // Placing image link to global variable
                                    imageContainer8.setVisibility(View.VISIBLE);
                                    break;

                                case 9:
                                    Glide.with(getApplicationContext()).load(imgLink).into(postImage9);
                                    imageLink9 = imgLink; // Placing image link to global variable
                                    imageContainer9.setVisibility(View.VISIBLE);
                                    break;

                                default:
                                    Toast.makeText(DownloadingActivity.this, "fuck off", Toast.LENGTH_SHORT).show();
                                    break;
                            }

                        }
                    }


                }


            } catch (JSONException e) {
                // Parse errors only go to the log; slots filled before the failure stay on screen
                // and later children are skipped.
                e.printStackTrace();
            }
        }

    }

}
