package com.dratemex.doctor.application;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.GlySuiFangPatientActivity;
import com.dratemex.doctor.activity.HyperSuiFangPatientActivity;
import com.dratemex.doctor.activity.MainActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.activity.RecommendMarkPerson;
import com.dratemex.doctor.activity.SignActivity;
import com.dratemex.doctor.db.ZXOpenHelper;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.manager.MessageManager;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.IListener;
import com.dratemex.doctor.util.ListenerManager;
import com.dratemex.doctor.util.SharedPreferencesUtils;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.MyExtensionModule;
import com.dratemex.doctor.view.MyExtensionModule_1;
import com.dratemex.doctor.view.MyExtensionModule_2;
import com.dratemex.doctor.view.MyExtensionModule_3;
import com.dratemex.doctor.view.MyExtensionModule_doc;
import com.dratemex.doctor.view.MyExtensionModule_group;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.RongPushClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Also receives IListener callbacks, though notifyAllActivity does nothing. Beyond the IM routing
 * it holds session values behind plain getters and setters.
 */
public class BaiLingApplication extends MultiDexApplication implements IListener {
    /**
     * INFO_TYPE of the message most recently parsed, either by the receive listener or by a SYSTEM
     * conversation click. It starts as "0" and becomes "" when the extra has no INFO_TYPE or fails
     * to parse. It is public and static, so other classes can read the latest value.
     */
    public static String MsgContent = "0";
    /**
     * JSON extra of the message being handled, shared by the receive listener and the click
     * handler. It is reassigned only when parsing succeeds, so later reads in the same handler see
     * whatever object was last assigned.
     */
    JSONObject jsonObject = null;
    /**
     * JUMP_URL of the SYSTEM message being handled. The click handler resets it to "" before each
     * parse, so a missing JUMP_URL leaves it empty and no page is opened.
     */
    private String exalurl = "";
    /**
     * The next three fields are overwritten by every successful group-info response, so they
     * reflect only the last group fetched.
     */
    private String groupId = "";
    private String groupName = "";
    private String groupIcon = "";
    /**
     * Database handle opened on each logged consult message and on each conversation click. insert
     * closes it after writing.
     */
    private SQLiteDatabase db;
    /**
     * Set to this in onCreate. Used as the context for HTTP posts, SharedPreferences and toasts in
     * the inner listeners.
     */
    private Context context;
    /**
     * Only setUserID writes this and only getUserID reads it. The same holds for each of the
     * following session fields, which live in this Application instance rather than in GlobalVar.
     */
    private int mUserID; // 当前登录用户id
    private int userType; // 用户类型
    private int CurrentAreaId; // 基础数据，当前科室
    private int CurrentQueueId; // 基础数据，当前队列
    private String selfUserName; // 当前登录用户姓名
    private int RoomId; // 基础数据，当前会诊室
    private int TargetUserId; // 基础数据，患者用户id
    private String targetUserName; // 患者用户姓名

