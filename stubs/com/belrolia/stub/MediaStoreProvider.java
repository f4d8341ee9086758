/*
 * Stand-in for the device's media store (the "media" content provider behind MediaStore.Images.Media
 * and MediaStore.Video.Media), which Robolectric has none of. It answers queries with the image or
 * video files kept on the shared storage (Environment.getExternalStorageDirectory), found by their
 * extension: _id, _data and _display_name, oldest first or, for "... desc", newest first. An item
 * (content://media/external/images/media/N) gives its file's type and opens its file.
 * AppLauncher.launch registers it for the launched app.
 */
package com.belrolia.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

	private static final List<String> IMAGES = Arrays.asList("png", "jpg", "jpeg", "bmp", "gif");
	private static final List<String> VIDEOS = Arrays.asList("3gp", "mp4", "webm", "avi", "mov");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection and its arguments are ignored, so all files of the kind are returned; the real
		// media store filters by them.
		List<File> found = files(uri);
		String[] columns = projection != null ? projection
				: new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME };
		MatrixCursor cursor = new MatrixCursor(columns);
		boolean newestFirst = sortOrder != null && sortOrder.toLowerCase(Locale.ROOT).endsWith(" desc");
		for (int k = 0; k < found.size(); k++) {
			int id = newestFirst ? found.size() - k : k + 1;
			File f = found.get(newestFirst ? found.size() - 1 - k : k);
			Object[] row = new Object[columns.length];
			for (int c = 0; c < columns.length; c++)
				row[c] = columns[c].equals(MediaStore.MediaColumns._ID) ? id
						: columns[c].equals(MediaStore.MediaColumns.DATA) ? f.getAbsolutePath()
						: columns[c].equals(MediaStore.MediaColumns.DISPLAY_NAME) ? f.getName() : null;
			cursor.addRow(row);
		}
		return cursor;
	}

	/** The files of the uri's kind, oldest first: the item with _id N is the N-th. */
	private static List<File> files(Uri uri) {
		List<String> kinds = uri.getPathSegments().contains("video") ? VIDEOS : IMAGES;
		List<File> found = new ArrayList<>();
		collect(Environment.getExternalStorageDirectory(), kinds, found);
		found.sort(Comparator.comparingLong(File::lastModified));
		return found;
	}

	/** The file of an item uri (.../media/N), or null for a collection uri or an id it doesn't list. */
	private static File item(Uri uri) {
		String id = uri.getLastPathSegment();
		if (id == null || !id.matches("\\d+"))
			return null;
		List<File> found = files(uri);
		int n = Integer.parseInt(id);
		return n >= 1 && n <= found.size() ? found.get(n - 1) : null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File f = item(uri);
		if (f == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
	}

	private static void collect(File dir, List<String> kinds, List<File> found) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			String name = f.getName().toLowerCase(Locale.ROOT);
			if (f.isDirectory())
				collect(f, kinds, found);
			else if (name.contains(".") && kinds.contains(name.substring(name.lastIndexOf('.') + 1)))
				found.add(f);
		}
	}

	@Override
	public String getType(Uri uri) {
		File f = item(uri);
		if (f == null)
			return null;
		String name = f.getName();
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Nothing is added and null comes back, where the real media store inserts a row and
		// returns its uri.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
