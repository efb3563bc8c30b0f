/*
 * A frame view showing a shout icon that reflects a boolean shout flag. Each of the three toggle
 * methods flips or sets the flag and swaps the icon between its on and off drawables.
 * toggleAndSave and toggle also write the flag to AccountDatastore under "SHOUT_ENABLE", while
 * toggleOnly changes only the view.
 */
package com.melvodor.lobi.sdk.chat.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melvodor.lobi.libnakamap.datastore.AccountDatastore;
import com.melvodor.lobi.libnakamap.utils.ViewUtils;
import com.melvodor.lobi.sdk.R;

public class ChatEditShoutButton extends FrameLayout {
	private ImageView mShoutImage;
	private boolean mIsShout;

	public ChatEditShoutButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Starts off without reading the stored SHOUT_ENABLE value, so a caller must use
		// toggle(boolean) to restore it.
		mIsShout = false;

		LayoutInflater.from(context).inflate(R.layout.lobi_chat_edit_shout,
				this);

		mShoutImage = (ImageView) ViewUtils.findViewById(this,
				R.id.lobi_chat_edit_shout_image);
	}

	public boolean isShout() {
		return mIsShout;
	}

	public void toggleAndSave() {
		mIsShout = !mIsShout;
		final int imageId = mIsShout ? R.drawable.lobi_icn_btn_chat_shout_on
				: R.drawable.lobi_icn_btn_chat_shout;
		mShoutImage.setImageResource(imageId);
		AccountDatastore.setValue("SHOUT_ENABLE", mIsShout);
	}

	/**
	 * Flips without persisting, so the stored value can differ from the shown state until a saving
	 * toggle runs.
	 */
	public void toggleOnly() {
		mIsShout = !mIsShout;
		final int imageId = mIsShout ? R.drawable.lobi_icn_btn_chat_shout_on
				: R.drawable.lobi_icn_btn_chat_shout;
		mShoutImage.setImageResource(imageId);
	}

	/**
	 * Sets the state outright instead of flipping it, so calling it twice with the same value
	 * leaves it unchanged; the value is saved each time.
	 */
	public void toggle(boolean isShout) {
		mIsShout = isShout;
		final int imageId = mIsShout ? R.drawable.lobi_icn_btn_chat_shout_on
				: R.drawable.lobi_icn_btn_chat_shout;
		mShoutImage.setImageResource(imageId);
		AccountDatastore.setValue("SHOUT_ENABLE", mIsShout);
	}
}
