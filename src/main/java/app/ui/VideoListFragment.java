/*
 * Lists downloaded videos by walking the public Downloads folder and its subfolders, then giving
 * the matching files to a VideoListAdapter. A walk runs when the view is created, on
 * swipe-to-refresh through RefreshListener, and whenever DownloadManager broadcasts a finished
 * download. The receiver for that broadcast is registered in onCreate and unregistered in
 * onDestroy. Each walk first replaces the files field, because scanVideoFiles only appends to it.
 */
package app.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nornetro.vkdownloader.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.adapter.VideoListAdapter;

public class VideoListFragment extends Fragment {
    public ArrayList<File> files;
    public SectionViewModel mViewModel;


    public TextView emptyView;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public VideoListAdapter adapter;

    /**
     * This receiver uses refreshLayout, and through scanVideoFiles also recyclerView and
     * emptyView, so onCreateView must have run before a broadcast arrives.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
            files = new ArrayList<>();

            scanVideoFiles(new File(path));
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = (SectionViewModel) new ViewModelProvider(this).get(SectionViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
        }
        mViewModel.index.setValue(index);

        // The receiver is registered on the activity, so onDestroy has to unregister it.
        getActivity().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_layout, container, false);
        emptyView = root.findViewById(R.id.noresultfound);
        refreshLayout = root.findViewById(R.id.swiperefreshlayout);
        recyclerView = root.findViewById(R.id.recview_insta_image);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
        files = new ArrayList<>();
        scanVideoFiles(new File(path));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(downloadReceiver);
    }

    public void scanVideoFiles(File path) {

        // This local array hides the files field; the field is the list that all the recursive
        // calls add to.
        File[] files = path.listFiles();
        if (files != null) {
            if (files.length > 1) {
                // Sorting puts the newest files first within this folder only; a subfolder's files
                // are added where that subfolder falls in the order, so the full list is not
                // sorted overall.
                Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            }
        }

        if (files != null) {

            int count = files.length;

            for (int i = 0; i < count; ++i) {
                File file = files[i];

                if (file.isDirectory()) {

                    scanVideoFiles(file);

                } else {
                    // A file is kept if its name contains "vkdownloader" and its path ends in
                    // ".mp4", or if its path ends in ".webm" whatever its name; ".mp3" downloads
                    // are not listed.
                    if ((file.getName().contains("vkdownloader") && file.getAbsolutePath().endsWith(".mp4")) || file.getAbsolutePath().endsWith(".webm")) {
                        this.files.add(file);
                    }
                }

            }

            // Each folder, recursive ones included, builds a new adapter; the top folder finishes
            // last, so its adapter, which holds the whole list, is the one left in place.
            adapter = new VideoListAdapter(getActivity(), this.files);

            recyclerView.setAdapter(this.adapter);
            emptyView.setVisibility(View.GONE);

        } else {
            // listFiles returns null when the path is not a readable directory.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shown only when listing fails; a later listing that succeeds hides it.
                    emptyView.setVisibility(View.VISIBLE);
                }
            });
        }

    }
}
