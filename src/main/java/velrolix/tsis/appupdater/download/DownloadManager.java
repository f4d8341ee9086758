package velrolix.tsis.appupdater.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The updater's own download manager, shaped like the platform's: a request names the URL and the
 * file to write, enqueue hands it to DownloadProvider (this app's provider, found through the
 * resolver under "<package>.appupdater.downloads"), which downloads it and then broadcasts
 * ACTION_DOWNLOAD_COMPLETE with the id, whether it succeeded or failed; query reads the rows back
 * (status, sizes, local "file://" URI).
 */
public class DownloadManager {
	public static final String ACTION_DOWNLOAD_COMPLETE = "velrolix.tsis.appupdater.download.DOWNLOAD_COMPLETE";
	public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_URI = "uri";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
	public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
	public static final String COLUMN_LOCAL_URI = "local_uri";

	// the platform's values; setFilterByStatus takes them as flags
	public static final int STATUS_RUNNING = 1 << 1;
	public static final int STATUS_SUCCESSFUL = 1 << 3;
	public static final int STATUS_FAILED = 1 << 4;

	// query parameters of the provider's URI that carry a Query's filters
	static final String PARAM_IDS = "ids";
	/**
	 * The provider reads these same names back out of the URI.
	 */
	static final String PARAM_STATUS = "status";

	private final ContentResolver resolver;
	private final Uri baseUri;

	public DownloadManager(ContentResolver resolver, String packageName) {
		this.resolver = resolver;
		// The authority must match the provider's manifest entry, which carries the same package
		// prefix.
		this.baseUri = Uri.parse("content://" + packageName + ".appupdater.downloads/downloads");
	}

	public static class Request {
		private final Uri uri;
		private CharSequence title;
		private CharSequence description;
		private File destination;

		public Request(Uri uri) {
			this.uri = uri;
		}

		public Request setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Request setDescription(CharSequence description) {
			this.description = description;
			return this;
		}

		/** The file goes to subPath under the shared folder of that type (e.g. Downloads). */
		public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// Required: enqueue turns the destination into the local URI with no null check.
			this.destination = new File(Environment.getExternalStoragePublicDirectory(dirType), subPath);
			return this;
		}
	}

	public static class Query {
		private long[] ids;
		private int statusFlags;

		public Query setFilterById(long... ids) {
			this.ids = ids;
			return this;
		}

		public Query setFilterByStatus(int flags) {
			this.statusFlags = flags;
			return this;
		}
	}

	/** Starts the download and gives its id. */
	public long enqueue(Request request) {
		ContentValues values = new ContentValues();
		values.put(COLUMN_URI, request.uri.toString());
		values.put(COLUMN_LOCAL_URI, Uri.fromFile(request.destination).toString());
		// A title or description that was never set is stored as null.
		values.put(COLUMN_TITLE, request.title == null ? null : request.title.toString());
		values.put(COLUMN_DESCRIPTION, request.description == null ? null : request.description.toString());
		// The id is the last path segment of the URI the provider's insert returns.
		return ContentUris.parseId(resolver.insert(baseUri, values));
	}

	/** The downloads that match every filter set on the query. */
	public Cursor query(Query query) {
		Uri.Builder uri = baseUri.buildUpon();
		if (query.ids != null) {
			StringBuilder ids = new StringBuilder();
			for (long id : query.ids) {
				// Comma-joined with no leading comma: ids 3 and 7 give "3,7". An empty id array
				// gives "", which matches no row, while no id filter at all matches every row.
				ids.append(ids.length() == 0 ? "" : ",").append(id);
			}
			uri.appendQueryParameter(PARAM_IDS, ids.toString());
		}
		// Zero means no status filter. Flags can be combined: STATUS_SUCCESSFUL | STATUS_FAILED =
		// 8 | 16 = 24 matches every finished download.
		if (query.statusFlags != 0) {
			uri.appendQueryParameter(PARAM_STATUS, String.valueOf(query.statusFlags));
		}
		// Projection, selection and sort are not passed on; every filter travels in the URI.
		return resolver.query(uri.build(), null, null, null, null);
	}
}
