/*
 * Builds the wallpaper tab from four requests. Three Volley GETs fill horizontal rows of
 * categories, colours and uploaders, and a paged Retrofit call fills a three-column grid. loadAll
 * starts all four when a connection is present and otherwise shows the error panel; the reload
 * button runs it again. PaginationScrollListener, loadMoreItems and the two Retrofit callbacks
 * share the grid's paging state: currentPage, totalPages, isLoading and isLastPage. Choosing a
 * filter from Home's icon saves it in SavePref and starts again at page one with a new adapter.
 */
package com.prirolix.pro4kmediaart.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.ColorAdapter;
import com.prirolix.pro4kmediaart.Adapters.TrendingImagesPaginationAdapter;
import com.prirolix.pro4kmediaart.Adapters.UsersListAdapter;
import com.prirolix.pro4kmediaart.Adapters.WallpaperCategoriesAdapter;
import com.prirolix.pro4kmediaart.Listeners.PaginationScrollListener;
import com.prirolix.pro4kmediaart.Models.ColorCatModel;
import com.prirolix.pro4kmediaart.Models.Images;
import com.prirolix.pro4kmediaart.Models.UsersModel;
import com.prirolix.pro4kmediaart.Models.WallpaperCatModel;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Services.MediaApiBaseUrl;
import com.prirolix.pro4kmediaart.Services.MediaService;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.Utilities.AppController;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;
import com.prirolix.pro4kmediaart.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Home's wallpaper tab: category tiles, colour circles and uploaders in rows, then the wallpaper
 * grid in the order Home's filter icon picks (Trending, Popular or Recent).
 */
public class InnerWallpaperFragment extends Fragment {

