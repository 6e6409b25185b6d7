package com.dratemex.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.HealthRecordsActivity;
import com.dratemex.doctor.application.BaiLingApplication;
import com.dratemex.doctor.model.SignOldCadres;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 
 * 业务过程：老干部的adapter
 * 
 * 
 */
public class SignOldCadresAdapter extends BaseAdapter {
	/**
	 * Public and replaced by the constructor's list; getView and the click handler both read it
	 * directly.
	 */
	public ArrayList<SignOldCadres> signOldCadresList = new ArrayList<SignOldCadres>();
	public Context context;

	public SignOldCadresAdapter(Context ctx, ArrayList<SignOldCadres> list) {
		this.context = ctx;
		this.signOldCadresList = list;
	}

	@Override
	public int getCount() {
		return signOldCadresList.size();
	}

	@Override
	public Object getItem(int position) {
		return signOldCadresList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their child views looked up once; recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.signoldcadres_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.gohos_name);

			holder.age = (TextView) convertView.findViewById(R.id.gohos_age);
			holder.sex = (ImageView) convertView
					.findViewById(R.id.im_gohos_sex);
			holder.im_gohos_icon = (ImageView) convertView
					.findViewById(R.id.im_gohos_icon);
			holder.lv_gohos = (LinearLayout) convertView
					.findViewById(R.id.lv_gohos);
			holder.txt_healthLevel=(TextView) convertView
					.findViewById(R.id.txt_healthLevel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//保健级别
		if (!"".equals(signOldCadresList.get(position).getHealthLevel())) {
			holder.txt_healthLevel.setText("保健级别: "+signOldCadresList.get(position).getHealthLevel());
		} else {
			holder.txt_healthLevel.setText("");
		}

		holder.name.setText(signOldCadresList.get(position).getName());
		// Only an exact match of this sex value picks the man drawables, and every other value
		// uses the woman ones. getSex must not return null here.
		if (signOldCadresList.get(position).getSex().equals("男")) {

			holder.sex.setImageResource(R.drawable.man_sex);
			holder.im_gohos_icon.setImageResource(R.drawable.man_icon);
		} else {

			holder.sex.setImageResource(R.drawable.woman_sex);
			holder.im_gohos_icon.setImageResource(R.drawable.woman_icon);
		}
		holder.age.setText(signOldCadresList.get(position).getAge());
		// A new listener is set on each bind, so a recycled view opens the person at its current
		// position, read from the list at click time.
		holder.lv_gohos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, HealthRecordsActivity.class);
				// REORDER_TO_FRONT brings an existing HealthRecordsActivity instance forward
				// instead of stacking another one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// patientId "-1", type "laoganbu" and an empty customer_main_id are fixed; the
				// other extras come from this row.
				intent.putExtra("patientId", "-1");
				intent.putExtra("age", signOldCadresList.get(position).getAge());

				intent.putExtra("sex", signOldCadresList.get(position).getSex());
				intent.putExtra("name", signOldCadresList.get(position).getName());
				intent.putExtra("id_card", signOldCadresList.get(position).getCardId());
				intent.putExtra("type", "laoganbu");
				intent.putExtra("userId", signOldCadresList.get(position).getUserId());
				intent.putExtra("customer_main_id", "");


				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView name;
		ImageView sex;
		TextView age;
		ImageView im_gohos_icon;
		LinearLayout lv_gohos;
		TextView txt_healthLevel;
	}

	public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
		BaiLingApplication.ExtensionModule_doctor();

		// A null context, a null conversation type or an empty targetId makes the method throw
		// IllegalArgumentException before any intent is built.
		if (context == null || TextUtils.isEmpty(targetId)
				|| conversationType == null)
			throw new IllegalArgumentException();

		Uri uri = Uri.parse("rong://"
				+ context.getApplicationInfo().processName).buildUpon()
				.appendPath("conversation")
				.appendPath(conversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", targetId)
				.appendQueryParameter("title", title).build();

		Intent intent = new Intent("android.intent.action.VIEW", uri);
		// The activity that handles the URI receives these extras, with targetId repeated as
		// userId.
		intent.putExtra("jump", "isList");
		intent.putExtra("userId", targetId);
		// NEW_TASK lets the activity start even when the context passed in is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
