// Stand-in for GalleryActivity of TelegramGallery (com.tangxiaolv.telegramgallery), which no registry here
// serves. It hands the choice to the system's image picker, copies the chosen images (of the accepted types,
// up to the limit) into the app's cache and returns their paths as the List<String> extra "PHOTOS".
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryActivity extends Activity {
    private static final String EXTRA_CONFIG = "GALLERY_CONFIG";
    private static final int REQUEST_PICK = 1;
    private GalleryConfig config;

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = (GalleryConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !config.singlePhoto);
            startActivityForResult(Intent.createChooser(pick, config.hintOfPick), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int limit = config.singlePhoto ? 1 : config.limitPickPhoto;
        ArrayList<String> photos = new ArrayList<>();
        File dir = new File(getCacheDir(), "gallery");
        dir.mkdirs();
        for (Uri uri : uris) {
            if (photos.size() >= limit) {
                break;
            }
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            if (ext == null) {
                String path = uri.getLastPathSegment();
                ext = path != null && path.lastIndexOf('.') >= 0 ? path.substring(path.lastIndexOf('.') + 1).toLowerCase() : "";
            }
            if (config.filterMimeTypes != null && !Arrays.asList(config.filterMimeTypes).contains(ext)) {
                continue;
            }
            File out = new File(dir, System.currentTimeMillis() + "_" + photos.size() + "." + ext);
            try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    os.write(buf, 0, n);
                }
                photos.add(out.getAbsolutePath());
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("PHOTOS", photos));
        finish();
    }
}
