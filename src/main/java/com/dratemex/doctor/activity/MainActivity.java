/*
 * Runs the app's main screen: a four-tab bottom bar (messages, patients, peers, me) whose clicks
 * swap fragments into one container and change the header buttons. On creation it loads server
 * paths and data-bus account details on a new thread, then connects to the RongIM chat service,
 * fetching a token over HTTP when none is stored. A successful connection posts to the handler,
 * which builds the conversation list and shows the messages tab. An unread-count observer drives
 * the draggable badge, and scan results open server pages. Fragments, the fragment manager and a
 * context are kept in static fields so that fragmentqiehuan and logout can be called statically;
 * they always point at the last MainActivity created.
 */
package com.dratemex.doctor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.adapter.ConversationListAdapterEx;
import com.dratemex.doctor.fragment.ContactFragment;
import com.dratemex.doctor.fragment.NewPatientFragment;
import com.dratemex.doctor.fragment.PatientFragment;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.HttpInterFace;
import com.dratemex.doctor.manager.MessageManager;
import com.dratemex.doctor.model.Doctor;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Jscript;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.doctor.view.DragPointView;
import com.dratemex.zxing.activity.CaptureActivity;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every tab, as the RongIM unread-count observer and as the drag
 * listener of the unread badge.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,
        IUnReadMessageObserver, DragPointView.OnDragListencer {



    /**
     * Tab icons and labels, recoloured together by select; the tab index is the same in select,
     * fragmentqiehuan and titleArray.
     */
    public ImageView im_me, im_msg, im_faxian, im_tongxun;
    private TextView tv_tongxun, tv_faxian, tv_msg, tv_me;
    public TextView tv_title;

    /**
     * Set by initConversationList; mConversationsTypes there is the list of types that onDragOut
     * clears.
     */
    private ConversationListFragment mConversationListFragment = null;
    private Conversation.ConversationType[] mConversationsTypes = null;

    private DragPointView mUnreadNumView;
    /**
     * Counts token requests made by getToken; getRongIM and onTokenIncorrect stop asking for a new
     * token once it reaches 5.
     */
    private int num = 0;
    private static int checkCount = 10;
    /**
     * Header titles, indexed by tab number 0 to 3.
     */
    private String titleArray[] = new String[]{"消息", "患者", "同行", "我"};
    private Context context;
    private RelativeLayout ln_msg;
    private LinearLayout ln_faxian,  ln_tongxun, ln_me;
    /**
     * Static copy of the activity, used by the static logout and by toasts raised inside
     * callbacks.
     */
    private static Context mContext;
    private ImageButton imb_scan, imb_addPatient, imb_search, imb_addfrend;
    private static Fragment newPatientFragment;
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; message 0
     * therefore runs after onCreate has returned and init has assigned the views, even if the
     * connect callback fires early.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 0 is sent only after a successful RongIM connection; until then
            // conversationList is null and the messages tab shows nothing.
            switch (msg.what) {
                case 0:
                    conversationList = initConversationList();
                    tv_title.setText(titleArray[0]);
                    select(0);
                    fragmentqiehuan(0);
                    break;
                default:
                    break;
            }
        }
    };

    private static Jscript jscript;
    private static Fragment conversationList, contrcsfragment, iFragment;
    private FrameLayout lv_title;
    private static FragmentManager fragmentManager;
    private CustomProgressDialog customProgressDialog;
    private static final int DELAY_CERT_CHECK = 3;
    /**
     * Tab bar clicks: each branch sets the title, highlights the tab, swaps the fragment and shows
     * only that tab's header buttons: scan for messages, add patient for patients, search and add
     * friend for peers, none for me. The unread badge also uses this listener, but its id matches
     * no case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.lv_msg:
                tv_title.setText(titleArray[0]);
                select(0);
                fragmentqiehuan(0);
                imb_search.setVisibility(View.GONE);
                imb_addfrend.setVisibility(View.GONE);
                imb_addPatient.setVisibility(View.GONE);
                imb_scan.setVisibility(View.VISIBLE);
                break;

            case R.id.lv_tongxun:
                // A doctor type of "1" may not open the patients or peers tabs; the early return
                // leaves the current tab and header unchanged.
                if (SharedPreferencesUtils.getDoctorType(context).equals("1")) {
                    Toast.makeText(context, "您没有该权限", Toast.LENGTH_LONG).show();
                    return;
                }
                tv_title.setText(titleArray[1]);
                select(1);
                fragmentqiehuan(1);
                imb_scan.setVisibility(View.GONE);
                imb_search.setVisibility(View.GONE);
                imb_addPatient.setVisibility(View.VISIBLE);
                imb_addfrend.setVisibility(View.GONE);
                break;

            case R.id.lv_faxian:
                if (SharedPreferencesUtils.getDoctorType(context).equals("1")) {
                    Toast.makeText(context, "您没有该权限", Toast.LENGTH_LONG).show();
                    return;
                }
                imb_scan.setVisibility(View.GONE);
                imb_addPatient.setVisibility(View.GONE);
                imb_search.setVisibility(View.VISIBLE);
                imb_addfrend.setVisibility(View.VISIBLE);
                tv_title.setText(titleArray[2]);
                select(2);
                fragmentqiehuan(2);
                break;
            case R.id.lv_me:
                imb_scan.setVisibility(View.GONE);
                imb_search.setVisibility(View.GONE);
                imb_addPatient.setVisibility(View.GONE);
                imb_addfrend.setVisibility(View.GONE);
                tv_title.setText(titleArray[3]);
                select(3);
                fragmentqiehuan(3);
                break;
        }
    }

    /**
     * The order matters: fragmentManager must be set before any call to fragmentqiehuan, and
     * GlobalVar.doctor must be filled before getNcdms and init read its id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);


        context = this;
        mContext = this;
        fragmentManager = getSupportFragmentManager();
        jscript = new Jscript(mContext, this);

        // Restores the logged-in doctor when the global is empty; the code below dereferences it
        // without a null check.
        if (GlobalVar.doctor == null) {
            Utils.logininfo(context);
        }

        // Both requests only write GlobalVar fields in their callbacks, so they do not wait on the
        // views built by init.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getNcdmsAndMms();
                getNcdms();
            }
        }).start();


        // Starts the connect or token chain; its result reaches the UI through the handler.
        getRongIM();

        init();
    }

    /**
     * Binds views and listeners, creates the patient, contact and "me" fragments used by
     * fragmentqiehuan, and registers the unread observer that onDestroy removes.
     */
    private void init() {
        imb_scan = (ImageButton) findViewById(R.id.imb_scan);
        imb_scan.setVisibility(View.VISIBLE);
        imb_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(context, CaptureActivity.class);
                startActivityForResult(intent, SCAN);
            }
        });
        lv_title = (FrameLayout) findViewById(R.id.lv_title);
        tv_title = (TextView) findViewById(R.id.tv_title_message);
        tv_title.setText("消息");
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        imb_addPatient = (ImageButton) findViewById(R.id.imb_addPatient);
        tv_tongxun = (TextView) findViewById(R.id.tv_tongxun);
        tv_faxian = (TextView) findViewById(R.id.tv_faxian);

        tv_me = (TextView) findViewById(R.id.tv_me);


        im_msg = (ImageView) findViewById(R.id.im_msg);
        im_tongxun = (ImageView) findViewById(R.id.im_tongxun);
        im_faxian = (ImageView) findViewById(R.id.im_faxian);
        im_me = (ImageView) findViewById(R.id.im_me);

        ln_msg = (RelativeLayout) findViewById(R.id.lv_msg);
        ln_msg.setOnClickListener(this);

        ln_tongxun = (LinearLayout) findViewById(R.id.lv_tongxun);
        ln_tongxun.setOnClickListener(this);
        ln_faxian = (LinearLayout) findViewById(R.id.lv_faxian);
        ln_faxian.setOnClickListener(this);
        ln_me = (LinearLayout) findViewById(R.id.lv_me);
        ln_me.setOnClickListener(this);

        newPatientFragment = new NewPatientFragment();
        contrcsfragment = new ContactFragment();
        iFragment = new PatientFragment();

        imb_search = (ImageButton) findViewById(R.id.imb_search);
        imb_addfrend = (ImageButton) findViewById(R.id.imb_addFriend);


        // This local array is separate from the field of the same name; it lists the conversation
        // types whose unread total is reported to onCountChanged.
        Conversation.ConversationType[] mConversationsTypes = {Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,
                Conversation.ConversationType.SYSTEM, Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE};
        RongIM.getInstance().addUnReadMessageCountChangedObserver(MainActivity.this, mConversationsTypes);
        mUnreadNumView = (DragPointView) findViewById(R.id.seal_num);
        mUnreadNumView.setOnClickListener(this);
        mUnreadNumView.setDragListencer(this);


