/*
 * A fixed set of text effects, each made of a text colour plus a shadow layer with a radius, an
 * offset and a colour. apply sets up a Paint and getPadding gives the margin that effect needs.
 * Serialization keeps only the name, so deserialize returns one of the shared EFFECTS instances.
 */
package com.valsatro.amazingtext.imaging.effects;

import android.graphics.Color;
import android.graphics.Paint;

import com.valsatro.amazingtext.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A text colour with a shadow or glow layer. */
public class Effect {

	/**
	 * The order matters: index 0 is the default for new widgets. Fire is the only entry that is
	 * not available in the free version.
	 */
	public static final List<Effect> EFFECTS = Arrays.asList(
			new Effect("Shadow", Color.WHITE, 3, 2, Color.BLACK, R.drawable.effect_shadow, true),
			new Effect("Glow", Color.WHITE, 8, 0, Color.CYAN, R.drawable.effect_glow, true),
			new Effect("Fire", Color.YELLOW, 10, 3, Color.RED, R.drawable.effect_fire, false));

	private String mName;
	private int mColor;
	private float mRadius;
	private float mOffset;
	private int mShadowColor;
	private int mPreviewResource;
	private boolean mAvailableInFree;

	private Effect(String name, int color, float radius, float offset, int shadowColor, int previewResource, boolean availableInFree) {
		mName = name;
		mColor = color;
		mRadius = radius;
		mOffset = offset;
		mShadowColor = shadowColor;
		mPreviewResource = previewResource;
		mAvailableInFree = availableInFree;
	}

	public void apply(Paint paint) {
		paint.setColor(mColor);
		paint.setShadowLayer(mRadius, mOffset, mOffset, mShadowColor);
	}

	public int getPadding() {
		// Radius plus offset, rounded up: Shadow gives 3 + 2 = 5, Glow gives 8 and Fire gives 13.
		return (int) Math.ceil(mRadius + mOffset);
	}

	public int getPreviewResource() {
		return mPreviewResource;
	}

	public boolean isAvailableInFree() {
		return mAvailableInFree;
	}

	public JSONObject serialize() {
		return new JSONObject(Collections.singletonMap("name", mName));
	}

	public static Effect deserialize(String json) throws JSONException {
		String name = new JSONObject(json).getString("name");
		for (Effect effect : EFFECTS) {
			if (effect.mName.equals(name)) {
				return effect;
			}
		}
		// An unknown name is reported as a JSONException, like malformed JSON.
		throw new JSONException("No effect " + name);
	}
}