    @Override
    public void onCreate() {
        // super.onCreate must run before any SDK setup. context is assigned next because the
        // listeners registered below use it.
        super.onCreate();
        context = this;

        // The crash handler is installed only when GlobalVar.isPrintLog is false. With logging on,
        // uncaught exceptions reach the platform's default handler instead.
        if (!GlobalVar.isPrintLog) {
            AppCrashHandler crashHandler = AppCrashHandler.getInstance();
            // 注册crashHandler
            crashHandler.init(getApplicationContext());
            // 注册化TheadException的全局异常处理
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }

        // Registers the Mi push channel with RongPushClient ahead of RongIM.init.
        RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");

        // RongIM.init has to come before the listener and provider setters that follow, since they
        // act on the initialized SDK.
        RongIM.init(this);
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        //会话列表相关的监听
        RongIM.setConversationListBehaviorListener(new MyConversationListBehaviorListener());
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
        // The provider returns null at once and fires an HTTP request for the group. The true flag
        // asks the SDK to cache group info, and the request's callback fills that cache through
        // refreshGroupInfoCache, so the group name and icon appear once the response arrives.
        RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
            @Override
            public Group getGroupInfo(String groupId) {
                getRongCloudGroupInfo(groupId);
                return null;
            }
        }, true);
        // Initializes the org.xutils framework with this Application. setDebug(false) turns off
        // its debug logging.
        x.Ext.init(this);
        x.Ext.setDebug(false); // 不输出debug日志
    }

    //获取群组
    private void getRongCloudGroupInfo(String targetGroupId) {
        // The group id is appended unencoded as the group_id query parameter of the title-and-icon
        // endpoint under GlobalVar.httpUrl.
        String url = GlobalVar.httpUrl + "groupChatController/getGroupTitleAndIcon.action?group_id=" + targetGroupId;
        // The POST body is empty. Only onSuccess does any work, so a failed or cancelled request
        // leaves the group's info unknown to the SDK until it asks again.
        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {


            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long totalSize, long currSize, boolean b) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(String result, Boolean flag, String code) {
                // Parsing happens only when flag is true and result is a non-empty string. Any
                // missing key among GROUP_ID, GROUP_NAME and GROUP_ICON throws JSONException,
                // which is printed, and the cache is left unchanged.
                try {
                    if (flag) {
                        if (result != null) {
                            if (!result.equals("")) {
                                JSONObject jsonObject = new JSONObject(result);
                                groupId = jsonObject.getString("GROUP_ID");
                                groupName = jsonObject.getString("GROUP_NAME");
                                groupIcon = jsonObject.getString("GROUP_ICON");
                                // The portrait URI is GlobalVar.imgUrl followed directly by the
                                // icon path. For example, imgUrl "X/img/" and GROUP_ICON "g1.png"
                                // give "X/img/g1.png", so the server must return a path that fits
                                // this prefix.
                                Group userInfo = new Group(groupId, groupName, Uri.parse(GlobalVar.imgUrl + groupIcon));

                                //刷新当前群聊缓存
                                RongIM.getInstance().refreshGroupInfoCache(userInfo);
                            }


                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 监听连接状态
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {


        /**
         * Only the kicked-offline status triggers any action. Connected, disconnected, connecting
         * and network-unavailable are received but ignored.
         */
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            switch (connectionStatus) {

                case CONNECTED://连接成功。
                    break;
                case DISCONNECTED://断开连接。
                    break;
                case CONNECTING://连接中。
                    break;
                case NETWORK_UNAVAILABLE://网络不可用。
                    break;
                // Login state is torn down in this order: the in-memory doctor, the stored doctor
                // id, the stored login info, the MessageManager, and the login preferences.
                // GlobalVar.isrelogin is then set to 3, and MainActivity.logout runs last, after
                // every credential above has been blanked.
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    GlobalVar.doctor = null;
                    SharedPreferencesUtils.setDoctorId(context, "");
                    SharedPreferencesUtils.setDoctorLoginInfo(context, "", "", "", "", false);
                    MessageManager.dispose();
                    SharedPreferencesUtils.clearLogin(context);
                    GlobalVar.isrelogin = 3;
                    MainActivity.logout();
                    break;
                default:

            }

        }

    }

    /**
     * The IListener callback is left empty, so actions broadcast through that interface do nothing
     * in the Application.
     */
    @Override
    public void notifyAllActivity(String action) {
    }


    /**
     * 设置单聊
     *
     * @param context          应用上下文。
     * @param conversationType 会话类型。
     * @param targetId         目标 Id。根据不同的 conversationType，可能是用户 Id、群组 Id、聊天室 Id、或客服 Id。
     * @param title            会话标题。
     */
    public static void startConversation(final Context context, final Conversation.ConversationType conversationType, final String targetId, final String title) {
        // The server's judgeId answer decides which extension module the chat gets. A response
        // containing "1" uses MyExtensionModule and passes GlobalVar.PATIENT_NAME. A response
        // containing "2" uses the doctor module with an empty name. Any other answer, or a failed
        // request, opens nothing.
        final String url = GlobalVar.httpUrl + "users/judgeId.html?id=" + targetId;

        Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long totalSize, long currSize, boolean b) {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {

            }

            @Override
            public void onSuccess(String result, Boolean flag, String code) {
                // The check is a substring match and "1" is tested first. A response such as "12"
                // therefore takes this branch, not the doctor branch.
                if (result.contains("1")) {
                    ExtensionModule();

                    // The arguments are validated only after the module swap and inside the
                    // callback, so invalid input throws IllegalArgumentException from the HTTP
                    // callback rather than from the caller.
                    if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
                        throw new IllegalArgumentException();
                    }
                    Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                            .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                            .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
                    // The extra jump="isList" and userId travel with the URI so the opened
                    // conversation screen can read them.
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.putExtra("jump", "isList");
                    intent.putExtra("userId", targetId);
                    intent.putExtra("PATIENT_NAME", GlobalVar.PATIENT_NAME);
                    // FLAG_ACTIVITY_NEW_TASK is required because the context here is often the
                    // Application itself, and Android rejects startActivity from a non-activity
                    // context without it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (result.contains("2")) {
                    ExtensionModule_doctor();

                    if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
                        throw new IllegalArgumentException();
                    }
                    Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                            .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                            .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.putExtra("jump", "isList");
                    intent.putExtra("userId", targetId);
                    intent.putExtra("PATIENT_NAME", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        });

    }

    /**
     * Unlike the other variants, this one does not swap extension modules, so the chat keeps
     * whichever module was registered last. It adds struts="4" to the intent and takes the patient
     * name from GlobalVar.
     */
    public static void startConversation_jieshu(Context context, io.rong.imlib.model.Conversation.ConversationType conversationType, String targetId, String title) {
        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("jump", "isList");
        intent.putExtra("struts", "4");
        intent.putExtra("userId", targetId);
        intent.putExtra("PATIENT_NAME", GlobalVar.PATIENT_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Registers MyExtensionModule_1 before opening the chat. The click handler uses this variant
     * when consultType is "1".
     */
    public static void startConversation_tuwen(Context context, io.rong.imlib.model.Conversation.ConversationType conversationType, String targetId, String title) {

        ExtensionModule_1();

        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("jump", "isList");
        intent.putExtra("userId", targetId);
        intent.putExtra("PATIENT_NAME", GlobalVar.PATIENT_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Registers MyExtensionModule_2 before opening the chat. The click handler uses this variant
     * when consultType is "2".
     */
    public static void startConversation_audio(Context context, io.rong.imlib.model.Conversation.ConversationType conversationType, String targetId, String title) {

        ExtensionModule_2();

        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("jump", "isList");
        intent.putExtra("userId", targetId);
        intent.putExtra("PATIENT_NAME", GlobalVar.PATIENT_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Registers MyExtensionModule_3 before opening the chat. The click handler uses this variant
     * when consultType is "3".
     */
    public static void startConversation_video(Context context, io.rong.imlib.model.Conversation.ConversationType conversationType, String targetId, String title) {

        ExtensionModule_3();

        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("jump", "isList");
        intent.putExtra("userId", targetId);
        intent.putExtra("PATIENT_NAME", GlobalVar.PATIENT_NAME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置群聊
     *
     * @param context  应用上下文。
     * @param targetId 群组 Id。
     * @param title    群名。
     */
    public static void startGroupChat(Context context, String targetId, String title) {

        // The group module is registered before validation, so it is swapped in even if the call
        // then throws for a null context or an empty id.
        ExtensionModule_group();

        // No conversation type is checked here because the type is fixed to GROUP below.
        if (context == null || TextUtils.isEmpty(targetId)) {
            throw new IllegalArgumentException();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversationgroup").appendPath(Conversation.ConversationType.GROUP.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("jump", "isGroup");
        intent.putExtra("userId", targetId);
        // For groups, the PATIENT_NAME extra carries the group title.
        intent.putExtra("PATIENT_NAME", title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 开始和某个会话
     */
    public static void startNHConversation(Context context, io.rong.imlib.model.Conversation.ConversationType conversationType, String targetId, String title) {
        // Opens a chat with the doctor extension module and without any PATIENT_NAME extra. The
        // click handler chooses it whenever the server reports consultWay "9".
        ExtensionModule_doctor();

        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("jump", "isList");
        intent.putExtra("userId", targetId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 设置当前登录用户的userId
     */
    public void setUserID(int sUserID) {
        mUserID = sUserID;
    }

    /**
     * 获取当前登录用户的userId
     */
    public int getUserID() {
        return mUserID;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getCurrentAreaId() {
        return CurrentAreaId;
    }

    public void setCurrentAreaId(int currentAreaId) {
        CurrentAreaId = currentAreaId;
    }

    public int getCurrentQueueId() {
        return CurrentQueueId;
    }

    public void setCurrentQueueId(int currentQueueId) {
        CurrentQueueId = currentQueueId;
    }

    public String getSelfUserName() {
        return selfUserName;
    }

    public void setSelfUserName(String selfUserName) {
        this.selfUserName = selfUserName;
    }

    public int getRoomId() {
        return RoomId;
    }

    public void setRoomId(int roomId) {
        RoomId = roomId;
    }

    public int getTargetUserId() {
        return TargetUserId;
    }

    public void setTargetUserId(int targetUserId) {
        TargetUserId = targetUserId;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    // 用自定义扩展模块替换默认扩展模块
    public static void ExtensionModule() {
        // The swap is done only when the list contains an instance of DefaultExtensionModule. The
        // loop stops at the first match, so at most one module is removed and one added per call.
        // Whether a later call finds such a module again depends on whether the module registered
        // earlier is itself a DefaultExtensionModule.
        IExtensionModule defaultModule = null;
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);

                //注册自定义的扩展模块并设置为默认
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule());
            }
        }
    }

    /**
     * The same swap as ExtensionModule, but it registers MyExtensionModule_1. It is private and
     * reached only through startConversation_tuwen.
     */
    private static void ExtensionModule_1() {
        IExtensionModule defaultModule = null;
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);

                //注册自定义的扩展模块并设置为默认
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule_1());
            }
        }
    }


    /**
     * The same swap, registering MyExtensionModule_2. It is reached only through
     * startConversation_audio.
     */
    private static void ExtensionModule_2() {
        IExtensionModule defaultModule = null;
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);

                //注册自定义的扩展模块并设置为默认
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule_2());
            }
        }
    }

    /**
     * The same swap, registering MyExtensionModule_3. It is reached only through
     * startConversation_video.
     */
    private static void ExtensionModule_3() {


        IExtensionModule defaultModule = null;
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);

                //注册自定义的扩展模块并设置为默认
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule_3());
            }
        }
    }

    /**
     * The same swap, registering MyExtensionModule_doc. It is public, and called from both
     * startConversation and startNHConversation.
     */
    public static void ExtensionModule_doctor() {
        IExtensionModule defaultModule = null;
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);

                //注册自定义的扩展模块并设置为默认
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule_doc());
            }
        }
    }

    /**
     * The same swap, registering MyExtensionModule_group for group chats opened through
     * startGroupChat.
     */
    public static void ExtensionModule_group() {
        IExtensionModule defaultModule = null;
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);

                //注册自定义的扩展模块并设置为默认
                RongExtensionManager.getInstance().registerExtensionModule(new MyExtensionModule_group());
            }
        }
    }

    /**
     * Inspects each incoming message by conversation type. SYSTEM messages are ignored, GROUP text
     * messages get sender info from their extra, and other text messages may be logged as
     * consults. The left count is not used, and the single return gives false for every message.
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {

            //left	int 类型，还剩余的未接收的消息数

            if (String.valueOf(message.getConversationType()).equals("SYSTEM")) {

            } else if (String.valueOf(message.getConversationType()).equals("GROUP")) {
                // The type is compared as the string "RC:TxtMsg", so only plain text messages are
                // touched. Images, voice and other types pass through unchanged.
                if (String.valueOf(message.getObjectName()).equals("RC:TxtMsg")) {
                    try {
                        TextMessage textMessage = (TextMessage) message.getContent();
                        // The extra must hold id, name and portrait. A missing key throws
                        // JSONException, which is printed, and the message keeps no attached user
                        // info.
                        if (textMessage.getExtra() != null) {
                            jsonObject = new JSONObject(textMessage.getExtra());
                            // The portrait string is parsed as given, without the GlobalVar.imgUrl
                            // prefix used for group icons.
                            UserInfo userInfo = new UserInfo(jsonObject.getString("id"), jsonObject.getString("name"), Uri.parse(jsonObject.getString("portrait")));
                            message.getContent().setUserInfo(userInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

            } else {
                // Covers every type other than SYSTEM and GROUP, such as private chats, again only
                // for text messages.
                if (String.valueOf(message.getObjectName()).equals("RC:TxtMsg")) {
                    //这个message就是我们想要处理的消息，做判断分析消息，并做操作
                    TextMessage textMessage = (TextMessage) message.getContent();

                    // Cleared before parsing, even when the extra is null, so a consult logged
                    // without a USER_PATIENT_ID key stores "" rather than a previous patient's id.
                    GlobalVar.USER_PATIENT_ID = "";

                    if (textMessage.getExtra() != null) {
                        try {
                            jsonObject = new JSONObject(textMessage.getExtra());
                            // A missing INFO_TYPE throws, and the catch sets MsgContent to "" so
                            // the "52" test below fails safely without reading stale data.
                            MsgContent = jsonObject.getString("INFO_TYPE");
                        } catch (JSONException e) {
                            MsgContent = "";
                            e.printStackTrace();
                        }
                        // Only INFO_TYPE "52" is recorded. Each key is copied into GlobalVar only
                        // when present, so an absent key leaves the value from an earlier message
                        // in place and that value is what gets inserted.
                        if (MsgContent.equals("52")) {
                            try {
                                if (jsonObject.has("STRUTS")) {
                                    GlobalVar.struts = jsonObject.getString("STRUTS");
                                }
                                if (jsonObject.has("ZXTYPE")) {
                                    GlobalVar.zxtype = jsonObject.getString("ZXTYPE");
                                }
                                if (jsonObject.has("ZXID")) {
                                    GlobalVar.zxid = jsonObject.getString("ZXID");
                                }

                                if (jsonObject.has("PATIENT_CARD")) {
                                    GlobalVar.idnumber = jsonObject.getString("PATIENT_CARD");
                                }

                                if (jsonObject.has("PATIENT_SEX")) {
                                    GlobalVar.PATIENT_SEX = jsonObject.getString("PATIENT_SEX");
                                }
                                if (jsonObject.has("PATIENT_NAME")) {
                                    GlobalVar.PATIENT_NAME = jsonObject.getString("PATIENT_NAME");
                                }
                                if (jsonObject.has("PATIENT_AGE")) {
                                    GlobalVar.PATIENT_AGE = jsonObject.getString("PATIENT_AGE");
                                }
                                if (jsonObject.has("USER_PATIENT_ID")) {
                                    GlobalVar.USER_PATIENT_ID = jsonObject.getString("USER_PATIENT_ID");
                                }
                                // The timestamp is the device's local time in yyyy-MM-dd HH:mm:ss
                                // form, a 19-character string stored in the time column.
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                GlobalVar.time = formatter.format(curDate);
                                // A new helper for database ZXDB at version 1 is made for each
                                // message. getReadableDatabase normally returns a writable handle,
                                // and insert then writes through it and closes it.
                                ZXOpenHelper zxqh = new ZXOpenHelper(BaiLingApplication.this, "ZXDB", null, 1);
                                db = zxqh.getReadableDatabase();
                                // fromuserid is the message's target id and fromtype is the fixed
                                // string "1". All other columns come from the GlobalVar fields
                                // just updated.
                                insert(db, message.getTargetId(), GlobalVar.time, GlobalVar.zxid, GlobalVar.struts, GlobalVar.zxtype, "1", GlobalVar.idnumber, GlobalVar.PATIENT_NAME, GlobalVar.PATIENT_SEX, GlobalVar.PATIENT_AGE, GlobalVar.USER_PATIENT_ID);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            }
            return false;
        }
    }

    /**
     * Writes one row into table ZX with eleven string columns, then closes the handle it was
     * given. The row id returned by db.insert, which is -1 on failure, is not checked.
     */
    private void insert(SQLiteDatabase db, String fromuserid, String time, String zxid, String struts, String zxtype, String fromtype, String idnumber,
                        String PATIENT_NAME, String PATIENT_SEX, String PATIENT_AGE, String USER_PATIENT_ID) {
        ContentValues cValue = new ContentValues();
        cValue.put("fromuserid", fromuserid);
        cValue.put("time", time);
        cValue.put("zxid", zxid);
        cValue.put("struts", struts);
        cValue.put("zxtype", zxtype);
        cValue.put("fromtype", fromtype);
        cValue.put("idnumber", idnumber);

        cValue.put("PATIENT_NAME", PATIENT_NAME);
        cValue.put("PATIENT_SEX", PATIENT_SEX);
        cValue.put("PATIENT_AGE", PATIENT_AGE);
        cValue.put("USER_PATIENT_ID", USER_PATIENT_ID);
        db.insert("ZX", null, cValue);
        // The handle is closed right after the single insert, so the db field refers to a closed
        // database until the next open.
        db.close();
    }

    /**
     * Blanks the consult fields that a non-friend click fills in, before a plain chat opens.
     * USER_PATIENT_ID and consultWay are not touched, which is why callers set USER_PATIENT_ID
     * first and it survives this call.
     */
    public void cleanFriend() {
        GlobalVar.fromuserid = "";
        GlobalVar.zxid = "";
        GlobalVar.struts = "";
        GlobalVar.zxtype = "";
        GlobalVar.idnumber = "";

        GlobalVar.PATIENT_NAME = "";
        GlobalVar.PATIENT_SEX = "";
        GlobalVar.PATIENT_AGE = "";


    }


    /**
     * Returning true tells the SDK the event is handled and suppresses its default action, false
     * lets the SDK proceed. Portrait clicks are swallowed, long presses keep default behaviour,
     * and conversation clicks are always handled here.
     */
    private class MyConversationListBehaviorListener implements RongIM.ConversationListBehaviorListener {
        @Override
        public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            return true;
        }

        @Override
        public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId) {
            return false;
        }

        @Override
        public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
            return false;
        }


        /**
         * Every return in this method is true, so the SDK never opens a conversation by itself.
         * All navigation from the list goes through the branches below.
         */
        @Override
        public boolean onConversationClick(Context context, View view, final UIConversation uiConversation) {
            String SystemBiaoshi = "", systemInfo = "";


            ZXOpenHelper zxqh = new ZXOpenHelper(BaiLingApplication.this, "ZXDB", null, 1);
            db = zxqh.getReadableDatabase();
            zxqh.close();

            // Sends an empty action to every listener registered with ListenerManager before any
            // routing, so other screens hear of each list click.
            ListenerManager.getInstance().sendBroadCast("");

            // When the latest preview reads as an image, voice message, voice chat or video chat,
            // or contains the draft marker, the click takes the server lookup path whatever the
            // conversation type. The method returns at once while the request runs.
            if ("[图片]".equals(uiConversation.getConversationContent().toString()) ||
                    "[语音]".equals(uiConversation.getConversationContent().toString()) ||
                    "[语音聊天]".equals(uiConversation.getConversationContent().toString()) ||
                    "[视频聊天]".equals(uiConversation.getConversationContent().toString()) ||
                    uiConversation.getConversationContent().toString().contains("[草稿]")) {

                // Unread messages are cleared before the lookup, so they are cleared even if the
                // request later fails.
                RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);//将未读消息清空

                // Needs a logged-in doctor in GlobalVar.doctor. The doctor id and the
                // conversation's target user id are both sent as query parameters.
                String url = GlobalVar.httpUrl + "consult/getConsultRelation.action?doctorId=" + GlobalVar.doctor.getDoctorId() + "&userId=" + uiConversation.getConversationTargetId();
                Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long totalSize, long currSize, boolean b) {

                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                    }

                    @Override
                    public void onSuccess(String result, Boolean flag, String code) {
                        // A flag of false shows the failure toast. An empty or null result means
                        // no consult record, so the plain chat opens through cleanFriend and
                        // startConversation.
                        if (flag) {
                            if (result != null && !"".equals(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // consultWay "9" takes priority over every other field and
                                    // opens startNHConversation with the doctor module.
                                    if (jsonObject.has("consultWay") && jsonObject.getString("consultWay").equals("9")) {
                                        startNHConversation(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                    } else {
                                        // getBoolean throws when the key is missing. The catch
                                        // below then prints the error and nothing opens.
                                        if (jsonObject.getBoolean("friend")) {
                                            if (jsonObject.has("userPatientId")) {
                                                GlobalVar.USER_PATIENT_ID = jsonObject.getString("userPatientId");
                                            } else {
                                                GlobalVar.USER_PATIENT_ID = "";
                                            }
                                            // USER_PATIENT_ID is set before cleanFriend, since
                                            // that call does not reset it and the opened chat may
                                            // need it.
                                            cleanFriend();
                                            startConversation(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                        } else {
                                            // For a non-friend, the consult record is copied into
                                            // GlobalVar. Each key is copied only if present, so a
                                            // missing consultState keeps GlobalVar.struts from an
                                            // earlier consult and that old value drives the switch
                                            // below.
                                            GlobalVar.fromuserid = uiConversation.getConversationTargetId();
                                            if (jsonObject.has("id")) {
                                                GlobalVar.zxid = jsonObject.getString("id");
                                            }

                                            if (jsonObject.has("consultWay")) {
                                                GlobalVar.consultWay = jsonObject.getString("consultWay");
                                            }
                                            if (jsonObject.has("consultState")) {
                                                GlobalVar.struts = jsonObject.getString("consultState");
                                            }
                                            if (jsonObject.has("consultType")) {
                                                GlobalVar.zxtype = jsonObject.getString("consultType");
                                            }
                                            if (jsonObject.has("patientCard")) {
                                                GlobalVar.idnumber = jsonObject.getString("patientCard");
                                            }
                                            if (jsonObject.has("patientName")) {
                                                GlobalVar.PATIENT_NAME = jsonObject.getString("patientName");
                                            }
                                            if (jsonObject.has("patientSex")) {
                                                GlobalVar.PATIENT_SEX = jsonObject.getString("patientSex");
                                            }
                                            if (jsonObject.has("patientAge")) {
                                                GlobalVar.PATIENT_AGE = jsonObject.getString("patientAge");
                                            }
                                            if (jsonObject.has("userPatientId")) {
                                                GlobalVar.USER_PATIENT_ID = jsonObject.getString("userPatientId");
                                            }

                                            // 按咨询状态和咨询类型打开对应的会话
                                            switch (GlobalVar.struts) {
                                                // The state-and-type routing works like this: state
                                                // "2" or "9" with type "1", "2" or "3" opens the
                                                // text, audio or video chat; "5" and "6" open the
                                                // finished chat; "1", "3", "4" and any unknown state
                                                // only toast the preview. For example, consultState
                                                // "2" with consultType "3" reaches
                                                // startConversation_video with MyExtensionModule_3.
                                                case "1":
                                                    Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                    break;
                                                // For state "2" with an unrecognised type, the
                                                // fallback also clears unread status. For state "9"
                                                // it only toasts.
                                                case "2":
                                                    if ("1".equals(GlobalVar.zxtype)) {
                                                        startConversation_tuwen(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                    } else if ("2".equals(GlobalVar.zxtype)) {
                                                        startConversation_audio(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                    } else if ("3".equals(GlobalVar.zxtype)) {
                                                        startConversation_video(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                    } else {
                                                        Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                        RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);//将未读消息清空
                                                    }
                                                    break;
                                                case "3":
                                                    Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                    RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);//将未读消息清空
                                                    break;
                                                // State "4" only shows the preview text and leaves
                                                // unread status as it is.
                                                case "4":
                                                    Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();

                                                    break;
                                                // States "5" and "6" share the finished-chat
                                                // variant, which keeps the last registered module
                                                // and passes struts="4".
                                                case "5":
                                                case "6":
                                                    startConversation_jieshu(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                    break;
                                                case "9":
                                                    if ("1".equals(GlobalVar.zxtype)) {
                                                        startConversation_tuwen(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                    } else if ("2".equals(GlobalVar.zxtype)) {
                                                        startConversation_audio(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                    } else if ("3".equals(GlobalVar.zxtype)) {
                                                        startConversation_video(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                    } else {
                                                        Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                    }
                                                    break;
                                                default:
                                                    Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                    break;
                                            }

                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                cleanFriend();
                                startConversation(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                            }
                        } else {
                            // The toast uses the listener's context argument, while the other
                            // toasts use the Application.
                            Toast.makeText(context, "获取聊天信息失败", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                return true;
            }

            // The enum's string form is used, for example "SYSTEM" or "GROUP". A null type leaves
            // "" and falls into the final else branch.
            if (uiConversation.getConversationType() != null) {
                SystemBiaoshi = String.valueOf(uiConversation.getConversationType());
            }


            if (SystemBiaoshi.equals("SYSTEM")) {
                // For SYSTEM conversations, unread status is cleared first, whatever the message
                // then leads to.
                RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);//将未读消息清空


                // Assumes the latest SYSTEM message content is a TextMessage. With a null extra
                // nothing further happens and the method returns true.
                TextMessage textMessage = (TextMessage) uiConversation.getMessageContent();

                if (textMessage.getExtra() != null) {
                    exalurl = "";
                    try {
                        jsonObject = new JSONObject(textMessage.getExtra());
                        // Unlike the receive listener, this path checks for INFO_TYPE with has()
                        // first, so a missing key gives "" without an exception.
                        MsgContent = jsonObject.has("INFO_TYPE") ? jsonObject.getString("INFO_TYPE") : "";

                    } catch (JSONException e) {
                        MsgContent = "";
                        e.printStackTrace();
                    }
                    // For "52", STRUTS, ZXTYPE, ZXID and PATIENT_CARD are copied into GlobalVar
                    // when present. States "1" to "4" and "6" return from the method here. Any
                    // other state breaks out and continues to the INFO_TYPE switch below, where
                    // "52" reaches the default branch. For example, STRUTS "5" with a JUMP_URL
                    // opens that URL.
                    if (MsgContent.equals("52")) {

                        try {
                            if (jsonObject.has("STRUTS")) {
                                GlobalVar.struts = jsonObject.getString("STRUTS");
                            }
                            if (jsonObject.has("ZXTYPE")) {
                                GlobalVar.zxtype = jsonObject.getString("ZXTYPE");
                            }
                            if (jsonObject.has("ZXID")) {
                                GlobalVar.zxid = jsonObject.getString("ZXID");
                            }

                            if (jsonObject.has("PATIENT_CARD")) {
                                GlobalVar.idnumber = jsonObject.getString("PATIENT_CARD");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // When STRUTS is absent, GlobalVar.struts still holds the value from an
                        // earlier message and that value decides the branch.
                        switch (GlobalVar.struts) {
                            case "1":
                                try {
                                    exalurl = jsonObject.getString("JUMP_URL");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // An empty or missing JUMP_URL opens nothing, but the click still
                                // counts as handled.
                                if (exalurl != null && !exalurl.equals("")) {
                                    Intent intent = new Intent(BaiLingApplication.this, GeneralActivity.class);

                                    // URLs are completed by a substring rule. A value containing
                                    // "http" anywhere is used as it is; otherwise
                                    // GlobalVar.httpUrl is prefixed, so "page/a.html" becomes
                                    // httpUrl + "page/a.html".
                                    if (exalurl.contains("http")) {
                                        intent.putExtra("URL", exalurl);
                                    } else {
                                        intent.putExtra("URL", GlobalVar.httpUrl + exalurl);
                                    }
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }

                                return true;
                            case "2":
                                Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);//将未读消息清空
                                return true;
                            case "3":
                                Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);//将未读消息清空
                                return true;
                            case "4":
                                Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                return true;
                            case "6":
                                startConversation_jieshu(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                return true;
                            default:
                                break;
                        }
                    }
                    // Dispatches on INFO_TYPE for every SYSTEM message with an extra, including
                    // "52" messages whose state did not return above.
                    switch (MsgContent) {
                        case "96":
                            // For "96", JUMP_URL is itself a JSON string. Keys are read in the
                            // order flag, signId, url, mbuserId, cardId, bluserId, docName. The
                            // first missing key stops reading, so earlier locals keep their
                            // values, later ones stay "", and GlobalVar.docName and bluserId
                            // update only when every key is present.
                            String flag = "", signId = "", jump_url = "", mbuserId = "", cardId = "";
                            try {
                                exalurl = jsonObject.getString("JUMP_URL");
                                JSONObject js = new JSONObject(exalurl);
                                flag = js.getString("flag");
                                signId = js.getString("signId");
                                jump_url = js.getString("url");
                                mbuserId = js.getString("mbuserId");
                                cardId = js.getString("cardId");
                                String bluserId = js.getString("bluserId");
                                GlobalVar.docName = js.getString("docName");
                                GlobalVar.bluserId = bluserId;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Flag "0" only shows a toast. "1" stores signId and flag in GlobalVar
                            // and opens SignActivity. Any other value, including "" after a parse
                            // failure, opens the url field in GeneralActivity and stores flag,
                            // mbuserId and cardId.
                            if (flag.equals("0")) {
                                Toast.makeText(context, "您已签约成功", Toast.LENGTH_LONG).show();
                                break;
                            } else if (flag.equals("1")) {
                                Intent intentInfo = new Intent(BaiLingApplication.this, SignActivity.class);
                                intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                GlobalVar.signId = signId;
                                GlobalVar.flag = flag;
                                startActivity(intentInfo);
                            } else {
                                Intent intentInfo = new Intent(BaiLingApplication.this, GeneralActivity.class);
                                intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentInfo.putExtra("URL", jump_url);
                                GlobalVar.flag = flag;
                                GlobalVar.mbuserId = mbuserId;
                                GlobalVar.cardId = cardId;
                                startActivity(intentInfo);
                            }
                            break;
                        case "100":
                            Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                            break;
                        // INFO_TYPE "30" and "41" open two different follow-up patient lists,
                        // passing title extras "22" and "33" respectively.
                        case "30":
                            Intent intent0 = new Intent(BaiLingApplication.this, HyperSuiFangPatientActivity.class);
                            intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent0.putExtra("title", "22");
                            BaiLingApplication.this.startActivity(intent0);
                            break;
                        case "41":
                            Intent intent1 = new Intent(BaiLingApplication.this, GlySuiFangPatientActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("title", "33");
                            BaiLingApplication.this.startActivity(intent1);
                            break;

                        // These five INFO_TYPE codes all open NewFriendActivity, with no extras.
                        case "20":
                        case "21":
                        case "23":
                        case "24":
                        case "27":
                            Intent intent = new Intent(BaiLingApplication.this, NewFriendActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaiLingApplication.this.startActivity(intent);
                            break;
                        // For "7" and "8", the list URL uses the doctor id stored in
                        // SharedPreferences rather than GlobalVar.doctor, and passes MsgContent as
                        // the type. systemInfo is the local declared at the top of this method.
                        // For type 7 the query reads userId=<id>&type=7&systemInfo=.
                        case "7":
                        case "8":
                            Intent intent_xtxx = new Intent(BaiLingApplication.this, GeneralActivity.class);
                            String uri = GlobalVar.httpUrl + "SystemInfo/jumpXitongInfoList.html?"
                                    + "userId=" +
                                    SharedPreferencesUtils.getDoctorId(context)
                                    + "&type=" + MsgContent
                                    + "&systemInfo=" + systemInfo;
                            intent_xtxx.putExtra("URL", uri);
                            intent_xtxx.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent_xtxx);
                            break;
                        // For these codes a missing JUMP_URL throws, is printed, and leaves
                        // exalurl as "" from the reset above, so nothing opens.
                        case "42":
                        case "40":
                        case "9":
                        case "45":
                        case "101":
                            try {
                                exalurl = jsonObject.getString("JUMP_URL");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (exalurl != null && !exalurl.equals("")) {
                                Intent intent_9 = new Intent(BaiLingApplication.this, GeneralActivity.class);

                                if (exalurl.contains("http")) {
                                    intent_9.putExtra("URL", exalurl);
                                } else {
                                    intent_9.putExtra("URL", GlobalVar.httpUrl + exalurl);
                                }
                                intent_9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent_9);
                            }
                            break;
                        // The account page needs GlobalVar.doctor to be set, since the doctor id
                        // is read from it directly.
                        case "31":
                            Intent intent_31 = new Intent(BaiLingApplication.this, GeneralActivity.class);
                            intent_31.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent_31.putExtra("URL", GlobalVar.httpUrl + "doctorCash/myAccount.action?doctorId=" + GlobalVar.doctor.getDoctorId());
                            BaiLingApplication.this.startActivity(intent_31);
                            break;
                        case "33":
                            Intent intent_33 = new Intent(BaiLingApplication.this, RecommendMarkPerson.class);
                            intent_33.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            BaiLingApplication.this.startActivity(intent_33);
                            break;
                        // Any other non-empty INFO_TYPE opens its JUMP_URL when one is present,
                        // using the same http-or-prefix rule. has() guards the read, and the broad
                        // catch covers any other failure.
                        default:
                            if (MsgContent != null && !MsgContent.equals("")) {
                                try {
                                    if (jsonObject.has("JUMP_URL")) {
                                        exalurl = jsonObject.getString("JUMP_URL");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (exalurl != null && !exalurl.equals("")) {
                                    Intent intent_d = new Intent(BaiLingApplication.this, GeneralActivity.class);

                                    if (exalurl.contains("http")) {
                                        intent_d.putExtra("URL", exalurl);
                                    } else {
                                        intent_d.putExtra("URL", GlobalVar.httpUrl + exalurl);
                                    }
                                    intent_d.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent_d);
                                }

                            }
                            break;
                    }

                }
            } else if (SystemBiaoshi.equals("GROUP")) {
                // Group conversations skip the server lookup and open directly with the group
                // extension module.
                startGroupChat(BaiLingApplication.this, uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
            } else {
                // All remaining types, such as private chats or a null type, clear unread status
                // and then look up the consult relation. The lookup runs only when both the doctor
                // id and the target id are non-null; otherwise nothing opens.
                RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);//将未读消息清空
                if (GlobalVar.doctor.getDoctorId() != null && uiConversation.getConversationTargetId() != null) {
                    String url = GlobalVar.httpUrl + "consult/getConsultRelation.action?doctorId=" + GlobalVar.doctor.getDoctorId() + "&userId=" + uiConversation.getConversationTargetId();
                    Utils.post(context, url, "", new AsyncTaskInterface.OnHttpCallBack() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long totalSize, long currSize, boolean b) {

                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {

                        }

                        @Override
                        public void onSuccess(String result, Boolean flag, String code) {
                            // The handling below matches the media-preview path: a failure toast
                            // on a false flag, and a plain chat for an empty result.
                            if (flag) {
                                if (result != null && !"".equals(result)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // consultWay "9" again takes priority and opens the
                                        // doctor-module chat, whether or not the users are
                                        // friends.
                                        if (jsonObject.has("consultWay") && jsonObject.getString("consultWay").equals("9")) {
                                            startNHConversation(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                        } else {
                                            // A friend relation opens the plain chat through
                                            // startConversation, which asks the server once more
                                            // to choose between the patient and doctor modules.
                                            if (jsonObject.getBoolean("friend")) {
                                                if (jsonObject.has("userPatientId")) {
                                                    GlobalVar.USER_PATIENT_ID = jsonObject.getString("userPatientId");
                                                } else {
                                                    GlobalVar.USER_PATIENT_ID = "";
                                                }
                                                cleanFriend();
                                                startConversation(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                            } else {
                                                // A non-friend has its consult fields copied into
                                                // GlobalVar, each only when present, before routing
                                                // on consultState.
                                                GlobalVar.fromuserid = uiConversation.getConversationTargetId();
                                                if (jsonObject.has("id")) {
                                                    GlobalVar.zxid = jsonObject.getString("id");
                                                }

                                                if (jsonObject.has("consultWay")) {
                                                    GlobalVar.consultWay = jsonObject.getString("consultWay");
                                                }
                                                if (jsonObject.has("consultState")) {
                                                    GlobalVar.struts = jsonObject.getString("consultState");
                                                }
                                                if (jsonObject.has("consultType")) {
                                                    GlobalVar.zxtype = jsonObject.getString("consultType");
                                                }
                                                if (jsonObject.has("patientCard")) {
                                                    GlobalVar.idnumber = jsonObject.getString("patientCard");
                                                }
                                                if (jsonObject.has("patientName")) {
                                                    GlobalVar.PATIENT_NAME = jsonObject.getString("patientName");
                                                }
                                                if (jsonObject.has("patientSex")) {
                                                    GlobalVar.PATIENT_SEX = jsonObject.getString("patientSex");
                                                }
                                                if (jsonObject.has("patientAge")) {
                                                    GlobalVar.PATIENT_AGE = jsonObject.getString("patientAge");
                                                }
                                                if (jsonObject.has("userPatientId")) {
                                                    GlobalVar.USER_PATIENT_ID = jsonObject.getString("userPatientId");
                                                }

                                                // 按咨询状态和咨询类型打开对应的会话
                                                switch (GlobalVar.struts) {
                                                    // The same routing table as above: "2" and "9"
                                                    // choose text, audio or video by consultType; "5"
                                                    // and "6" open the finished chat; other states toast
                                                    // the preview.
                                                    case "1":
                                                        Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                        break;
                                                    case "2":
                                                        if ("1".equals(GlobalVar.zxtype)) {
                                                            startConversation_tuwen(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                        } else if ("2".equals(GlobalVar.zxtype)) {
                                                            startConversation_audio(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                        } else if ("3".equals(GlobalVar.zxtype)) {
                                                            startConversation_video(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                        } else {
                                                            Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                            RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);//将未读消息清空
                                                        }
                                                        break;
                                                    case "3":
                                                        Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                        RongIM.getInstance().clearMessagesUnreadStatus(uiConversation.getConversationType(), uiConversation.getConversationTargetId(), null);//将未读消息清空
                                                        break;
                                                    case "4":
                                                        Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();

                                                        break;
                                                    case "5":
                                                    case "6":

                                                        startConversation_jieshu(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                        break;
                                                    case "9":
                                                        if ("1".equals(GlobalVar.zxtype)) {
                                                            startConversation_tuwen(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                        } else if ("2".equals(GlobalVar.zxtype)) {
                                                            startConversation_audio(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                        } else if ("3".equals(GlobalVar.zxtype)) {
                                                            startConversation_video(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                                        } else {
                                                            Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                        }
                                                        break;
                                                    default:
                                                        Toast.makeText(BaiLingApplication.this, uiConversation.getConversationContent(), Toast.LENGTH_SHORT).show();
                                                        break;
                                                }

                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    cleanFriend();
                                    startConversation(BaiLingApplication.this, uiConversation.getConversationType(), uiConversation.getConversationTargetId(), uiConversation.getUIConversationTitle());
                                }
                            } else {
                                Toast.makeText(context, "获取聊天信息失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
            // Reached by the GROUP branch, the non-SYSTEM branch and SYSTEM clicks that did not
            // return earlier. The click is always reported as handled.
            return true;
        }
    }

    /**
     * Removes the SYSTEM conversation with this target id from the list and clears its stored
     * messages. Both calls are asynchronous and are issued one after another without waiting.
     * Success and error results are ignored, so a failure goes unnoticed.
     */
    public static void removeMessage(String taoke) {


        RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, taoke, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
        RongIM.getInstance().clearMessages(Conversation.ConversationType.SYSTEM, taoke, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


}
