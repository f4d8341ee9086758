/*
 * Shows a full-screen, swipeable gallery of images from the application's shared thumbnail list,
 * with a thumbnail grid (the album) for jumping to an entry and share, save and info buttons for
 * the current image. The ViewPager's page callbacks drive loadFileInfo and
 * updateToolbarVisibility, which keep currentFile and the toolbar in step with the visible page;
 * loadFileInfo may also enqueue a download through FileTransferTask. Transfer progress and results
 * come back as GalleryEvent posts on EventBus, which onMessage routes to PhotoPagerAdapter to swap
 * a thumbnail for the full image or restore its download button. The same event path opens and
 * closes a document fragment over the gallery, and onPause and onResume run a 60-second timer that
 * reports the app to ActivityStack as backgrounded.
 */
package com.belrolia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.filetransfer.FileTransferTask;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;
import com.belrolia.data.Servers;
import com.belrolia.data.ThumbChatData;
import com.belrolia.uca.R;
import com.belrolia.util.CmmAndUtil;
import com.belrolia.util.CmmStringUtil;
import com.belrolia.util.Config;
import com.belrolia.util.FileUtil;
import com.belrolia.util.ImageUtil;
import com.belrolia.util.RoundDialog;
import com.belrolia.view.PhotoViewPager;

