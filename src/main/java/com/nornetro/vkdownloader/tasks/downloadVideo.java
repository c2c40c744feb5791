/*
 * Fetches the media streams behind a link from a remote info service and turns them into download
 * buttons inside a dialog. CallVKData sends a GET to one of two hosts picked at random, reads the
 * response's "video" and "audio" objects into parallel lists, and calls addButton once per stream,
 * each button going into a freshly made buttonContainer. All state lives in static fields that
 * other code must fill in first: context for every view and message, and progressDialog, dialog,
 * overlayView, imageView, windowManager, layoutParams and isRunning for the closing steps that
 * swap the progress dialog for the results.
 */
package com.nornetro.vkdownloader.tasks;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.nornetro.vkdownloader.R;

import app.download.DownloadClickListener;
import app.ui.ToastHelper;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class downloadVideo {

    public static ProgressDialog progressDialog;
    /**
     * Read in onResponse; a null value makes unboxing throw inside the surrounding try, which then
     * skips showing the results.
     */
    public static Boolean isRunning;
    public static Boolean isSilent;
    public static Context context;
    public static LinearLayout buttonContainer;
    public static WindowManager windowManager;
    public static WindowManager.LayoutParams layoutParams;
    public static View overlayView;
    public static ImageView imageView;
    public static Dialog dialog;

    @Keep
    public static void CallVKData(
            String link,
            boolean isForwarded
    ) {
        String url;
        Random rand = new Random();
        // nextInt(2) returns 0 or 1 with equal odds, so requests split about evenly between the
        // two hosts.
        int randomInt = rand.nextInt(2);

        if (randomInt==0) {
            // Uri.encode percent-escapes the link so characters such as & or ? in it stay inside
            // the url parameter instead of starting new query fields.
            url = "https://info-two.service.example/api/info?url=" + Uri.encode(link) + "&flatten=True";
        } else {
            url = "https://info-one.service.example/api/info?url=" + Uri.encode(link) + "&flatten=True";
        }

        ANRequest
                anyRequest = AndroidNetworking.get(url)
                .setPriority(Priority.MEDIUM)
                .build();

        // When the request fails, only the progress dialog is closed and an error toast shown; the
        // results dialog and overlay are left unchanged.
        anyRequest.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onError(ANError anError) {
                try {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } catch (Exception ignored) {
                }
                // context must be set before the call, since a null context here throws from
                // inside the error callback.
                ToastHelper.show(context, context.getString(R.string.error_occ));
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Copies the response by reparsing its text, so later reads work on a separate
                    // object.
                    JSONObject respJson = new JSONObject(response.toString());

                    LinkedList<String> links = new LinkedList<>();

                    LinkedList<String> mediaTypes = new LinkedList<>();
                    LinkedList<String> qualities = new LinkedList<>();

                    LinkedList<String> buttonLabels = new LinkedList<>();
                    LinkedList<String> buttonLinks = new LinkedList<>();

                    // A missing title key throws here and leaves the "No_Title" default, which is
                    // passed to each button as its file name.
                    String youtubeTitle = "No_Title";
                    try {
                        youtubeTitle = respJson.getString("youtube-title");
                    } catch (Exception e) {
                    }

                    // Unlike the title, a missing "video" or "audio" object throws past these
                    // loops to the outer catch, so no buttons are added.
                    JSONObject streams = respJson.getJSONObject("video");

                    if (!streams.toString().isEmpty()) {
                        Iterator<String> keys = streams.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // Empty links are skipped. The three lists stay parallel, so index i
                            // in links, mediaTypes and qualities describes one link, with video
                            // entries before audio.
                            if (!streams.getString(key).isEmpty()) {
                                links.add(streams.getString(key));
                                mediaTypes.add("video");
                                qualities.add(key);
                            }
                        }
                    }

                    streams = respJson.getJSONObject("audio");

                    if (!streams.toString().isEmpty()) {
                        Iterator<String> keys = streams.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!streams.getString(key).isEmpty()) {
                                links.add(streams.getString(key));
                                mediaTypes.add("audio");
                                qualities.add(key);
                            }
                        }
                    }

                    // A new container is made per response, and addButton appends to whatever
                    // buttonContainer holds, so it must run after this line.
                    buttonContainer = new LinearLayout(context);
                    buttonContainer.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    // Each pass adds exactly one button entry, so get(i) is the one just added. Key
                    // "720" becomes "video 720p (mp4)" and "128" becomes "audio 128kbps (mp3)".
                    // Any link containing "m3u8" gets a highlights label whatever its key.
                    for (int i = 0; i < mediaTypes.size(); i++) {
                        if (links.get(i).contains("m3u8")) {

                            if (mediaTypes.get(i).equals("video")) {
                                buttonLabels.add("video highlights (m3u8)");
                                buttonLinks.add(links.get(i));
                            } else {
                                buttonLabels.add("audio highlights (m3u8)");
                                buttonLinks.add(links.get(i));
                            }
                        } else {
                            if (mediaTypes.get(i).equals("video")) {
                                buttonLabels.add("video " + qualities.get(i) + "p (mp4)");
                                buttonLinks.add(links.get(i));
                            } else {
                                buttonLabels.add("audio " + qualities.get(i) + "kbps (mp3)");
                                buttonLinks.add(links.get(i));
                            }
                        }
                        addButton(
                                buttonLabels.get(i),
                                buttonLinks.get(i),
                                youtubeTitle
                        );

                    }

                    try {
                        // addContentView places the container beside the dialog's existing content
                        // rather than replacing it.
                        if (dialog != null)
                            dialog.addContentView(buttonContainer, linearLayoutParams);
                    } catch (Exception ignored) {
                    }

                    try {
                        // Holds for one second before the progress dialog is closed and the
                        // results are shown.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    try {
                        // The results dialog and the overlay image are shown only while isRunning
                        // is true and an overlay view exists; updateViewLayout reapplies
                        // layoutParams to the overlay already attached to windowManager.
                        if (isRunning && overlayView != null) {
                            if (dialog != null) dialog.show();
                            imageView.setVisibility(View.VISIBLE);
                            windowManager.updateViewLayout(overlayView, layoutParams);
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception e) {
                    // When parsing fails, the same wait and dismissal run, and the dialog and
                    // overlay are shown without the isRunning check, so the user sees the dialog
                    // with no new buttons.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ee) {
                        ee.printStackTrace();
                    }
                    try {
                        if (progressDialog != null)
                            progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    try {
                        if (overlayView != null) {
                            if (dialog != null) dialog.show();
                            imageView.setVisibility(View.VISIBLE);
                            windowManager.updateViewLayout(overlayView, layoutParams);
                        }
                    } catch (Exception ignored) {
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one full-width button for a stream and appends it to buttonContainer; the click
     * listener gets the label, the url and the file name, with the label passed twice.
     */
    public static void addButton(String label, String url, String filename) {

        Button btn = new Button(context);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins are in raw pixels, not density-independent units, so the 8-pixel gap looks
        // smaller on denser screens.
        linearLayoutParams.setMargins(8, 8, 8, 8);

        btn.setLayoutParams(linearLayoutParams);
        btn.setBackground(context.getResources().getDrawable(R.drawable.btn_bg_download_screen));
        btn.setTextColor(Color.WHITE);
        btn.setText(label);
        btn.setOnClickListener(new DownloadClickListener(label, url, filename, label));
        buttonContainer.addView(btn);
    }

}
