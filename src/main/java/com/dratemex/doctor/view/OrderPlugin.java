/*
 * A chat extension-bar plugin for one kind of order, shown with the given title and icon. A click
 * opens the order screen. The chat's target id is passed under both userId and targetId, along
 * with the global patient id. When the screen returns RESULT_OK, the Message it puts in the result
 * is sent into the chat.
 */
package com.dratemex.doctor.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.dratemex.doctor.util.GlobalVar;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Message;

/**
 * An order written in a consultation's chat (prescription, lab or examination request): opens its screen
 * for the conversation's patient, and sends the order's message that the screen hands back into the chat.
 */
public class OrderPlugin implements IPluginModule {
	private final Class<? extends Activity> screen;
	private final String title;
	private final int icon;

	public OrderPlugin(Class<? extends Activity> screen, String title, int icon) {
		this.screen = screen;
		this.title = title;
		this.icon = icon;
	}

	@Override
	public Drawable obtainDrawable(Context context) {
		return ContextCompat.getDrawable(context, icon);
	}

	@Override
	public String obtainTitle(Context context) {
		return title;
	}

	@Override
	public void onClick(Fragment currentFragment, RongExtension extension) {
		Intent intent = new Intent(currentFragment.getContext(), screen);
		intent.putExtra("userId", extension.getTargetId());
		intent.putExtra("targetId", extension.getTargetId());
		intent.putExtra("userPatientId", GlobalVar.USER_PATIENT_ID);
		// Request code 1 routes the screen's result back to this plugin's onActivityResult.
		extension.startActivityForPluginResult(intent, 1, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or other result codes send nothing. On OK, data must carry a Message
		// parcelable under "Message".
		if (resultCode == Activity.RESULT_OK) {
			Message message = data.getParcelableExtra("Message");
			// The null callbacks mean the send outcome is not reported back here.
			RongIM.getInstance().sendMessage(message, null, null, null);
		}
	}
}
