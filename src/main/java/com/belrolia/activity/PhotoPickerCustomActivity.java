/*
 * Lets the user pick photos or a video from device storage, grouped by folder, and returns the
 * chosen file paths to the caller. onCreate reads the intent through initViews; loadMedia then
 * fills allPhotos and folderNames from the MediaStore and from one download directory. After that,
 * setupFolderList and setupGallery wire up a folder list, a thumbnail grid and a bottom sheet that
 * shows the current selection. The three inner adapters share the activity's lists: the grid and
 * the folder list change selectedPhotos and currentPhotos, and the selection strip shows
 * selectedPhotos. A zoom tap hands the state to PhotoPickerZoomActivity, and its returned
 * selection replaces selectedPhotos. The send button, or a send from that screen, finishes with
 * the paths under "PHOTOS" or "VIDEOS".
 */
package com.belrolia.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.belrolia.data.PhotoPickerVO;
import com.belrolia.data.PhotoVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

/**
 * Holds all picker state in its fields; the inner adapters are non-static, so they read and change
 * those fields directly.
 */
public class PhotoPickerCustomActivity extends AppCompatActivity {

    RecyclerView galleryGridView;
    RecyclerView selectListView;
    ConstraintLayout sendLayout, selectLayout;
    TextView selectCountText, selectText;

    ConstraintLayout folderTitleLayout, folderGroupLayout;
    TextView folderNameText, folderItemCountText;
    RecyclerView folderGroupView;

    String type = "PHOTO"; // "PHOTOS", "PHOTO" or "VIDEOS"
    /**
     * Largest number of items that may be selected at once: 9 for "PHOTOS" and 1 for every other
     * type. loadMedia assigns it before any adapter exists.
     */
    public int pickMode;

    FolderAdapter folderAdapter;
    GalleryAdapter galleryAdapter;
    SelectAdapter selectAdapter;

    /**
     * Every usable media item found, with the newest MediaStore rows first, followed by any files
     * from the download directory.
     */
    ArrayList<PhotoVO> allPhotos = new ArrayList<>();
    /**
     * Index 0 always holds the R.string.lb231 label, which the folder list treats as the entry
     * showing all media. Real folder names follow in first-seen order, without duplicates.
     */
    ArrayList<String> folderNames = new ArrayList<>();
    /**
     * Kept in pick order; the grid shows each item's index plus one as its badge, and the result
     * lists paths in this order.
     */
    ArrayList<PhotoVO> selectedPhotos = new ArrayList<>();
    /**
     * Mirrors the list the grid adapter shows, so an adapter position can be turned back into a
     * PhotoVO, as the zoom button does.
     */
    ArrayList<PhotoVO> currentPhotos = new ArrayList<>();

