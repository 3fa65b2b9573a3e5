/*
 * Two alert dialogs shown over a given activity: one says an effect needs the Plus version and
 * offers a button that opens its market page, and the other warns that the font lacks characters
 * of the text.
 */
package com.valsatro.amazingtext;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AmazingTextDialogs {

	public static void showPlusOnlyAlert(final Activity activity) {
		new AlertDialog.Builder(activity).setMessage("This effect is available in AmazingText Plus.")
				.setPositiveButton("GET PLUS", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						AmazingTextApplication.launchMarketForPlusVersion(activity);
					}
				}).setNegativeButton("Close", null).show();
	}

	public static void showUnsupportedCharactersAlert(Activity activity) {
		new AlertDialog.Builder(activity).setMessage("This font lacks some characters of your text.").setPositiveButton("OK", null).show();
	}
}
