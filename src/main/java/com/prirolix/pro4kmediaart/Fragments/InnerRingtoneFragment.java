/*
 * Builds the ringtone tab: a slider of featured ringtones fed by one Retrofit request, with the
 * popular list placed below as a child fragment. The request is made in onCreateView and runs in
 * the background. Its callback runs on the main thread through MediaApiBaseUrl's executor and adds
 * the results to the adapter built just before.
 */
package com.prirolix.pro4kmediaart.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prirolix.pro4kmediaart.Adapters.RingtonesSlidePaginationAdapter;
import com.prirolix.pro4kmediaart.Models.Ringtones;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.Services.MediaService;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The "Ringtones" tab of MainRingtoneFragment: a slider of the featured ringtones, one card at a
 * time, above the popular ringtones list (InnerPopularRingtoneFragment).
 */
public class InnerRingtoneFragment extends Fragment {

    DiscreteScrollView featuredPicker;
    RingtonesSlidePaginationAdapter featuredAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inner_ringtone, container, false);
        featuredPicker = view.findViewById(R.id.featured_picker);
        featuredAdapter = new RingtonesSlidePaginationAdapter(getActivity(), 1);
        featuredPicker.setAdapter(featuredAdapter);
        // The few featured ringtones come in one page. Offline, the slider stays empty and the
        // popular list shows the error panel.
        MediaApiBaseUrl.getClient().create(MediaService.class).getFeaturedRingtones("YOUR_API_KEY", 1).enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                // A non-2xx response is sent to onFailure as an HttpException, so body() is read
                // only on success and every failure takes the same path, which only logs it.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                featuredAdapter.addAll(response.body().getResults());
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                t.printStackTrace();
            }
        });
        // replace rather than add, so a re-created view does not stack a second popular list; the
        // child manager ties that list to this fragment's lifecycle.
        getChildFragmentManager().beginTransaction().replace(R.id.popular_container, new InnerPopularRingtoneFragment()).commit();
        return view;
    }
}
