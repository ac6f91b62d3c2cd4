/*
 * Shows the audio files saved in an app-named folder under the external Download directory as a
 * one-column list, with an optional banner above it. onCreateView checks storage access (all-files
 * access on API 30+, the write permission below that) and either loads at once or sets loadfiles
 * and asks for access. When access is deferred, the list loads later from
 * onRequestPermissionsResult or onResume. loadMedia builds the folder path, dirListByAscendingDate
 * orders the folder's entries oldest first, and displayfiles keeps only audio extensions and hands
 * them to a new RingtonesDownloadAdapter. The static permission helpers also create the folder
 * whenever access is present, and onPause releases the adapter's shared player.
 */
package com.prirolix.pro4kmediaart.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Adapters.RingtonesDownloadAdapter;
import com.prirolix.pro4kmediaart.Adapters.arrayAdapter;
import com.prirolix.pro4kmediaart.Models.RingtonesDownloadResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utilities.reg;
import com.zalsarex.waterfallAd.ZalsarexAdListener;
import com.zalsarex.waterfallAd.ZalsarexAdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class DownloadRingtoneFragment extends Fragment {
    /**
     * Static, so it holds the host of the most recently created instance and can be read without a
     * fragment reference.
     */
    public static Activity activity;
    RecyclerView downloadrv;
    View view;
    File file;
    LinearLayoutManager layoutManager;
    RecyclerView.Adapter adapter;

    ArrayList<RingtonesDownloadResult> jData = new ArrayList<>();
    /**
     * Static handle to the empty-state layout; displayfiles looks the same view up again by id
     * rather than using this field.
     */
    public static LinearLayout nofiles;
    /**
     * True only while access requested from onCreateView is still pending; whichever of
     * onRequestPermissionsResult or onResume loads first clears it, so the list loads once per
     * request.
     */
    boolean loadfiles = false;
    /**
     * Read from the host activity's intent, defaulting to 1 when the extra is absent.
     */
    int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_download_ringtone, container, false);
        super.onCreate(savedInstanceState);
        activity = getActivity();
        nofiles=view.findViewById(R.id.nosavedll);

        downloadrv = view.findViewById(R.id.downloadsrv);
        // A grid with a span of 1 lays items out as a single column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        downloadrv.setLayoutManager(layoutManager);
        type = getActivity().getIntent().getIntExtra("type", 1);

        // The banner is only attempted when Constant.admob is set; the container is shown on load
        // and hidden on failure, click or close, and any exception while starting the request is
        // printed so the screen still builds.
        if (Constant.admob) {
            try {
                LinearLayout adContainer = view.findViewById(R.id.ad_layout);
                ZalsarexAdManager.INSTANCE.showBannerAd(getActivity(), adContainer, new ZalsarexAdListener() {
                    @Override
                    public void onAdRequest() { /* ad requested */ }

                    @Override
                    public void onAdLoaded(Object ad) {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdFailedToLoad(String error) {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdImpression() { }

                    @Override
                    public void onAdClicked() {
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed() {
                        adContainer.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // This check runs against HomeActivity's static activity; the check below, against this
        // fragment's own host, is the one that decides between loading now and deferring.
        if (!checkIfAlreadyhavePermission(HomeActivity.activity)) {
            requestForSpecificPermission(HomeActivity.activity);
        }
        if (!checkIfAlreadyhavePermission(getActivity())) {
            // Marks that loading must happen once access arrives, since requesting access does not
            // return a result here.
            loadfiles = true;
            requestForSpecificPermission(getActivity());
        } else
            loadMedia();

        return view;
    }


    //method to load downloaded ringtones from the app's download folder
    public void loadMedia() {
        // With app_name "X" this gives "<external storage>/Download/X/", the same path the
        // permission helpers create.
        String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + getResources().getString(R.string.app_name) + "/";
        file = new File(path);
        // Cleared first so a repeated load rebuilds the list instead of appending duplicates.
        jData.clear();

        // The folder normally exists by now, because checkIfAlreadyhavePermission creates it
        // whenever it returns true; a missing folder leaves the list as it was.
        if (file.isDirectory() && checkIfAlreadyhavePermission(getActivity())) {
            displayfiles(file, jData, downloadrv, getActivity());
        }

    }

    /*get all downloads*/
    public static File[] dirListByAscendingDate(File folder) {
        // Returns null for a non-directory; sorting is skipped for zero or one entry. Ordering is
        // ascending by lastModified, so files stamped 200 and 100 come back as 100, then 200.
        if (!folder.isDirectory())
            return null;
        File[] files = folder.listFiles();
        if (files != null && files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });
        }

        return files;
    }

    /*display all downloads in recyclerview*/
    void displayfiles(File folder, ArrayList<RingtonesDownloadResult> jData, RecyclerView rv, Activity activity) {

        // Entries arrive oldest first, so the list shows the oldest download at the top.
        File[] files = dirListByAscendingDate(folder);
        for (int index = 0; index < files.length; index++) {
            if (!files[index].isDirectory()) {

                // The pattern is anchored with $, so only the final extension counts: "a.mp3"
                // qualifies, "a.mp3.txt" does not.
                String match = reg.getBack(files[index].getAbsolutePath(), "((\\.mp3|\\.mpga|\\.ogg|\\.oma|\\.opus|\\.qcp|\\.ra|\\.ram|\\.wav|\\.wma|\\.aac)$)");
                if (match.isEmpty()) {
                    /*if data is not in ringtones format*/
                } else {
                    arrayAdapter array = new arrayAdapter(files[index].getAbsolutePath(), files[index].getName());
                    // The id is the position in the sorted array, which includes skipped folders
                    // and non-audio files, so ids can have gaps: [a.mp3, notes.txt, b.wav] yields
                    // ids 0 and 2.
                    jData.add(new RingtonesDownloadResult(index, array.getFileName(), array.getFilePath()));
                }

            }
        }

        try {
            // Shows the empty-state layout when nothing matched; a failed lookup is swallowed so
            // the adapter is still set below.
            if (jData.size() >= 1) {
                view.findViewById(R.id.nosavedll).setVisibility(View.GONE);
            } else view.findViewById(R.id.nosavedll).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }

        // A new adapter replaces any previous one on each load; it receives the shared jData list
        // itself.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RingtonesDownloadAdapter(getActivity(), 1, jData);
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when storage access is held: all-files access on API 30+, or the granted
     * WRITE_EXTERNAL_STORAGE permission on older versions. On true it also ensures the app's
     * Download folder exists, ignoring the results of mkdirs.
     */
    public static boolean checkIfAlreadyhavePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + activity.getResources().getString(R.string.app_name) + "/";
                File location;
                if (!dir_exists(path)) {
                    location = new File(path);
                    location.mkdirs();
                    location.mkdir();

                } else {
                    location = new File(path);
                }
                // A fresh File for the same path; mkdirs is retried only if the directory still
                // does not exist.
                location = new File(path);
                if (!location.exists()) {
                    location.mkdirs();
                }
                return true;
            } else {
                return false;
            }
        } else {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                String path = Environment.getExternalStorageDirectory().toString() + "/Download/" + activity.getResources().getString(R.string.app_name) + "/";
                File location;
                if (!dir_exists(path)) {
                    location = new File(path);
                    location.mkdirs();
                    location.mkdir();

                } else {
                    location = new File(path);
                }
                location = new File(path);
                if (!location.exists()) {
                    location.mkdirs();
                }
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * True only when the path exists and is a directory; a regular file with that name gives
     * false.
     */
    public static boolean dir_exists(String dir_path) {
        boolean ret = false;
        File dir = new File(dir_path);
        if (dir.exists() && dir.isDirectory()) ret = true;
        return ret;
    }

    /**
     * When access is already held it only shows a toast. On API 30+ it opens this package's
     * all-files-access settings page, whose outcome is seen in onResume; below that it requests
     * read and write storage permissions under code 101, the code onRequestPermissionsResult
     * matches.
     */
    public static void requestForSpecificPermission(Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                Toast.makeText(activity, activity.getResources().getString(R.string._permission_needed_to_manage_song), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivity(intent);
            }
        } else {
            int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (result == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, activity.getResources().getString(R.string._permission_needed_to_manage_song), Toast.LENGTH_SHORT).show();
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 101);
            }
        }


    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0], the write permission, decides the outcome.
        if (requestCode == 101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (loadfiles) {
                    loadfiles = false;
                    loadMedia();
                }

            } else {
                // After the user has chosen not to be asked again this returns false, so the
                // dialog below, which leads to the app settings page, becomes the only path to
                // access.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //denied
                } else {
                    new AlertDialog.Builder(getActivity()).setTitle(getActivity().getResources().getString(R.string._permission_required))
                            .setMessage(getActivity().getResources().getString(R.string._permissions_denied_description))
                            .setPositiveButton(getActivity().getResources().getString(R.string._settings), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens this package's details page in system settings, where
                                    // storage permission can be granted by hand.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                    intent.setData(uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }).setNegativeButton(getActivity().getResources().getString(R.string._cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .setCancelable(false)
                            .create().show();
                }

            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    // The settings page (API 30+) and the permission dialog both resume the screen on return, so
    // the list is loaded here once access has been granted.
    @Override
    public void onResume() {
        super.onResume();
        if (loadfiles && checkIfAlreadyhavePermission(getActivity())) {
            loadfiles = false;
            loadMedia();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is static in the adapter, so leaving the screen releases it through the
        // holder that is playing and playback stops.
        if (RingtonesDownloadAdapter.mediaPlayer != null) {
            RingtonesDownloadAdapter.playingHolder.releaseMediaPlayer();
        }
    }
}
