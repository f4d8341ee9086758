/*
 * Shows the photo or video items of the current picker folder full-screen in a swipeable pager,
 * and lets the user pick items up to a limit with a numbered badge. onCreate reads the folder
 * list, the selection list, the limit, the start page and the content type from the PhotoPickerVO
 * singleton, then builds the pager. PhotoPagerAdapter builds each page: showPhoto or setupVideo
 * fills it, and setupSelectBadge adds a selection badge. Every badge tap changes the shared
 * selectList and rebuilds all pages so the order numbers stay correct. The send button, the back
 * key and the back button end the activity and return selectList only when selection is on.
 */
package com.belrolia.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.belrolia.data.PhotoPickerVO;
import com.belrolia.data.PhotoVO;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.Config;
import com.belrolia.util.FileUtil;
import com.belrolia.util.RoundDialog;

import java.io.File;
import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class PhotoPickerZoomActivity extends AppCompatActivity {

    int maxSelectNum;                           // 最大選択数
    int contentPosition;                        // 初期ページ位置
    private float zoomScale;                    // ズーム倍率

    private ConstraintLayout titleLayout;       // タイトルレイアウト
    private ConstraintLayout bottomLayout;      // 下部レイアウト
    private ConstraintLayout btnSendLayout;     // 送信ボタンレイアウト

    private TextView nameTitle;                 // タイトル名
    private TextView indexText;                 // 現在の番号テキスト
    private TextView selectCountText;           // 選択数テキスト
    private ViewPager viewPager;                // ピクチャーページビュー

    Dialog loadingDialog;                       // ローディングダイアログ

    ImageView imageView;                        // 画像ビュー（GIF用）
    SubsamplingScaleImageView scaleImageView;   // スケーリング画像ビュー

    /**
     * Both lists are replaced in loadPickerState; the badge handlers change selectList in place,
     * and that same list is put into the result intent.
     */
    private ArrayList<PhotoVO> folderList = new ArrayList<>();  // フォルダーリスト
    private ArrayList<PhotoVO> selectList = new ArrayList<>();  // 選択リスト

    private PhotoPagerAdapter photoAdapter;     // ピクチャーページアダプタ

    /**
     * "PHOTO" and "PHOTOS" give image pages and the bottom send bar, "VIDEOS" gives player pages,
     * and any other value leaves the inflated page unfilled.
     */
    String type = "PHOTO";
    /**
     * Turns on both the per-page badges and the returned selection list; loadPickerState forces it
     * off when the limit is zero.
     */
    boolean selectable = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before setContentView, so the layout is drawn without the
        // status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stays visible until the end of initViews, which dismisses it on both the normal path and
        // the empty-list path.
        loadingDialog =  RoundDialog.showLoadingDialog(PhotoPickerZoomActivity.this, null, getString(R.string.sen001));
        // Locks the activity to the orientation that Config reports, so pages are not rebuilt by a
        // rotation while they are shown; an unknown value leaves rotation free.
        int currentOrientation = Config.sharedInstance().getCurrentScreenRotation(this);
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 画面向き設定（横）
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // 画面向き設定（縦）
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // 画面向き設定（自動）
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_photo_picker_zoom);
        // Must run before initViews, because the pager, the start page and the send bar all read
        // the fields it sets.
        loadPickerState();  // 状態の読み込み
        initViews();        // 初期化
    }

    // 状態の読み込み
    private void loadPickerState() {
        type = PhotoPickerVO.sharedInstance().getType();
        maxSelectNum = PhotoPickerVO.sharedInstance().getMaxSelectNum();
        folderList = PhotoPickerVO.sharedInstance().getCurrentFolderList();
        selectList = PhotoPickerVO.sharedInstance().getSelectList();
        contentPosition = PhotoPickerVO.sharedInstance().getContentPosition();
        selectable = PhotoPickerVO.sharedInstance().getSelectable();
        // A limit of zero means nothing can be picked, so the badges and the result list are both
        // turned off even if the shared state allowed selection.
        if (maxSelectNum == 0) {
            selectable = false;
        }
    }

    private void initViews() {
        // An empty or missing folder closes the screen at once; the loading dialog is still
        // dismissed after the if/else.
        if (folderList == null || folderList.size() == 0) {
            finish();
        } else {
            titleLayout = findViewById(R.id.titleLayout);
            bottomLayout = findViewById(R.id.bottomLayout);
            btnSendLayout = findViewById(R.id.btnSend);

            nameTitle = findViewById(R.id.NameTitle);
            indexText = findViewById(R.id.IndexText);
            selectCountText = findViewById(R.id.SelectCountText);

            viewPager = findViewById(R.id.viewPager);
            // The adapter must be attached before setCurrentItem, because contentPosition is an
            // index into folderList that the pager can only use once it knows the page count.
            photoAdapter = new PhotoPagerAdapter(this, folderList);
            viewPager.setAdapter(photoAdapter);
            viewPager.setCurrentItem(contentPosition, true);
            viewPager.setVisibility(View.VISIBLE);

            // 閲覧モード時の送信ボタンイベント
            if (type.equals("PHOTO") || type.equals("PHOTOS")) {
                bottomLayout.setVisibility(View.VISIBLE);
                btnSendLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When selection is off, no result is set, so the caller gets the default
                        // RESULT_CANCELED; "SendPress" lets the caller tell this exit apart from
                        // the back exits.
                        if (selectable) {
                            Intent intent = new Intent();
                            intent.putExtra("SelectList", selectList);
                            intent.putExtra("SendPress", true);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                });
            }

            indexText.setText(viewPager.getCurrentItem() + " / " + folderList.size());
            // 閲覧ページ変更イベント
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    showTitleForPage(position);
                    titleLayout.setVisibility(View.VISIBLE);
                    zoomScale = 1.0f;
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    showTitleForPage(position);
                    titleLayout.setVisibility(View.VISIBLE);
                    zoomScale = 1.0f;
                    indexText.setText((position + 1) + " / " + folderList.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    // ページタイトル表示
    private void showTitleForPage(int position) {
        // Expects each path to have a "." after its last "/": "/dcim/a.jpg" gives the title "a".
        PhotoVO photo = folderList.get(position);
        String path = photo.getPath();

        // 最後の"/"以降の文字列 & 最後の"."以前の文字列
        nameTitle.setText(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
        nameTitle.setSelected(true);    // タイトルをマーキーで流す
    }

    // 選択数ビュー
    private void setupSelectBadge(final Context context, View view, final PhotoVO photo, final int position) {
        final ConstraintLayout badgeLayout = view.findViewById(R.id.selectCountLayout); // 選択カウントレイアウト
        final TextView countView = view.findViewById(R.id.selectCount);                 // 選択カウントラベル

        // 選択数ビューの設定
        if (selectList.size() == 0 || findSelectedPosition(selectList, photo) == 0) {
            // 未選択状態
            countView.setText("");
            badgeLayout.setBackgroundResource(R.drawable.background_unselect_picture_item_count);
        } else {
            // 選択状態（順番）
            countView.setText(Integer.toString(findSelectedPosition(selectList, photo)));
            badgeLayout.setBackgroundResource(R.drawable.background_select_picture_item_count);
        }

        // 選択ボタンの下部ビューの設定
        if (selectList.size() > 0) {
            btnSendLayout.setVisibility(View.VISIBLE);
            selectCountText.setText(String.valueOf(selectList.size()));
        } else {
            btnSendLayout.setVisibility(View.GONE);
        }

        // ボタン押下時のイベント
        badgeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Items are matched by path, not by object, so a PhotoVO taken from folderList
                // still finds its entry in selectList.
                int selectIndex = findSelectedIndex(selectList, photo);
                // Deselects only if the item is flagged and also found in the list; a flagged item
                // missing from the list falls through to the select branch instead.
                if (photo.getSelect() && selectIndex != -1) {
                    // 選択状態解除
                    folderList.get(position).setSelect(false);
                    // Removing an entry moves the later ones forward. For example, removing A from
                    // [A, B, C] turns B's badge into 1 once the pages are rebuilt below.
                    selectList.remove(selectIndex);
                    countView.setText("");
                    badgeLayout.setBackgroundResource(R.drawable.background_unselect_picture_item_count);
                } else {
                    // The limit is checked before adding: with maxSelectNum 3 and three items
                    // already picked, a fourth tap shows the dialog and changes nothing.
                    if (selectList.size() >= maxSelectNum) {
                        // 制限数を超えている
                        RoundDialog.showDialog(PhotoPickerZoomActivity.this, null, getString(R.string.selection_exceeded), null, null, null, 0, true);
                    } else {
                        // 選択状態に
                        folderList.get(position).setSelect(true);
                        selectList.add(photo);
                        countView.setText(Integer.toString(findSelectedPosition(selectList, photo)));
                        badgeLayout.setBackgroundResource(R.drawable.background_select_picture_item_count);
                    }
                }
                if (selectList.size() > 0) {
                    btnSendLayout.setVisibility(View.VISIBLE);
                    selectCountText.setText(String.valueOf(selectList.size()));
                } else {
                    btnSendLayout.setVisibility(View.GONE);
                }
                // Because getItemPosition returns POSITION_NONE, this rebuilds every live page, so
                // the other pages' badges show their new order numbers.
                photoAdapter.notifyDataSetChanged();
            }
        });
    }

    // ピクチャーページアダプタ
    public class PhotoPagerAdapter extends PagerAdapter {

        /**
         * instantiateItem inflates a page only when this is set.
         */
        private Context context = null;

       // コンストラクタ
        public PhotoPagerAdapter(Context context, ArrayList<PhotoVO> photoList) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return folderList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            if (this.context != null) {
                LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.photo_zoom_viewpager, container, false);
                // type picks what fills the page; the badge is set up afterwards for either kind.
                switch (type) {
                    case "PHOTO":
                    case "PHOTOS":
                        showPhoto(this.context, view, folderList.get(position), position);
                        break;
                    case "VIDEOS":
                        setupVideo(this.context, view, folderList.get(position));
                        break;
                }

                if (selectable) {
                    setupSelectBadge(this.context, view, folderList.get(position), position);
                }
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
    }

    // 写真表示
    private void showPhoto(final Context context, final View view, PhotoVO photo, final int position) {
        // These fields are replaced for every page built, so they always point at the views of the
        // most recently created page.
        scaleImageView = view.findViewById(R.id.scaleImageView);
        imageView = view.findViewById(R.id.imageView);

        File file = new File(photo.getPath());
        if (file.exists()) {
            DrawableTypeRequest requestModel;
            // A zero-length file is not decoded; the placeholder image goes into the plain
            // ImageView instead.
            if (file.length() == 0) {
                // ファイル容量が0の場合＞得に画像を読み込みをしない
                if (imageView.getVisibility() == View.GONE) {
                    imageView.setVisibility(View.VISIBLE);
                    scaleImageView.setVisibility(View.GONE);
                }
                requestModel = Glide.with(context).load(R.drawable.nophotos);
            } else {
                // 拡張子が.gifの場合＞通常サイズＳＩＭＧ表示
                if ("gif".equals(FileUtil.getExtension(photo.getName()).toLowerCase())) {
                    if (imageView.getVisibility() == View.GONE) {
                        imageView.setVisibility(View.VISIBLE);
                        scaleImageView.setVisibility(View.GONE);
                    }
                    requestModel = Glide.with(context).load(photo.getPath());
                } else {
                    // 拡張子が.gif以外の場合＞拡大縮小画像ビュー（大きい画像を拡大縮小で表示）
                    Bitmap bm = CmmAndUtil.rotateDownloadImage(Uri.parse("file://" + photo.getPath()));
                    if (scaleImageView.getVisibility() == View.GONE) {
                        scaleImageView.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                    }
                    try {
                        scaleImageView.setImage(ImageSource.cachedBitmap(bm));
                        // On success the method returns here, so the Glide call at the end is not
                        // reached for still images.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (imageView.getVisibility() == View.GONE) {
                            imageView.setVisibility(View.VISIBLE);
                            scaleImageView.setVisibility(View.GONE);
                        }
                        // Any failure while setting the bitmap falls back to the placeholder in
                        // the plain ImageView.
                        requestModel = Glide.with(context).load(R.drawable.nophotos);
                    }
                }
            }
            // Reached by the empty-file, GIF and failure branches; if the file does not exist,
            // nothing is loaded and the page stays blank.
            requestModel.asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.nophotos).into(imageView);
        }
    }

    // 動画のセットアップ
    private void setupVideo(final Context context, final View view, final PhotoVO photo) {
        final VideoView videoView = view.findViewById(R.id.videoView);                      // ビデオビュー
        final ConstraintLayout controller = view.findViewById(R.id.controller);             // ビデオコントローラレイアウト
        final ImageView playButton = view.findViewById(R.id.btnPlay);                       // プレイボタン
        final SeekBar seekBar = view.findViewById(R.id.seekbar);                            // シークバー
        final TextView durationText = view.findViewById(R.id.durationTime);                 // ビデオの長さ
        final TextView currentText = view.findViewById(R.id.currentTime);                   // ビデオの現在位置

        // Wires one video page: the thumbnail is shown until play starts, a background thread
        // moves the seek bar, and the controller appears once the player is prepared.
        videoView.setVisibility(View.VISIBLE);
        // サムネイル画像読み込み
        loadVideoThumbnail(photo.getPath(), videoView);
        // 動画のファイル指定
        videoView.setVideoPath(photo.getPath());

        // プログレスバー更新（１ｓｅｃ間隔）
        // The loop ends once the page leaves the window (swiped away or closed).
        final Thread progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (videoView.isAttachedToWindow()) {
                    try {
                        // Updates once a second while playing. The seek bar counts milliseconds,
                        // matching the maximum set in onPrepared.
                        Thread.sleep(1000);
                        if (videoView.isPlaying()) {
                            seekBar.setProgress(videoView.getCurrentPosition());
                            final String current = formatTime(videoView.getCurrentPosition());
                            // The time label is changed through post so the text is set on the
                            // view's UI thread.
                            currentText.post(new Runnable() {
                                @Override
                                public void run() {
                                    currentText.setText(current);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // 動画オブジェクト準備終了後コントローラ表示
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                playButton.setImageDrawable(MaterialDrawableBuilder.with(context).setIcon(MaterialDrawableBuilder.IconValue.PLAY_CIRCLE).setColor(Color.WHITE).build());
                controller.setVisibility(View.VISIBLE);
                // The duration is in milliseconds, so progress values line up with the seekTo
                // positions.
                seekBar.setMax(videoView.getDuration());
                seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                durationText.setText(formatTime(videoView.getDuration()));
                currentText.setText(formatTime(0));

                // シークバープログレス変更イベント
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek; the progress thread's setProgress calls come with
                        // fromUser false and do not seek.
                        if (fromUser) {
                            videoView.seekTo(seekBar.getProgress());
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Playback pauses while the thumb is held and resumes in
                        // onStopTrackingTouch, even if the video was paused before the drag.
                        videoView.pause();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (videoView.isPlaying() == false) {
                            videoView.start();
                        }
                    }
                });
            }
        });

        // 動画再生完了イベント
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                playButton.setImageDrawable(MaterialDrawableBuilder.with(context).setIcon(MaterialDrawableBuilder.IconValue.PLAY_CIRCLE).setColor(Color.WHITE).build());
                // Resets to the start and shows the title and controls again so the user can
                // replay.
                seekBar.setProgress(0);
                currentText.setText(formatTime(0));
                titleLayout.setVisibility(View.VISIBLE);
                controller.setVisibility(View.VISIBLE);
            }
        });

        // 動画エラーイベント
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Toast.makeText(PhotoPickerZoomActivity.this, R.string.video_error_message, Toast.LENGTH_SHORT).show();
                finish();
                // Returning false makes MediaPlayer call the completion listener as well, although
                // the activity is already finishing.
                return false;
            }
        });

        /*動画クリックイベント*/
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the video toggle the title and controls only while playing; when paused
                // they stay as they are.
                if (videoView.isPlaying()) {
                    if (controller.getVisibility() == View.VISIBLE) {
                        titleLayout.setVisibility(View.GONE);
                        controller.setVisibility(View.GONE);
                    } else {
                        titleLayout.setVisibility(View.VISIBLE);
                        controller.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // プレイボタンイベント
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoView.isPlaying() == false) {
                    videoView.setBackground(null);
                    playButton.setImageDrawable(MaterialDrawableBuilder.with(context).setIcon(MaterialDrawableBuilder.IconValue.PAUSE_CIRCLE).setColor(Color.WHITE).build());
                    videoView.start();
                    // isAlive guards against starting the same thread again while its loop is
                    // still running.
                    if (progressThread.isAlive() == false) {
                        progressThread.start();
                    }
                } else {
                    playButton.setImageDrawable(MaterialDrawableBuilder.with(context).setIcon(MaterialDrawableBuilder.IconValue.PLAY_CIRCLE).setColor(Color.WHITE).build());
                    videoView.pause();
                }
            }
        });
    }

    // ビデオのサムネイル読み込み
    private void loadVideoThumbnail(final String path, final VideoView videoView) {
        try {
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
            videoView.setBackground(new BitmapDrawable(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 選択されたインデックス取得
    private Integer findSelectedIndex(ArrayList<PhotoVO> photoList, PhotoVO photo) {
        for (PhotoVO vo : photoList) {
            if (vo.getPath().equals(photo.getPath())) {
                return photoList.indexOf(vo);
            }
        }
        return -1;
    }

    // 選択された順番の取得
    private Integer findSelectedPosition(ArrayList<PhotoVO> photoList, PhotoVO photo) {
        for (PhotoVO vo : photoList) {
            if (vo.getPath().equals(photo.getPath())) {
                return photoList.indexOf(vo) + 1;
            }
        }
        return 0;
    }

    // ビデオの時間のフォーマット
    public String formatTime(long time) {
        final int milliseconds = (int) time;
        int hour = milliseconds / (60 * 60 * 1000);
        int minute = (milliseconds / (60 * 1000)) % 60;
        // The remainder after whole minutes, divided by 1000, gives seconds 0–59.
        int second = (milliseconds % (60 * 1000) / 1000);

        // フォーマット表記
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    // Backキー
    @Override
    public void onBackPressed() {
        // The back exits return the list without "SendPress", so the caller can keep the selection
        // without sending it.
        if (selectable) {
            Intent intent = new Intent();
            intent.putExtra("SelectList", selectList);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    // 戻るボタンイベント
    public void onClickBack(View view) {
        if (selectable) {
            Intent intent = new Intent();
            intent.putExtra("SelectList", selectList);
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
