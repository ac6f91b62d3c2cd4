/*
 * Loads two independent lists of ringtone categories with Volley and shows each one behind its own
 * shimmer placeholder. The featured categories go into a horizontal list backed by a static list,
 * and all categories go into a two-column grid backed by an instance list. Each loader clears its
 * list, issues a GET request with the API key and language, and parses the "video-status-image"
 * array into RingtoneCatModel entries. Both loaders run when the view is created with a
 * connection, and again on each reload click. Either request failing shows the shared error
 * layout.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.prirolix.pro4kmediaart.Activities.HomeActivity;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Adapters.RingtonesCateAdapter;
import com.prirolix.pro4kmediaart.Adapters.RingtonesCategoriesAdapter;
import com.prirolix.pro4kmediaart.Models.RingtoneCatModel;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.Utilities.AppController;
import com.prirolix.pro4kmediaart.Utilities.ConnectionDetector;
import com.prirolix.pro4kmediaart.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerRingtoneCategoriesFragment extends Fragment {

    /**
     * featuredrv shows the featured categories horizontally; categoriesrv shows every category in
     * a grid.
     */
    RecyclerView featuredrv,categoriesrv;
    RecyclerView.Adapter featuredAdapter,categoriesAdapter;
    RecyclerView.LayoutManager featuredLayoutManager,categoriesLayoutManager;
    View view;
    LinearLayout layoutError;
    Button btnReload;
    ConnectionDetector connectionDetector;
    /**
     * Static, so the featured list is shared across instances. It is cleared at the start of each
     * featured load.
     */
    public static ArrayList<RingtoneCatModel> ringtoneCatModels = new ArrayList<>();
    ArrayList<RingtoneCatModel> ringtoneCatModelArrayList = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inner_ringtone_categories, container, false);
        connectionDetector = new ConnectionDetector(getActivity());
        layoutError = view.findViewById(R.id.layoutError);
        btnReload = view.findViewById(R.id.btnReload);
        // The grid has two columns of category cards.
        categoriesrv = view.findViewById(R.id.recyclerview2);
        categoriesLayoutManager = new GridLayoutManager(getActivity(), 2);
        categoriesrv.setLayoutManager(categoriesLayoutManager);

        featuredrv = view.findViewById(R.id.recyclerview);
        featuredLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        featuredrv.setLayoutManager(featuredLayoutManager);

        // This activity-wide view stays visible until a successful parse hides it.
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);
        if (connectionDetector.isConnectingToInternet()) {
            loadFeaturedCategories();
            loadCategories();
        } else {
            // Without a connection neither request is sent, and only the error layout is shown.
            view.findViewById(R.id.shimmerTopCategories).setVisibility(View.GONE);
            view.findViewById(R.id.shimmerCategories).setVisibility(View.GONE);
            layoutError.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._check_internet), Toast.LENGTH_SHORT).show();
        }
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both shimmers and hides the error layout, then restarts both requests in
                // parallel.
                Utils.showInterstitialIfNeed(requireActivity());
                SplashActivity.disablefor1sec(btnReload);
                view.findViewById(R.id.shimmerTopCategories).setVisibility(View.VISIBLE);
                view.findViewById(R.id.shimmerCategories).setVisibility(View.VISIBLE);
                layoutError.setVisibility(View.GONE);
                loadFeaturedCategories();
                loadCategories();
            }
        });

        return view;
    }

    private void loadCategories() {
        // Cleared before the request, so a reload replaces the entries rather than appending
        // duplicates.
        ringtoneCatModelArrayList.clear();
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);
        categoriesrv.setVisibility(View.GONE);
        view.findViewById(R.id.shimmerCategories).setVisibility(View.VISIBLE);


        StringRequest strReq = new StringRequest(Request.Method.GET,
                Constant.base_url + "get_ringtone_cat?" + "api_key=" + "YOUR_API_KEY" + "&lang=" + SplashActivity.lang(), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("ressspinse", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);


                    JSONArray jsonArray = jsonObject.getJSONArray("video-status-image");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);

                        // The numeric rcid is turned into a String by concatenating it with an
                        // empty string.
                        String category_id = object.getInt("rcid")+"";
                        String category_name = object.getString("ringtone_cat_name");
                        String category_image = object.getString("ringtone_cat_image");



                        ringtoneCatModelArrayList.add(new RingtoneCatModel(category_id, category_name, category_image));
                        // The adapter is rebuilt and reattached on each loop pass, so after the
                        // loop it holds the whole list. With an empty array this never runs, and
                        // the shimmer and the shared view stay visible.
                        categoriesAdapter = new RingtonesCateAdapter(getContext(), ringtoneCatModelArrayList);
                        categoriesrv.setAdapter(categoriesAdapter);
                        HomeActivity.linearlayout.setVisibility(View.GONE);
                        layoutError.setVisibility(View.GONE);

                        // One delayed task is posted per item. Each one hides the shimmer and
                        // shows the grid after 1000 ms, so repeating them has no further effect.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.findViewById(R.id.shimmerCategories).setVisibility(View.GONE);
                                categoriesrv.setVisibility(View.VISIBLE);
                            }
                        }, 1000);
                    }

                } catch (JSONException e) {
                    // A parse error is only logged. The shimmer stays and no error layout appears;
                    // entries added before the error are kept.
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                // getResources needs the fragment to be attached, so nothing further runs once it
                // has been detached.
                if (!isAdded()) return;
                Toast.makeText(getContext(), getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
                // Both shimmers are hidden here, even though this request only drives the category
                // grid, because the error layout covers both lists.
                view.findViewById(R.id.shimmerTopCategories).setVisibility(View.GONE);
                view.findViewById(R.id.shimmerCategories).setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
            }
        });
        // Sets a 5000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the app-wide Volley queue, so the response arrives on the main thread.
        AppController.getInstance().addToRequestQueue(strReq);
    }

    private void loadFeaturedCategories() {
        // Clearing the static list resets the featured entries on every load, including loads from
        // another instance.
        ringtoneCatModels.clear();
        HomeActivity.linearlayout.setVisibility(View.VISIBLE);
        featuredrv.setVisibility(View.GONE);
        view.findViewById(R.id.shimmerTopCategories).setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                Constant.base_url + "get_featured_ringtone_cat?" + "api_key=" + "YOUR_API_KEY" + "&lang=" + SplashActivity.lang(), new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);


                    // The featured response is read from the same array key as the category list,
                    // with the same fields.
                    JSONArray jsonArray = jsonObject.getJSONArray("video-status-image");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);

                        String category_id = object.getInt("rcid")+"";
                        String category_name = object.getString("ringtone_cat_name");
                        String category_image = object.getString("ringtone_cat_image");

                        ringtoneCatModels.add(new RingtoneCatModel(category_id, category_name, category_image));
                        // As in loadCategories, the adapter is rebuilt on each item and ends up
                        // holding the full list.
                        featuredAdapter = new RingtonesCategoriesAdapter(getContext(), ringtoneCatModels);
                        featuredrv.setAdapter(featuredAdapter);
                        HomeActivity.linearlayout.setVisibility(View.GONE);
                        layoutError.setVisibility(View.GONE);

                        // Reveals the horizontal list 1000 ms after parsing, matching the category
                        // grid's timing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                featuredrv.setVisibility(View.VISIBLE);
                                view.findViewById(R.id.shimmerTopCategories).setVisibility(View.GONE);
                            }
                        }, 1000);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                // Same attachment guard as the category request, because a late failure can arrive
                // after the fragment is detached.
                if (!isAdded()) return;
                Toast.makeText(getContext(), getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
                view.findViewById(R.id.shimmerTopCategories).setVisibility(View.GONE);
                view.findViewById(R.id.shimmerCategories).setVisibility(View.GONE);
                layoutError.setVisibility(View.VISIBLE);
            }
        });
        // Uses the same retry policy as loadCategories, so both lists time out alike.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq);
    }

}
