/*
 * Sends a friend request with a short message to the user named in the launching intent. onCreate
 * reads the "userName" and "userId" extras, shows the name and wires the back and next-step
 * buttons. The next-step button shows a progress dialog, URL-encodes the trimmed message and posts
 * applyFriend with the logged-in doctor as sender. On success it closes the screen; on success
 * false or on failure it dismisses the dialog and shows the error so the user can try again.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewFriendApplyActivity extends BaseActivity {
    private Context context;
    private TextView friendName, nextStep;
    private EditText content;
    private ImageButton back;
    /**
     * Holds the message text: first trimmed, then URL-encoded, then placed in the request URL.
     */
    private String Incontent;
    /**
     * Created once in onCreate and reused on every tap of the next-step button.
     */
    private CustomProgressDialog customProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_apply);
        context = this;
        customProgressDialog = CustomProgressDialog.createDialog(context);
        friendName = (TextView) findViewById(R.id.friend_name);
        content = (EditText) findViewById(R.id.message_content);
        nextStep = (TextView) findViewById(R.id.Next_step);
        back = (ImageButton) findViewById(R.id.ib_back);
        String userName = getIntent().getStringExtra("userName");
        friendName.setText(userName);
        // Declared final so the click listener can capture it. A missing extra is null, and string
        // concatenation writes it into the URL as "null".
        final String userId = getIntent().getStringExtra("userId");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        nextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before the request starts. onSuccess dismisses it in both branches, and so
                // does onFailure.
                Utils.showProgressDialog(context,customProgressDialog);
                LogUtils.i("好友id:"+userId);
                Incontent = content.getText().toString().trim();
                if(Incontent.equals(" ")){
                    Incontent.replace(" ","");
                }
                try {
                    // The message goes into a query string, so it is encoded first. For example
                    // "hi there" becomes "hi+there" and "a&b" becomes "a%26b", so an & in the text
                    // cannot cut the parameter short. Non-ASCII characters become %XX sequences of
                    // their UTF-8 bytes.
                    Incontent = URLEncoder.encode(Incontent, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    // If encoding throws, only the stack trace is printed and Incontent keeps the
                    // trimmed, unencoded text.
                    e.printStackTrace();
                }
                // Sender is the logged-in doctor and receiver is userId. reqType=0 and pushType=1
                // are fixed, and the other listed fields are sent empty.
                String url=GlobalVar.httpUrl+"friendRequests/applyFriend.html?requestSender="+GlobalVar.doctor.getDoctorId()+"&requestReceiver="+userId+"&nickName=&requestReason="+Incontent+"&senderHospitalId=&receiverHospitalId=&extension=&reqType=0&YXUserId=&jid=&pushType=1";
                Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long count, long current, boolean isDownloading) {

                    }

                    @Override
                    public void onSuccess(String info, Boolean success, String errorMsg) {
                        if (success){
                            Utils.dismissProgressDialog(customProgressDialog);
                            Toast.makeText(context,"申请好友成功",Toast.LENGTH_SHORT).show();
                            // The screen closes only on success. After a failure it stays open
                            // with the typed message so the request can be retried.
                            finish();
                        }else {
                            Utils.dismissProgressDialog(customProgressDialog);
                            Toast.makeText(context,"申请好友失败："+errorMsg,Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException ex, String errorMsg) {
                        Utils.dismissProgressDialog(customProgressDialog);
                        Toast.makeText(context,"服务器出错："+errorMsg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
