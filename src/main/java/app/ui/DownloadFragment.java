/*
 * Runs the download tab: the user pastes or types a link, and the download button checks overlay
 * and storage permissions before the link goes any further. A link containing "vk.com" goes to
 * downloadVideo.CallVKData. Before that call, this activity is stored as downloadVideo's static
 * context, a progress dialog is shown and a DownloadDialogOwner is created. Any other link gets an
 * error toast. Storage permissions are requested when the fragment is created, and again when a
 * download is tried without them. The paste icon copies the first clipboard text item into the
 * input field.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.nornetro.vkdownloader.MainActivity;
import com.nornetro.vkdownloader.R;
import com.nornetro.vkdownloader.tasks.DownloadDialogOwner;
import com.nornetro.vkdownloader.tasks.downloadVideo;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends Fragment implements View.OnClickListener {
    /**
     * Both onClick and ensurePermissions check this list; from API 23 on, a download goes ahead
     * only when every entry is granted.
     */
    public static String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public ImageView pasteIcon;
    public TextView urlInput;
    public Button downloadButton;

    public SectionViewModel mViewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view model is scoped to this fragment and holds the pager's section number; without
        // arguments the index stays 1.
        mViewModel = (SectionViewModel) new ViewModelProvider(this).get(SectionViewModel.class);
        int index = 1;
        if (getArguments() != null) {
            index = getArguments().getInt("section_number");
        }
        mViewModel.index.setValue(index);
        // This runs in onCreate, so the system prompt can appear before the view exists; it uses
        // getActivity(), which is set once the fragment is attached.
        ensurePermissions();
    }

    @Override
    public void onClick(View v) {
        String URL;
        switch (v.getId()) {
            case R.id.btnDownload:
                boolean canDrawOverlays = true;
                // Below API 23 there is no runtime overlay check, so the flag stays true.
                if (Build.VERSION.SDK_INT >= 23) {
                    canDrawOverlays = Settings.canDrawOverlays(getActivity());
                }
                if (canDrawOverlays) {
                    boolean hasPermission = true;
                    String[] permissionsList = STORAGE_PERMISSIONS;
                    if (Build.VERSION.SDK_INT >= 23) {
                        List<String> permissionsNeeded = new ArrayList<>();
                        for (int i = 0; i < permissionsList.length; i++) {
                            // Any missing permission blocks the download.
                            if (getActivity().checkSelfPermission(permissionsList[i]) != PackageManager.PERMISSION_GRANTED) {
                                permissionsNeeded.add(permissionsList[i]);
                            }
                        }
                        hasPermission = permissionsNeeded.isEmpty();
                    }
                    if (hasPermission) {
                        URL = this.urlInput.getText().toString();
                        // An empty input is rejected here with a toast that ends the click;
                        // non-empty input goes straight on to the trim below.
                        if (URL.equals("")) {
                            boolean isValidUrl;
                            if (TextUtils.isEmpty(URL)) {
                                isValidUrl = false;
                            } else {
                                isValidUrl = Patterns.WEB_URL.matcher(URL).matches();
                                if (!isValidUrl) {
                                    String url = "" + URL;
                                    if (URLUtil.isNetworkUrl(url)) {
                                        try {
                                            new URL(url);
                                            isValidUrl = true;
                                        } catch (Exception e) {
                                            // not a parsable URL
                                        }
                                    }
                                }
                            }
                            if (!isValidUrl) {
                                Toast.makeText(getContext(), getString(R.string.enter_valid), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        try {
                            URL = URL.substring(URL.indexOf("http"));
                            URL = URL.trim();
                        } catch (Exception e) {
                            Toast.makeText(getContext(), getString(R.string.trim_url), Toast.LENGTH_LONG).show();
                        }
                        Context context = getActivity();
                        // DownloadClickListener later reads this static context and casts it to
                        // MainActivity, so it has to be set before CallVKData runs.
                        downloadVideo.context = context;
                        downloadVideo.isSilent = false;
                        Log.i("LOGClipboard111111 clip", "work 2");
                        // isSilent was set to false just above, so the progress dialog is always
                        // created and shown on this path.
                        if (!downloadVideo.isSilent) {
                            downloadVideo.progressDialog = new ProgressDialog(context);
                            downloadVideo.progressDialog.setMessage(downloadVideo.context.getResources()
                                    .getString(R.string.genarating_download_link));
                            downloadVideo.progressDialog.setCancelable(false);
                            downloadVideo.progressDialog.show();
                        }
                        // Any text containing "vk.com" passes this test, including subdomains such
                        // as "m.vk.com"; the new DownloadDialogOwner is not stored here.
                        if (URL.contains("vk.com")) {
                            new DownloadDialogOwner(context);
                            downloadVideo.CallVKData(URL, false);
                        } else {
                            // The dialog is not cancelable, so it has to be dismissed here or it
                            // would stay on screen above the error toast.
                            downloadVideo.progressDialog.dismiss();
                            Toast.makeText(context, context.getString(R.string.please_enter_correct_url), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Missing storage permissions start a new request instead of a download;
                        // nothing resumes after the grant, so the user has to tap again.
                        ensurePermissions();
                    }

                } else {
                    // Opens the overlay settings page for this package; onActivityResult only
                    // calls super, so coming back from that page does nothing until the user taps
                    // download again.
                    if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(getActivity())) {
                        Intent myIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getActivity().getPackageName()));
                        startActivityForResult(myIntent, 102);
                        return;
                    }
                    return;
                }
                break;
            case R.id.ivLink:
                ClipboardManager mgr = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Takes the text of the first clipboard item and puts it in the input field; an empty
                // clipboard or one without text leaves the field as it is.
                ClipData clip = mgr.getPrimaryClip();
                if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
                    return;
                }
                URL = clip.getItemAt(0).getText().toString();
                this.urlInput.setText(Editable.Factory.getInstance().newEditable(URL));
                return;
        }
    }

    /**
     * Requests only the storage permissions not yet granted, using code 10101; it does nothing
     * below API 23 or when every permission is already granted.
     */
    public void ensurePermissions() {
        String[] permissionsList = STORAGE_PERMISSIONS;
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<>();
            for (int i = 0; i < permissionsList.length; i++) {
                if (getActivity().checkSelfPermission(permissionsList[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionsNeeded.add(permissionsList[i]);
                }
            }
            if (!permissionsNeeded.isEmpty()) {
                String[] p = new String[permissionsNeeded.size()];
                p = permissionsNeeded.toArray(p);
                requestPermissions(p, 10101);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // onClick relies on the view fields set here; the host activity must be a MainActivity,
        // because the ads setup below casts to it.
        View inflate = inflater.inflate(R.layout.fragment_download_layout, container, false);
        this.pasteIcon = (ImageView) inflate.findViewById(R.id.ivLink);
        this.urlInput = (TextView) inflate.findViewById(R.id.etURL);
        this.downloadButton = (Button) inflate.findViewById(R.id.btnDownload);
        this.pasteIcon.setOnClickListener(this);
        this.downloadButton.setOnClickListener(this);

        ((MainActivity) getActivity()).setAdmobAds(inflate);

        return inflate;
    }
}