    /**
     * Pages count from 1, and currentPage is sent to the API as it is.
     */
    public static final int PAGE_START = 1;
    View view;
    RecyclerView categoriesrv, colorsrv, usersrv, rv;
    LinearLayout layoutError;
    Button btnReload;
    GridLayoutManager gridLayoutManager;
    TrendingImagesPaginationAdapter adapter;
    MediaService mediaService;
    ConnectionDetector connectionDetector;
    /**
     * True from the moment a further page is requested until its response arrives, so the scroll
     * listener does not ask twice.
     */
    public boolean isLoading = false;
    /**
     * Set once the page that reaches totalPages has loaded; stays set until loadFirstPage clears
     * it.
     */
    public boolean isLastPage = false;
    public int currentPage = PAGE_START;
    /**
     * Stays 1 until the first page's response sets the real count.
     */
    int totalPages = PAGE_START;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inner_wallpaper, container, false);
        // The instance is not kept; after this line only SavePref's static methods are used.
        new SavePref(getActivity());
        connectionDetector = new ConnectionDetector(getActivity());
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);
        categoriesrv = view.findViewById(R.id.categoriesrv);
        colorsrv = view.findViewById(R.id.colorsrv);
        usersrv = view.findViewById(R.id.usersrv);
        categoriesrv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        colorsrv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        usersrv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        rv = view.findViewById(R.id.allwallpapers);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rv.setLayoutManager(gridLayoutManager);
        rv.addOnScrollListener(new PaginationScrollListener(gridLayoutManager) {
            @Override
            protected void loadMoreItems() {
                // isLoading is set before the request so that scroll events in the meantime start
                // no second load; currentPage is raised first because callImagesApi reads it.
                isLoading = true;
                currentPage += 1;
                loadNextPage();
            }

            @Override
            public int getTotalPageCount() {
                // The page count comes from the first page's response.
                return totalPages;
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

        // filtericoniv is a static view of HomeActivity, so each new view of this fragment
        // replaces the listener the last one set.
        HomeActivity.filtericoniv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getActivity(), v);
                popup.getMenu().add("Trending");
                popup.getMenu().add("Popular");
                popup.getMenu().add("Recent");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The menu title itself is stored, so the strings compared in
                        // callImagesApi must match these titles exactly.
                        SavePref.setFiltered(item.getTitle().toString());
                        // Only the grid reloads; the rows above keep their content.
                        loadFirstPage();
                        return true;
                    }
                });
                popup.show();
            }
        });

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashActivity.disablefor1sec(btnReload);
                Utils.showInterstitialIfNeed(requireActivity());
                loadAll();
            }
        });

        // Must be created before loadAll, which reaches it through loadFirstPage.
        mediaService = MediaApiBaseUrl.getClient().create(MediaService.class);
        loadAll();
        return view;
    }

    private void loadAll() {
        // The connection is checked only here; if it drops later, the request error callbacks show
        // the panel instead.
        if (connectionDetector.isConnectingToInternet()) {
            layoutError.setVisibility(View.GONE);
            loadCategories();
            loadColors();
            loadUsers();
            // The four requests run side by side, and each fills its own view when its response
            // arrives, in any order.
            loadFirstPage();
        } else {
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }
    }

    // Sends a GET through the app's Volley queue and hands the "video-status-image" rows on.
    private void getRows(String url, final RowsListener listener) {
        // Volley delivers both callbacks on the main thread, so views can be set inside them.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    // A malformed body, or a missing field thrown from onRows, is caught and only
                    // logged, so that row is left without an adapter.
                    listener.onRows(new JSONObject(response).getJSONArray("video-status-image"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                layoutError.setVisibility(View.VISIBLE);
            }
        });
        // 5000 ms timeout and one retry; with a multiplier of 1.0 the retry waits 10000 ms (5000
        // plus 5000 × 1.0).
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * getRows owns the request and the error handling, and each row loader reads only its own
     * fields; a JSONException drops the whole row.
     */
    private interface RowsListener {
        void onRows(JSONArray rows) throws JSONException;
    }

    private void loadCategories() {
        getRows(Constant.base_url + "get_img_cat?api_key=YOUR_API_KEY&lang=" + SplashActivity.lang(), new RowsListener() {
            public void onRows(JSONArray rows) throws JSONException {
                ArrayList<WallpaperCatModel> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject o = rows.getJSONObject(i);
                    // cid is read as a number and turned into text for the model.
                    list.add(new WallpaperCatModel("" + o.getInt("cid"), o.getString("category_name"), o.getString("cat_image")));
                }
                categoriesrv.setAdapter(new WallpaperCategoriesAdapter(getActivity(), list));
            }
        });
    }

    private void loadColors() {
        getRows(Constant.base_url + "get_color_details?lang=" + SplashActivity.lang(), new RowsListener() {
            public void onRows(JSONArray rows) throws JSONException {
                ArrayList<ColorCatModel> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject o = rows.getJSONObject(i);
                    // Unlike the other rows, cc_id is read as a string; every colour starts
                    // unchecked.
                    list.add(new ColorCatModel(o.getString("cc_id"), o.getString("cc_name"), o.getString("cc_image"), o.getString("cc_status"), false));
                }
                colorsrv.setAdapter(new ColorAdapter(getActivity(), list));
            }
        });
    }

    private void loadUsers() {
        getRows(Constant.base_url + "get_users_list?api_key=YOUR_API_KEY&lang=" + SplashActivity.lang(), new RowsListener() {
            public void onRows(JSONArray rows) throws JSONException {
                ArrayList<UsersModel> list = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject o = rows.getJSONObject(i);
                    // id is read as a number and turned into text, as in loadCategories.
                    list.add(new UsersModel("" + o.getInt("id"), o.getString("name"), o.getString("image")));
                }
                usersrv.setAdapter(new UsersListAdapter(getActivity(), list));
            }
        });
    }

    private void loadFirstPage() {
        // A new adapter drops the old results and footer, so a filter change never mixes two
        // lists.
        adapter = new TrendingImagesPaginationAdapter(getActivity());
        rv.setAdapter(adapter);
        // The paging state is reset before the request, since the scroll listener reads it as soon
        // as the new adapter is showing.
        currentPage = PAGE_START;
        isLastPage = false;
        isLoading = false;
        callImagesApi().enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, retrofit2.Response<Images> response) {
                // Ten a page: a total of 23 gives 3 pages.
                totalPages = response.body().getTotalimage() / 10 + 1;
                adapter.addAll(response.body().getResults());
                // Here currentPage is 1: with 3 pages a footer is added, and with a total under 10
                // (1 page) paging ends at once.
                if (currentPage < totalPages) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                // The grid stays empty until the reload button is pressed.
                layoutError.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    private void loadNextPage() {
        callImagesApi().enqueue(new Callback<Images>() {
            @Override
            public void onResponse(Call<Images> call, retrofit2.Response<Images> response) {
                // The footer comes off before the results are added so it does not sit among them;
                // a new one goes at the end if more pages remain.
                adapter.removeLoadingFooter();
                isLoading = false;
                adapter.addAll(response.body().getResults());
                // After page 3 of 3, currentPage equals totalPages and isLastPage stops the
                // listener.
                if (currentPage < totalPages) {
                    adapter.addLoadingFooter();
                } else {
                    isLastPage = true;
                }
            }

            @Override
            public void onFailure(Call<Images> call, Throwable t) {
                layoutError.setVisibility(View.VISIBLE);
                t.printStackTrace();
            }
        });
    }

    // The list follows the filter kept in SavePref: "Trending" (the default), "Popular" or "Recent".
    private Call<Images> callImagesApi() {
        // Read on every call, so a filter change also applies to the next page requested.
        String filter = SavePref.getFiltered();
        if (filter.equals("Popular")) {
            return mediaService.getPopularImages("YOUR_API_KEY", currentPage, SplashActivity.lang());
        } else if (filter.equals("Recent")) {
            return mediaService.getRecentImages("YOUR_API_KEY", currentPage, SplashActivity.lang());
        }
        // Any other value, "Trending" among them, uses getCategoryAllImages.
        return mediaService.getCategoryAllImages("YOUR_API_KEY", currentPage, SplashActivity.lang());
    }
}
