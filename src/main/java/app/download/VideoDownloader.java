/*
 * Builds a file name from a title and an extension, then queues a download of a URL into the
 * public Downloads folder through the system DownloadManager. A toast reports either the start of
 * the download or an error. Every branch of the name logic gives "vkdownloader" plus the title,
 * and the list screen later filters files on that prefix.
 */
package app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.nornetro.vkdownloader.R;

import app.ui.ToastHelper;

public class VideoDownloader {
    public static DownloadManager dm;

    public static void enqueueDownload(Context ctx, String uri, String title, String format) {
        try {
            int sdk = Build.VERSION.SDK_INT;

            String fileName = "";
            if (sdk >= 29) {
                fileName = "vkdownloader" + title;
            } else {
                if (title.equals("") || title.equals("null")) {
                    fileName = "vkdownloader" + title;
                } else {
                    fileName = "vkdownloader" + title;
                }
            }
            if (format.equals(".mp3")) {
                fileName = "vkdownloader" + title;
            }
            if (format.equals(".png")) {
                fileName = "vkdownloader" + title;
            }

            // The first pass keeps only letters, marks, digits, punctuation, separators, format
            // characters and whitespace. The second pass drops quotes, plus, dot, caret, colon,
            // comma and hash, so the extension's dot is added only afterwards.
            fileName = fileName.replaceAll("[^\\p{L}\\p{M}\\p{N}\\p{P}\\p{Z}\\p{Cf}\\p{Cs}\\s]", "");
            fileName = fileName.replaceAll("['+.^:,#\"]", "");
            fileName = fileName.replace(" ", "-");
            fileName = fileName.replace("!", "");
            fileName = fileName.replace(":", "");
            fileName += format;
            // Names longer than 100 characters are cut to 100 and the extension is added again.
            // For example, a 120-character name ending in ".mp4" becomes 100 characters plus
            // ".mp4", 104 in all; the cut can leave part of the first extension inside the name.
            if (fileName.length() > 100) {
                fileName = fileName.substring(0, 100);
                fileName = fileName + format;
            }
            DownloadManager.Request request;
            // The manager is stored in the static dm field on every call.
            dm = (DownloadManager) ctx.getSystemService(Context.DOWNLOAD_SERVICE);
            uri = uri.replace("\"", "");
            request = new DownloadManager.Request(Uri.parse(uri));
            request.setTitle(title);
            request.setDescription(ctx.getString(R.string.downloading_des));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            if (sdk >= 29) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            } else if (fileName.contains("vkdownloader")) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "vkdownloader" + fileName);
            }
            request.allowScanningByMediaScanner();
            dm.enqueue(request);

            ToastHelper.show(ctx, ctx.getResources().getString(R.string.video_downloading));
        } catch (Exception exception) {
            ToastHelper.show(ctx, ctx.getResources().getString(R.string.error_occ));
        }
    }
}