    /**
     * Assigned only in setupGallery, so updateSendButton, expandBottomSheet and showFolderGroup
     * must not run before it.
     */
    BottomSheetBehavior bottomSheet;
    ConstraintLayout handleLayout;
    /**
     * Read from the "FolderSelectMode" extra; when true, switching folders discards the current
     * selection.
     */
    Boolean folderSelectMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker_custom);
        // Lock the activity to the current screen orientation
        int screenRotation = Config.sharedInstance().getCurrentScreenRotation(PhotoPickerCustomActivity.this);
        if (screenRotation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenRotation == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        initViews();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the column count from the new display width; e.g. going from 1080 to 2400
        // pixels wide moves the grid from 3 to 7 columns.
        setupGridLayout();
    }

    private void initViews() {
        galleryGridView = findViewById(R.id.GalleryGridview);
        selectListView = findViewById(R.id.SelectListView);
        selectLayout = findViewById(R.id.SelectLayout);
        sendLayout = findViewById(R.id.btnSend);
        selectCountText = findViewById(R.id.selectCount);
        selectText = findViewById(R.id.selectText);

        folderTitleLayout = findViewById(R.id.FolderTitleLayout);
        folderGroupLayout = findViewById(R.id.FolderGroupLayout);
        folderNameText = findViewById(R.id.folderNameText);
        folderItemCountText = findViewById(R.id.folderItemCount);
        folderGroupView = findViewById(R.id.FolderGroupView);
        try {
            // The type decides pickMode, the MediaStore table queried and the accepted extensions
            // in loadMedia, as well as the icon set in each grid holder.
            type = getIntent().getStringExtra("Type");
            folderSelectMode = getIntent().getBooleanExtra("FolderSelectMode", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Loading starts only after every view is looked up, because loadMedia writes to
        // selectText and the setup methods use the folder and grid views.
        loadPhotosInBackground();
    }

    /**
     * Shows a loading dialog and runs loadMedia, then dismisses the dialog whether loading
     * succeeded or failed.
     */
    private void loadPhotosInBackground() {
        Dialog dialog = RoundDialog.showLoadingDialog(PhotoPickerCustomActivity.this, null, getString(R.string.list_loading));
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                // The new thread only posts back through this Handler, which was created on the UI
                // thread and so runs its runnables there. loadMedia and the dismissal therefore
                // run on the main thread, where they may touch views.
                handler.post(
                        new Runnable() {
                            public void run() {
                                try {
                                    loadMedia();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any exception while loading shows a toast and closes the
                                    // picker without setting a result, so the caller receives
                                    // RESULT_CANCELED.
                                    Toast.makeText(PhotoPickerCustomActivity.this, getString(R.string.list_loading_failed), Toast.LENGTH_SHORT).show();
                                    finish();
                                } finally {
                                    // Runs after success or failure, so the dialog never stays up
                                    // once loading ends.
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }
                            }
                        }
                );
            }
        };
        new Thread(runnable).start();
    }


    private void loadMedia() {
        Uri uri;
        ArrayList<String> extensions = new ArrayList<>(); // accepted file extensions
        // Added first so the all-media entry sits at index 0 of the folder list, where
        // FolderAdapter.selectedIndex starts.
        folderNames.add(getString(R.string.lb231));
        // PHOTOS: up to 9 photos, PHOTO: a single photo, VIDEOS: a single video
        switch (type) {
            case "PHOTOS":
                pickMode = 9;
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                extensions.add(".png");
                extensions.add(".jpeg");
                extensions.add(".jpg");
                extensions.add(".bmp");
                extensions.add(".gif");
                break;
            case "PHOTO":
                pickMode = 1;
                selectText.setText(R.string.Select);
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                extensions.add(".png");
                extensions.add(".jpeg");
                extensions.add(".jpg");
                extensions.add(".bmp");
                extensions.add(".gif");
                break;
            case "VIDEOS":
                pickMode = 1;
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                extensions.add(".3gp");
                extensions.add(".mp4");
                extensions.add(".webm");
                extensions.add(".avi");
                extensions.add(".mov");
                break;
            default:
                pickMode = 1;
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                extensions.add(".png");
                extensions.add(".jpeg");
                extensions.add(".jpg");
                extensions.add(".bmp");
                extensions.add(".gif");
                break;
        }
        // Only the file path and display name are read; rows are ordered by descending _ID, so the
        // most recently added media come first.
        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.DISPLAY_NAME};
        String order = MediaStore.Files.FileColumns._ID + " desc";
        Cursor cursor = getContentResolver().query(uri, projection, null, null, order);
        int indexData = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
        int indexDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME);
        // "UC Download" is skipped here and read from the download directory below
        while (cursor.moveToNext()) {
            String file = cursor.getString(indexData);
            String name = cursor.getString(indexDisplayName);
            // The parent directory name becomes the folder:
            // "/storage/emulated/0/DCIM/Camera/a.jpg" splits into seven parts, so index 7 - 2 = 5
            // gives "Camera".
            String[] realPath = file.split("/");
            String folderName = "";

            if (realPath != null && realPath.length > 0) {
                int last = realPath.length;
                folderName = realPath[last - 2];
                // The contains check keeps each folder once, however many files it holds.
                if (!folderNames.contains(folderName) && !folderName.equals("UC Download")) {
                    folderNames.add(folderName);
                }
            }
            if (!TextUtils.isEmpty(file) && !folderName.equals("UC Download")) {
                PhotoVO media = new PhotoVO(new File(file).getAbsolutePath(), folderName, name);
                File f = new File(media.getPath());
                // Rows whose file is gone or empty are dropped, so every entry in allPhotos
                // pointed at a non-empty file when it was loaded.
                if ((f.exists()) && (f.length() != 0)) {
                    if (type.equals("VIDEOS")) {
                        // For videos the duration is read once here, so binding a grid cell only
                        // shows the stored string.
                        media.setPlayTime(getVideoDuration(media.getPath()));
                    }
                    allPhotos.add(media);
                }
            }
        }

        // Files in this directory are listed straight from disk rather than from the MediaStore
        // and are filed under the "UC Download" folder.
        File downLoad = new File(CmmAndUtil.getDefaultDownDir());
        if (!folderNames.contains("UC Download") && downLoad.exists() && downLoad.listFiles().length != 0) {
            File[] files = downLoad.listFiles();
            for (File f : files) {
                // The extension is cut at the last dot, e.g. "clip.mp4" gives ".mp4", and it must
                // be in the list built for the current type. Names without a dot, zero-length
                // files and non-file entries are skipped.
                if (f.isFile() && f.length() != 0 && f.getName().contains(".") && extensions.contains(f.getName().substring(f.getName().toLowerCase().lastIndexOf(".")))) {
                    if (!TextUtils.isEmpty(f.getAbsolutePath())) {
                        PhotoVO media = new PhotoVO(f.getAbsolutePath(), "UC Download", f.getName());
                        if (type.equals("VIDEOS")) {
                            media.setPlayTime(getVideoDuration(media.getPath()));
                        }
                        allPhotos.add(media);
                    }
                    // The folder name is added once, and only when at least one file matched, so a
                    // download directory with no matching files adds no folder entry.
                    if (!folderNames.contains("UC Download")) {
                        folderNames.add("UC Download");
                    }
                }
            }
        }

        // The folder adapter reads allPhotos.get(0), so setupFolderList runs only when something
        // was found; otherwise only the empty-state view is shown.
        if (allPhotos.size() != 0) {
            setupFolderList();
        } else {
            this.showEmptyView();
        }
    }

    /**
     * Formats a video's length as mm:ss, or as hh:mm:ss from one hour up. For example, 3725000 ms
     * gives 3725 s, then 1 hour with 125 s left, then 2 minutes and 5 s, so "01:02:05"; 95000 ms
     * gives "01:35". Any failure, including missing duration metadata, yields "00:00".
     */
    private String getVideoDuration(String file) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(file);
            long milliTime = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            long seconds;
            long minutes;
            long hours;
            seconds = milliTime / 1000;
            hours = seconds / 3600;
            if (hours > 0) {
                seconds = seconds - (3600 * hours);
            }
            minutes = seconds / 60;
            if (minutes > 0) {
                seconds = seconds - (60 * minutes);
            }
            StringBuilder durationTime = new StringBuilder();
            if (hours > 0) {
                durationTime.append(String.format("%02d", hours)).append(":").append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
            } else {
                durationTime.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));
            }

            return durationTime.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "00:00";
    }

    /**
     * Sets rotation and scale on the view to match the image's EXIF orientation, but only when
     * FileUtil.getExtension returns "jpeg", "jpg" or "raw". Orientations not listed leave the view
     * untouched, which is why callers reset rotation and scaleX first. A read error is only
     * logged.
     */
    private void applyExifRotation(View imgView, String arg) {
        try {
            if (FileUtil.getExtension(arg).equals("jpeg") || FileUtil.getExtension(arg).equals("jpg") || FileUtil.getExtension(arg).equals("raw")) {
                int orientation;
                ExifInterface exif = new ExifInterface(arg);
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                switch (orientation) {
                    default:
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                        imgView.setScaleX(-1);
                        imgView.setScaleY(1);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                        imgView.setScaleX(-1);
                        imgView.setRotation(180);
                        imgView.setScaleY(1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        imgView.setRotation(180);
                        imgView.setScaleX(-1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        imgView.setRotation(90);
                        break;
                    case ExifInterface.ORIENTATION_TRANSPOSE:
                        imgView.setScaleX(-1);
                        imgView.setRotation(90);
                        imgView.setScaleY(1);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        imgView.setRotation(-90);
                        break;
                    case ExifInterface.ORIENTATION_TRANSVERSE:
                        imgView.setScaleX(-1);
                        imgView.setRotation(-90);
                        imgView.setScaleY(1);
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the thumbnails of one list into the grid and toggles their selection. Creating one
     * also creates a fresh SelectAdapter over selectedPhotos and installs it on the strip, so each
     * folder switch replaces both adapters.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

        /**
         * Either allPhotos or currentPhotos, whichever the caller passed; adapter positions index
         * into this list.
         */
        private ArrayList<PhotoVO> photos;
        private Context context;

        public GalleryAdapter(Context context, ArrayList<PhotoVO> photos) {
            this.context = context;
            this.photos = photos;

            selectAdapter = new SelectAdapter(getApplicationContext(), selectedPhotos);
            selectListView.setAdapter(selectAdapter);
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.picture_gridview_item, parent, false);
            return new GalleryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(GalleryViewHolder holder, int position) {
            Glide.with(context).load(photos.get(position).getPath()).thumbnail(0.3f).error(R.drawable.nophotos).into(holder.imageView);
            // Clears the transforms from the last bind before applyExifRotation, which sets them
            // only for some orientations.
            holder.imageView.setRotation(0);
            holder.imageView.setScaleX(1);

            applyExifRotation(holder.imageView, photos.get(position).getPath());

            // An item counts as selected only if its flag is set and it is still in
            // selectedPhotos. Removing an item from the strip leaves its flag true, and this
            // membership check is what shows such an item as unselected.
            if (photos.get(position).getSelect() && selectedPhotos.contains(photos.get(position))) {
                holder.selectLayout.setVisibility(View.VISIBLE);
                if (pickMode == 1) {
                    holder.selectCountText.setBackgroundResource(R.drawable.ic_check_white_18dp);
                } else {
                    // The badge is the pick order; e.g. the third photo picked shows "3".
                    holder.selectCountText.setText(Integer.toString(selectedPhotos.indexOf(photos.get(position)) + 1));
                }
            } else {
                holder.selectLayout.setVisibility(View.INVISIBLE);
                holder.selectCountText.setText("");
            }

            // Video rows show the stored duration; image rows show a "GIF" tag when the name's
            // extension is gif and hide the tag otherwise.
            if (type.equals("VIDEOS")) {
                holder.videoTimeText.setText(photos.get(position).getPlayTime());
            } else if (FileUtil.getExtension(photos.get(position).getName().toLowerCase()).equals("gif")) {
                holder.videoTimeLayout.setVisibility(View.VISIBLE);
                holder.videoTimeText.setText("GIF");
            } else {
                holder.videoTimeLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Called after any change to selectedPhotos. It refreshes the strip, the count label and
         * the whole grid so badges renumber; e.g. removing the first of three picks turns badges 2
         * and 3 into 1 and 2.
         */
        private void refreshSelection() {
            if (selectedPhotos.size() == 0) {
                // With nothing selected, the sheet is collapsed and the send button hidden;
                // otherwise the strip scrolls to the newest pick and the sheet expands.
                selectAdapter.notifyDataSetChanged();
                updateSendButton();
                sendLayout.setVisibility(View.GONE);
            } else {
                selectAdapter.notifyDataSetChanged();
                selectListView.smoothScrollToPosition(selectedPhotos.size() - 1);
                sendLayout.setVisibility(View.VISIBLE);
                expandBottomSheet();
            }
            selectCountText.setText(Integer.toString(selectedPhotos.size()));
            notifyDataSetChanged();
        }

        /**
         * One grid cell; its listeners are attached once here and look up the current position at
         * click time through getAdapterPosition.
         */
        public class GalleryViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ConstraintLayout selectLayout;
            private TextView selectCountText;

            private CardView zoomCard;
            private ImageView zoomImage;

            private CardView videoTimeLayout;
            private TextView videoTimeText;

            public GalleryViewHolder(View itemView) {
                super(itemView);

                this.imageView = itemView.findViewById(R.id.img_item);
                this.selectLayout = itemView.findViewById(R.id.selectLayout);
                this.selectCountText = itemView.findViewById(R.id.selectCount);

                this.zoomCard = itemView.findViewById(R.id.btnZoom);
                this.zoomImage = itemView.findViewById(R.id.btnZoomImg);

                this.videoTimeLayout = itemView.findViewById(R.id.videoTimeLayout);
                this.videoTimeText = itemView.findViewById(R.id.videoTimeText);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        toggleSelection(position);
                    }
                });

                zoomCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = getAdapterPosition();
                        // The position indexes currentPhotos, which holds the same items in the
                        // same order as the adapter's list, so it finds the tapped item.
                        File f = new File(currentPhotos.get(position).getPath());
                        if (f.exists()) {
                            if (f.length() != 0) {
                                // The zoom screen gets the type, limit, current list, selection
                                // and start position through the PhotoPickerVO singleton. Its
                                // answer comes back in onActivityResult under request code 1001.
                                PhotoPickerVO.sharedInstance().setData(type, pickMode, currentPhotos, selectedPhotos, position, true);
                                startActivityForResult(new Intent(PhotoPickerCustomActivity.this, PhotoPickerZoomActivity.class), 1001);
                            } else {
                                // An empty file shows a toast; a missing file does nothing.
                                Toast.makeText(PhotoPickerCustomActivity.this, R.string.sen343, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                // The icon depends on the type: an arrange icon for images, a play icon plus the
                // duration tag for videos, and no zoom button for any other value.
                switch (type) {
                    case "PHOTOS":
                        zoomImage.setImageDrawable(MaterialDrawableBuilder.with(PhotoPickerCustomActivity.this).setIcon(MaterialDrawableBuilder.IconValue.ARRANGE_BRING_FORWARD).setColor(Color.WHITE).build());
                        videoTimeLayout.setVisibility(View.GONE);
                        break;
                    case "PHOTO":
                        zoomImage.setImageDrawable(MaterialDrawableBuilder.with(PhotoPickerCustomActivity.this).setIcon(MaterialDrawableBuilder.IconValue.ARRANGE_BRING_FORWARD).setColor(Color.WHITE).build());
                        videoTimeLayout.setVisibility(View.GONE);
                        break;
                    case "VIDEOS":
                        zoomImage.setImageDrawable(MaterialDrawableBuilder.with(PhotoPickerCustomActivity.this).setIcon(MaterialDrawableBuilder.IconValue.PLAY_CIRCLE).setColor(Color.WHITE).build());
                        videoTimeLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        zoomCard.setVisibility(View.GONE);
                        videoTimeLayout.setVisibility(View.GONE);
                        break;
                }
            }

            /**
             * Removes the item if it is already selected; otherwise adds it unless the limit is
             * reached. With pickMode 1, tapping a second, different item shows the limit dialog
             * instead of replacing the first, so the user must deselect before choosing again. Any
             * exception is only logged.
             */
            private void toggleSelection(int position) {
                try {
                    PhotoVO selectedItem = photos.get(position);
                    if (selectedPhotos.contains(selectedItem)) {
                        selectedPhotos.remove(selectedItem);
                        photos.get(position).setSelect(false);

                    } else {
                        if (selectedPhotos.size() == pickMode) {
                            RoundDialog.showDialog(PhotoPickerCustomActivity.this, null, getString(R.string.selection_exceeded), null, null, null, 0, true);
                        } else {
                            selectedPhotos.add(selectedItem);
                            photos.get(position).setSelect(true);
                        }
                    }
                    refreshSelection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows selectedPhotos as a horizontal strip in the bottom sheet. Its list is the
     * selectedPhotos object itself, so removals here are seen at once by the grid adapter too.
     */
    public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SelectViewHolder> {

        private ArrayList<PhotoVO> photos;
        private Context context;

        public SelectAdapter(Context context, ArrayList<PhotoVO> photos) {
            this.context = context;
            this.photos = photos;
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }

        @Override
        public int getItemViewType(int position) {
            // As in the grid, each position is its own view type.
            return position;
        }

        @Override
        public SelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.photo_picker_select_item, parent, false);
            return new SelectViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SelectViewHolder holder, int position) {
            Glide.with(context).load(photos.get(position).getPath()).thumbnail(0.3f).error(R.drawable.nophotos).into(holder.imageView);
            holder.imageView.setRotation(0);
            holder.imageView.setScaleX(1);

            applyExifRotation(holder.imageView, photos.get(position).getPath());
        }

        public class SelectViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;
            private ImageView deleteButton;

            public SelectViewHolder(View itemView) {
                super(itemView);

                this.imageView = itemView.findViewById(R.id.img_item);
                this.deleteButton = itemView.findViewById(R.id.btn_delete);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the thumbnail or the delete button removes that entry by
                        // position; refreshSelection then redraws the grid, count and sheet, and
                        // the strip is notified again.
                        int position = getAdapterPosition();
                        selectedPhotos.remove(position);
                        galleryAdapter.refreshSelection();
                        SelectAdapter.this.notifyDataSetChanged();
                    }
                });

                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        selectedPhotos.remove(position);
                        galleryAdapter.refreshSelection();
                        SelectAdapter.this.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    /**
     * Lists folderNames with a count and a thumbnail for each, and replaces the grid's content
     * when a folder is tapped.
     */
    public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

        private ArrayList<String> folderNames;
        private Context context;
        /**
         * Position of the highlighted folder; it stays 0, the all-media entry, until the user
         * picks another.
         */
        public int selectedIndex = 0;

        public FolderAdapter(Context context, ArrayList<String> folderNames) {
            this.context = context;
            this.folderNames = folderNames;
        }

        @Override
        public int getItemCount() {
            return folderNames.size();
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.photo_picker_album_list_item, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FolderViewHolder holder, int position) {
            String currentPath = "";
            int currentPathCount = 0;

            // The all-media entry shows the total count and the first, newest item as its
            // thumbnail. This needs allPhotos to be non-empty, which loadMedia ensures before this
            // adapter is created.
            if (folderNames.get(position).equals(getString(R.string.lb231))) {
                holder.nameText.setText(folderNames.get(position));
                holder.countText.setText(Integer.toString(allPhotos.size()));
                currentPath = allPhotos.get(0).getPath();
            } else {
                // Every other folder is counted by a full pass over allPhotos, taking the first
                // match as its thumbnail; e.g. a folder holding items 4 and 9 of allPhotos shows
                // count 2 and item 4's image.
                for (PhotoVO photo : allPhotos) {
                    if (photo.getFolderName().equals(folderNames.get(position))) {
                        currentPathCount += 1;
                        if (currentPath.equals("")) {
                            currentPath = photo.getPath();
                        }
                    }
                }
                holder.nameText.setText(folderNames.get(position));
                holder.countText.setText(Integer.toString(currentPathCount));
            }
            Glide.with(context).load(currentPath).thumbnail(0.3f).error(R.drawable.nophotos).into(holder.thumbImage);
            holder.thumbImage.setRotation(0);
            holder.thumbImage.setScaleX(1);

            // Only the selected row gets the rounded grey background; the others have it cleared,
            // so a row loses its highlight once another is chosen.
            holder.itemLayout.setBackground(position == selectedIndex ? getDrawable(R.drawable.background_select_round_grey) : null);

            applyExifRotation(holder.thumbImage, currentPath);
        }

        public class FolderViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout itemLayout;
            private TextView countText;
            private TextView nameText;
            private ImageView thumbImage;

            public FolderViewHolder(View itemView) {
                super(itemView);

                this.thumbImage = itemView.findViewById(R.id.thumbImg);
                this.itemLayout = itemView.findViewById(R.id.itemLayout);
                this.countText = itemView.findViewById(R.id.CountText);
                this.nameText = itemView.findViewById(R.id.NameText);

                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedIndex = getAdapterPosition();
                        // In folder select mode, every folder tap drops the selection, including a
                        // tap on the folder already shown.
                        if (folderSelectMode) {
                            selectedPhotos.clear();
                            updateSendButton();
                            sendLayout.setVisibility(View.GONE);
                        }
                        String folderName = folderNames.get(selectedIndex);
                        currentPhotos.clear();
                        // currentPhotos is rebuilt for the tapped folder. For the all-media entry
                        // it gets a copy of allPhotos while the adapter gets allPhotos itself, so
                        // positions match in both.
                        if (!folderName.equals(getString(R.string.lb231))) {
                            for (PhotoVO photo : allPhotos) {
                                if (photo.getFolderName().equals(folderName)) {
                                    currentPhotos.add(photo);
                                }
                            }
                            galleryAdapter = new GalleryAdapter(getApplicationContext(), currentPhotos);
                        } else {
                            currentPhotos.addAll(allPhotos);
                            galleryAdapter = new GalleryAdapter(getApplicationContext(), allPhotos);
                        }
                        // A new GalleryAdapter also installs a new SelectAdapter, so the strip is
                        // rebound as well.
                        galleryGridView.setAdapter(galleryAdapter);
                        if (folderGroupLayout.getVisibility() == View.VISIBLE) {
                            hideFolderGroup();
                        }
                        // The title bar copies the tapped row's own label and count, which
                        // onBindViewHolder already computed.
                        folderNameText.setText(nameText.getText().toString());
                        folderItemCountText.setText(countText.getText().toString());
                        // Rebinding all rows moves the highlight to the new selectedIndex.
                        notifyDataSetChanged();
                        scrollToSelected();
                    }
                });
            }
        }
    }

    /**
     * Fades out the folder list and then its container. The container is set to GONE only when the
     * second fade ends, so it still reports VISIBLE during the fades.
     */
    private void hideFolderGroup() {
        folderGroupView.animate().alpha(0f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                folderGroupLayout.animate().alpha(0f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        folderGroupLayout.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Collapses the sheet and shows the send button only when something is selected. It runs on
     * every grid scroll, so scrolling folds the strip away.
     */
    private void updateSendButton() {
        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
        sendLayout.setVisibility(selectedPhotos.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Scrolls the grid to the last selected item found in the current folder; e.g. picks at
     * positions 12 and 5, in that order, end at 5. If no pick is in the folder it scrolls to 0,
     * and with no selection it does not scroll at all.
     */
    private void scrollToSelected() {
        int index = 0;
        if (selectedPhotos.size() > 0) {
            for (PhotoVO photo : selectedPhotos) {
                if (currentPhotos.contains(photo)) {
                    index = currentPhotos.indexOf(photo);
                }
            }
            galleryGridView.scrollToPosition(index);
        }
    }

    /**
     * Runs once after loading: it binds the folder list, shows the all-media title and total, and
     * wires the title bar to open or close the list and the container to close it.
     */
    private void setupFolderList() {
        folderAdapter = new FolderAdapter(getApplicationContext(), folderNames);
        folderGroupView.setAdapter(folderAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        folderGroupView.setLayoutManager(linearLayoutManager);

        folderNameText.setText(folderNames.get(0));
        folderItemCountText.setText(Integer.toString(allPhotos.size()));

        folderTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderGroupLayout.getVisibility() != View.VISIBLE) {
                    showFolderGroup();
                } else {
                    hideFolderGroup();
                }
            }
        });

        folderGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (folderGroupLayout.getVisibility() == View.VISIBLE) {
                    hideFolderGroup();
                }
            }
        });

        // Starts with the folder list hidden, then builds the grid.
        hideFolderGroup();
        setupGallery();
    }

    /**
     * The column count is the full display width divided by 310 pixels, never below 3; e.g. 1080 /
     * 310 gives 3, 2400 / 310 gives 7, and 720 / 310 gives 2, which is raised to 3.
     */
    private void setupGridLayout() {
        Point realSize = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(realSize);
        int columnWidth = 310;
        int columnCount = realSize.x / columnWidth;
        if (columnCount < 3) {
            columnCount = 3;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columnCount);
        galleryGridView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Fills currentPhotos with all items to match the all-media entry selected at start, then
     * binds the grid, the strip's layout, the send button and the sheet handle.
     */
    private void setupGallery() {
        setupGridLayout();

        currentPhotos.addAll(allPhotos);

        galleryAdapter = new GalleryAdapter(getApplicationContext(), allPhotos);
        galleryGridView.setAdapter(galleryAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectListView.setLayoutManager(linearLayoutManager);

        // View.setOnScrollChangeListener exists only from API 23, so on older devices scrolling
        // leaves the sheet as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            galleryGridView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    updateSendButton();
                }
            });
        }

        sendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing send with nothing selected does nothing. Otherwise the selected paths,
                // in pick order, are returned as a string list under "PHOTOS" for both image types
                // or under "VIDEOS" for videos.
                if (selectedPhotos.size() != 0) {
                    Intent intent = new Intent();
                    switch (type) {
                        case "PHOTOS":
                        case "PHOTO":
                            ArrayList<String> images = new ArrayList<>();
                            for (PhotoVO photo : selectedPhotos) {
                                images.add(photo.getPath());
                            }
                            intent.putExtra("PHOTOS", images);
                            break;
                        case "VIDEOS":
                            ArrayList<String> videos = new ArrayList<>();
                            for (PhotoVO photo : selectedPhotos) {
                                videos.add(photo.getPath());
                            }
                            intent.putExtra("VIDEOS", videos);
                            break;
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        // BottomSheetBehavior.from requires selectLayout to carry that behavior in the layout and
        // throws otherwise.
        bottomSheet = BottomSheetBehavior.from(selectLayout);
        handleLayout = findViewById(R.id.handle);

        handleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handle toggles the sheet: a collapsed sheet expands if anything is selected,
                // and any other state collapses.
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    expandBottomSheet();
                } else {
                    updateSendButton();
                }
            }
        });
    }

    /**
     * Shown when loading found nothing; in that case the folder list, grid and sheet are never set
     * up.
     */
    private void showEmptyView() {
        TextView emptyView = findViewById(R.id.emptylayout);
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Scrolls the folder list to the highlighted folder and fades it in; the container becomes
     * VISIBLE as soon as its fade starts. An expanded selection sheet is collapsed at the same
     * time.
     */
    private void showFolderGroup() {
        folderGroupView.smoothScrollToPosition(folderAdapter.selectedIndex);
        folderGroupView.animate().alpha(1f).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                folderGroupLayout.animate().alpha(1f).setDuration(150).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        folderGroupLayout.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            updateSendButton();
        }
    }

    /**
     * Expands the sheet only when something is selected; otherwise it just hides the send button
     * and leaves the sheet's state unchanged.
     */
    private void expandBottomSheet() {
        if ((selectedPhotos.size() > 0)) {
            bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) { // from PhotoPickerZoomActivity
            // Matches the returned list against allPhotos by path, so selectedPhotos holds this
            // activity's own PhotoVO objects, in the order the zoom screen returned, with their
            // flags set.
            ArrayList<PhotoVO> selectList = (ArrayList<PhotoVO>) data.getSerializableExtra("SelectList");
            selectedPhotos.clear();
            for (PhotoVO vo1 : selectList) {
                for (PhotoVO vo2 : allPhotos) {
                    if (vo1.getPath().equals(vo2.getPath())) {
                        selectedPhotos.add(vo2);
                        selectedPhotos.get(selectedPhotos.indexOf(vo2)).setSelect(true);
                    }
                }
            }
            // Does the same refresh as refreshSelection, plus scrolling the grid to the last
            // selected item in the current folder.
            if (selectedPhotos.size() == 0) {
                updateSendButton();
            } else {
                expandBottomSheet();
                scrollToSelected();
            }
            galleryAdapter.notifyDataSetChanged();
            selectAdapter.notifyDataSetChanged();
            selectCountText.setText(Integer.toString(selectedPhotos.size()));

            // "SendPress" lets the zoom screen finish the picker at once with the same result the
            // send button builds, provided something is selected.
            boolean send = data.getBooleanExtra("SendPress", false);
            if (send && selectedPhotos.size() != 0) {
                Intent intent = new Intent();
                switch (type) {
                    case "PHOTOS":
                    case "PHOTO":
                        ArrayList<String> images = new ArrayList<>();
                        for (PhotoVO photo : selectedPhotos) {
                            images.add(photo.getPath());
                        }
                        intent.putExtra("PHOTOS", images);
                        break;
                    case "VIDEOS":
                        ArrayList<String> videos = new ArrayList<>();
                        for (PhotoVO photo : selectedPhotos) {
                            videos.add(photo.getPath());
                        }
                        intent.putExtra("VIDEOS", videos);
                        break;
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Returns RESULT_CANCELED with no data, whatever is selected.
     */
    public void onClickBack(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

}
