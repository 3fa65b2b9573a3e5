/*
 * A read-only provider for widget images. openFile maps the Uri's last path segment to a file in
 * the app's files directory, and query, insert, delete and update change nothing, returning null
 * or zero.
 */
package com.valsatro.amazingtext.appwidget;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** Serves the PNG that ATWidgetService saved for the app widget id at the end of the Uri. */
public abstract class ATWidgetDataProviderAbstract extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.valsatro.amazingtext.widgetdata/images");

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// For CONTENT_URI/7 it opens files/AmazingText_7.png; if that file is missing,
		// ParcelFileDescriptor.open throws FileNotFoundException.
		File file = new File(getContext().getFilesDir(), "AmazingText_" + uri.getLastPathSegment() + ".png");
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public boolean onCreate() {
		// Returning true reports that the provider loaded; nothing is prepared in advance.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
