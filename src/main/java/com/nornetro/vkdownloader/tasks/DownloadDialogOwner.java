package com.nornetro.vkdownloader.tasks;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;

import com.nornetro.vkdownloader.R;

import app.download.DismissClickListener;

/**
 * Owns the shared download dialog and the overlay: sets downloadVideo's dialog, overlay fields
 * and isRunning, which CallVKData needs.
 */
public class DownloadDialogOwner {

    public DownloadDialogOwner(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_download_dialog);
        dialog.findViewById(R.id.ivCloseDialog).setOnClickListener(new DismissClickListener(this));
        downloadVideo.dialog = dialog;

        // The overlay of an earlier download whose dialog was closed goes before a new one.
        if (downloadVideo.overlayView != null && downloadVideo.overlayView.isAttachedToWindow()) {
            downloadVideo.windowManager.removeView(downloadVideo.overlayView);
        }
        downloadVideo.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        downloadVideo.layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // The image stays hidden until CallVKData shows it.
        downloadVideo.overlayView = LayoutInflater.from(context).inflate(R.layout.layout_overlay, null);
        downloadVideo.imageView = downloadVideo.overlayView.findViewById(R.id.ivOverlay);
        downloadVideo.windowManager.addView(downloadVideo.overlayView, downloadVideo.layoutParams);
        downloadVideo.isRunning = true;
    }
}
