/*
 * Lists downloaded files as thumbnails, with actions to open, share and delete each one. Every
 * list element is cast to arrayAdapter, and only its getFilePath value is used. onBindViewHolder
 * loads a Glide thumbnail for paths with an image extension. The ViewHolder handles taps: the
 * image opens the file through player.mPlayer, share sends a FileProvider content URI, and delete
 * asks for confirmation before removing the file and its row. Deleting the last row makes
 * DownloadImageFragment.nofiles visible. The file field is shared by every row and is reassigned
 * on each bind.
 */
package com.prirolix.pro4kmediaart.Adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prirolix.pro4kmediaart.Fragments.DownloadImageFragment;
import com.prirolix.pro4kmediaart.R;
import com.prirolix.pro4kmediaart.Utilities.player;
import com.prirolix.pro4kmediaart.Utilities.reg;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.ViewHolder> {

    View view;
    /**
     * Reassigned on every bind, so it only holds the most recently bound row's file.
     */
    private File file;
    Activity context;
    ViewHolder viewHolder;
    /**
     * Elements must be arrayAdapter instances; anything else throws ClassCastException on bind or
     * on click.
     */
    ArrayList<Object> arrayList;


    public DownloadAdapter(Activity context, ArrayList<Object> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        view = LayoutInflater.from(context).inflate(R.layout.single_image_download, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        getItemViewType(position);
        arrayAdapter arrayAdapter = (arrayAdapter) arrayList.get(position);
        file = new File(arrayAdapter.getFilePath());
        // Directories get no thumbnail and are not logged.
        if (!file.isDirectory()) {
            // The pattern matches .jpg, .png, .gif, .jpeg or .bmp at the end of the path. For
            // example, "photo.png" qualifies and "clip.mp4" does not. Glide only loads when
            // reg.getBack returns a non-empty string.
            String imageExtension = reg.getBack(arrayAdapter.getFilePath(), "((\\.jpg|\\.png|\\.gif|\\.jpeg|\\.bmp)$)");
            if (!imageExtension.isEmpty()) {
                Glide.with(context).load(file).placeholder(R.drawable.ic_notifications).centerCrop().into(holder.imageiv);
            }
            Log.e("LoadedFiles", "" + file);
        }


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Writes the bitmap through getmageToShare and opens a chooser for ACTION_SEND with a PNG
     * type. A null URI from a failed write is still put into the intent.
     */
    private void shareImageandText(Bitmap bitmap) {
        Uri uri = getmageToShare(bitmap);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // put image to share
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // put text to share
        intent.putExtra(Intent.EXTRA_TEXT, "Sharing Image");
        // subject to share
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        // Type to share
        intent.setType("image/png");
        //  context to start the share image activity
        context.startActivity(Intent.createChooser(intent, "Share Via"));
    }

    /**
     * Writes the bitmap to cache/images/shared_image.png, overwriting the previous share, and
     * returns its FileProvider content URI. Any exception shows its message in a toast and leaves
     * the result null. PNG is lossless, so the quality value of 90 has no effect.
     */
    private Uri getmageToShare(Bitmap bitmap) {
        File imageFolder = new File(context.getCacheDir(), "images");
        Uri uri = null;
        try {
            // mkdirs returns false when the folder already exists; if it truly cannot be created,
            // opening the stream below throws into the catch.
            imageFolder.mkdirs();
            //creating new file image
            File file = new File(imageFolder, "shared_image.png");
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            //getting file uri
            uri = FileProvider.getUriForFile(context, "com.anni.shareimage.fileprovider", file);

        } catch (Exception e) {
            Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        return uri;
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView imageiv;
        ImageView wallpaperDelete;
        ImageView wallpaperShare;

        /**
         * Counts share taps for this holder; the count is only written to the log.
         */
        public int shareCount = 0;


        public ViewHolder(View itemView) {
            super(itemView);

            imageiv = itemView.findViewById(R.id.wallpaperimage);
            wallpaperDelete = itemView.findViewById(R.id.wallpaperDelete);
            wallpaperShare = itemView.findViewById(R.id.wallpaperShare);


            // The position is read at tap time rather than at construction, because one holder is
            // reused for many positions.
            imageiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    player.mPlayer(((arrayAdapter) arrayList.get(getAdapterPosition())).getFilePath(), context);

                }
            });

            wallpaperShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Creates the folder <external storage>/Download/<app_name>/ when dir_exists
                    // reports that it is missing.
                    String root = Environment.getExternalStorageDirectory().toString();
                    String myDir = root + "/Download/" + context.getResources().getString(R.string.app_name) + "/";
                    if (!dir_exists(myDir)) {
                        // Create the directory if not exists
                        File myFile = new File(myDir);
                        myFile.mkdirs();
                        myFile.mkdir();

                    } else {
                        File myFile = new File(myDir);

                    }

                    Uri uri = Uri.parse("" + ((arrayAdapter) arrayList.get(getAdapterPosition())).getFilePath());

                    Log.e("share: ", "" + shareCount++);

                    // The data set here from the raw path is replaced by the content URI in
                    // setDataAndType below.
                    Intent shareInt = new Intent(Intent.ACTION_SEND, Uri.parse(String.valueOf((((arrayAdapter) arrayList.get(getAdapterPosition())).getFilePath()))));
                    File imageFileToShare = new File(((arrayAdapter) arrayList.get(getAdapterPosition())).getFilePath());
                    // The extension is taken from the path. For example, "/x/a.jpg" gives "jpg"
                    // and then "image/jpeg"; an unknown extension yields null, and the toast shows
                    // "null".
                    String extension = MimeTypeMap.getFileExtensionFromUrl(((arrayAdapter) arrayList.get(getAdapterPosition())).getFilePath());
                    String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Toast.makeText(context, mimetype + "", Toast.LENGTH_LONG).show();
                    // The authority is the package name plus ".provider". A provider with that
                    // authority must cover the file's path, or FileProvider throws
                    // IllegalArgumentException.
                    shareInt.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFileToShare), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
                    // setFlags replaces every existing flag with the read grant, which lets the
                    // receiving app open the content URI.
                    shareInt.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareInt.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imageFileToShare));
                    // relax the VM policy
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    context.startActivity(Intent.createChooser(shareInt, "Share Image using"));
                }
            });

            wallpaperDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The file is fixed when the delete icon is tapped, and the confirm handler
                    // deletes that file even if rows are bound again meanwhile.
                    final File file = new File(((arrayAdapter) arrayList.get(getAdapterPosition())).getFilePath());

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    // The dialog layout is inflated with a null parent because the AlertDialog
                    // attaches it as its content view.
                    View dialogLayout = inflater.inflate(R.layout.text_dialog, null);
                    TextView tv = dialogLayout.findViewById(R.id.messageDelete);
                    tv.setText(context.getResources().getString(R.string._remove_it_from_download_wallpapers));

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle(context.getResources().getString(R.string._remove_download_file));
                    alertDialog.setView(dialogLayout);

                    // Being non-cancelable means the dialog can only be closed with Yes or No, not
                    // with back or an outside tap.
                    alertDialog.setCancelable(false);
                    // No only dismisses the dialog, which AlertDialog buttons do by default.
                    alertDialog.setNegativeButton(context.getResources().getString(R.string._no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
                    alertDialog.setPositiveButton(context.getResources().getString(R.string._yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // If the file is already gone, the list stays unchanged, but the toast
                            // below still reports success.
                            if (file.exists()) {
                                file.delete();
                                // The row leaves the backing list before notifyItemRemoved, so the
                                // RecyclerView's item count matches the list. The following rows
                                // are then rebound so they pick up their new positions.
                                arrayList.remove(getAdapterPosition());
                                notifyItemRemoved(getAdapterPosition());
                                notifyItemRangeChanged(getAdapterPosition(), arrayList.size());
                                if (arrayList.size() == 0 || arrayList.size() < 1) {
                                    // nofiles is a static view on DownloadImageFragment, shown
                                    // once no rows remain.
                                    DownloadImageFragment.nofiles.setVisibility(View.VISIBLE);
                                }
                            }
                            Toast.makeText(context, context.getResources().getString(R.string._operation_done), Toast.LENGTH_SHORT).show();
                        }
                    });
                    alertDialog.create().show();
                }
            });
        }


        /**
         * Returns true only when the path exists and is a directory; a regular file at that path
         * gives false.
         */
        public boolean dir_exists(String dir_path) {
            boolean ret = false;
            File dir = new File(dir_path);
            if (dir.exists() && dir.isDirectory()) ret = true;
            return ret;
        }


        @Override
        public void onClick(View view) {
            // Only clicks on the thumbnail are handled: a toast shows, then the row's file is
            // opened through player.mPlayer.
            int id = view.getId();
            if (id == imageiv.getId()) {


                arrayAdapter arrayAdapter = (arrayAdapter) arrayList.get(getAdapterPosition());
                Toast.makeText(context, "2", Toast.LENGTH_SHORT).show();
                player.mPlayer(arrayAdapter.getFilePath(), context);


            }


        }
    }


}
