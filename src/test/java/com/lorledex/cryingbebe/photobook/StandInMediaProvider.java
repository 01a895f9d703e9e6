package com.lorledex.cryingbebe.photobook;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's MediaStore ("media" authority), which Robolectric does not have: image rows over real
 * files, answering the queries the photobook screens make (all images, one folder's images by _data prefix and
 * bucket name, one image by _data or by its content Uri) and opening an image by its content Uri.
 */
public class StandInMediaProvider extends ContentProvider
{
	private static final String[] COLUMNS = { "_id", "_data", "_display_name", "bucket_display_name", "orientation", "width", "height", "date_added" };

	private final List<Object[]> mRows = new ArrayList<Object[]>();

	/** Adds a picture file; the newest added comes first, as date_added desc orders them. */
	public void addImage(File file, int width, int height)
	{
		long id = mRows.size() + 1;
		mRows.add(new Object[] { id, file.getAbsolutePath(), file.getName(), file.getParentFile().getName(), 0, width, height, 1700000000L + id });
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		if(!uri.getPath().contains("/images/media"))
			return null;
		// one image by its content Uri, as the gallery picker hands it back
		if(!uri.getPath().endsWith("/images/media"))
		{
			selection = "_data = ?";
			selectionArgs = new String[] { (String) mRows.get(Integer.parseInt(uri.getLastPathSegment()) - 1)[1] };
		}

		String[] columns = projection == null ? COLUMNS : projection;
		MatrixCursor cursor = new MatrixCursor(columns);

		for(int i = mRows.size() - 1; i >= 0; i--)
		{
			Object[] row = mRows.get(i);
			String data = (String) row[1];

			if(selection != null && selection.startsWith("_data like ?") && !(data.startsWith(selectionArgs[0].replace("%", "")) && row[3].equals(selectionArgs[1])))
				continue;
			if(selection != null && selection.startsWith("_data = ?") && !data.equals(selectionArgs[0]))
				continue;

			Object[] values = new Object[columns.length];
			for(int c = 0; c < columns.length; c++)
				values[c] = row[java.util.Arrays.asList(COLUMNS).indexOf(columns[c])];
			cursor.addRow(values);
		}

		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		long id = Long.parseLong(uri.getLastPathSegment());
		return ParcelFileDescriptor.open(new File((String) mRows.get((int) id - 1)[1]), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
