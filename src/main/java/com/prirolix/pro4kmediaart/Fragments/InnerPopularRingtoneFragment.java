/*
 * Shows popular ringtones as a vertically paged list fetched through the Retrofit MediaService.
 * loadFirstPage requests page 1, derives the page count from the reported ringtone total, fills
 * the adapter and either adds a loading footer or marks the list finished. After that, the scroll
 * listener advances currentPage and calls loadNextPage, which appends each later page until
 * currentPage reaches that count. The flags isLoading and isLastPage, together with currentPage,
 * are state shared between the listener and both callbacks, and they are reset each time the view
 * is created. The error layout and reload button restart the sequence from page 1.
 */
package com.prirolix.pro4kmediaart.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.RingtonesPaginationAdapter;
import com.prirolix.pro4kmediaart.Listeners.PaginationScrollListener;
import com.prirolix.pro4kmediaart.Models.Ringtones;
import com.prirolix.pro4kmediaart.Models.RingtonesResult;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.Services.MediaService;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;
import com.prirolix.pro4kmediaart.Utils;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class InnerPopularRingtoneFragment extends Fragment implements DiscreteScrollView.OnItemChangedListener {
    public static final int PAGE_START = 1;
    /**
     * Set to the derived page count after each successful first page, as a static so it outlives
     * this instance.
     */
    public static int Total_Pages = 1;
    private static final String TAG = "MainActivity";
    View view;
    public MediaService mediaService;

    public boolean isLoading = false;
    public boolean isLastPage = false;
    public int TOTAL_PAGES = 14;
    public int currentPage = PAGE_START;
    /**
     * Replaced on every response with only that page's items, so it never holds the accumulated
     * list.
     */
    public static List<RingtonesResult> results = new ArrayList<>();
    RecyclerView rv;
    RingtonesPaginationAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    LinearLayout layoutError;
    Button btnReload;
    ConnectionDetector connectionDetector;
    /**
     * Holds the raw ringtone total from the response, not a page count; divide below holds the
     * page count derived from it.
     */
    int totalpage;
    int divide;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_popular_ringtones, container, false);
        connectionDetector = new ConnectionDetector(getActivity());
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);
        // Reset whenever the view is recreated, so the first request always asks for page 1 and
        // paging starts over.
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        rv = view.findViewById(R.id.main_recycler);
        // The adapter is rebuilt on each view creation, so no items survive from an earlier view.
        adapter = new RingtonesPaginationAdapter(getActivity(), 1);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv.setLayoutManager(linearLayoutManager);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(adapter);

        rv.addOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request so the scroll listener does not fire again
                // while a page is in flight. loadNextPage clears it when the page comes or fails.
                if (!isLastPage) {
                    isLoading = true;
                    // Incremented before the call because getPopularRingtonesList reads
                    // currentPage when it builds the request.
                    currentPage = currentPage + 1;
                    loadNextPage();
                }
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
        // Created after the scroll listener is attached but before the first request, because
        // getPopularRingtonesList dereferences it.
        mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
        // This shared activity view stays visible while a load runs and is hidden by the
        // first-page success callback.
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);
        if (connectionDetector.isConnectingToInternet()) {
            loadFirstPage();
        } else {
            view.findViewById(R.id.shimmerUsers).setVisibility(View.GONE);
            view.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
            // Without a connection no request is made; the shimmers are hidden and the error
            // layout with the reload button is shown.
            view.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(btnReload);
                // Resets the shimmers and error layout before calling loadFirstPage, which reads
                // currentPage as it stands at that moment.
                Utils.showInterstitialIfNeed(requireActivity());
                view.findViewById(R.id.shimmerUsers).setVisibility(View.VISIBLE);
                view.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
                view.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                loadFirstPage();
            }
        });
        return view;
    }

    private void loadFirstPage() {
        Log.d(TAG, "loadFirstPagessss: ");
        rv.setVisibility(View.GONE);
        view.findViewById(R.id.shimmerRingtones).setVisibility(View.VISIBLE);
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);
        getPopularRingtonesList().enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                // A non-2xx response is sent down the failure path, so a server error shows the
                // error layout instead of reading an empty body.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                Log.e("RESPONSE bxd", "" + response);
                totalpage = getPages(response);
                // Page count is getTotalringtones() integer-divided by 10, plus one. For example, 35
                // gives 3 + 1 = 4 and 40 gives 4 + 1 = 5.
                divide = totalpage / 10;
                divide = divide + 1;

                // Any old rows are cleared before the first page is added, so a reload does not
                // duplicate entries.
                results = fetchResults(response);
                adapter.clearAll();
                adapter.addAll(results);
                HomeActivity.linearlayout.setVisibility(View.GONE);
                layoutError.setVisibility(View.GONE);
                Total_Pages = divide;
                // currentPage is 1 here, so the footer is added after the first page only when
                // divide promises a second page.
                if (currentPage < divide) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
                // The list appears and the shimmer is hidden only 3000 ms after the data arrives.
                // Handler() binds to the current thread's looper, which is the main thread for
                // Retrofit callbacks on Android.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rv.setVisibility(View.VISIBLE);
                        view.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
                    }
                }, 3000);
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                t.printStackTrace();
                // On failure the list stays hidden and the error layout is shown, so the user can
                // retry with btnReload.
                view.findViewById(R.id.shimmerUsers).setVisibility(View.GONE);
                view.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
                view.findViewById(R.id.shimmerRingtones).setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Called only after isSuccessful has been checked.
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
        view.findViewById(R.id.progress_loading).setVisibility(View.VISIBLE);
        getPopularRingtonesList().enqueue(new Callback<Ringtones>() {
            @Override
            public void onResponse(Call<Ringtones> call, Response<Ringtones> response) {
                // A failed later page skips removeLoadingFooter, so the footer stays in place
                // while onFailure rolls back the page counter.
                if (!response.isSuccessful()) { onFailure(call, new HttpException(response)); return; }
                adapter.removeLoadingFooter();
                isLoading = false;

                results = fetchResults(response);
                view.findViewById(R.id.progress_loading).setVisibility(View.GONE);
                adapter.addAll(results);

                // With divide = 4, pages 2 and 3 add a footer again and page 4 sets isLastPage,
                // which stops further loadMoreItems calls.
                if (currentPage != divide) adapter.addLoadingFooter();
                else isLastPage = true;
            }

            @Override
            public void onFailure(Call<Ringtones> call, Throwable t) {
                t.printStackTrace();
                isLoading = false;
                // Undoes the increment made in loadMoreItems, so the next scroll requests the same
                // page again. Clearing isLoading lets that retry happen.
                currentPage--;
                // The counters are restored before this guard; only the toast needs an attached
                // activity.
                if (!isAdded()) return;
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private Call<Ringtones> getPopularRingtonesList() {
        // The page sent is whatever currentPage holds at call time, along with the current
        // language from SplashActivity.
        return mediaService.getPopularRingtones(
                "YOUR_API_KEY",
                currentPage, SplashActivity.lang()
        );
    }


    @Override
    public void onCurrentItemChanged(@Nullable RecyclerView.ViewHolder viewHolder, int adapterPosition) {

    }
}
