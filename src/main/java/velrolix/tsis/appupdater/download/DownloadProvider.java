/*
 * Keeps an in-memory table of downloads keyed by id. insert records a row as running and starts a
 * worker thread that streams the HTTP body to the row's file path. query copies the rows into a
 * cursor, filtered by the id list and status bits that DownloadManager encodes in the URI. Every
 * read and write of a row's fields holds the lock on the map, so a query sees sizes and status as
 * the worker last set them. update and delete change nothing, so no row is ever removed.
 */
package velrolix.tsis.appupdater.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs the downloads DownloadManager enqueues (declared in the manifest under
 * "<package>.appupdater.downloads"). Each insert is one download on its own thread: a GET of the
 * URI into the local file, with the sizes kept up to date for query; at the end the row is
 * successful (HTTP 200 and the whole body written) or failed, and ACTION_DOWNLOAD_COMPLETE goes to
 * this app. The rows live as long as the process.
 */
public class DownloadProvider extends ContentProvider {
	/**
	 * The order must match the values in query's addRow, or values would show under the wrong
	 * column names.
	 */
	private static final String[] COLUMNS = {
		DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_DESCRIPTION,
		DownloadManager.COLUMN_URI, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
		DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_LOCAL_URI };

	/**
	 * A total size of -1 means not known yet: the response has not come, or the server sent no
	 * length.
	 */
	private static class Download {
		long id;
		String title, description, uri, localUri;
		int status = DownloadManager.STATUS_RUNNING;
		long totalSize = -1;
		long downloaded = 0;
	}

	/**
	 * Insertion order makes query list rows in the order they were enqueued; the map is also the
	 * lock for every field of every row.
	 */
	private final Map<Long, Download> downloads = new LinkedHashMap<Long, Download>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final Download download = new Download();
		download.title = values.getAsString(DownloadManager.COLUMN_TITLE);
		download.description = values.getAsString(DownloadManager.COLUMN_DESCRIPTION);
		download.uri = values.getAsString(DownloadManager.COLUMN_URI);
		download.localUri = values.getAsString(DownloadManager.COLUMN_LOCAL_URI);
		synchronized (downloads) {
			// Ids start at 1 and are taken under the lock, so two concurrent inserts never share
			// one.
			download.id = nextId++;
			downloads.put(download.id, download);
		}
		// The thread starts only after the row is in the map, so a query right after enqueue
		// already finds it running.
		new Thread("download-" + download.id) {
			@Override
			public void run() {
				download(download);
			}
		}.start();
		// DownloadManager.enqueue parses this appended id back as the download's id.
		return ContentUris.withAppendedId(uri, download.id);
	}

	private void download(Download download) {
		boolean ok = false;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(download.uri).openConnection();
			try {
				// Any other response code leaves ok false, so the row ends failed and no file is
				// written.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					synchronized (downloads) {
						// getContentLength gives -1 when the length is unknown, and the check
						// after the copy then accepts whatever was read.
						download.totalSize = connection.getContentLength();
					}
					File file = new File(Uri.parse(download.localUri).getPath());
					file.getParentFile().mkdirs();
					InputStream in = connection.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							synchronized (downloads) {
								// The counter grows after each chunk is written, so query shows
								// progress while the download runs.
								download.downloaded += n;
							}
						}
					} finally {
						out.close();
						in.close();
					}
					// For example, a length of 1000 where the stream ends after 600 bytes gives
					// 600 != 1000, so the row fails; a length of -1 passes once the stream ends.
					ok = download.totalSize < 0 || download.downloaded == download.totalSize;
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			// Any exception, such as a malformed URL or an I/O error, leaves ok false, and the
			// broadcast below still goes out.
			e.printStackTrace();
		}
		synchronized (downloads) {
			// The status is set before the broadcast, so a receiver that queries by the id sees
			// the final state.
			download.status = ok ? DownloadManager.STATUS_SUCCESSFUL : DownloadManager.STATUS_FAILED;
		}
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		done.setPackage(getContext().getPackageName());
		done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.id);
		getContext().sendBroadcast(done);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String ids = uri.getQueryParameter(DownloadManager.PARAM_IDS);
		String status = uri.getQueryParameter(DownloadManager.PARAM_STATUS);
		// A missing parameter gives 0, which means no status filter.
		int statusFlags = status == null ? 0 : Integer.parseInt(status);
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		synchronized (downloads) {
			for (Download d : downloads.values()) {
				// Wrapping both sides in commas makes the match exact: ids "1,12" becomes
				// ",1,12,", which contains ",12," but not ",2,".
				if (ids != null && !("," + ids + ",").contains("," + d.id + ","))
					continue;
				// The filter is a bit mask: SUCCESSFUL|FAILED (8|16 = 24) matches finished rows,
				// while a running row (2) is skipped.
				if (statusFlags != 0 && (d.status & statusFlags) == 0)
					continue;
				cursor.addRow(new Object[] { d.id, d.title, d.description, d.uri, d.status,
					d.totalSize, d.downloaded, d.localUri });
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
