/*
 * Runs an upload form where the user picks a gallery image, names and describes it, ticks colours
 * in a dialog and chooses a category from a spinner. onCreateView wires the buttons, seeds the
 * spinner with a prompt and starts two GET requests, one for colours through getColorList and one
 * for categories. Submit goes ahead only after onActivityResult has loaded an image and validation
 * passes. FileUpload then posts a multipart request with the category id parsed from the spinner
 * text, the comma-joined colour ids, the user id, both text fields and the image re-encoded by
 * convertImageToByte. Ticked colours live in SelectColorAdapter's static lstChk, which validation
 * and the dialog both read.
 */
package com.prirolix.pro4kmediaart.Fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.prirolix.pro4kmediaart.Activities.DemoVolleyMultipartRequest;
import com.prirolix.pro4kmediaart.Activities.SplashActivity;
import com.prirolix.pro4kmediaart.Activities.VolleySingleton;
import com.prirolix.pro4kmediaart.Adapters.SelectColorAdapter;
import com.prirolix.pro4kmediaart.Models.ColorCatModel;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.UtilConstant.Constant;
import com.prirolix.pro4kmediaart.UtilConstant.SavePref;
import com.prirolix.pro4kmediaart.Utilities.AppController;
import com.prirolix.pro4kmediaart.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadImageFragment extends Fragment {

    /**
     * Request code for the gallery chooser, checked again in onActivityResult.
     */
    public static final int REQUEST_GALLERY = 1234;
    /**
     * Static text appended to the selected-colours label each time the colour dialog's OK button
     * is pressed.
     */
    public static String listStringcols = "";
    /**
     * Static, and replaced by a new dialog on every tap of the colour button.
     */
    public static Dialog dialogColor;
    Button browsebtn;
    Button selectcolorbtn;
    TextView selectcolortv;
    Spinner categorySpinner;
    Button submitbtn;
    TextView uripathtv;
    ArrayList<String> categorieslist = new ArrayList<>();
    ImageView imagetoupload;
    /**
     * URI of the last image picked, set in onActivityResult and read later by getByteData when the
     * request body is built.
     */
    Uri FilePath;
    /**
     * Comma-joined colour ids built when the colour dialog closes and sent as cc_id.
     */
    String listString = "";
    EditText tvimagename;
    SavePref savePref;
    ArrayAdapter categoriesAdapter;
    TextView imagedescriptiontv;
    /**
     * Filled asynchronously by getColorList; if the colour dialog opens before the response
     * arrives, it shows whatever rows are present so far, possibly none.
     */
    ArrayList<ColorCatModel> colorCatModelArrayList = new ArrayList<>();
    ProgressDialog dialog;
    /**
     * Becomes true only once a picked image has been decoded and shown; until then a submit tap
     * does nothing and gives no message.
     */
    Boolean  selected = false;
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_image, container, false);
        savePref = new SavePref(getActivity());
        // Non-cancellable, so it blocks the form from FileUpload until the upload response or
        // error dismisses it.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getActivity().getResources().getString(R.string._please_wait));
        dialog.setCancelable(false);
        this.selectcolorbtn = view.findViewById(R.id.selectcolorbtn);
        this.selectcolortv = view.findViewById(R.id.selectcolortv);
        this.categorySpinner = view.findViewById(R.id.spinner2list);
        this.imagetoupload = view.findViewById(R.id.imagetoupload);
        this.submitbtn = view.findViewById(R.id.submitbtn);
        this.uripathtv = view.findViewById(R.id.uripathtv);
        this.browsebtn = view.findViewById(R.id.browsebtn);
        this.tvimagename = view.findViewById(R.id.tvimagename);
        this.imagedescriptiontv = view.findViewById(R.id.imagedescriptiontv);
        this.submitbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SplashActivity.disablefor1sec(submitbtn);
                Utils.showInterstitialIfNeed(UploadImageFragment.this.requireActivity());
                // The image check comes first; validation messages appear only after an image has
                // been loaded.
                if (selected == true) {

                    if (validation()) {
                        FileUpload();
                    }
                }
            }
        });
        this.browsebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                SplashActivity.disablefor1sec(browsebtn);
                Utils.showInterstitialIfNeed(UploadImageFragment.this.requireActivity());
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Started from the fragment, so the chooser result returns to this fragment's
                // onActivityResult with REQUEST_GALLERY.
                UploadImageFragment.this.startActivityForResult(Intent.createChooser(intent, "Select Image"), REQUEST_GALLERY);
            }
        });
        // Index 0 is a prompt, not a category; validation rejects spinner positions below 1 and
        // categories are appended after it.
        this.categorieslist.add("Select a Category");
        // Besides fetching colours, getColorList installs the colour button's click listener, so
        // that button does nothing before this call.
        getColorList();
        // Expects an object whose array "video-status-image" holds category rows; each row becomes
        // a spinner entry "cid - name", for example cid 7 and name Nature give "7 - Nature", which
        // FileUpload later splits on the hyphen.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.base_url + "get_img_cat?api_key=YOUR_API_KEY&lang=" + SplashActivity.lang(), new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e("RESPONSE", response);
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("video-status-image");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        String categoryId = "" + row.getInt("cid");
                        String categoryName = row.getString("category_name");
                        // The value is unused, but getString throws if the key is missing, which
                        // ends the loop and drops that row and all later ones.
                        row.getString("cat_image");

                        String category = categoryId + " - " + categoryName;

                        UploadImageFragment.this.categorieslist.add(category);

                        // The adapter is rebuilt and set on the spinner after every row, so the
                        // spinner always shows all rows parsed so far; any exception here is
                        // ignored and parsing continues.
                        try {
                            UploadImageFragment.this.categoriesAdapter = new ArrayAdapter(UploadImageFragment.this.getActivity(), android.R.layout.simple_spinner_item, UploadImageFragment.this.categorieslist);


                            UploadImageFragment.this.categoriesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                            UploadImageFragment.this.categorySpinner.setAdapter(UploadImageFragment.this.categoriesAdapter);
                        } catch (Exception e) {

                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.e("tagg", "Error: " + volleyError.getMessage());
                // Stops getResources from throwing when the error arrives after the fragment has
                // been detached.
                if (!isAdded()) return;
                Toast.makeText(UploadImageFragment.this.getActivity(), getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
            }
        });
        // 5000 ms timeout, one retry, backoff multiplier 1: Volley adds timeout × multiplier, so
        // the retry waits up to 10000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
        return view;
    }

    private void getColorList() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constant.base_url + "get_color_details?lang=" + SplashActivity.lang(), new Response.Listener<String>() {
            public void onResponse(String response) {
                Log.e("RESPONSE", response);
                try {
                    // Same envelope as the category response; each colour row becomes a
                    // ColorCatModel that starts unticked (false).
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("video-status-image");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject row = jsonArray.getJSONObject(i);
                        String cc_id = row.getString("cc_id");
                        String cc_name = row.getString("cc_name");
                        String cc_image = row.getString("cc_image");
                        String cc_status = row.getString("cc_status");
                        colorCatModelArrayList.add(new ColorCatModel(
                                cc_id,
                                cc_name,
                                cc_image,
                                cc_status,
                                false));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.e("tagg", "Error: " + volleyError.getMessage());
                if (!isAdded()) return;
                Toast.makeText(UploadImageFragment.this.getActivity(), getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
            }
        });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        AppController.getInstance().addToRequestQueue(stringRequest);
        this.selectcolorbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A fresh dialog and SelectColorAdapter are built on each tap over the same shared
                // colour list.
                dialogColor = new Dialog(getActivity());
                dialogColor.setContentView(R.layout.dialogcolor);
                dialogColor.setTitle(R.string.app_name);
                RecyclerView recyclerView = dialogColor.findViewById(R.id.colorrv);
                recyclerView.setLayoutManager(new LinearLayoutManager(UploadImageFragment.this.getActivity()));
                recyclerView.setAdapter(new SelectColorAdapter(colorCatModelArrayList, UploadImageFragment.this.getActivity()));
                Button btnokdialog = dialogColor.findViewById(R.id.okbtn);
                btnokdialog.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Log.e("currentSelectedItems", SelectColorAdapter.lstChk.size() + " ");
                        // Rebuilt from scratch on each OK from the static lstChk, so the result
                        // reflects every id the adapter currently holds.
                        listString = "";
                        for (String s : SelectColorAdapter.lstChk) {
                            listString += s + ",";

                        }
                        // A null element concatenates as the text "null"; for lstChk [null, 4] the
                        // string goes "null,4," then ",4," here, and ",4" after the trailing comma
                        // is stripped.
                        listString = listString.replace("null", "");

                        Log.e("currentSelectedItems", listString);
                        dialogColor.dismiss();

                        // The regex removes only the one trailing comma, so [3, 5] becomes "3,5"
                        // rather than "3,5,".
                        listString = listString.replaceAll(",$", "");

                        selectcolortv.setText(getContext().getResources().getString(R.string._selected_colors_list) + " " + listStringcols);
                    }
                });
                dialogColor.show();
            }
        });
    }

    /**
     * Checks run in a fixed order (name, colours, description, category), and the first failure
     * shows a toast and returns false; the colour check reads the adapter's static lstChk
     * directly.
     */
    private boolean validation() {
        if (tvimagename.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._please_enter_image_name), Toast.LENGTH_SHORT).show();
            return false;
        } else if (SelectColorAdapter.lstChk.size() == 0) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._please_select_color), Toast.LENGTH_SHORT).show();
            return false;
        } else if (imagedescriptiontv.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._please_enter_description), Toast.LENGTH_SHORT).show();
            return false;
        } else if (categorySpinner.getSelectedItemPosition() < 1) {
            // Position 0 is the prompt, which has no cid to send.
            Toast.makeText(getActivity(), categorieslist.get(0), Toast.LENGTH_SHORT).show();
            return false;
        } else return true;
    }

    /**
     * The resultCode is not checked; a cancelled pick usually carries no data and is skipped by
     * the null checks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_GALLERY) && (data != null) && (data.getData() != null)) {
            Uri photoUri = data.getData();
            FilePath = photoUri;
            try {
                // If decoding throws, the preview, path text and selected flag keep their previous
                // values.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity()
                        .getContentResolver(), photoUri);
                imagetoupload.setImageBitmap(bitmap);
                uripathtv.setText("PATH : " + photoUri);
                selected = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void FileUpload() {
        dialog.show();

        // "7 - Nature" splits into ["7 ", " Nature"], so part1 is "7 " with a trailing space; a
        // name containing a hyphen only adds more parts, and the prompt never reaches here because
        // validation rejects position 0.
        String[] parts = categorySpinner.getSelectedItem().toString().split("-");
        String part1 = parts[0];
        parts[1].replace(" ", "");


        // Shows the category id and colour ids that will be sent.
        Toast.makeText(getActivity(), "cid " + part1 + "\n cc_id : "+listString, Toast.LENGTH_LONG).show();
        // The response is expected to use the same "video-status-image" envelope; the first
        // element's msg is shown to the user.
        DemoVolleyMultipartRequest multipartRequest = new DemoVolleyMultipartRequest(Request.Method.POST, Constant.base_url + "image_upload", new Response.Listener<NetworkResponse>() {
            public void onResponse(NetworkResponse response) {
                try {
                    String s = new String(response.data);
                    JSONObject jsonObject = new JSONObject(s);
                    JSONArray jsonArray = jsonObject.getJSONArray("video-status-image");
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                    String msg = jsonObject1.getString("msg");

                    Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_SHORT).show();
                    Log.e("ressponse", jsonObject.toString());
                    if (dialog.isShowing())
                        dialog.dismiss();
                    // One second after a successful reply the screen is closed through the
                    // activity's back handling, but only if the fragment is still added.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) getActivity().onBackPressed();
                        }
                    }, 1000);
                } catch (Exception e) {
                    // Any parsing failure, including an empty array or a missing msg, dismisses
                    // the dialog and shows the generic error.
                    Log.e("Error", e.getLocalizedMessage());
                    dialog.dismiss();
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                Toast.makeText(UploadImageFragment.this.getActivity(), getActivity().getResources().getString(R.string._someting_wrong), Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley assembles the body, so the text fields are read at send time
                // rather than at tap time.
                Map<String, String> params = new HashMap<>();
                params.put("cid", part1);
                params.put("cc_id", listString);
                params.put("user_id", savePref.getUserId());
                params.put("description", imagedescriptiontv.getText().toString());
                params.put("image_name", tvimagename.getText().toString());

                return params;
            }

            /*
             * Sends the image under a name built from the current time
             * */
            protected Map<String, DataPart> getByteData() {
                // The bytes come from convertImageToByte, which re-encodes the picked image as
                // JPEG, and that matches the declared content type.
                Map<String, DataPart> params = new HashMap<>();
                byte[] imageBytes = convertImageToByte(FilePath);
                long imagename = System.currentTimeMillis();
                params.put("image", new DataPart(imagename + ".png", imageBytes, "image/jpeg"));
                return params;
            }
        };

        // 100000 ms timeout with one retry; with multiplier 1 the retry may wait up to 200000 ms.
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 1, 1.0f));
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);
    }

    /**
     * Decodes the whole image and compresses it as JPEG at quality 70 into memory; it returns null
     * when the content resolver cannot open the URI.
     */
    public byte[] convertImageToByte(Uri uri) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri))
                    .compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
            bytes = outputStream.toByteArray();
            return bytes;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
