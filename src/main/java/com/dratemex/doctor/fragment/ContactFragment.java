/*
 * Shows the doctor's contacts as an expandable list grouped by friend group, with entry rows above
 * it and a pop-up menu opened from the host activity's title bar. The list is first read from a
 * per-doctor cache file, then fetched again from the server on each resume and whenever a sign-in
 * or group-change broadcast arrives; each successful fetch rebuilds the list and rewrites the
 * cache. loadFriends turns the ordered friend list into parallel per-group lists for the adapter,
 * and keeps groupFriends, doctors and groupId aligned by group position so taps and swipe actions
 * can map a row back to a friend. The two swipe actions move a friend to another group or delete
 * the relation, then broadcast the group-change action so the receiver fetches the list again. The
 * receiver is registered in onAttach and unregistered in onDetach on the same activity.
 */
package com.dratemex.doctor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.ContactSearchActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.GroupEditActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.activity.PatientSearchActivity;
import com.dratemex.doctor.adapter.FriendAdapter;
import com.dratemex.doctor.application.BaiLingApplication;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.model.RecentChat;
import com.dratemex.doctor.util.FileUtil;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.IphoneTreeView;
import com.dratemex.doctor.view.LoadingView;
import com.dratemex.doctor.view.PopMenu;
import com.dratemex.doctor.view.SwipeMenu;
import com.dratemex.doctor.view.SwipeMenuLayout;
import com.dratemex.doctor.view.SwipeMenuView;
import com.dratemex.zxing.activity.CaptureActivity;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment {
    private IphoneTreeView mIphoneTreeView;
    private LoadingView mLoadingView;
    private FriendAdapter mExpAdapter;
    private HashMap<String, List<RecentChat>> maps = new HashMap<String, List<RecentChat>>();
    private View mBaseView, mSearchView;
    private Context mContext;
    private Activity parentActivity;
    private PopMenu popMenu;
    /**
     * Friend relations in server order, from the cache or the last fetch; loadFriends starts a new
     * group each time the group name changes, so members of one group must be adjacent to form a
     * single group.
     */
    private List<FriendRelation> friends;
    private View rl_friend, rl_group, rl_new_friend, rl_tonxunru;
    private TextView tv_group_edit;
    private LinearLayout ll_nh;
    private View common_search_l;
    private View tv_addFriend;
    private TextView tv_title;
    private View ib_search;
    private LinearLayout ll_constact_serach;

    /**
     * Group names by group position, used as the items of the move-to-group dialog.
     */
    private String[] doctors;
    /**
     * Group ids parallel to doctors, with null stored as "", so the dialog's chosen index picks
     * the matching id.
     */
    private String[] groupId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired only once. On later calls the cached view is detached
        // from its old parent first, because Android throws IllegalStateException when a view that
        // already has a parent is added again.
        if (mBaseView == null) {
            mContext = this.getActivity();
            mBaseView = inflater.inflate(R.layout.fragment_constact, null);
            findView();
            init();
        }
        ViewGroup parent = (ViewGroup) mBaseView.getParent();
        if (parent != null) {
            parent.removeView(mBaseView);
        }
        return mBaseView;
    }

    private void findView() {
        mSearchView = mBaseView.findViewById(R.id.search);
        // The search bar slides up and opens the contact search.
        ll_constact_serach = (LinearLayout) mSearchView;
        mSearchView.setOnClickListener(SearchClick);
        mLoadingView = (LoadingView) mBaseView.findViewById(R.id.loadingView);
        mIphoneTreeView = (IphoneTreeView) mBaseView.findViewById(R.id.iphone_tree_view_tonghang);
        rl_new_friend = mBaseView.findViewById(R.id.rl_new_friend);
        rl_friend = mBaseView.findViewById(R.id.rl_friend);
        rl_group = mBaseView.findViewById(R.id.rl_group);
        rl_tonxunru = mBaseView.findViewById(R.id.rl_tonxunru);
        rl_tonxunru.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row only shows a fixed toast and opens nothing.
                Toast.makeText(mContext, "暂未开通", Toast.LENGTH_LONG).show();
            }
        });
        ll_nh = (LinearLayout) mBaseView.findViewById(R.id.ll_nh);

        // These two buttons come from the host activity's layout, not this fragment's, so the host
        // must already hold both ids when onCreateView runs.
        tv_addFriend = getActivity().findViewById(R.id.imb_addFriend);
        ib_search = getActivity().findViewById(R.id.imb_search);

        ib_search.setOnClickListener(new searchFriend());
        tv_addFriend.setOnClickListener(new addFriend());
        tv_group_edit = (TextView) mBaseView.findViewById(R.id.tv_group_edit_tonghang);
    }

    private void init() {
        mIphoneTreeView.setHeaderView(LayoutInflater.from(mContext).inflate(R.layout.fragment_constact_head_view, mIphoneTreeView, false));
        mIphoneTreeView.setGroupIndicator(null);

        // The row is made visible and clickable only when the stored preference value is "1".
        if (SharedPreferencesUtils.getNeiHuang(mContext).equals("1")) {
            ll_nh.setVisibility(View.VISIBLE);
            ll_nh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //----跳转页面
                    Intent intent = new Intent(mContext, GeneralActivity.class);
                    // The web page gets the current doctor's id as a query parameter.
                    intent.putExtra("URL", GlobalVar.httpUrl + "collectiveDoctor/jumpToDocList.html?doctorId=" + GlobalVar.doctor.getDoctorId());
                    startActivity(intent);
                }
            });
        }

        rl_friend.setOnClickListener(FriendClick);
        rl_group.setOnClickListener(GroupClick);
        rl_new_friend.setOnClickListener(NewFriendClick);
        tv_group_edit.setOnClickListener(GroupEditClick);
        mIphoneTreeView.setOnItemViewClickListener(vc);
        popMenu = new PopMenu(mContext);
        // Images and labels are paired by index, and onItemClickDown uses the same order: 0 new
        // friends, 1 group management, 2 scan.
        popMenu.addImages(new int[]{R.drawable.xinpengyou, R.drawable.fenzuguanli, R.drawable.scan});
        popMenu.addItems(new String[]{"新朋友", "分组管理", "扫一扫"});
        popMenu.setOnItemClickListener(new PopMenu.OnItemClickListener() {

            @Override
            public void onItemClickDown(int index) {
                if (index == 0) {
                    //新朋友
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewFriendActivity.class);
                    startActivity(intent);
                } else if (index == 1) {
                    //分组管理
                    Intent intent = new Intent(mContext, GroupEditActivity.class);
                    // Passes the current list object; it is null if neither the cache nor the
                    // server has supplied one yet.
                    intent.putExtra("friends", (Serializable) friends);
                    startActivityForResult(intent, GROUP_EDIT);
                } else if (index == 2) {
                    //扫一扫
                    Intent intent = new Intent();
                    intent.setClass(mContext, CaptureActivity.class);
                    // Started by the host, whose onActivityResult handles request 31 (SCAN_REQ_CODE).
                    getActivity().startActivityForResult(intent, 31);
                }
            }
        });
        // The list kept from the last load shows until the server answers.
        getFriends();
    }

    private void getFriends() {
        // The file name carries the doctor id, so each signed-in doctor reads and writes a
        // separate cache.
        File friendsCacheFile = new File(mContext.getFilesDir(), GlobalVar.doctor.getDoctorId() + "_friend_cache.msun");
        Object o = FileUtil.getObject(friendsCacheFile);
        // An absent cache or an empty cached list leaves the tree without an adapter until a
        // server fetch succeeds.
        if (o != null) {
            friends = (List<FriendRelation>) o;
            if (friends.size() > 0) {
                loadFriends();
            }
        }
    }

    private void getFriendsRemote() {
        // With no signed-in doctor nothing is requested and the shown list stays as it is.
        if (GlobalVar.doctor != null) {
            String url = GlobalVar.webUrl + "friendRelation/findDocFriends.html?userId=" + GlobalVar.doctor.getDoctorId();
            LogUtils.i(url);
            Log.i("bailing001", "组---6761-url--" + url);
            // The timeout is 5 * 1000 = 5000 ms; the request has no body, only the query string.
            new HttpUtils(5 * 1000).send(HttpMethod.POST, url, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    LogUtils.i("onFailure - 获取好友列表失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        String jsonStr = responseInfo.result;
                        LogUtils.i("************");
                        LogUtils.i(jsonStr);
                        // The reply must carry a "result" value and a boolean "success"; a missing
                        // key throws JSONException, which the catch below only logs.
                        JSONObject obj = new JSONObject(jsonStr);
                        String result = obj.getString("result");
                        boolean success = obj.getBoolean("success");
                        if (success == true) {
                            // getString gives the text of the result value, which Gson then reads
                            // as a list of FriendRelation.
                            friends = new Gson().fromJson(result,
                                    new TypeToken<List<FriendRelation>>() {
                                    }.getType());
                            // The list is rebuilt before the cache is written, so the screen
                            // updates first; the saved file is what getFriends reads on the next
                            // creation.
                            loadFriends();
                            File friendsCacheFile = new File(mContext.getFilesDir(), GlobalVar.doctor.getDoctorId() + "_friend_cache.msun");
                            FileUtil.saveObject(friendsCacheFile, friends);
                        } else {
                            LogUtils.i("success:false - 获取好友列表失败");
                        }
                    } catch (Exception e) {
                        LogUtils.i("Exception - 获取好友列表失败");
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Builds the adapter's data from friends in one pass. For example, entries A and B in
     * "Family", C in "Work" with a blank friend id, then D in "Family" give groups Family, Work,
     * Family with children [A, B], [], [D], because C only opens a group and D starts a new run.
     */
    private void loadFriends() {
        List<String> groups = new ArrayList<String>();
        List<String> groupIds = new ArrayList<String>();
        List<List<String>> children = new ArrayList<List<String>>();
        List<List<String>> childPath = new ArrayList<List<String>>();
        List<List<FriendRelation>> tmp = new ArrayList<List<FriendRelation>>();
        // groupFriends is rebuilt from the same list objects handed to the adapter as tmp, so the
        // tree's group and child positions index it directly.
        groupFriends.clear();
        String temp_group = null;
        List<String> showNames = new ArrayList<String>();
        List<String> heads = new ArrayList<String>();
        List<FriendRelation> childFriends = new ArrayList<FriendRelation>();
        for (int i = 0; i < friends.size(); i++) {
            FriendRelation friend = friends.get(i);
            String groupName = friend.getGroupName();
            String friendNick = friend.getFriendNick();
            String friendName = friend.getFriendName();
            String friendHead = friend.getFriendHead();
            String friendId = friend.getFriendId();
            String groupId = friend.getGroupId(); //分组Id
            // Null, empty or literal "null" group names all map to one fixed label, so such
            // adjacent entries fall into one group.
            if (groupName == null || "".equals(groupName) || "null".equals(groupName)) {
                groupName = "未分组好友";
            }
            String showName = friendNick;
            // The display name falls back to the real name when the nick is null, empty or literal
            // "null".
            if (showName == null || showName.equals("") || showName.equals("null")) {
                showName = friendName;
            }

            // A change of group name closes the lists of the previous group and opens a new one;
            // the first entry only opens one.
            if (temp_group == null || !temp_group.equals(groupName)) {
                if (temp_group != null) {
                    children.add(showNames);
                    childPath.add(heads);
                    groupFriends.add(childFriends);
                    tmp.add(childFriends);
                    showNames = new ArrayList<String>();
                    heads = new ArrayList<String>();
                    childFriends = new ArrayList<FriendRelation>();
                }
                temp_group = groupName;
                groups.add(temp_group);
                // The group id is taken from the first entry of each run only. It may be null
                // for ungrouped friends; the move dialog then sends "" (the ungrouped ones).
                groupIds.add(groupId); //间二组Id存到此
            }
            // Entries with a blank friend id add no child, so a group made only of such entries
            // shows with no members.
            if (friendId != null && !"".equals(friendId) && !"null".equals(friendId)) {
                showNames.add(showName);
                heads.add(friendHead);
                childFriends.add(friend);
            }
        }
        // The loop only closes a group when the next one starts, so the last group is closed here.
        children.add(showNames);
        childPath.add(heads);
        groupFriends.add(childFriends);
        tmp.add(childFriends);
        // The adapter and its listeners are set up once; later loads only hand it new lists.
        if (mExpAdapter == null) {
            mExpAdapter = new FriendAdapter(mContext, maps, mIphoneTreeView,
                    mSearchView, groups, children, childPath, tmp);
            mIphoneTreeView.setAdapter(mExpAdapter);
            mExpAdapter.setOnIconClickListener(IconClick);
            mExpAdapter.setOnSwipeItemClickListener(swipeItemClick);
        } else {
            mExpAdapter.refreshData(groups, children, childPath, tmp);
        }
        // Both arrays are replaced on every load, so dialog position i always names group i of the
        // current list.
        doctors = new String[groups.size()];
        this.groupId = new String[groups.size()];//分组Id数组
        for (int i = 0; i < groups.size(); i++) {//将分组的数据加入数组，列表使用
            doctors[i] = groups.get(i).toString();
            this.groupId[i] = groupIds.get(i) == null ? "" : groupIds.get(i);
        }
    }

    private final int GROUP_EDIT = 1001;

    private OnClickListener SearchClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ShowContactSearch();
        }
    };

    /**
     * Opens the friend-relation web page for the current doctor.
     */
    private OnClickListener FriendClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            //跳转界面
            String url = GlobalVar.webUrl + "friendRelation/friendRelationList.html?doctorId=" + GlobalVar.doctor.getDoctorId();
            Intent intent = new Intent(mContext, GeneralActivity.class);
            intent.putExtra("URL", url);
            startActivity(intent);
        }
    };

    private OnClickListener GroupClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(mContext, "暂未开通", Toast.LENGTH_LONG).show();
        }
    };

    private OnClickListener NewFriendClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, NewFriendActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Same as the pop menu's group management entry; the result of GROUP_EDIT is not acted on.
     */
    private OnClickListener GroupEditClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, GroupEditActivity.class);
            intent.putExtra("friends", (Serializable) friends);
            startActivityForResult(intent, GROUP_EDIT);
        }

    };

    /**
     * One list of friends per group position, in the same order as the tree; the tap and swipe
     * handlers read it.
     */
    private List<List<FriendRelation>> groupFriends = new ArrayList<List<FriendRelation>>();
    private IphoneTreeView.OnItemViewClickListener vc = new IphoneTreeView.OnItemViewClickListener() {
        @Override
        public void onItemViewClick(SwipeMenuLayout layout) {
            // The layout carries its group and child positions, which index groupFriends as built
            // by the last load.
            int g_pos = layout.getGroupPosition();
            int c_pos = layout.getChildPosition();
            FriendRelation friend = groupFriends.get(g_pos).get(c_pos);
            String friendId = friend.getFriendId();
            // Tapping a friend opens a private conversation with the friend id as target and an
            // empty title.
            startConversation(mContext, Conversation.ConversationType.PRIVATE, friendId, "");
        }
    };

    private OnClickListener IconClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The tag is expected to be an int array of {group, child}; a shorter array
                // returns early, and a missing or non-array tag throws and is caught.
                int[] array_pos = (int[]) v.getTag();
                if (array_pos.length < 2) {
                    return;
                }
                int g_pos = array_pos[0];
                int c_pos = array_pos[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private SwipeMenuView.OnSwipeItemClickListener swipeItemClick = new SwipeMenuView.OnSwipeItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            // The positions are captured as finals because the dialog and request callbacks run
            // after this method returns.
            final int g_pos = view.getLayout().getGroupPosition();
            final int c_pos = view.getLayout().getChildPosition();
            // Index 0 of the swipe menu moves the friend to another group; index 1 deletes the
            // friendship.
            switch (index) {
                case 0:
                    // A theme id of 0 makes the builder use the context's default alert dialog
                    // theme.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), 0);
                    builder.setTitle("可移动分组列表");
                    // The chosen index selects both the shown group name and its id, e.g. picking
                    // the second name sends groupId[1].
                    builder.setItems(doctors, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The move is sent as query parameters with an empty body: the
                            // doctor's id, the swiped friend's id and the target group id.
                            final String url = GlobalVar.httpUrl + "users/setFriendGroup.html?" +
                                    "userId=" + GlobalVar.doctor.getDoctorId() +
                                    "&friendId=" + groupFriends.get(g_pos).get(c_pos).getFriendId() +
                                    "&groupId=" + groupId[which];

                            Utils.post(getContext(), url, "", new AsyncTaskInterface.OnHttpCallBack() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onLoading(long l, long l1, boolean b) {

                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onSuccess(String json, Boolean success, String message) {
                                    // The list is not edited here; the broadcast reaches
                                    // MyReceiver, which fetches the list again.
                                    if (success) {

                                        Intent intent = new Intent();
                                        intent.setAction("change.friend.group.doctor");
                                        getContext().sendBroadcast(intent);

                                        Toast.makeText(getContext(), "移动成功", Toast.LENGTH_LONG).show();
                                    } else {
                                        // On a refused move the server's message is shown as is.
                                        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                                    }
                                }

                                @Override
                                public void onFailure(HttpException e, String s) {

                                }
                            });
                        }
                    });
                    builder.show();
                    break;
                case 1:
                    //删除好友关系
                    if(groupFriends == null || groupFriends.size()< g_pos){
                        LogUtils.i("无法获取group:" + g_pos);
                        break;
                    }
                    if(groupFriends.get(g_pos) == null || groupFriends.get(g_pos).size() < c_pos){
                        LogUtils.i("无法获取child:" + c_pos);
                        break;
                    }
                    final FriendRelation friend = groupFriends.get(g_pos).get(c_pos);
                    // A null entry at those positions only logs and shows no dialog.
                    if(friend == null){
                        LogUtils.i("friend = null");
                        break;
                    }
                    AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(mContext);
                    // A null or empty nick falls back to the name.
                    deleteBuilder.setTitle("删除好友-" + (TextUtils.isEmpty(friend.getFriendNick())? friend.getFriendName():friend.getFriendNick()));
                    deleteBuilder.setMessage("同时会将自己从对方的列表中删除，确认删除吗？");
                    deleteBuilder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            LogUtils.i("执行删除：" + friend.getFriendName());
                            String url = GlobalVar.httpUrl + "addDoctorFriend/deleteFriendRelation.html";
                            // The body JSON is built by joining strings, using the relation's own
                            // user id and the friend's id.
                            String json = "{\"user_id\":\"" +friend.getUserId() +
                                    "\",\"friend_id\":\"" + friend.getFriendId() +"\"}";
                            LogUtils.i("请求路径: " + url + ";    请求参数: " + json);
                            RequestParams params = new RequestParams();
                            // The header tells the server to read the body as JSON rather than as
                            // form fields.
                            params.setHeader("Content-Type", "application/json");
                            StringEntity entity;
                            try {
                                // UTF-8 keeps non-ASCII ids intact; if the encoding were
                                // unsupported the handler returns without sending.
                                entity = new StringEntity(json, "UTF-8");
                                params.setBodyEntity(entity);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                                return;
                            }
                            new HttpUtils(5 * 1000).send(HttpMethod.POST, url,
                                    params, new RequestCallBack<String>() {

                                        @Override
                                        public void onFailure(HttpException arg0,
                                                              String arg1) {
                                            LogUtils.i("onFailure：" + arg1);
                                            Toast.makeText(mContext,
                                                    "访问web服务异常", Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        @Override
                                        public void onSuccess(
                                                ResponseInfo<String> arg0) {

                                            String jsonStr = arg0.result;
                                            LogUtils.i(jsonStr);
                                            try {

                                                // The refresh broadcast goes out before the reply is
                                                // parsed, so the list is fetched again even when the
                                                // server reports failure or returns malformed JSON.
                                                Intent intent = new Intent();
                                                intent.setAction("change.friend.group.doctor");
                                                mContext.sendBroadcast(intent);

                                                JSONObject obj = new JSONObject(
                                                        jsonStr);
                                                boolean success = obj
                                                        .getBoolean("success");
                                                String msg = obj
                                                        .getString("message");
                                                // The message field is only logged; the toast
                                                // depends on the success flag alone.
                                                if (success) {
                                                    LogUtils.i("删除好友关系成功");
                                                    Toast.makeText(mContext, "好友已删除", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    LogUtils.i("删除好友失败:" + msg);
                                                    Toast.makeText(mContext, "删除好友失败", Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();

                                            }
                                        }

                                    });

                        }
                    });
                    deleteBuilder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog deleteDialog = deleteBuilder.create();
                    // With both set, neither the back key nor a touch outside closes the dialog;
                    // only its two buttons do.
                    deleteDialog.setCancelable(false);
                    deleteDialog.setCanceledOnTouchOutside(false);
                    deleteDialog.show();
                    break;
            }
        }
    };

    private void ShowContactSearch() {
        // The distance is the bar's top edge minus its top margin. For example, a top of 120 px
        // and a margin of 20 px move the whole view up by 100 px, leaving the bar's margin box at
        // the top edge.
        searchTop = ll_constact_serach.getTop() - ((ViewGroup.MarginLayoutParams) ll_constact_serach.getLayoutParams()).topMargin;
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -searchTop);
        animation.setDuration(200);
        // fillAfter keeps the view shifted after the 200 ms slide, until onActivityResult plays
        // the reverse slide.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The search screen opens only once the slide has finished.
                Intent intent = new Intent(mContext, ContactSearchActivity.class);
                // Request code 1000 is the only result handled in onActivityResult. GROUP_EDIT
                // (1001) is not handled there; the scan (31) goes to the host activity.
                startActivityForResult(intent, 1000);
            }
        });
        // The whole fragment view is moved, not only the search bar.
        getView().startAnimation(animation);
    }

    /**
     * Distance of the last upward slide, kept so onActivityResult can slide back by the same
     * amount.
     */
    private int searchTop;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view slides back down on return from the search, whatever the result code.
        if (requestCode == 1000) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, -searchTop, 0);
            animation.setDuration(200);
            animation.setFillAfter(true);
            getView().startAnimation(animation);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks the server for a fresh list, so changes made on other screens show on
        // return.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getFriendsRemote();
            }
        }).start();
    }

    private MyReceiver receiver;

    @Override
    public void onAttach(Activity activity) {
        parentActivity = activity;
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("sign.in.success.doctor");
        filter.addAction("change.friend.group.doctor");
        activity.registerReceiver(receiver, filter);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Unregistering must use the same activity and receiver objects that onAttach registered.
        parentActivity.unregisterReceiver(receiver);
        super.onDetach();
    }

    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both a sign-in and a group change reload the whole list from the server.
            if ("sign.in.success.doctor".equals(action) || "change.friend.group.doctor".equals(action)) {
                getFriendsRemote();
            }
        }
    }

    private class searchFriend implements OnClickListener {
        @Override
        public void onClick(View view) {
            //搜索患者
            Intent intent = new Intent(mContext, PatientSearchActivity.class);
            startActivity(intent);
        }
    }

    private class addFriend implements OnClickListener {
        @Override
        public void onClick(View view) {
            // The pop menu opens anchored below the add button.
            popMenu.showAsDropDown(view);
        }
    }

    public void startConversation(Context context, Conversation.ConversationType conversationType,
                                  String targetId, String title) {
        BaiLingApplication.ExtensionModule_doctor();
        // A null context or type, or an empty target id, throws IllegalArgumentException before
        // any intent is built.
        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        // The URI authority is the app's process name, so the activity registered for this URI in
        // the same app receives it.
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon().appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        // These extras go along with the URI to the activity that handles it.
        intent.putExtra("jump", "isList");
        intent.putExtra("userId", targetId);
        // FLAG_ACTIVITY_NEW_TASK lets the call work when the given context is not an activity,
        // which Android otherwise refuses.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
