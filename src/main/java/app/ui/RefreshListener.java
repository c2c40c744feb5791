/*
 * On a swipe-to-refresh, rebuilds the list fragment's files by rescanning the public Downloads
 * folder, then stops the spinner.
 */
package app.ui;

import android.os.Environment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final VideoListFragment fragment;

    public RefreshListener(VideoListFragment videoListFragment) {
        this.fragment = videoListFragment;
    }

    // Rescan the downloads folder.
    @Override
    public void onRefresh() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        // scanVideoFiles only appends to this list, so reusing the old list would list every file
        // twice.
        fragment.files = new ArrayList<>();
        fragment.scanVideoFiles(new File(path));
        fragment.refreshLayout.setRefreshing(false);
    }

}
