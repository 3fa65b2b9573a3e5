/*
 * Redraws one home-screen widget per intent on the IntentService worker thread. It looks up the
 * widget for the intent's appWidgetId and shows a deleted layout if there is none. Otherwise it
 * shows a loading layout, renders the text bitmap, and pushes the final layout with a click
 * action. On medium density and above, the bitmap is written to a private PNG and given to the
 * widget as a content Uri; below that, the Bitmap goes into the RemoteViews directly. Rendering
 * failures post a message to mHandler, which shows a toast, and leave an error layout in place of
 * the image.
 */
package com.valsatro.amazingtext.appwidget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.valsatro.amazingtext.AmazingTextWidget;
import com.valsatro.amazingtext.R;
import com.valsatro.amazingtext.components.ATAction;
import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.WidgetEditor;
import com.valsatro.amazingtext.components.WidgetsManager;
import com.valsatro.amazingtext.db.WidgetsDb;
import com.valsatro.amazingtext.log.L;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ATWidgetService extends IntentService {

	/**
	 * Message codes sent from the worker thread to mHandler; each selects the toast text shown to
	 * the user.
	 */
	private static final int UWP_RESULT_OUT_OF_MEMORY_ERROR = 1;
	private static final int UWP_RESULT_EXCEPTION = 2;

	/**
	 * Android constructs the service on the main thread, so this Handler is bound to the main
	 * looper and its toasts run there rather than on the onHandleIntent worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String toastMsg = null;
			switch (msg.what) {
			case UWP_RESULT_OUT_OF_MEMORY_ERROR:
				toastMsg = "AmazingText: Image is too large. Please reduce the font size.";
				break;
			case UWP_RESULT_EXCEPTION:
				toastMsg = "AmazingText: An error has occured.";
				break;
			// Any other message code shows no toast.
			default:
				break;
			}

			if (toastMsg != null) {
				Toast toast = Toast.makeText(ATWidgetService.this, toastMsg, Toast.LENGTH_LONG);
				toast.show();
			}
		}
	};

	public ATWidgetService() {
		super("ATWidgetService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		L.d("ATWidgetService.onHandleIntent()");

		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		// When the extra is absent, this defaults to true, so a cached PNG is reused only when a
		// caller explicitly passes false.
		boolean forceGenerateBitmap = intent.getBooleanExtra(ATWidgetProvider.EXTRA_FORCE_GENERATE_BITMAP, true);

		L.d("ATWidgetService.onHandleIntent() - appWidgetId: " + appWidgetId);

		AppWidgetManager awm = AppWidgetManager.getInstance(this);
		updateWidget(this, awm, appWidgetId, forceGenerateBitmap);
	}

	/**
	 * Always ends by pushing exactly one of the deleted, error or final layouts for appWidgetId;
	 * the created and loading layouts are only intermediate states.
	 */
	private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean forceGenerateBitmap) {
		L.d("ATWidgetService.updateWidget() - appWidgetId: " + appWidgetId);
		ATWidget widget = WidgetsManager.getWidgetByAppWidgetId(context, appWidgetId);
		if (widget == null) {
			L.d("Widget deleted..");
			RemoteViews deletedRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_deleted);
			appWidgetManager.updateAppWidget(appWidgetId, deletedRemoteViews);
		} else {
			Intent editWidgetIntent = new Intent(context, WidgetEditor.class);
			editWidgetIntent.setData(ATWidgetProvider.getDummyUri());
			editWidgetIntent.putExtra(WidgetEditor.EXTRA_WIDGET_ID, widget.getId());
			// The request code is the appWidgetId, so FLAG_CANCEL_CURRENT replaces only this
			// widget's pending editor intent and not another widget's.
			PendingIntent editWidgetPendingIntent = PendingIntent.getActivity(context, appWidgetId, editWidgetIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			// After the first-run branch, the method still goes on to render, so the created
			// layout is soon replaced by the loading and then the final layout.
			if (widget.isNewlyCreatedWidget()) {
				// Show a different remoteviews that directs the user to setup the widget
				RemoteViews newWidgetRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_created);
				newWidgetRemoteViews.setOnClickPendingIntent(R.id.appwidget_created_layout, editWidgetPendingIntent);
				appWidgetManager.updateAppWidget(appWidgetId, newWidgetRemoteViews);

				// Mark the widget as no longer "newly created"
				widget.setIsNewlyCreatedWidget(false);
				// The cleared flag is saved before the editor launches, so a later update for the
				// same widget does not open the editor again.
				WidgetsDb.getInstance().updateWidget(widget);

				// Automatically launch widget editor
				editWidgetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(editWidgetIntent);
			}

			// Set a remoteviews that shows a "loading" layout because it will take a while to generate the text bitmap
			L.d("ATWidgetService.updateWidget() - appWidgetId: " + appWidgetId + " - Setting loadingRemoteViews..");
			RemoteViews loadingRemoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget_loading);
			loadingRemoteViews.setOnClickPendingIntent(R.id.appwidget_loading_layout, editWidgetPendingIntent);
			appWidgetManager.updateAppWidget(appWidgetId, loadingRemoteViews);

			// Prepare the actual RemoteViews that will be inserted and updated later
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.appwidget);
			int gravity;
			// Alignment 0 gives left and 2 gives right; any other value, such as 1, falls to
			// CENTER.
			switch (widget.getFontSettings().getFontAlignment()) {
			case 0:
				gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
				break;
			case 2:
				gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
				break;
			default:
				gravity = Gravity.CENTER;
				break;
			}
			remoteViews.setInt(R.id.appwidget_layout, "setGravity", gravity);

			// Determine the Android device's DPI and set it here as well as a boolean for later check (whether to use Bitmap or Uri as ImageView source)
			DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
			float densityScale = displayMetrics.density;
			int density = displayMetrics.densityDpi;
			boolean useImageViewUri = false;
			boolean upsizeImage = false;
			// Example: at 160 dpi, the Uri is used without scaling; at 240 dpi (density 1.5), the
			// Uri is used and the image is scaled; at 120 dpi, neither applies and the Bitmap is
			// passed directly.
			if (density >= DisplayMetrics.DENSITY_MEDIUM) {
				useImageViewUri = true;
				if (density > DisplayMetrics.DENSITY_MEDIUM) {
					upsizeImage = true;
				}
			}
			L.d("ATWidgetService.updateWidget() - Device - Density: " + density + " Density scale: " + densityScale + " useImageViewUri: " + useImageViewUri
					+ " upsizeImage: " + upsizeImage);

			// If we already generated the bitmap and saved it previously, and device is >= MDPI, use the Uri instead of Bitmap
			Bitmap bitmap = null;
			Uri bitmapUri = null;

			// Generate the bitmap, and copy it to a private internal file for this appWidgetId
			try {
				// The cached PNG is reused only when the Uri path applies, the caller did not
				// force regeneration, and the file from an earlier run still exists.
				if (useImageViewUri && !forceGenerateBitmap) {
					String filename = "AmazingText_" + appWidgetId + ".png";
					File imageFile = new File(context.getFilesDir(), filename);
					if (imageFile.exists()) {
						// The Uri ends in the same appWidgetId that names the PNG file.
						bitmapUri = ATWidgetDataProviderAbstract.CONTENT_URI.buildUpon().appendEncodedPath(Integer.toString(appWidgetId)).build();
					}
				}

				// A null Uri here means there is no usable cache, either because of low density, a
				// forced redraw or a missing file, so the bitmap is rendered fresh.
				if (bitmapUri == null) {
					bitmap = AmazingTextWidget.generateTextBitmap(context, widget);

					if (useImageViewUri) {
						// Example: a 200x100 bitmap at density scale 1.5 becomes 300x150; the
						// unscaled original is recycled straight away to free its memory.
						if (upsizeImage) {
							Bitmap oldBitmap = bitmap;
							bitmap =
									Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * densityScale), (int) (bitmap.getHeight() * densityScale), true);
							oldBitmap.recycle();
						}

						String filename = "AmazingText_" + appWidgetId + ".png";
						// MODE_PRIVATE overwrites the widget's earlier PNG with the same name.
						FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
						try {
							BufferedOutputStream bos = new BufferedOutputStream(fos);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);

							bos.flush();
							bos.close();

							fos.flush();
						} finally {
							// Closing fos in finally releases the file even if compressing or
							// flushing throws; the exception then reaches the catch blocks below.
							fos.close();
						}

						bitmapUri = ATWidgetDataProviderAbstract.CONTENT_URI.buildUpon().appendEncodedPath(Integer.toString(appWidgetId)).build();
						L.d("Bitmap Uri: " + bitmapUri);
						// Once the PNG is written, the Uri replaces the Bitmap, so the pixels are
						// released and bitmap is nulled to send the code down the Uri branch.
						bitmap.recycle();
						bitmap = null;
					}
				}
			} catch (OutOfMemoryError e) {
				L.e(e);
				mHandler.sendEmptyMessage(UWP_RESULT_OUT_OF_MEMORY_ERROR);
				bitmap = null;
				bitmapUri = null;
			} catch (Exception e) {
				L.e(e);
				mHandler.sendEmptyMessage(UWP_RESULT_EXCEPTION);
				bitmap = null;
				bitmapUri = null;
			}

			// If exception occurred, show an error RemoteViews
			if (bitmap == null && bitmapUri == null) {
				L.d("ATWidgetService.updateWidget() - Null Bitmap && BitmapUri");
				setErrorRemoteViews(context, appWidgetManager, appWidgetId, editWidgetPendingIntent);
			} else {
				// Show the generated bitmap/uri using remoteviews
				if (bitmap != null) {
					L.d("ATWidgetService.updateWidget() - setting Bitmap");
					remoteViews.setImageViewBitmap(R.id.image, bitmap);
				} else {
					L.d("ATWidgetService.updateWidget() - setting Uri");
					remoteViews.setImageViewUri(R.id.image, bitmapUri);
				}

				ATAction widgetAction = widget.getAction();
				// Action type 0 attaches an empty Intent, so a tap opens nothing; type 2 launches
				// the action's stored intent; every other type opens the editor.
				if (widgetAction.getType() == 0) {
					// Do nothing
					PendingIntent doNothingPendingIntent = PendingIntent.getActivity(context, appWidgetId, new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.appwidget_layout, doNothingPendingIntent);
				} else if (widgetAction.getType() == 2) {
					// Launch app shortcut
					PendingIntent launchAppShortcutPendingIntent =
							PendingIntent.getActivity(context, appWidgetId, widgetAction.getLaunchIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.appwidget_layout, launchAppShortcutPendingIntent);
				} else {
					// Open the widget editor
					remoteViews.setOnClickPendingIntent(R.id.appwidget_layout, editWidgetPendingIntent);
				}
				// This replaces the loading layout set earlier with the final image and click
				// action.
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

			}
		}
	}



	/**
	 * The error layout keeps the editor intent on tap, so the user can change the settings that
	 * caused the failure.
	 */
	private void setErrorRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId, PendingIntent pendingIntent) {
		RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.appwidget_error);
		rv.setOnClickPendingIntent(R.id.appwidget_error_layout, pendingIntent);
		appWidgetManager.updateAppWidget(appWidgetId, rv);
	}
}
