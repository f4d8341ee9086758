/*
 * Image helpers: a viewer check driven by the logged-in user's rules, conversions between Bitmap,
 * JPEG bytes and Base64 PNG text, scaling, sample-size arithmetic and a chat thumbnail builder.
 * The thumbnail decodes the file, retries at half resolution on OutOfMemoryError, caps the width
 * at 180dp while keeping the ratio, and rotates by EXIF orientation. Several helpers print
 * failures and return null or 0.
 */
package com.belrolia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;

import com.belrolia.data.FileVO;
import com.belrolia.data.LoginUserVO;

import java.io.ByteArrayOutputStream;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

	/**
	 * True only when viewer rule 2 is on with a non-empty list, the lowercased extension passes
	 * typeCheck against that list split on commas without trimming, and viewer rule 1 is also on
	 * with a non-empty value.
	 */
	public static boolean CheckImgViewer(FileVO fvo) {

        boolean imgViewerCheckResult = false;

	        if (LoginUserVO.sharedInstance().getRuleFuncViewer2()
					&& !CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncViewer2Value1(), "").equals("")) {

				String viewerExtension = LoginUserVO.sharedInstance().getRuleFuncViewer2Value1();

				String [] viewerExtTemp = viewerExtension.split(",");
				String preExt = FileUtil.getExtension(fvo.getFileName());

				if(CmmAndUtil.typeCheck(preExt.toLowerCase(),viewerExtTemp)){

					if(LoginUserVO.sharedInstance().getRuleFuncViewer1()
							&& !CmmStringUtil.nullCheck(LoginUserVO.sharedInstance().getRuleFuncViewer1Value1(), "").equals("")
					) {
						imgViewerCheckResult = true;
					}
				}
			}

		return imgViewerCheckResult;
	}	

    public static byte[] BitmapToByteArray(Bitmap bitmap){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		return stream.toByteArray();
	}

	public static String BitmapToString(Bitmap bitmap) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] byteArray = baos.toByteArray();
		// Base64.DEFAULT inserts line breaks; StringToBitmap decodes with the same flag.
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}	

    public static Bitmap doResizeImage(Bitmap _srcBitmap, int _width, int _height) {

	    Bitmap resizeBitmap = null;

	    if (_srcBitmap != null) {
		    try {
			    resizeBitmap = Bitmap.createScaledBitmap(_srcBitmap, _width, _height, true);
		    } catch (Exception e) {

			    e.printStackTrace();

		    }
	    }

        return resizeBitmap;
	}

    public static Bitmap doResizeImageForBuddyProfile(Bitmap _srcBitmap) {
        // Fixed 70x76 output, so the source aspect ratio is not kept.
        return doResizeImage(_srcBitmap, 70, 76);
    }

    public static Bitmap StringToBitmap(String encodedString){

		try {
			String TestTemp = "StringToBitmap: encodedString = " + encodedString;
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			// Undecodable bytes give a null bitmap, and malformed Base64 throws and also ends in
			// null.
			Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getBitmapOfWidth(String fileName) {

        int width = 0;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 64;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(fileName, options);

            // The result is 64 times the reported outWidth, so a multiple of 64; no reported width
            // gives 64, and an exception leaves 0.
            if(options.outWidth > 0){

                width = 64 * options.outWidth;
            }
            else{
                width = 64;
            }
        }
        catch (Exception ex) {

            ex.printStackTrace();
        }

        return width;
    }

    /**
     * Ratio rounded down to even, e.g. 1000/300 gives 3, then 2, and 1000/100 gives 10. The result
     * is 0 when _origin is at most _compareValue or the ratio is 1, as with 500/400.
     */
    public static int getBitmapFactoryOptions(int _origin, int _compareValue){
        int size = 0;

        if(_origin > _compareValue){
            size = _origin / _compareValue;
            if(size % 2 != 0)
                size -= 1;
        }

        return size;
    }

    public static Bitmap getThumnailBitmapForChatFile(Context _context, String _filePath) {

	    Bitmap returnBitmap = null;
	    Bitmap tempBitmap = null;

        try {

	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(_filePath, options);

	        try {
		        tempBitmap = BitmapFactory.decodeFile(_filePath);
	        } catch (Exception | OutOfMemoryError ex) {
		        ex.printStackTrace();

		        options = new BitmapFactory.Options();
		        // After OutOfMemoryError the file is decoded again at half width and height.
		        options.inSampleSize = 2;
		        tempBitmap = BitmapFactory.decodeFile(_filePath, options);
	        }

	        int thumbSize = CmmAndUtil.dipToPixcel(_context, 180);

	        if (tempBitmap != null && tempBitmap.getWidth() > thumbSize) {

		        // Keeps the ratio, e.g. thumbSize 540 with 1080x1920 gives height 1920*540/1080 =
		        // 960.
		        int h = tempBitmap.getHeight() * thumbSize / tempBitmap.getWidth();
		        tempBitmap = ImageUtil.doResizeImage(tempBitmap, thumbSize, h);
	        }

	        ExifInterface exif = new ExifInterface(_filePath);
	        int exifOr = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
	        Matrix matrix = new Matrix();

	        // Orientations 6 and 8 rotate by 90 and 270 degrees; 3 and every other value leave the
	        // bitmap as decoded.
	        switch (exifOr) {
		        case 3:
		        default:
			        break;
		        case 6:
			        tempBitmap = CmmAndUtil.rotate(Uri.parse(_filePath), tempBitmap, 90);
			        break;
		        case 8:
			        tempBitmap = CmmAndUtil.rotate(Uri.parse(_filePath), tempBitmap, 270);
	        }

	        returnBitmap = tempBitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return returnBitmap;
    }
}
