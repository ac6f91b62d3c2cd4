/*
 * Shows one user's uploaded ringtones in a vertical list that loads further pages from the media
 * API as the user scrolls. onCreateView wires the RecyclerView, adapter and a
 * PaginationScrollListener, then loads page 1 if the device is online or shows the error layout
 * otherwise. The first response gives an item total from which divide, the last page number, is
 * derived. Each later scroll-triggered request asks for currentPage and appends its results. The
 * listener overrides and the Retrofit callbacks share isLoading, isLastPage and currentPage, and
 * loadNextPage relies on divide having been set by loadFirstPage.
 */
package com.prirolix.pro4kmediaart.UsersFragments;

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

import com.prirolix.pro4kmediaart.Activities.ScrollingActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.UserRingtonesPaginationAdapter;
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

public class UsersRingtoneFragment extends Fragment {

    ConnectionDetector connectionDetector;
    private static final String TAG = "MainActivity";
    RecyclerView rv;
    public MediaService mediaService;
    UserRingtonesPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * The scroll listener reads isLoading and isLastPage through its overrides, and the request
     * callbacks set them.
     */
    public boolean isLoading = false;
    public boolean isLastPage = false;
    int totalpage;
    /**
     * TOTAL_PAGES is only what getTotalPageCount returns; the callbacks decide the last page from
     * divide instead.
     */
    public int TOTAL_PAGES = 14;
    public static final int PAGE_START = 1;
    Button btnReload;
    LinearLayout layoutError;
    FrameLayout videosframelayout;
    LinearLayout nouploadll;
    /**
     * getRingtonesList sends this page number with each request.
     */
    public int currentPage = PAGE_START;
    /**
     * Holds the last page number, which loadFirstPage derives from the item total.
     */
    int divide;
    /**
     * Because this is static, it holds one value for the whole class, and every first-page load of
     * any instance overwrites it.
     */
    public static int Total_Pages = 1;
    List<RingtonesResult> results = new ArrayList<>();
    /**
     * Keeps the item total from the first response when that total is nonzero, and stays 0
     * otherwise.
     */
    public int totalringtones=0;

    public UsersRingtoneFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ringtone_users, container, false);
        connectionDetector = new ConnectionDetector(getActivity());
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);
        nouploadll = view.findViewById(R.id.nouploadll);
        nouploadll.setVisibility(View.GONE);
        // Fragment fields outlive a destroyed view, so this reset makes a recreated view start
        // again from page 1.
        currentPage = PAGE_START;
        videosframelayout = view.findViewById(R.id.videosframelayout);

        rv = view.findViewById(R.id.main_recycler);
        adapter = new UserRingtonesPaginationAdapter(getActivity(), PAGE_START);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // Set before the request so further scrolling doesn't start a second one. The
                // request's callbacks clear it.
                isLoading = true;
                // The increment comes before loadNextPage because getRingtonesList reads
                // currentPage when it builds the call.
                currentPage++;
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
        // This is created before loadFirstPage can run, because getRingtonesList calls through
        // mediaService.
        mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);

        if (connectionDetector.isConnectingToInternet())
            loadFirstPage();
        else {
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }

        // Reload shows an interstitial when Utils decides one is due, then repeats the first-page
        // request.
        btnReload.setOnClickListener(v -> {
            Utils.showInterstitialIfNeed(requireActivity());
            loadFirstPage();
        });
        return view;
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPagessss: ");

        getRingtonesList().enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                // Non-2xx responses are passed to onFailure as an HttpException, so the error
                // layout is the single error path and the body is read only on success.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                Log.e("RESPONSE bxd", "" + response);
                // getPages returns the getTotalringtones count, which is an item total rather than a
                // page count.
                totalpage = getPages(response);
                // Ten items count as a page, plus one: 25 items gives 25/10 + 1 = 3 pages, and 0
                // items gives 1.
                divide = totalpage/10;
                divide=divide+1;
                results = fetchResults(response);

                // With no uploads the placeholder layout is shown, and divide is 1, so the check
                // below marks the last page.
                if(getPages(response)==0){
                    nouploadll.setVisibility(View.VISIBLE);                }
                else
                {
                    totalringtones=getPages(response);
                }
                adapter.addAll(results);
                layoutError.setVisibility(View.GONE);
                Total_Pages = divide;
                // On the first load currentPage is 1, so the footer is added only when a second
                // page exists.
                if (currentPage < divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                layoutError.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    /**
     * Returns the body's result list; callers use it only after the success check.
     */
    private List<RingtonesResult> fetchResults(Response<Ringtones> response) {
        Ringtones ringtones = response.body();
        return ringtones.getResults();
    }

    private int getPages(Response<Ringtones> response) {
        Ringtones ringtones = response.body();
        return ringtones.getTotalringtones();
    }

    private void loadNextPage() {
        Log.d(TAG, "loadNextPage: " + currentPage);

        getRingtonesList().enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                // Removes the footer added after the previous page before the new items are
                // appended.
                adapter.removeLoadingFooter();
                isLoading = false;

                results = fetchResults(response);
                adapter.addAll(results);

                // Paging continues until currentPage reaches divide: with divide 3, page 2 adds a
                // footer and page 3 sets isLastPage.
                if (currentPage != divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                // Rolls currentPage back so the next scroll requests the same page again, and
                // clears isLoading so that scroll can start.
                isLoading = false;
                currentPage--;
                t.printStackTrace();
            }
        });
    }
    /**
     * Builds the request for the current page, using the user id held by ScrollingActivity and the
     * language from SplashActivity.
     */
    private Call<Ringtones> getRingtonesList() {
        return mediaService.getUsersRingtones(
                "YOUR_API_KEY",
                ScrollingActivity.userid,
                currentPage,
                SplashActivity.lang()
        );
    }
}
