/*
 * SQLite store with one row per widget, reached through a lazily created singleton built on the
 * application context. toValues and getWidgetWhere convert between an ATWidget and a row,
 * flattening the font settings and tap action into columns. Each read takes the first row that
 * matches a single integer column.
 */
package com.valsatro.amazingtext.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsatro.amazingtext.AmazingTextApplication;
import com.valsatro.amazingtext.components.ATAction;
import com.valsatro.amazingtext.components.ATFont;
import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.FontSettings;
import com.valsatro.amazingtext.imaging.effects.Effect;

import org.json.JSONException;

/** The stored widgets. Font and effect are kept as the JSON of their serialize(). */
public class WidgetsDb extends SQLiteOpenHelper {

	private static final String TABLE = "widgets";

	private static WidgetsDb sInstance;

	private WidgetsDb(Context context) {
		super(context, "widgets.db", null, 1);
	}

	/**
	 * Synchronized so that two threads cannot create two helpers. AmazingTextApplication.onCreate
	 * must have run first, because the context comes from there.
	 */
	public static synchronized WidgetsDb getInstance() {
		if (sInstance == null) {
			sInstance = new WidgetsDb(AmazingTextApplication.getContext());
		}
		return sInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// getWidgetWhere reads columns by index, so this order must hold: 0 _id, 1 app_widget_id,
		// 2 text, 3 font, 4 font_size, 5 font_alignment, 6 effect, 7 action_type, 8
		// action_launch_uri, 9 newly_created.
		db.execSQL("CREATE TABLE widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_widget_id INTEGER, text TEXT, font TEXT, font_size INTEGER,"
				+ " font_alignment INTEGER, effect TEXT, action_type INTEGER, action_launch_uri TEXT, newly_created INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long addWidget(ATWidget widget) {
		// Returns the new row id, or -1 if the insert fails. The widget's own id is not written,
		// so AUTOINCREMENT assigns one.
		return getWritableDatabase().insert(TABLE, null, toValues(widget));
	}

	public ATWidget getWidget(long id) {
		return getWidgetWhere("_id = ?", id);
	}

	public ATWidget getWidgetByAppWidgetId(int appWidgetId) {
		// If several rows share an app widget id, the first one the query returns is used.
		return getWidgetWhere("app_widget_id = ?", appWidgetId);
	}

	public void updateWidget(ATWidget widget) {
		// Matches on the row id, which must come from an earlier read; every other column,
		// including app_widget_id, is rewritten.
		getWritableDatabase().update(TABLE, toValues(widget), "_id = ?", new String[] { String.valueOf(widget.getId()) });
	}

	public void deleteWidgetByAppWidgetId(int appWidgetId) {
		getWritableDatabase().delete(TABLE, "app_widget_id = ?", new String[] { String.valueOf(appWidgetId) });
	}

	private ContentValues toValues(ATWidget widget) {
		FontSettings fontSettings = widget.getFontSettings();
		ContentValues values = new ContentValues();
		values.put("app_widget_id", widget.getAppWidgetId());
		values.put("text", widget.getText());
		values.put("font", fontSettings.getFont().serialize().toString());
		values.put("font_size", fontSettings.getFontSize());
		values.put("font_alignment", fontSettings.getFontAlignment());
		values.put("effect", widget.getEffect().serialize().toString());
		values.put("action_type", widget.getAction().getType());
		values.put("action_launch_uri", widget.getAction().getLaunchUri());
		// The boolean is stored as 1 or 0 and read back with != 0.
		values.put("newly_created", widget.isNewlyCreatedWidget());
		return values;
	}

	private ATWidget getWidgetWhere(String selection, long value) {
		// All columns, in the order of onCreate.
		Cursor c = getReadableDatabase().query(TABLE, null, selection, new String[] { String.valueOf(value) }, null, null, null);
		try {
			// With no match it returns null, and the finally block still closes the cursor.
			if (!c.moveToFirst()) {
				return null;
			}
			FontSettings fontSettings = new FontSettings(ATFont.deserialize(c.getString(3)), c.getInt(4), c.getInt(5));
			return new ATWidget(c.getLong(0), c.getInt(1), c.getString(2), fontSettings, Effect.deserialize(c.getString(6)), new ATAction(c.getInt(7),
					c.getString(8)), c.getInt(9) != 0);
		} catch (JSONException e) {
			// Stored JSON that cannot be parsed becomes an unchecked exception.
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
	}
}