import app.security.helper.SecurityHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ChatImageGalleryActivity extends FragmentActivity
        implements ViewPager.OnPageChangeListener
{
    /**
     * Message posted on EventBus to this activity; type picks the branch in onMessage, and only
     * the fields that branch reads need to be set: position, fileVo and resultCode for transfer
     * updates, name and path for a document, payload for a fragment.
     */
    public static class GalleryEvent
    {
        public int type;
        public int position;
        public int resultCode;
        public String path;
        public String name;
        public FileVO fileVo;
        /**
         * Carries the Fragment to show for type 3; every other type ignores it.
         */
        public Object payload;

        public GalleryEvent(int eventType)
        {
            type = eventType;
        }

    }

    private PhotoPagerAdapter pagerAdapter;

    private TextView dateText;
    private TextView titleText;

    private RelativeLayout albumToolbarLayout;
    private LinearLayout albumLayout;
    private LinearLayout albumTitleLayout;

    private GridView gridView;
    private MaterialIconView shareButton;
    private MaterialIconView downloadButton;
    private MaterialIconView infoButton;
    private Button albumButton;

    /**
     * Background-report timer armed in onPause and cancelled in onResume or onDestroy; null
     * whenever no report is pending.
     */
    private Timer slideTimer;
    /**
     * Set by onBackPressed so that the onPause that follows does not start the background timer.
     */
    private boolean backPressed = false;
    /**
     * Read once from the launch intent; true opens the thumbnail grid over the pager at start.
     */
    private boolean showAlbum = false;
    /**
     * Permits the automatic download in loadFileInfo; instantiateItem clears it after showing
     * progress for the first matching page, so later page selections no longer start downloads on
     * their own.
     */
    private boolean downloadAllowed = false;

    private int startIndex;
    /**
     * Fragment shown over the gallery by showFragment, or null; onBackPressed uses it to decide
     * between closing that fragment and closing the whole gallery.
     */
    private Fragment currentFragment;
    /**
     * FileVO of the selected page, set by loadFileInfo; the share, save and info buttons act on
     * it, and instantiateItem compares it by reference with each page's file.
     */
    private FileVO currentFile;

    private PhotoViewPager viewPager;
    private ThumbGridAdapter gridAdapter;

    /**
     * Shared list taken from MainApplication; both adapters and every position-based lookup index
     * into it, so pager and grid positions are the same numbers.
     */
    private ArrayList<ThumbChatData> items;

    /**
     * Replaces whatever is in fragLayout with the given fragment, optionally sliding it in, and
     * records it as currentFragment and in ActivityStack; if beginning or committing the
     * transaction throws, the exception is printed and currentFragment keeps its old value.
     */
    private void showFragment(Fragment fragment,
                              boolean animated)
    {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animated)
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.fragLayout, fragment);
            transaction.commit();

            currentFragment = fragment;
            ActivityStack.getInstance().addFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the item at position current, re-checks on disk whether its full image is present and
     * stores the answer in the FileVO, where updateToolbarVisibility later reads it through
     * getIsDownDone.
     */
    private void loadFileInfo(int position)
    {
        try {
            ThumbChatData tData = items.get(position);
            currentFile = tData.getFileInfo();
            if (currentFile != null) {
                boolean isDownDone = currentFile.existImageFileForGallery();
                currentFile.setIsDownDone(isDownDone);

                // Downloaded images get the action buttons, except under isKSM, where they stay
                // hidden.
                if (currentFile.getIsDownDone()) {
                    if (Servers.sharedInstance().isKSM)
                        hideActionButtons();
                    else
                        showActionButtons();
                } else {
                    hideActionButtons();

                    // 다운로드
                    if (downloadAllowed) {
                        // The page position travels in the request's resultCode field; the request
                        // is only enqueued while downloadAllowed is still true.
                        final FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(7);
                        request.resultCode = position;
                        request.file = currentFile;
                        FileTransferTask.getInstance().enqueueRequest(request);
                    }
                }
            }
        } catch (Exception e) {
            // A position outside items ends up here, leaving currentFile and the buttons as they
            // were.
            e.printStackTrace();
        }
    }

    /**
     * sendDate carries three trailing digits beyond the 14 that the yyyyMMddHHmmss pattern reads;
     * dividing by 1000 drops them before parsing, and the resulting Date goes to
     * CmmAndUtil.checkIsFileExpired. If parsing fails the method answers false, so an unreadable
     * date counts as not expired.
     */
    private boolean isFileExpired(long sendDate)
    {
        boolean isExpired = false;

        try {
            long date = sendDate / 1000;
            SimpleDateFormat fomatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date pastDate = fomatter.parse(Long.toString(date));
            boolean value = CmmAndUtil.checkIsFileExpired(pastDate);
            if (value)
                isExpired = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return isExpired;
    }

    /**
     * Hides the three action buttons together; the toolbar layout itself is left as it is.
     */
    private void hideActionButtons()
    {
        shareButton.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);
        infoButton.setVisibility(View.GONE);
    }

    private void showActionButtons()
    {
        shareButton.setVisibility(View.VISIBLE);
        downloadButton.setVisibility(View.VISIBLE);
        infoButton.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the locally stored image for every item, not only the current one; called after a
     * completed download when isKSM is set.
     */
    private void deleteLocalImages()
    {
        for (ThumbChatData tCd : items) {
            tCd.deleteImageInLocalStorage();
        }
    }

    /**
     * Rather than popping, swaps an empty Fragment into fragLayout so the gallery below shows
     * again, then clears currentFragment and removes the given fragment from ActivityStack.
     */
    private void removeFragment(Fragment fragment, boolean animated)
    {
        try {

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (animated)
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            transaction.replace(R.id.fragLayout, new Fragment());
            transaction.commit();

            currentFragment = null;
            ActivityStack.getInstance().removeFragment(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputes the toolbar for the page at position in layers, each later step able to override
     * an earlier one: per-button user settings, then the download and isKSM check on currentFile,
     * then the whole toolbar hidden when all three buttons are turned off, and finally hidden for
     * an expired file.
     */
    private void updateToolbarVisibility(int position)
    {
        if (LoginUserVO.sharedInstance().isHideShareButtonInChatPhoto()) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        if (LoginUserVO.sharedInstance().isHideDownloadButtonInChatPhoto()) {
            downloadButton.setVisibility(View.GONE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
        }

        if (LoginUserVO.sharedInstance().isHideInfoButtonInChatPhoto()) {
            infoButton.setVisibility(View.GONE);
        } else {
            infoButton.setVisibility(View.VISIBLE);
        }
        // Even when the settings allow buttons, an image not yet on disk or any isKSM session
        // hides them all; currentFile comes from loadFileInfo, which onCreate and onPageSelected
        // run just before this method.
        if (currentFile != null && (!currentFile.getIsDownDone() || Servers.sharedInstance().isKSM))
            hideActionButtons();
        // The title bar becomes visible in both branches; only the toolbar depends on whether any
        // button is left.
        if (LoginUserVO.sharedInstance().isHideShareButtonInChatPhoto() &&
            LoginUserVO.sharedInstance().isHideDownloadButtonInChatPhoto() &&
            LoginUserVO.sharedInstance().isHideInfoButtonInChatPhoto())
        {
            albumTitleLayout.setVisibility(View.VISIBLE);
            albumToolbarLayout.setVisibility(View.GONE);
        } else {
            albumTitleLayout.setVisibility(View.VISIBLE);
            albumToolbarLayout.setVisibility(View.VISIBLE);
        }

        // position must be a valid index into items; otherwise get throws here, outside any try.
        ThumbChatData tCd = items.get(position);

        if (isFileExpired(tCd.getSendDate())) {
            albumToolbarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Back, the close button, the pin-code check in onPause and a page without file info all leave
     * the gallery through here, so ActivityStack is told before finish in each case.
     */
    public void closeGallery()
    {
        ActivityStack.getInstance().markLaunching();
        finish();
    }

    @Override
    public void onBackPressed()
    {
        backPressed = true;

        // A fragment opened over the gallery closes first; only a back press with none open leaves
        // the activity.
        if (currentFragment != null)
            removeFragment(currentFragment, false);
        else
            closeGallery();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without a buddy record the activity closes at once, before EventBus registration, the
        // views or the ActivityStack entry are set up.
        if (LoginUserVO.sharedInstance().getBuddyVo() == null) {
            finish();
            return;
        }

        // The orientation in use at start is locked in, so rotating the device does not turn the
        // gallery; any value other than landscape or portrait leaves the orientation unspecified.
        int seectRot = Config.sharedInstance().getCurrentScreenRotation(this);

        if (seectRot == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else if (seectRot == Configuration.ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Registered before the views exist so GalleryEvent posts reach onMessage; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        setContentView(R.layout.fragment_chat_image_gallery);

        albumLayout = findViewById(R.id.albumLayout);
        albumTitleLayout = findViewById(R.id.albumTitleLayout);
        albumToolbarLayout = findViewById(R.id.albumToolbarLayout);

        MaterialIconView closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a view holds focus the keyboard is hidden first and the gallery closes 600
                // ms later from a Timer thread; with no focused view it closes at once.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(ChatImageGalleryActivity.this.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            closeGallery();
                        }
                    }, 600);
                } else {
                    closeGallery();
                }
            }
        });

        titleText = findViewById(R.id.title);
        dateText = findViewById(R.id.dateText);

        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFile != null) {
                    FileUtil fileUtil = new FileUtil();
                    startActivity(fileUtil.getShareFileIntent(getApplicationContext(), currentFile));
                }
            }
        });

        downloadButton = findViewById(R.id.btnDownload);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFile != null) {
                    // Copies the current file into the picture directory and confirms with a
                    // toast; the toast is shown without checking the copy's outcome.
                    FileUtil.copyToPictureDirectory(ChatImageGalleryActivity.this, currentFile);
                    Toast.makeText(ChatImageGalleryActivity.this, R.string.sen201, Toast.LENGTH_SHORT).show();
                }
            }
        });

        infoButton = findViewById(R.id.btnInfo);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFile != null) {
                    // The dialog text is the path_name string, the fixed /UC Download/ folder and
                    // the file name, followed by the formatted file size in parentheses.
                    StringBuilder msg = new StringBuilder();
                    msg.append(getResources().getString(R.string.path_name));
                    msg.append("/UC Download/");
                    msg.append(currentFile.getFileName());
                    msg.append("\n(");
                    msg.append(CmmStringUtil.getFileSizeFormat(currentFile.getFileSize()));
                    msg.append(")");

                    RoundDialog.showDialog(ChatImageGalleryActivity.this, null, msg.toString(), null, null, null, 0, true);
                }
            }
        });

        albumButton = findViewById(R.id.btnAlbum);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                albumLayout.setVisibility(View.VISIBLE);
            }
        });

        final Intent intent = getIntent();
        MainApplication sda = (MainApplication) this.getApplication();
        // Entries come from the application object, not the intent, so the list must already be
        // filled when the activity starts.
        items = sda.getThumbChatList();
        // The extras showAlbum, index and, unless overridden below, download must be present; a
        // missing one makes the unboxing cast throw and onCreate fail.
        showAlbum = (Boolean) intent.getExtras().get("showAlbum");
        startIndex = (Integer) intent.getExtras().get("index");

        // isKSM always allows the automatic download; otherwise the
        // getRuleComp36MobileFilePreventDownload rule forbids it; only when neither applies does
        // the download extra decide.
        if (Servers.sharedInstance().isKSM)
            downloadAllowed = true;
        else if (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventDownload())
            downloadAllowed = false;
        else
            downloadAllowed = (Boolean) intent.getExtras().get("download");

        viewPager = (PhotoViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new PhotoPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // setCurrentItem runs before the page listener is attached, so the start page does not
        // fire onPageSelected; onCreate calls loadFileInfo and updateToolbarVisibility for it
        // directly further down.
        viewPager.setCurrentItem(startIndex);
        viewPager.addOnPageChangeListener(this);
        // Returning false lets every touch continue to the pager and the image zoom handling.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        gridView = findViewById(R.id.gridView);
        gridAdapter = new ThumbGridAdapter(this, R.layout.grid_image_layout, items);
        gridView.setAdapter(gridAdapter);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(size);
        // About one column per 310 pixels of the full display width, never fewer than 3: a
        // 1080-pixel width gives 3 (3.48 truncated), 1440 gives 4, and 720 gives 2, which is
        // raised to 3.
        int columns = (int) (size.x / 310);
        if (columns < 3)
            columns = 3;
        gridView.setNumColumns(columns);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View v,
                                    int position,
                                    long id)
            {
                // Expired entries only show a toast; files ImageUtil.CheckImgViewer accepts open
                // in the document viewer, and the rest move the pager to the same position and
                // close the grid.
                ThumbChatData tCd = (ThumbChatData) parent.getItemAtPosition(position);

                if (isFileExpired(tCd.getSendDate())) {
                    Toast.makeText(ChatImageGalleryActivity.this, getText(R.string.file_expired), Toast.LENGTH_SHORT).show();
                } else {
                    FileVO file = tCd.getFileInfo();

                    if (ImageUtil.CheckImgViewer(file))
                        CmmAndUtil.showDocumentViewer(getApplicationContext(), "chat", file);
                    else {
                        viewPager.setCurrentItem(position);
                        albumLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        if (showAlbum == true)
            albumLayout.setVisibility(View.VISIBLE);

        // The start page is loaded by hand here because the page listener was not yet attached
        // when setCurrentItem ran.
        loadFileInfo(startIndex);
        updateToolbarVisibility(startIndex);

        ActivityStack.getInstance().addActivity(this);

        // ksm 전용 보안 처리
        if (Servers.sharedInstance().isKSM) {
            SecurityHelper.apply(this);
        }
    }

    @Override
    public void onDestroy()
    {
        // A pending background report is dropped together with the activity.
        if (slideTimer != null) {
            slideTimer.cancel();
            slideTimer = null;
        }

        ActivityStack.getInstance().removeActivity(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(GalleryEvent event)
    {
        // Runs on the main thread. Type 0 moves a page's progress ring, with resultCode as the
        // progress value; 1 ends a download, resultCode 0 meaning success; 2 builds a document
        // fragment and re-posts it as type 3; 3 shows the fragment in payload; 4 closes the
        // current fragment.
        switch (event.type) {
            case 0:
                pagerAdapter.updateProgress(event.position, event.fileVo, event.resultCode);
                break;

            case 1:
                if (event.resultCode == 0)
                    pagerAdapter.onDownloadDone(event.position, event.fileVo);
                else {
                    // Any failure code other than 14 shows the sen104 toast; with 14 the button is
                    // restored without a message.
                    if (event.resultCode != 14)
                        Toast.makeText(this, R.string.sen104, Toast.LENGTH_SHORT).show();

                    pagerAdapter.onDownloadFailed(event.position, event.fileVo);
                }
                break;

            case 2:
                DocumentWebViewFragment fm = new DocumentWebViewFragment();
                // event.name is stored as the fragment's filePath and event.path as its fid.
                fm.filePath = event.name;
                fm.fid = event.path;

                fm.hideToolbar = true;
                fm.skipTitle = false;

                // Re-posting as type 3 sends the fragment through the same showFragment path as
                // any other fragment request.
                GalleryEvent nEvent = new GalleryEvent(3);
                nEvent.payload = fm;
                EventBus.getDefault().post(nEvent);
                break;

            case 3:
                if (event.payload != null)
                    showFragment((Fragment) event.payload, true);
                break;

            case 4:
                // With no fragment open, currentFragment is null and removeFragment still swaps in
                // an empty fragment.
                removeFragment(currentFragment, true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
        // Called repeatedly during a swipe with arg0 the leftmost visible page, so title, date and
        // toolbar follow that page rather than the selected one. The first eight digits of the
        // send date are read as yyyyMMdd and shown as yyyy. MM. dd.; with fewer digits or an
        // unparsable value the exception is printed and the labels keep their old text.
        ThumbChatData tCd = items.get(arg0);

        try {
            String sDate = String.valueOf(tCd.getSendDate()).substring(0, 8);
            Date sendDate = new SimpleDateFormat("yyyyMMdd").parse(sDate);
            SimpleDateFormat format = new SimpleDateFormat("yyyy. MM. dd.");
            String cDate = format.format(sendDate);
            titleText.setText(tCd.getSayName());
            dateText.setText(cDate);

            // currentFile here is still the last selected page's file, while the expiry check uses
            // the page at arg0.
            updateToolbarVisibility(arg0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageSelected(int arg0)
    {
        loadFileInfo(arg0); // update currentFile object

        // Must follow loadFileInfo, since the toolbar reads the download flag that loadFileInfo
        // stores in currentFile.
        updateToolbarVisibility(arg0);
    }

    @Override
    public void onPause()
    {
        ActivityStack.getInstance().setChatActive(true);

        // With a pin code enabled, leaving the screen closes the gallery and posts MessageEvent 62
        // to MainActivity's subscribers.
        if (Config.sharedInstance().enablePincode) {
            closeGallery();
            EventBus.getDefault().post(new MainActivity.MessageEvent(62));
        }

        // A back press clears the flag and skips the timer. Otherwise, if this is the top activity,
        // the app is reported to the background after 60 seconds unless onResume cancels the timer
        // first.
        if (backPressed)
            backPressed = false;
        else if (ActivityStack.getInstance().isTopActivity(this)) {
            slideTimer = new Timer();
            slideTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    if (!ActivityStack.getInstance().isInBackground())
                        ActivityStack.getInstance().sendBackgroundState(ChatImageGalleryActivity.this);

                    // The Timer thread clears the field itself once the report has run, so onResume
                    // and onDestroy find nothing to cancel.
                    slideTimer = null;
                }
            }, 60000);
        }

        super.onPause();
    }

    @Override
    public void onResume()
    {
        ActivityStack.getInstance().setChatActive(false);

        // When the timer fired while paused, the return to the foreground is reported and the timer is left as it
        // is.
        if (ActivityStack.getInstance().isInBackground())
            ActivityStack.getInstance().sendForegroundState(this);
        else {
            // Otherwise a still pending timer is cancelled so no background report fires after the
            // return.
            if (slideTimer != null) {
                slideTimer.cancel();
                slideTimer = null;
            }
        }

        super.onResume();
    }

    /**
     * Builds one page per item: a zoomable full image when it is on disk, otherwise the thumbnail
     * under a download overlay. Views and PhotoViewAttachers are kept per position so transfer
     * events from onMessage can update a page after it was built.
     */
    public class PhotoPagerAdapter extends PagerAdapter
    {
        private LayoutInflater inflater;
        private final HashMap<Integer, PhotoViewAttacher> attachers = new HashMap<Integer, PhotoViewAttacher>();//뷰페이저 어뎁터에서 현재 보여지고 있는 이미지정보 로딩시 저장
        /**
         * attachers gets an entry for every non-expired page, itemViews only for pages shown as
         * thumbnails, which are the only ones onDownloadDone, onDownloadFailed and updateProgress
         * can find.
         */
        private final HashMap<Integer, View> itemViews = new HashMap<Integer, View>();//뷰페이저 어뎁터에서 현재 보여지고 있는 이미지정보 로딩시 저장

        private Context context;

        /**
         * A tap on an image toggles the bars: when the title bar is hidden it comes back, with the
         * toolbar only if the settings leave at least one button enabled; otherwise both bars are
         * hidden. Download and expiry state are not re-checked here.
         */
        private PhotoViewAttacher.OnViewTapListener tapListener = new PhotoViewAttacher.OnViewTapListener()
        {
            @Override
            public void onViewTap(View arg0, float arg1, float arg2)
            {
                if (albumTitleLayout.getVisibility() == View.GONE) {
                    albumTitleLayout.setVisibility(View.VISIBLE);
                    if (!LoginUserVO.sharedInstance().isHideShareButtonInChatPhoto() ||
                        !LoginUserVO.sharedInstance().isHideDownloadButtonInChatPhoto() ||
                        !LoginUserVO.sharedInstance().isHideInfoButtonInChatPhoto())
                    {
                        albumToolbarLayout.setVisibility(View.VISIBLE);
                    } else {
                        albumToolbarLayout.setVisibility(View.GONE);
                    }
                } else {
                    albumTitleLayout.setVisibility(View.GONE);
                    albumToolbarLayout.setVisibility(View.GONE);
                }
            }
        };

        public PhotoPagerAdapter(Context context)
        {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Wires the page's download button. The prevent-download rule and isP2P files are refused
         * with a dialog before anything is queued; otherwise a request carrying the position in
         * resultCode is enqueued and, if accepted, the button gives way to a progress ring that
         * cancels the download when tapped. A rejected enqueue shows the sen086 toast and leaves
         * the button in place.
         */
        private void bindDownloadButton(final View view,
                                        final int position,
                                        final FileVO file)
        {
            final Button button = (Button) view.findViewById(R.id.downloadButton);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (LoginUserVO.sharedInstance().getRuleComp36MobileFilePreventDownload()) {
                        if (Servers.sharedInstance().isKSM)
                            RoundDialog.showDialog(context, null, context.getString(R.string.sen303), null, null, null, 0, true);
                        else
                            RoundDialog.showDialog(context, null, context.getString(R.string.sen309), null, null, null, 0, true);
                        return;
                    }

                    // 1:1 채팅은 다운로드를 진행하지 않는다.
                    if (file != null && file.isP2P()) {
                        RoundDialog.showDialog(context, null, context.getString(R.string.sen301), null, null, null, 0, true);
                        return;
                    }

                    FileTransferTask.TransferRequest request = new FileTransferTask.TransferRequest(7);
                    request.resultCode = position;
                    request.file = file;

                    if (FileTransferTask.getInstance().enqueueRequest(request)) {
                        button.setVisibility(View.GONE);

                        final DonutProgress progress = view.findViewById(R.id.progress_view);
                        progress.setVisibility(View.VISIBLE);
                        progress.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                FileTransferTask.getInstance().cancelDownload(file);
                            }
                        });
                    } else
                        Toast.makeText(context, context.getString(R.string.sen086),
                                       Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container,
                                int position,
                                Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public int getCount()
        {
            return items.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container,
                                      int position)
        {
            String logmsg = "xxx -> instantiateItem -> position = " + position;
            View view = inflater.inflate(R.layout.gallery_viewpager_view, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
            ConstraintLayout expiredText = (ConstraintLayout) view.findViewById(R.id.expiredText);

            ThumbChatData tCd = items.get(position);

            // Expired items show a placeholder and the expired label and hide the shared toolbar;
            // they get no attacher or stored view, so transfer events cannot change them.
            if (isFileExpired(tCd.getSendDate())) {
                imageView.setImageDrawable(getDrawable(R.drawable.ic_nofile_back));
                albumToolbarLayout.setVisibility(View.GONE);
                expiredText.setVisibility(View.VISIBLE);
            } else {
                boolean isDownDone = false;
                FileVO file = tCd.getFileInfo();

                // A missing FileVO closes the gallery with a toast; isDownDone stays false, so the
                // page is still built as a thumbnail page.
                if (file == null) {
                    Toast.makeText(context, R.string.sen333, Toast.LENGTH_SHORT).show();
                    closeGallery();
                } else {
                    isDownDone = file.existImageFileForGallery();
                    file.setIsDownDone(isDownDone);
                }
                try {
                    if (isDownDone) {
                        // The full image is decoded from the file path through
                        // CmmAndUtil.rotateDownloadImage; a null bitmap falls back to the nophotos
                        // drawable.
                        Bitmap bitmap = CmmAndUtil.rotateDownloadImage(Uri.parse("file://" + file.getFilePath()));
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageDrawable(getDrawable(R.drawable.nophotos));
                        }

                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        attachers.put(position, photoViewAttacher);
                        photoViewAttacher.setOnViewTapListener(tapListener);
                    } else {
                        Bitmap bitmap = tCd.getThumbImage();
                        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else {
                            imageView.setImageDrawable(getDrawable(R.drawable.nophotos));
                        }

                        // Stored so later progress, done and failure events for this position find
                        // this view.
                        itemViews.put(position, view);

                        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                        photoViewAttacher.setOnViewTapListener(tapListener);
                        attachers.put(position, photoViewAttacher);

                        RelativeLayout downloadTap = (RelativeLayout) view.findViewById(R.id.downloadTap);

                        // ksm - 이미지 다운로드 방지
                        if (Servers.sharedInstance().isKSM) {
                            downloadTap.setVisibility(View.GONE);
                        } else {
                            // currentFile == file compares instances: only the page whose FileVO
                            // loadFileInfo made current, and whose download it already queued,
                            // shows the ring without a new request. Clearing downloadAllowed makes
                            // this happen once; every other thumbnail page gets a button that
                            // queues on tap.
                            if (downloadAllowed && (currentFile == file)) {
                                downloadTap.setVisibility(View.VISIBLE);
                                showDownloadProgress(view, currentFile);
                                downloadAllowed = false;
                            } else {
                                downloadTap.setVisibility(View.VISIBLE);
                                bindDownloadButton(view, position, file);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Added at index 0 and returned as the page's key object, which isViewFromObject
            // matches by equality.
            container.addView(view, 0);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view,
                                        Object object)
        {
            return view.equals(object);
        }

        /**
         * Same swap to a cancellable progress ring as bindDownloadButton after a successful
         * enqueue, but nothing is queued; used for a download that is already running.
         */
        public void showDownloadProgress(View view,
                                         final FileVO file)
        {
            try {
                Button button = (Button) view.findViewById(R.id.downloadButton);
                button.setVisibility(View.GONE);

                final DonutProgress progress = (DonutProgress) view.findViewById(R.id.progress_view);
                progress.setVisibility(View.VISIBLE);
                progress.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        FileTransferTask.getInstance().cancelDownload(file);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Uses the view and attacher stored for position; when none was stored the lookup gives
         * null, the exception is printed and the page stays as it was.
         */
        public void onDownloadDone(int position,
                                   FileVO fileVo)
        {
            try {
                View view = itemViews.get(position);
                RelativeLayout downloadTap = (RelativeLayout) view.findViewById(R.id.downloadTap);
                downloadTap.setVisibility(View.GONE);

                final DonutProgress progress = (DonutProgress) view.findViewById(R.id.progress_view);
                progress.setVisibility(View.GONE);

                ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
                Bitmap bitmap = CmmAndUtil.rotateDownloadImage(Uri.parse("file://" + fileVo.getFilePath()));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);

                PhotoViewAttacher photoViewAttacher = attachers.get(position);
                // update() makes the attacher re-read the new bitmap so zooming fits the full
                // image instead of the thumbnail.
                photoViewAttacher.update();

                // Under isKSM every item's local image is deleted right after display and the
                // action buttons stay hidden; otherwise the FileVO is marked downloaded and all
                // three buttons are set visible.
                if (Servers.sharedInstance().isKSM)
                    deleteLocalImages();
                else
                    fileVo.setIsDownDone(true);

                if (Servers.sharedInstance().isKSM)
                    hideActionButtons();
                else
                    showActionButtons();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Rebinds the button so a tap queues the download again, then shows the button and hides
         * the ring.
         */
        public void onDownloadFailed(int position,
                                     FileVO fileVo)
        {
            try {
                View view = itemViews.get(position);
                bindDownloadButton(view, position, fileVo);

                Button button = (Button) view.findViewById(R.id.downloadButton);
                button.setVisibility(View.VISIBLE);

                final DonutProgress progress = (DonutProgress) view.findViewById(R.id.progress_view);
                progress.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * value is the resultCode of a type 0 event; each update hides the button and shows the
         * ring again before setting the value, so the ring appears even on a page that was showing
         * its button.
         */
        public void updateProgress(int position,
                                   FileVO fileVo,
                                   float value)
        {
            try {
                View view = itemViews.get(position);
                Button button = (Button) view.findViewById(R.id.downloadButton);
                button.setVisibility(View.GONE);

                final DonutProgress progress = (DonutProgress) view.findViewById(R.id.progress_view);
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grid of thumbnails for the album view, reusing rows through a ThumbHolder kept in each row's
     * tag. Its items field is the same list onCreate passes in, so grid positions match the
     * pager's.
     */
    public class ThumbGridAdapter extends ArrayAdapter
    {
        private Context context;
        private int layoutRes;
        private ArrayList<ThumbChatData> items = new ArrayList<>();

        public ThumbGridAdapter(Context context,
                                int layoutRes,
                                ArrayList items)
        {
            super(context, layoutRes, items);

            this.layoutRes = layoutRes;
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position,
                            View row,
                            ViewGroup parent)
        {
            ThumbHolder holder;

            // Rows are inflated only when the grid offers none to reuse; recycled rows bring their
            // holder along in the tag.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutRes, parent, false);

                holder = new ThumbHolder();
                holder.imageView = row.findViewById(R.id.image);

                row.setTag(holder);
            } else
                holder = (ThumbHolder) row.getTag();

            ThumbChatData tCd = items.get(position);

            // The expired placeholder is only chosen when a thumbnail exists; an item without one
            // shows nophotos whether expired or not.
            if (tCd.getThumbImage() != null) {
                if (isFileExpired(tCd.getSendDate()))
                    holder.imageView.setImageDrawable(getDrawable(R.drawable.ic_nofile_back));
                else
                    holder.imageView.setImageBitmap(tCd.getThumbImage());
            } else {
                holder.imageView.setImageDrawable(getDrawable(R.drawable.nophotos));
            }

            return row;
        }

        class ThumbHolder
        {
            ImageView imageView;
        }
    }
}
