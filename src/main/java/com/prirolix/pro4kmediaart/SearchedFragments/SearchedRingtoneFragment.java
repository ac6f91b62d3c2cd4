/*
 * Shows a paged vertical list of ringtones matching the search text held in
 * SearchActivity.searchstring, requested one page at a time through the Retrofit MediaService.
 * onCreateView wires the list, adapter and scroll listener, then calls loadFirstPage if a
 * connection exists; the Reload button calls loadFirstPage again. The first response sets divide,
 * the page count that each later loadNextPage result is compared with to decide between adding a
 * loading footer and marking the last page. The scroll listener and both callbacks share
 * currentPage, isLoading and isLastPage, and the static HomeActivity.linearlayout is shown while
 * the first page loads.
 */
package com.prirolix.pro4kmediaart.SearchedFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SearchActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.SearchRingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.Listeners.PaginationScrollListener;
import com.prirolix.pro4kmediaart.Models.Ringtones;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.Services.MediaService;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;
import com.prirolix.pro4kmediaart.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SearchedRingtoneFragment extends Fragment {


    private static final String TAG = "MainActivity";
    public MediaService mediaService;
    RecyclerView rv;
    ConnectionDetector connectionDetector;
    LinearLayout layoutError;
    Button btnReload;
    LinearLayout nosearchfoundll;
    FrameLayout videosframelayout;

    /**
     * totalpage keeps the total count from the first response; divide is the page count derived
     * from it, compared with currentPage in both load methods.
     */
    int totalpage;
    int divide;

    /**
     * Static, so it is shared by every instance; the first response sets it to divide.
     */
    public static int Total_Pages = 1;

    LinearLayoutManager linearLayoutManager;

    SearchRingtonesPaginationAdapter adapter;

    public boolean isLoading = false;
    public boolean isLastPage = false;
    /**
     * Returned by the scroll listener's getTotalPageCount; no response updates it.
     */
    public int TOTAL_PAGES = 14;
    /**
     * One-based page number sent with each request: raised before a next-page request and lowered
     * again if that request fails.
     */
    public int currentPage = PAGE_START;
    public static final int PAGE_START = 1;

    List<RingtonesResult> results = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searched_ringtone, container, false);

        connectionDetector = new ConnectionDetector(getActivity());
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);

        nosearchfoundll=view.findViewById(R.id.nosearchfoundll);
        nosearchfoundll.setVisibility(View.GONE);

        // Reset so a re-created view asks for page 1 instead of continuing from a page left over
        // from an earlier view.
        currentPage = PAGE_START;
        videosframelayout=view.findViewById(R.id.videosframelayout);
        rv = view.findViewById(R.id.main_recycler);
        adapter = new SearchRingtonesPaginationAdapter(getActivity(), 1);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());

        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so the scroll listener does not fire again while this
                // page is in flight; loadNextPage's callbacks clear it.
                isLoading = true;
                // Incremented before loadNextPage because getRingtonesList reads currentPage at
                // the moment it builds the call.
                currentPage += 1;

                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                return TOTAL_PAGES;
            }

            @Override
            public boolean isLastPage() {
                return isLastPage;
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });


        mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
        // Made visible while the first page loads, then hidden on its response or failure, or when
        // there is no connection.
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);

        if (connectionDetector.isConnectingToInternet()) {
            loadFirstPage();

        } else {
            HomeActivity.linearlayout.setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
            // With no connection no request is made, so the error layout with its Reload button is
            // the only way to start loading.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show an Ad
                Utils.showInterstitialIfNeed(requireActivity());

                loadFirstPage();
            }
        });
        return view;
    }

    private void loadFirstPage() {

        Log.d(TAG, "loadFirstPagessss: ");
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);
        getRingtonesList().enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                // Non-success HTTP responses go through onFailure, so they share the error
                // handling and the body is never read when Retrofit leaves it null.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }

                Log.e("RESPONSE bxd", "" + response);

                totalpage = getPages(response);
                // Page count is the total divided by 10 plus one: a total of 25 gives 25 / 10 = 2,
                // then 3; a total of 0 gives 1.
                divide = totalpage / 10;
                divide++;

                results = fetchResults(response);
                adapter.addAll(results);
                HomeActivity.linearlayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.GONE);

                Total_Pages=divide;
                // A zero total means nothing matched, so the no-results layout is shown over the
                // empty list.
                if (getPages(response)==0) {
                    nosearchfoundll.setVisibility(View.VISIBLE);
                }

                // On the first response currentPage is 1, so the footer is added only when a
                // second page exists.
                if (currentPage < divide) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                HomeActivity.linearlayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    private List<RingtonesResult> fetchResults(Response<Ringtones> response) {
        Ringtones ringtones = response.body();
        return ringtones.getResults();
    }

    private int getPages(Response<Ringtones> response) {
        Ringtones ringtones = response.body();
        return ringtones.getTotalringtones();
    }

    /**
     * Requests the page already set in currentPage and appends it below the existing rows.
     */
    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);
        getRingtonesList().enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                // The footer is removed before appending so the new rows follow the last real
                // item; it is added back after them if more pages remain.
                adapter.removeLoadingFooter();
                isLoading = false;


                results = fetchResults(response);

                adapter.addAll(results);

                // With divide = 3, loading page 2 re-adds the footer and loading page 3 sets
                // isLastPage, which stops further scroll requests.
                if (currentPage != divide) adapter.addLoadingFooter();
                else isLastPage = true;

            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                isLoading = false;
                // Undoes the increment from loadMoreItems, so the next scroll asks for the same
                // page again now that isLoading is false.
                currentPage--;
                t.printStackTrace();
            }
        });
    }

    /**
     * Builds a fresh call from the current search text, page number and SplashActivity.lang(), so
     * each request reflects those values at call time.
     */
    private Call<Ringtones> getRingtonesList() {
        return mediaService.getSearchedRingtones(
                //Your key
                "YOUR_API_KEY",
                SearchActivity.searchstring,
                currentPage,
                SplashActivity.lang()
        );
    }

}
