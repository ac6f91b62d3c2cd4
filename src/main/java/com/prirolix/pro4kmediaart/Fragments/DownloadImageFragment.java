/*
 * Shows the images saved in the app's Download folder as a two-column grid and reloads it each
 * time the fragment resumes. onCreateView only finds the views. onResume lists the folder with
 * DownloadRingtoneFragment's permission check and date sort, keeps only image files, and attaches
 * a new DownloadAdapter. When nothing is found, the empty-state panel is shown.
 */
package com.prirolix.pro4kmediaart.Fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Adapters.DownloadAdapter;
import com.prirolix.pro4kmediaart.Adapters.arrayAdapter;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Utilities.reg;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the images saved under Download/<app name>/ on external storage, oldest first.
 */
public class DownloadImageFragment extends Fragment {
    /**
     * The empty-state panel, visible only when no image is listed.
     */
    public static View nofiles;
    RecyclerView downloadrv;
    ArrayList<Object> arrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_image, container, false);
        nofiles = view.findViewById(R.id.nosavedll);
        downloadrv = view.findViewById(R.id.downloadsrv);
        downloadrv.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        return view;
    }

    // Loaded on every resume, so the list also appears once access is granted in Settings.
    @Override
    public void onResume() {
        super.onResume();
        // Cleared first, or every resume would add the same files again.
        arrayList.clear();
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + "/");
        // Without storage permission, files stays null and the empty panel shows, just as for an
        // empty folder.
        File[] files = DownloadRingtoneFragment.checkIfAlreadyhavePermission(getActivity()) ? DownloadRingtoneFragment.dirListByAscendingDate(folder) : null;
        if (files != null) {
            for (File file : files) {
                // A file is kept only when reg.getBack finds a match for an image extension at the
                // end of its path; directories are skipped.
                if (!file.isDirectory() && !reg.getBack(file.getAbsolutePath(), "((\\.jpg|\\.png|\\.gif|\\.jpeg|\\.bmp)$)").isEmpty()) {
                    arrayList.add(new arrayAdapter(file.getAbsolutePath(), file.getName()));
                }
            }
        }
        nofiles.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        // Each resume builds a new adapter over the same list object.
        downloadrv.setAdapter(new DownloadAdapter(getActivity(), arrayList));
    }
}
