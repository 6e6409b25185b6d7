/*
 * Shows a single friend request passed in the intent. When the logged-in doctor received the
 * request and it is pending, that doctor can accept or reject it. onCreate first compares the
 * current doctor's id with the sender id to decide which side of the request the doctor is on. It
 * then picks the name, avatar value, origin and status text to show. Accept and reject post to the
 * same server endpoint and differ only in the status parameter; on success both return RESULT_OK
 * to the caller and close the screen.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.FriendRequest;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

public class FriendApplyActivity extends BaseActivity{

	private ImageView img;
	private TextView friendName;
	private TextView comeFrom;
	private TextView messageContent;
	private TextView textView;
	private TextView statusText;
	private LinearLayout handle;
	private TextView agree;
	private TextView reject;
	/**
	 * Status text shown at the end of onCreate; this default is kept for any status other than "0"
	 * or "1".
	 */
	private String showStatus = "已添加";
	private FriendRequest friendRequest;
	
	private Context context;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_apply);
		textView = (TextView)findViewById(R.id.id_back_home);
		friendName = (TextView)findViewById(R.id.friend_name);
		messageContent = (TextView)findViewById(R.id.message_content);
		comeFrom = (TextView)findViewById(R.id.come_from);
		img = (ImageView)findViewById(R.id.friend_img);
		statusText = (TextView)findViewById(R.id.status);
		handle = (LinearLayout)findViewById(R.id.handle);
		agree = (TextView)findViewById(R.id.friend_agree);
		reject = (TextView)findViewById(R.id.friend_reject);
		context = this;
		textView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FriendApplyActivity.this.finish();
			}
		});
		
		// The code below dereferences both this extra and GlobalVar.doctor, so both must be
		// present when the screen opens.
		friendRequest = (FriendRequest)getIntent().getSerializableExtra("friendRequest");
	
		String status = friendRequest.getStatus();
		String requestReason = friendRequest.getRequestReason();
			
		String showName = "";
		String showHead = "";
		String sendercomeFrom = "";
		// The current doctor sent this request, so the receiver is shown, with "0" read as waiting
		// and "1" as rejected. No origin text is set on this side.
		if(GlobalVar.doctor.getDoctorId().equals(friendRequest.getRequestSender())){
			showName=friendRequest.getReceiverName();
			showHead=friendRequest.getReceiverHead();
			if("0".equals(status)){
				showStatus="等待接受";
			}
			if("1".equals(status)){
				showStatus="被拒绝";
			}
		}else{
			showName=friendRequest.getNickName();
			sendercomeFrom = friendRequest.getSenderHospitalName();
			// The sender's nickname is preferred; a null or empty nickname falls back to the
			// sender's name.
			if(showName==null||"".equals(showName)){
				showName=friendRequest.getSenderName();
			}
			showHead=friendRequest.getSenderHead();
			// Only a pending incoming request replaces the status text with the accept and reject
			// buttons.
			if("0".equals(status)){
				showStatus="申请中";
				statusText.setVisibility(View.GONE);
				handle.setVisibility(View.VISIBLE);
				agree.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtils.i(friendRequest.getId());
						// status=2 marks acceptance. The request id, both doctor ids, the type and
						// yxUserId all travel in the query string, and the POST body is empty.
						String url = GlobalVar.httpUrl + "addDoctorFriend/handleFriendRequest.html?id=" + friendRequest.getId() + "&status=2&userId=" + GlobalVar.doctor.getDoctorId() + "&friendId=" + friendRequest.getRequestSender()+ "&type=" + friendRequest.getType() + "&yixinUserId=" + friendRequest.getYxUserId() + "&from=1";
						Utils.post(context,url,"",new AsyncTaskInterface.OnHttpCallBack() {
							
							@Override
							public void onSuccess(String result, Boolean success, String msg) {
								if(success){
									Toast.makeText(context, "已成为好友", Toast.LENGTH_SHORT).show();
									showStatus = "已成为好友";
									// RESULT_OK is set only after the server reports success. A
									// failure keeps the screen open and shows the server's message
									// in a toast.
									FriendApplyActivity.this.setResult(Activity.RESULT_OK);
									FriendApplyActivity.this.finish();
								}else{
									Toast.makeText(context, "添加好友失败："+msg, Toast.LENGTH_SHORT).show();
								}
							}
							
							
							@Override
							public void onStart() {
							}
							

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
							}
							

							@Override
							public void onFailure(HttpException exception, String message) {
								Toast.makeText(context, "服务器出错："+message, Toast.LENGTH_SHORT).show();
							}
							

							@Override
							public void onCancelled() {
							}
						});
					}
				});
				reject.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						LogUtils.i(friendRequest.getId());
						// Same endpoint as accept but with status=1, the same value this screen
						// shows as rejected when the request is reopened.
						String url = GlobalVar.httpUrl + "addDoctorFriend/handleFriendRequest.html?id=" + friendRequest.getId() + "&status=1&userId=" + GlobalVar.doctor.getDoctorId() + "&friendId=" + friendRequest.getRequestSender()+ "&type=" + friendRequest.getType() + "&yixinUserId=" + friendRequest.getYxUserId() + "&from=1";
						Utils.post(context,url,"",new AsyncTaskInterface.OnHttpCallBack() {
							
							@Override
							public void onSuccess(String result, Boolean success, String msg) {
								if(success){
									Toast.makeText(context, "已拒绝", Toast.LENGTH_SHORT).show();
									FriendApplyActivity.this.setResult(Activity.RESULT_OK);
									FriendApplyActivity.this.finish();
								}else{
									Toast.makeText(context, "拒绝失败："+msg, Toast.LENGTH_SHORT).show();
								}
							}
							
							
							@Override
							public void onStart() {
							}
							

							@Override
							public void onLoading(long total, long current, boolean isUploading) {
							}
							

							@Override
							public void onFailure(HttpException exception, String message) {
								Toast.makeText(context, "服务器出错："+message, Toast.LENGTH_SHORT).show();
							}
							

							@Override
							public void onCancelled() {
							}
						});
					}
				});
			}
			if("1".equals(status)){
				showStatus="已拒绝";
			}
		}
		// The avatar value is only stored as the image view's tag here; this method draws nothing
		// from it.
		img.setTag(showHead);
		friendName.setText(showName);
		// Every branch above ends here, so each text view is set once from whichever values the
		// branch chose.
		statusText.setText(showStatus);
		messageContent.setText(requestReason);
		comeFrom.setText(sendercomeFrom);
	}
}
