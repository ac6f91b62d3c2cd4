package com.prirolix.pro4kmediaart.FavFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Adapters.ImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.Models.ImagesResult;
import com.prirolix.pro4kmediaart.Preferences.WallpaperSharedPreference;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists saved wallpapers from WallpaperSharedPreference in a 3-column grid. It also keeps
 * ImagesPaginationAdapter's static state aside while the fragment is shown.
 */
public class FavWallpaperFragment extends Fragment {
    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    ImagesPaginationAdapter adapter;
    LinearLayout nosavedll;
    List<ImagesResult> results = new ArrayList<>();
    WallpaperSharedPreference wallpaperSharedPreference;
    ConnectionDetector connectionDetector;

    public FavWallpaperFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_wallpaper, container, false);

        // Saves the static mCardAdapter and imagesResults into Constant before this fragment
        // builds its own ImagesPaginationAdapter; onStop writes them back unless the screen is
        // closing. The save happens only when both are non-null.
        if (ImagesPaginationAdapter.mCardAdapter != null && ImagesPaginationAdapter.imagesResults != null) {
            Constant.mCardAdapter = ImagesPaginationAdapter.mCardAdapter;
            Constant.imagesResults = ImagesPaginationAdapter.imagesResults;
        }
        wallpaperSharedPreference = new WallpaperSharedPreference();

        results = wallpaperSharedPreference.getFavorites(getActivity());

        rv = view.findViewById(R.id.main_recycler);
        nosavedll = view.findViewById(R.id.nosavedll);
        nosavedll.setVisibility(View.GONE);
        try {
            // size() is evaluated first, so a null list throws and the catch shows the empty
            // layout.
            if (results.size() == 0 || results == null || results.isEmpty())
                nosavedll.setVisibility(View.VISIBLE);
            else {
                connectionDetector = new ConnectionDetector(getActivity());
                adapter = new ImagesPaginationAdapter(getActivity(), 2);
                linearLayoutManager = new GridLayoutManager(getActivity(), 3);
                rv.setLayoutManager(linearLayoutManager);
                rv.setItemAnimator(new DefaultItemAnimator());
                rv.setAdapter(adapter);
                // Items are added only when online. Offline, the grid stays empty, the empty
                // layout stays hidden, and only a toast appears.
                if (connectionDetector.isConnectingToInternet())
                    adapter.addAll(results);
                else
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            nosavedll.setVisibility(View.VISIBLE);
        }
        return view;

    }

    /**
     * Restores the statics only if Constant holds both values. Constant outlives this fragment, so
     * the restored pair may have been saved by an earlier instance. Not when the screen closes: a
     * tile closes it as it opens the viewer, which goes on reading these favourites.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (!requireActivity().isFinishing() && Constant.mCardAdapter != null && Constant.imagesResults != null){
            ImagesPaginationAdapter.mCardAdapter = Constant.mCardAdapter;
            ImagesPaginationAdapter.imagesResults = Constant.imagesResults;
        }
    }
}
