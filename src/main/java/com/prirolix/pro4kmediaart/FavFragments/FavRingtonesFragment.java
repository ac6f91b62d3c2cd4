/*
 * Shows the saved ringtones from RingtonesSharedPreference in a one-column RecyclerView, or the
 * nosavedll empty-state layout when there are none. onCreateView loads the favourites, then either
 * reveals nosavedll or sets up a RingtonesPaginationAdapter, adding the list and calling
 * notifyDataSetChanged only when the connection check passes.
 */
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

import com.prirolix.pro4kmediaart.Adapters.RingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.Preferences.RingtonesSharedPreference;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;

import java.util.ArrayList;
import java.util.List;

public class FavRingtonesFragment extends Fragment {

    LinearLayoutManager linearLayoutManager;
    RecyclerView rv;
    RingtonesPaginationAdapter adapter;
    LinearLayout nosavedll;
    List<RingtonesResult> results = new ArrayList<>();
    RingtonesSharedPreference ringtonesSharedPreference;

    ConnectionDetector connectionDetector;

    public FavRingtonesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fav_ringtones, container, false);
        ringtonesSharedPreference = new RingtonesSharedPreference();
        // Favourites are loaded before the views are looked up; the empty check below uses this
        // list.
        results = ringtonesSharedPreference.getFavorites(getActivity());

        nosavedll = view.findViewById(R.id.nosavedll);
        // Hidden first, so it shows only for an empty list or when setup throws.
        nosavedll.setVisibility(View.GONE);
        rv = view.findViewById(R.id.main_recycler);
        try {
            if (results.size() == 0 || results == null || results.isEmpty())
                nosavedll.setVisibility(View.VISIBLE);
            else {
                connectionDetector = new ConnectionDetector(getActivity());
                adapter = new RingtonesPaginationAdapter(getActivity(), 2);
                // A span count of 1 makes the grid a single vertical column.
                linearLayoutManager = new GridLayoutManager(getActivity(), 1);
                rv.setLayoutManager(linearLayoutManager);
                rv.setItemAnimator(new DefaultItemAnimator());
                rv.setAdapter(adapter);
                // When offline the adapter gets nothing and only the toast appears; nosavedll
                // stays hidden, so the list area is blank.
                if (connectionDetector.isConnectingToInternet()) {
                    adapter.addAll(results);
                    // Forces a full rebind of every row after the favourites are added.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
                }
            }
        }catch (Exception e){
            // Any exception during setup shows the empty-state layout in place of the list.
            nosavedll.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