//      融云获取token后补充当前用户的用户信息
        getRongCloudUserInfo(GlobalVar.doctor.getDoctorId());
    }

    //融云辅助信息
    private void getRongCloudUserInfo(String userId) {
        // Fetches the current user's name and avatar and hands them to RongIM; any parse error or
        // HTTP failure is swallowed, leaving the chat without that user info.
        String url = GlobalVar.httpUrl + "rongyun/getUserInfo.html?userId=" + userId;
        Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The response must carry USERID, USERNAME and HEADURL keys; a missing key
                    // throws before any user info is set.
                    RongIM.getInstance().setCurrentUserInfo(new UserInfo(object.getString("USERID"), object.getString("USERNAME"), Uri.parse(object.getString("HEADURL"))));
                    // Makes RongIM attach the current user's info to outgoing messages.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * Unregisters the observer added in init before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit prompt; 0 means none yet.
     */
    private long touchTime = 0;
    private long waitTime = 2000;

    @Override
    public void onBackPressed() {
        // 第一次按返回键后的两秒之内再按一次即退出
        long currentTime = System.currentTimeMillis();
        // Exits only on a second press within waitTime. Example: a press at 10000 ms shows the
        // toast and stores 10000; a press at 11500 ms gives 1500 < 2000 and finishes; a press at
        // 12500 ms instead gives 2500, so it shows the toast again.
        if (currentTime - touchTime >= waitTime) {
            Toast.makeText(this, "再按一次退出百灵", Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalVar.doctor == null) Utils.logininfo(context);
        // Lets other screens close this one by setting the global flag before it resumes.
        if (GlobalVar.isFinish) finish();
    }



    // 保存Activity的状态信息
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the login globals so onRestoreInstanceState can put them back after the process is
        // recreated; the doctor is stored as a Serializable, and any failure is only logged.
        super.onSaveInstanceState(outState);
        // 把数据保存到bundle
        outState.putString("hospitalCode", GlobalVar.hospitalCode);
        outState.putString("hospitalName", GlobalVar.hospitalName);
        outState.putString("city_current", GlobalVar.city_current);
        try {
            outState.putSerializable("doctor", GlobalVar.doctor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("onSaveInstanceState");
    }

    // 当Activity被系统意外销毁的时候，比如说Activity被置为后台。
    // 当Activity再次回到前台的时候，也就是再次执行onCreate的时候，就需要从之前保存的状态中恢复数据
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Writes the saved values back into GlobalVar; a missing key sets that global to null.
        super.onRestoreInstanceState(savedInstanceState);
        // 得到bundle中的数据
        GlobalVar.hospitalCode = savedInstanceState.getString("hospitalCode");
        GlobalVar.hospitalName = savedInstanceState.getString("hospitalName");
        GlobalVar.city_current = savedInstanceState.getString("city_current");
        try {
            GlobalVar.doctor = (Doctor) savedInstanceState
                    .getSerializable("doctor");
        } catch (Exception e) {
            Log.i("mainactivity", "doctor错误");
            e.printStackTrace();
        }
    }

    /**
     * Request codes for the two scan flows; only SCAN is started from this file, by the header
     * scan button.
     */
    private static final int SCAN_REQ_CODE = 0x1f;
    private static final int SCAN = 0x4d;

    /**
     * Cancelled scans (result not RESULT_OK) are ignored silently; a null intent only shows a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SCAN_REQ_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The scanner returns its text in the "result" extra.
                        String result = data.getExtras().getString("result");
                        jumpToSimpleSuifang(result);
                    } else {
                        Toast.makeText(mContext, "data为空", Toast.LENGTH_LONG).show();
                    }
                }
                break;

            case SCAN:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String result = data.getExtras().getString("result");
                        Intent intent = new Intent(context, GeneralActivity.class);
                        // The scan text is URI-encoded into param, so "a b&c" becomes "a%20b%26c"
                        // and cannot break the query; the page opens in GeneralActivity through
                        // the "URL" extra.
                        String url = GlobalVar.httpUrl+"personCenter/doctorScan.action?doctorId="+ GlobalVar.doctor.getDoctorId()+"&param="+Uri.encode(result);
                        intent.putExtra("URL",url);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "data为空", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up a follow-up record by health card id and opens the simple follow-up screen for it;
     * HTTP failures and cancels do nothing.
     */
    private void jumpToSimpleSuifang(final String healthcarid) {
        // taskId=-1 and flag=1 are sent unchanged on every lookup.
        String url = GlobalVar.webUrl + "HbpRecordSimple/findByCusID.html?healthcardid=" + Uri.encode(healthcarid) + "&taskId=-1&flag=1&doctorId=" + GlobalVar.doctor.getDoctorId();
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    Intent intent = new Intent();
                    // The whole result body is read as one HbpSuiFangPatient, whose id is passed
                    // on as task_id.
                    HbpSuiFangPatient lPatient = new Gson().fromJson(result, new TypeToken<HbpSuiFangPatient>() {
                    }.getType());
                    intent.setClass(mContext, SimpleSuiFangPatientActivity.class);
                    intent.putExtra("task_id", lPatient.getId());
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "暂无随访任务或就诊卡不存在", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }
        });
    }


    /**
     * Builds a new conversation list fragment with the custom adapter and records it in
     * mConversationListFragment. It also fills mConversationsTypes with the same five types named
     * in the URI, which onDragOut later uses.
     */
    public Fragment initConversationList() {
        ConversationListFragment listFragment = new ConversationListFragment();
        listFragment.setAdapter(new ConversationListAdapterEx(RongContext.getInstance()));
        // The URI carries one query flag per conversation type; a type left out of the URI does
        // not show in the list.
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .build();
        mConversationsTypes = new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP,
                Conversation.ConversationType.PUBLIC_SERVICE,
                Conversation.ConversationType.APP_PUBLIC_SERVICE,
                Conversation.ConversationType.SYSTEM
        };
        // 设置会话列表的Uri，各会话类型均不聚合显示
        listFragment.setUri(uri);
        mConversationListFragment = listFragment;
        return listFragment;

    }


    /**
     * 选择
     *
     * @param i
     */
    @SuppressLint("NewApi")
    public void select(int i) {

        // Highlights tab i and resets the other three; an index outside 0 to 3 changes nothing.
        if (i == 0) {

            tv_msg.setTextColor(getResources().getColor(
                    R.color.title_backgroudcolor));
            im_msg.setBackground(getResources().getDrawable(R.drawable.tab_icon0_doctorselect));

            tv_tongxun.setTextColor(getResources().getColor(R.color.black_light));
            im_tongxun.setBackground(getResources().getDrawable(R.drawable.tab_photo_2));
            tv_faxian.setTextColor(getResources().getColor(R.color.black_light));
            im_faxian.setBackground(getResources().getDrawable(R.drawable.tab_icon1));
            tv_me.setTextColor(getResources().getColor(R.color.black_light));
            im_me.setBackground(getResources().getDrawable(R.drawable.tab_icon4));
        } else if (i == 1) {

            tv_msg.setTextColor(getResources().getColor(R.color.black_light));
            im_msg.setBackground(getResources().getDrawable(R.drawable.tab_icon0));
            tv_tongxun.setTextColor(getResources().getColor(
                    R.color.title_backgroudcolor));
            im_tongxun.setBackground(getResources().getDrawable(R.drawable.tab_photo_2_select));
            tv_faxian.setTextColor(getResources().getColor(R.color.black_light));
            im_faxian.setBackground(getResources().getDrawable(R.drawable.tab_icon1));
            tv_me.setTextColor(getResources().getColor(R.color.black_light));
            im_me.setBackground(getResources().getDrawable(R.drawable.tab_icon4));
        } else if (i == 2) {

            tv_msg.setTextColor(getResources().getColor(R.color.black_light));
            im_msg.setBackground(getResources().getDrawable(R.drawable.tab_icon0));
            tv_tongxun.setTextColor(getResources().getColor(R.color.black_light));
            im_tongxun.setBackground(getResources().getDrawable(R.drawable.tab_photo_2));

            tv_faxian.setTextColor(getResources().getColor(
                    R.color.title_backgroudcolor));
            im_faxian.setBackground(getResources().getDrawable(R.drawable.tab_icon1_selected));
            tv_me.setTextColor(getResources().getColor(R.color.black_light));
            im_me.setBackground(getResources().getDrawable(R.drawable.tab_icon4));
        } else if (i == 3) {

            tv_msg.setTextColor(getResources().getColor(R.color.black_light));
            im_msg.setBackground(getResources().getDrawable(R.drawable.tab_icon0));
            tv_tongxun.setTextColor(getResources().getColor(R.color.black_light));
            im_tongxun.setBackground(getResources().getDrawable(R.drawable.tab_photo_2));
            tv_faxian.setTextColor(getResources().getColor(R.color.black_light));
            im_faxian.setBackground(getResources().getDrawable(R.drawable.tab_icon1));

            tv_me.setTextColor(getResources().getColor(
                    R.color.title_backgroudcolor));
            im_me.setBackground(getResources().getDrawable(R.drawable.tab_icon4_selected));
        }
    }

    /**
     * Badge text follows the unread total: 0 hides it, 42 shows "42", and any other value, such as
     * 150, shows "···".
     */
    @Override
    public void onCountChanged(int count) {
        // Example: 150 fails both the zero test and the 1 to 99 test, so it falls to the last
        // branch.
        if (count == 0) {
            mUnreadNumView.setVisibility(View.GONE);
        } else if (count > 0 && count < 100) {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText(String.valueOf(count));
        } else {
            mUnreadNumView.setVisibility(View.VISIBLE);
            mUnreadNumView.setText("···");
        }
    }

    /**
     * Dragging the badge away hides it at once, then asks RongIM for all conversations of
     * mConversationsTypes and clears the unread status of each; errors from the query are ignored.
     */
    @Override
    public void onDragOut() {
        mUnreadNumView.setVisibility(View.GONE);

        // mConversationsTypes is set only by initConversationList, which runs once the chat
        // service has connected.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    for (Conversation c : conversations) {
                        RongIM.getInstance().clearMessagesUnreadStatus(c.getConversationType(), c.getTargetId(), null);
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {

            }

        }, mConversationsTypes);
    }

    /**
     * Replaces the content of realtabcontent with the fragment for tab i; it relies on the static
     * fields set in onCreate, init and the handler. An index outside 0 to 3 commits an empty
     * transaction.
     */
    public static void fragmentqiehuan(int i) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (i) {
            case 0:
                // Before the chat connection succeeds there is no list yet, so the method returns
                // without committing and the current fragment stays.
                if (conversationList == null) return;
                transaction.replace(R.id.realtabcontent, conversationList);
                break;
            case 1:
                transaction.replace(R.id.realtabcontent, newPatientFragment);
                break;
            case 2:
                transaction.replace(R.id.realtabcontent, contrcsfragment);
                break;
            case 3:
                transaction.replace(R.id.realtabcontent, iFragment);
                break;
        }
        // commit is asynchronous; the swap happens on a later pass of the main thread.
        transaction.commit();
    }

    /**
     * Opens the web login page in GeneralActivity, then closes the current activity through
     * jscript and every activity through Utils. It uses the static context, so onCreate must have
     * run first.
     */
    public static void logout() {
        Intent intent = new Intent(mContext, GeneralActivity.class);
        String url = GlobalVar.webUrl + "personCenter/jumpToLogin.html";
        intent.putExtra("URL", url);
        mContext.startActivity(intent);
        jscript.finishCurrentActivity();
        Utils.finshAll();

    }

    /**
     * Requests the configured mms, ncdms and dsign paths and stores two of them in GlobalVar for
     * use elsewhere.
     */
    public void getNcdmsAndMms() {
        String url = GlobalVar.httpUrl + "appConfig/selectPath.action?param=mms,ncdms,dsign";
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If "mms" is missing, getString throws before either global is written, so
                    // both keep their earlier values.
                    GlobalVar.HealthUrl = jsonObject.getString("mms");
                    GlobalVar.dsignUrl = jsonObject.getString("dsign");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads the doctor's data-bus account and stores its photo host, account type and creator id
     * in GlobalVar; a parse error leaves any fields not yet written unchanged.
     */
    public void getNcdms() {
        String url = GlobalVar.baseUrl + "dataBus/getUserByBlUserIdGet/" + GlobalVar.doctor.getDoctorId();
        Utils.getNoresult(context, url, new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(String obj) {
                try {
                    JSONObject dataJSON = new JSONObject(obj);
                    // The payload sits under "obj" and is read as a string, then parsed a second
                    // time.
                    String result = dataJSON.getString("obj");
                    JSONObject js = new JSONObject(result);
                    if (js != null) {
                        GlobalVar.photoUrl = js.getString("mbIp");// 获取连接的URL
                        GlobalVar.mbType = js.getString("mbType");
                        // mbType picks which id becomes the creator: "0" takes bduserid, "1" takes
                        // mbuserid, and any other value leaves GlobalVar.creater unchanged.
                        if (GlobalVar.mbType.equals("0"))
                            GlobalVar.creater = js.getString("bduserid");
                        else if (GlobalVar.mbType.equals("1"))
                            GlobalVar.creater = js.getString("mbuserid");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Shows the push-permission prompt until the user presses either button; both store "goto", so
     * it never appears again after that, while dismissing it any other way brings it back next
     * time.
     */
    private void gotoAuthority() {
        if (!SharedPreferencesUtils.getGotoAuthority(context).equals("goto")) {
            final AlertDialog.Builder normalDialog =
                    new AlertDialog.Builder(this);
            normalDialog.setTitle("推送开启");
            normalDialog.setMessage("请开启自启动应用与通知栏权限，这样可以及时的接收消息");
            normalDialog.setPositiveButton("前往设置",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferencesUtils.setAuthority(context, "goto");
                            Intent localIntent = new Intent();
                            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000), the task
                            // flag used for opening the system settings screen.
                            localIntent.addFlags(268435456);
                            // API 9 and later open the app-details settings page by package URI;
                            // older releases launch the InstalledAppDetails component with the
                            // package name as an extra.
                            if (Build.VERSION.SDK_INT >= 9) {
                                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            } else if (Build.VERSION.SDK_INT <= 8) {
                                localIntent.setAction("android.intent.action.VIEW");
                                localIntent.setClassName("com.android.settings",
                                        "com.android.settings.InstalledAppDetails");
                                localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                            startActivity(localIntent);
                        }
                    });
            normalDialog.setNegativeButton("不开启",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferencesUtils.setAuthority(context, "goto");
                        }
                    });
            normalDialog.show();
        }
    }

    /**
     * With no token it requests one, up to 5 times in all; with a token it connects, and success
     * posts message 0 to the handler. A generic connection error only shows a toast and is not
     * retried.
     */
    public void getRongIM() {
        if (GlobalVar.token == null) {
            // num is raised in getToken before each request, so the values 0 to 4 allow exactly
            // five requests; at 5 a toast is shown instead.
            if (num < 5) {
                getToken();
            } else {
                Toast.makeText(mContext, "连接融云失败，请检查Token", Toast.LENGTH_SHORT).show();
            }

        } else {
//        连接融云服务器
            RongIM.connect(GlobalVar.token, new RongIMClient.ConnectCallback() {
                // A rejected token goes through the same five-try limit as a missing one, fetching
                // a fresh token that getToken then uses to reconnect.
                @Override
                public void onTokenIncorrect() {
                    if (num < 5) {
                        getToken();
                    } else {
                        Toast.makeText(mContext, "连接融云失败，请检查Token", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onSuccess(String s) {
                    // Hands the UI work to the handler so it runs on the handler's looper, not
                    // inside the connect callback.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Toast.makeText(mContext, "连接融云失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Increments the attempt counter, then asks the server for a RongIM token for the doctor id
     * stored in SharedPreferences. Success saves the token and calls getRongIM again; onFailure
     * and onCancelled do nothing, so a network failure ends the chain with no toast.
     */
    public void getToken() {
        num++;

        String doc_id = SharedPreferencesUtils.getDoctorId(context);
        String url = GlobalVar.httpUrl + "rongyun/getToken.html?userId=" + doc_id;

        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // If the token cannot be parsed, GlobalVar.token may stay null and getRongIM will
                // request again while fewer than five tries have been made.
                if (success) {
                    try {
                        JSONObject js = new JSONObject(result);
                        GlobalVar.token = js.getString("token");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    getRongIM();
                } else {
                    // A server refusal is treated as an invalid login: the doctor, the stored id
                    // and the login info are cleared, the message manager is disposed, and logout
                    // sends the user to the login page.
                    GlobalVar.doctor = null;
                    SharedPreferencesUtils.setDoctorId(context, "");
                    SharedPreferencesUtils.setDoctorLoginInfo(context, "", "", "", "", false);
                    MessageManager.dispose();
                    SharedPreferencesUtils.clearLogin(context);
                    GlobalVar.isrelogin = 0;
                    logout();
                }
            }
        });
    }
}
