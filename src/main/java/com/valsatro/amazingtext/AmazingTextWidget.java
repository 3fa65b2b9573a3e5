/*
 * Renders an ATWidget's text into a bitmap: the widget's font, size, alignment and effect set up
 * one Paint, the widest line and the line count size the bitmap, and every line is drawn from the
 * same x.
 */
package com.valsatro.amazingtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.valsatro.amazingtext.components.ATWidget;
import com.valsatro.amazingtext.components.FontSettings;
import com.valsatro.amazingtext.imaging.effects.Effect;

public class AmazingTextWidget {

	/**
	 * Draws the widget's text at its size in pixels, one line per '\n', each placed by the
	 * alignment, on a bitmap just big enough for the text and its effect.
	 */
	public static Bitmap generateTextBitmap(Context context, ATWidget widget) {
		// The limit -1 keeps trailing empty strings, so "A\n" gives two lines and a bitmap two
		// line heights tall.
		String[] lines = widget.getText().split("\n", -1);
		if (widget.getText().length() == 0) {
			throw new IllegalArgumentException("Empty text");
		}
		FontSettings fontSettings = widget.getFontSettings();
		Effect effect = widget.getEffect();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(fontSettings.getFont().getTypeface(context));
		paint.setTextSize(fontSettings.getFontSize());
		// Alignment 0, 1 or 2 picks LEFT, CENTER or RIGHT by the enum's declared order; any other
		// value throws ArrayIndexOutOfBoundsException.
		paint.setTextAlign(Paint.Align.values()[fontSettings.getFontAlignment()]);
		effect.apply(paint);

		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		int lineHeight = metrics.descent - metrics.ascent;
		int width = 0;
		for (String line : lines) {
			width = Math.max(width, (int) Math.ceil(paint.measureText(line)));
		}
		int padding = effect.getPadding();
		// The padding goes on every side and leaves room for the shadow's radius plus its offset.
		Bitmap bitmap = Bitmap.createBitmap(width + 2 * padding, lines.length * lineHeight + 2 * padding, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The x matches the Paint alignment: with a width of 200 and padding of 5, left gives 5,
		// centre gives 105 and right gives 205.
		int x = padding + width * fontSettings.getFontAlignment() / 2;
		for (int i = 0; i < lines.length; i++) {
			// Each baseline sits -ascent below the top of its line, so the tallest glyphs start at
			// the top padding.
			canvas.drawText(lines[i], x, padding + i * lineHeight - metrics.ascent, paint);
		}
		return bitmap;
	}
}
