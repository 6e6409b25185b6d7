/*
 * Lets a doctor browse and search their linked contacts, shown in groups in an expandable list,
 * and act on a tapped contact. Each resume reloads the full contact list from the server, and the
 * search button posts a lowercased keyword to a search endpoint. Both responses are parsed with
 * Gson and passed to loadPatients, which splits them into consecutive groups for
 * SearchPatientAdapter. A tapped child is routed by its friend type to a follow-up record screen,
 * to a health record screen fetched over HTTP, or to a consultation request that then opens a
 * private chat. That chat carries a message built once in onCreate from the patient in the
 * launching intent, so init must run before createMessage.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.application.BaiLingApplication;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.model.Patient;
import com.dratemex.doctor.model.UsersPatientInformation;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.zxing.activity.CaptureActivity;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DoctorSearchActivity extends BaseActivity {
    private Patient patient;
    private ExpandableListView list_search_doctor;
    private EditText tv_search_word;
    private View ib_deleteContent;
    private View tv_searchButton, ib_scan;
    private Context mContext;
    private SearchPatientAdapter adapter = new SearchPatientAdapter();
    private View ib_back;
    private TextView txt_no_data;
    private View pf_progress_bar;
    private CustomProgressDialog progressDialog;
    /**
     * Request code passed to startActivityForResult for the scanner and matched in
     * onActivityResult to recognise the scan result.
     */
    private static final int SCAN_REQ_CODE = 31;
    /**
     * Holds the age extra from the launching intent until age() overwrites it with a value
     * computed from the patient's birthdate during createMessage.
     */
    private String age;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_doctor_search);
        init();
        // Built after init because it reads the patient and userId taken from the intent; the same
        // message is attached to every chat opened later.
        message = createMessage();
    }

    /**
     * Reads the extras the caller supplies, binds the views and wires every listener. The extras
     * are the user and user-patient ids sent with consultation requests and the patient used for
     * the chat message.
     */
    private void init() {
        userId = getIntent().getStringExtra("userId");
        userPatientId = getIntent().getStringExtra("userPatientId");
        customer_main_id = getIntent().getStringExtra("customer_main_id");
        patient = (Patient) getIntent().getSerializableExtra("patient");
        age = getIntent().getStringExtra("age");

        tv_search_word = (EditText) findViewById(R.id.tv_search_word);
        list_search_doctor = (ExpandableListView) findViewById(R.id.list_search_doctor);
        ib_deleteContent = findViewById(R.id.ib_deleteContent);
        tv_searchButton = findViewById(R.id.tv_searchButton);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        ib_back = findViewById(R.id.ib_back);
        pf_progress_bar = findViewById(R.id.pf_progress_bar);
        ib_scan = findViewById(R.id.ib_scan);
        ib_scan.setOnClickListener(openSacn);

        ib_deleteContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is cleared before hiding the button because clearing fires the watcher,
                // which makes the button visible again; in the other order the button would stay
                // shown.
                tv_search_word.setText("");
                ib_deleteContent.setVisibility(View.GONE);
            }
        });
        tv_searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed, so a keyword of only spaces counts as empty
                // and shows a prompt instead of searching.
                String keyWord = tv_search_word.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    Toast.makeText(mContext, "输入搜索内容", Toast.LENGTH_SHORT).show();
                } else {
                    searchPatient(keyWord);
                }
            }
        });
        list_search_doctor.setAdapter(adapter);
        tv_search_word.addTextChangedListener(watcher);
        // Initial hint text; it is replaced as soon as a load or search starts or finishes.
        txt_no_data.setText("请输入医生相关信息进行搜索");
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list_search_doctor.setOnChildClickListener(onChildClickListener);

    }

    /**
     * Creates the dialog lazily and only once, so repeated loads reuse the same dialog that the
     * callbacks later dismiss.
     */
    private void progressDialogInstance() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(mContext);
        }
    }

    private View.OnClickListener openSacn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, CaptureActivity.class);
            // The scanner's answer comes back through onActivityResult under SCAN_REQ_CODE.
            startActivityForResult(intent, SCAN_REQ_CODE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case SCAN_REQ_CODE:
            // When data is null nothing is filled in.
            if (data != null) {
                Bundle bundle = data.getExtras();
                String result = bundle.getString("result");
                // Only fills the search box with the scanned text; the user still presses the
                // search button to run the query.
                excuteSearch(result);
            }
            break;
        }
    }

    private void excuteSearch(String result) {
        tv_search_word.setText(result);
    }

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The child is looked up in the adapter's current lists, so they must match what the
            // list is showing.
            final FriendRelation friend = adapter.getChild(groupPosition, childPosition);
            String type = friend.getFriend_type();
            // Type "2" opens a follow-up record built from local fields and "0" fetches patient
            // details first. Every other value, including null, sends a consultation request to
            // the contact.
            if ("2".equals(type)) {
                openSuiFangHealthRecord(friend);
            } else if ("0".equals(type)) {
                openHealthRecord(friend);
            } else if ("1".equals(type)) {
                ConsultationApply(friend.getFriendId());
            } else {
                ConsultationApply(friend.getFriendId());
            }
            // Returning false leaves the click unconsumed for the list view.
            return false;
        }
    };

    /**
     * Posts a consultation request from the logged-in doctor to receiveDoctor for the user and
     * user-patient from the intent, and on a successful reply opens a private chat with that
     * doctor.
     */
    private void ConsultationApply(final String receiveDoctor) {
        String urlString = GlobalVar.webUrl + "blGroupConsultation/addBlGroupConsultation.html";
        // The JSON body is built by string concatenation, so each id is inserted as is; a null id
        // becomes the text null inside quotes.
        String params =
                "{\"send_doctor\":\"" + GlobalVar.doctor.getDoctorId() + "\",\"receive_doctor\":\"" + receiveDoctor
                        + "\",\"user_id\":\"" + userId + "\",\"userspatient_id\":\"" + userPatientId + "\"}";

        Utils.post(mContext, urlString, params, new AsyncTaskInterface.OnHttpCallBack() {
            public void onSuccess(String result, Boolean success, String message) {
                // success is the server's own flag: false shows a server-error toast, while
                // transport failures arrive in onFailure with a different toast.
                if (success) {
                    openUserChat(receiveDoctor);
                } else {
                    Toast.makeText(mContext, "处理会诊申请时出现服务器错误", Toast.LENGTH_SHORT).show();
                }
            };

            public void onStart() {
            };

            public void onLoading(long total, long current, boolean isUploading) {
            };

            public void onFailure(HttpException error, String msg) {
                Toast.makeText(mContext, "申请会诊失败", Toast.LENGTH_SHORT).show();
            };

            public void onCancelled() {
            }

            ;
        });
    }

    private void openUserChat(String frendId) {
        // Opens the chat with an empty title; startConversation throws if the id is empty.
        startConversation(mContext, Conversation.ConversationType.PRIVATE, frendId, "");
    }

    /**
     * Looks up the contact's user-patient record by user id. If the reply parses, it opens
     * HealthRecordsActivity with that id plus the contact's details.
     */
    private void openHealthRecord(final FriendRelation friend) {
        final String patientUserId = friend.getFriendId();

        String userInfoUrl = GlobalVar.httpUrl + "patient/getUserPatientInfobyUserId.html?userId=" + patientUserId;
        Utils.post(mContext, userInfoUrl, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onSuccess(String result, Boolean success, String message) {
                // A false flag, a result that parses to null and a transport error all end
                // silently without opening anything.
                if (!success) {
                    return;
                }
                UsersPatientInformation userPatientinfo =
                        new Gson().fromJson(result, new TypeToken<UsersPatientInformation>() {}.getType());
                if (userPatientinfo == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, HealthRecordsActivity.class);
                // Passed as "-1" rather than a real patient id, while userPatientId and userId
                // carry the looked-up record.
                intent.putExtra("patientId", "-1");
                intent.putExtra("userPatientId", userPatientinfo.getUserspatient_id());
                intent.putExtra("userId", patientUserId);
                // The record screen also reads the patient's name, age, sex, ID card and type.
                intent.putExtra("name", friend.getFriendName());
                intent.putExtra("age", friend.getAge());
                intent.putExtra("sex", friend.getSex());
                intent.putExtra("id_card", friend.getId_card());
                intent.putExtra("type", friend.getFriend_type());
                startActivity(intent);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onCancelled() {}
        });
    }

    /**
     * Copies the contact's fields into a new HbpSuiFangPatient and opens the follow-up screen
     * without any request. The contact's friend id fills customer_main_id and its phone is sent as
     * the userId extra.
     */
    private void openSuiFangHealthRecord(FriendRelation friend) {
        HbpSuiFangPatient hbpSuiFangPatient = new HbpSuiFangPatient();
        hbpSuiFangPatient.setClient_id(friend.getClient_id());
        hbpSuiFangPatient.setAge(friend.getAge());
        hbpSuiFangPatient.setBirthday(friend.getBirthday());
        hbpSuiFangPatient.setTelphone(friend.getTelphone());
        hbpSuiFangPatient.setId_card(friend.getId_card());
        hbpSuiFangPatient.setItem_name(friend.getItem_name());
        hbpSuiFangPatient.setSex(friend.getSex());
        hbpSuiFangPatient.setCustomer_main_id(friend.getFriendId());
        hbpSuiFangPatient.setCustomer_name(friend.getFriendName());
        Intent intent = new Intent();
        intent.setClass(mContext, SuiFangHealthRecord.class);
        intent.putExtra("SuiFangPatient", hbpSuiFangPatient);
        intent.putExtra("userId", friend.getFriendPhone());
        startActivity(intent);
    }

    /**
     * Any edit, including clearing the box, makes the clear button visible; only the clear
     * button's own handler hides it again.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ib_deleteContent.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Reloads on every resume, so returning from a record or chat screen replaces any earlier
     * search results with the full contact list.
     */
    protected void onResume() {
        super.onResume();
        initsearchPatient("");
    }

    /**
     * Runs a server-side search over the logged-in doctor's contacts for keyWord and shows the
     * result in groups, or the no-data text.
     */
    private void searchPatient(String keyWord) {
        // With no doctor loaded or an empty keyword, no request is sent and the no-data text is
        // shown straight away.
        if (GlobalVar.doctor != null && keyWord != null && !"".equals(keyWord)) {
            // The keyword is lowercased and then URL-encoded so spaces and non-ASCII characters
            // survive in the query string.
            String s1 = keyWord.toLowerCase();
            String urlString =
                    GlobalVar.webUrl + "friendRelation/findDoctorRelationsForSearch.html?userId="
                            + GlobalVar.doctor.getDoctorId() + "&searchWord=" + Uri.encode(s1);

            Utils.post(mContext, urlString, "", new AsyncTaskInterface.OnHttpCallBack() {
                public void onSuccess(String result, Boolean success, String message) {
                    System.out.println("qq");
                    // The dialog is dismissed before the flag is checked, so it closes on both the
                    // success and server-failure paths.
                    Utils.dismissProgressDialog(progressDialog);

                    if (success) {
                        List<FriendRelation> patientsList =
                                new Gson().fromJson(result, new TypeToken<List<FriendRelation>>() {}.getType());
                        // An empty list takes the no-data branch, so loadPatients is only reached
                        // with at least one entry.
                        if (patientsList.size() > 0) {
                            loadPatients(patientsList);
                            txt_no_data.setVisibility(View.GONE);
                            list_search_doctor.setVisibility(View.VISIBLE);
                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                            list_search_doctor.setVisibility(View.GONE);
                            txt_no_data.setText("未检索到数据，请更改关键字重试");
                        }
                    } else {
                        LogUtils.i("success:false - 获取搜索医生结果");
                        txt_no_data.setVisibility(View.VISIBLE);
                        list_search_doctor.setVisibility(View.GONE);
                        txt_no_data.setText("未检索到数据，请更改关键字重试");
                    }
                }

                ;

                public void onStart() {
                    // Shows the progress dialog and hides both the list and the message until a
                    // later callback decides which one to reveal.
                    progressDialogInstance();
                    Utils.showProgressDialog(mContext, progressDialog);

                    txt_no_data.setVisibility(View.GONE);
                    list_search_doctor.setVisibility(View.GONE);
                }

                ;

                public void onLoading(long total, long current, boolean isUploading) {
                }

                ;

                public void onFailure(HttpException error, String msg) {
                    LogUtils.i("onFailure - 获取好友列表失败");
                    txt_no_data.setVisibility(View.VISIBLE);
                    list_search_doctor.setVisibility(View.GONE);
                    Utils.dismissProgressDialog(progressDialog);
                    txt_no_data.setText("未检索到数据，请更改关键字重试");
                }

                ;

                // A cancelled request shows a cancelled text instead of the no-data message.
                public void onCancelled() {
                    txt_no_data.setVisibility(View.VISIBLE);
                    list_search_doctor.setVisibility(View.GONE);
                    Utils.dismissProgressDialog(progressDialog);
                    txt_no_data.setText("已取消");
                };
            });
        } else {

            txt_no_data.setVisibility(View.VISIBLE);
            list_search_doctor.setVisibility(View.GONE);
            txt_no_data.setText("未检索到数据，请更改关键字重试");
        }
    }

    /**
     * Loads every contact of the logged-in doctor with no keyword filter. An empty or failed load
     * shows a no-peers text instead of the search's no-data text.
     */
    private void initsearchPatient(String patientName) {
        String urlString = GlobalVar.webUrl + "friendRelation/findDocFriends.html?userId=" + GlobalVar.doctor.getDoctorId();
        Log.i("bailing001", "搜索 url------" + urlString);
        Utils.post(mContext, urlString, "", new AsyncTaskInterface.OnHttpCallBack() {
            public void onSuccess(String result, Boolean success, String message) {
                System.out.println("dd");
                Log.i("bailing001", "搜索  result------" + result);
                Utils.dismissProgressDialog(progressDialog);

                if (success) {
                    List<FriendRelation> patientsList =
                            new Gson().fromJson(result, new TypeToken<List<FriendRelation>>() {}.getType());
                    // As in searchPatient, only a non-empty list reaches loadPatients.
                    if (patientsList.size() > 0) {
                        loadPatients(patientsList);
                        txt_no_data.setVisibility(View.GONE);
                        list_search_doctor.setVisibility(View.VISIBLE);
                    } else {
                        txt_no_data.setVisibility(View.VISIBLE);
                        list_search_doctor.setVisibility(View.GONE);
                        txt_no_data.setText("您未添加同行");
                    }
                } else {
                    LogUtils.i("success:false - 获取搜索医生结果");
                    txt_no_data.setVisibility(View.VISIBLE);
                    list_search_doctor.setVisibility(View.GONE);
                    txt_no_data.setText("您未添加同行");
                }
            }

            ;

            public void onStart() {
                progressDialogInstance();
                Utils.showProgressDialog(mContext, progressDialog);

                txt_no_data.setVisibility(View.GONE);
                list_search_doctor.setVisibility(View.GONE);
            }

            ;

            public void onLoading(long total, long current, boolean isUploading) {
            }

            ;

            public void onFailure(HttpException error, String msg) {
                LogUtils.i("onFailure - 获取好友列表失败");
                txt_no_data.setVisibility(View.VISIBLE);
                list_search_doctor.setVisibility(View.GONE);
                Utils.dismissProgressDialog(progressDialog);
                txt_no_data.setText("您未添加同行");
            }

            ;

            public void onCancelled() {
                txt_no_data.setVisibility(View.VISIBLE);
                list_search_doctor.setVisibility(View.GONE);
                Utils.dismissProgressDialog(progressDialog);
                txt_no_data.setText("已取消");
            };
        });
    }

    /**
     * Walks the list once and starts a new group whenever the group name differs from the previous
     * entry's, so the server's order decides the grouping. Names A, A, B, A give three headers: A,
     * B, A.
     */
    private void loadPatients(List<FriendRelation> friendsList) {
        String temp_group = null;

        List<String> groupsTypes = new ArrayList<String>();
        List<List<FriendRelation>> groupFriends = new ArrayList<List<FriendRelation>>();
        List<FriendRelation> childFriends = new ArrayList<FriendRelation>();

        for (int i = 0; i < friendsList.size(); i++) {
            FriendRelation friend = friendsList.get(i);
            String groupName = friend.getGroupName();
            String friendId = friend.getFriendId();
            // Null, empty and the literal text "null" all fall under the same default ungrouped
            // label.
            if (groupName == null || "".equals(groupName) || "null".equals(groupName)) {
                groupName = "未分组好友";
            }

            if (temp_group == null || !temp_group.equals(groupName)) {
                // The children gathered so far belong to the previous group, so they are stored
                // before a fresh list is started; at the first group there is nothing to store
                // yet.
                if (temp_group != null) {
                    groupFriends.add(childFriends);
                    childFriends = new ArrayList<FriendRelation>();
                }

                temp_group = groupName;
                groupsTypes.add(temp_group);
            }
            // Entries without a usable friend id are left out of the children, but their group
            // name still counts, so a group can end up with zero children.
            if ((friendId != null && !"".equals(friendId) && !"null".equals(friendId))) {
                childFriends.add(friend);
            }
        }
        // Stores the last group's children, so groupFriends has the same length as groupsTypes:
        // three headers give three child lists. The adapter relies on this when indexing by group
        // position.
        groupFriends.add(childFriends);

        adapter.refreshData(groupsTypes, groupFriends);

        int groupCount = adapter.getGroupCount();
        // Every group is expanded so all entries are visible without tapping a header.
        for (int i = 0; i < groupCount; i++) {
            list_search_doctor.expandGroup(i);
        }
    }

    /**
     * Backs the expandable list with two parallel lists: group names, and the children of each
     * group at the same index.
     */
    private class SearchPatientAdapter extends BaseExpandableListAdapter {
        private List<String> generalsTypes = new ArrayList<String>();
        private List<List<FriendRelation>> groupFriends = new ArrayList<List<FriendRelation>>();

        @Override
        public int getGroupCount() {
            return generalsTypes.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return generalsTypes.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Indexes groupFriends with a position counted from generalsTypes, so both lists must
            // have the same length.
            return groupFriends.get(groupPosition).size();
        }

        @Override
        public FriendRelation getChild(int groupPosition, int childPosition) {
            return groupFriends.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder groupHolder = null;
            // Rows are recycled: a new row is inflated and its views cached in a holder tag only
            // when no view is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_constact_group, null);
                groupHolder = new GroupHolder();
                groupHolder.nameView = (TextView) convertView.findViewById(R.id.group_name);
                groupHolder.onLineView = (TextView) convertView.findViewById(R.id.online_count);
                groupHolder.iconView = (ImageView) convertView.findViewById(R.id.group_indicator);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (GroupHolder) convertView.getTag();
            }

            groupHolder.nameView.setText(getGroup(groupPosition).toString());
            // Shows the child count on both sides of the slash, for example 4/4 for a group of
            // four.
            groupHolder.onLineView.setText(getChildrenCount(groupPosition) + "/" + getChildrenCount(groupPosition));

            // The indicator image follows the expanded state on every bind.
            if (isExpanded) {
                groupHolder.iconView.setImageResource(R.drawable.qb_down);
            } else {
                groupHolder.iconView.setImageResource(R.drawable.qb_right);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            ChildHolder childHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.doctorsearch_item, null);
                childHolder = new ChildHolder();
                childHolder.nameView = (TextView) convertView.findViewById(R.id.contact_list_item_name);
                childHolder.feelView = (TextView) convertView.findViewById(R.id.cpntact_list_item_state);
                childHolder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                childHolder.txt_diagnose_name = (TextView) convertView.findViewById(R.id.txt_diagnose_name);
                childHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
                childHolder.depatment_name = (TextView) convertView.findViewById(R.id.depatment_name);
                childHolder.doc_level = (TextView) convertView.findViewById(R.id.doc_level);
                childHolder.hospital_name = (TextView) convertView.findViewById(R.id.hospital_name);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            // This local patient shadows the activity's patient field and is the contact for this
            // row.
            final FriendRelation patient = getChild(groupPosition, childPosition);

            // The nickname wins unless it is null or empty.
            String name = TextUtils.isEmpty(patient.getFriendNick()) ? patient.getFriendName() : patient.getFriendNick();
            childHolder.nameView.setText(name);
            String sex = patient.getSexName();
            String diag_name = patient.getCustomer_name();
            // Both lines are reset first because the row may be recycled from another contact, and
            // the checks below may leave them unset.
            childHolder.feelView.setText("");
            childHolder.txt_time.setText("");
            childHolder.depatment_name.setText(patient.getDepatment_name());
            childHolder.doc_level.setText(patient.getDoc_level());
            childHolder.hospital_name.setText(patient.getHospital_name());
            String age = "";
            // The age gets its suffix only when it is present and not "0"; otherwise the sex is
            // shown alone.
            if (patient.getAge() != null && !"".equals(patient.getAge()) && !"0".equals(patient.getAge())) {
                age = patient.getAge() + "岁";
            }
            // Without a sex value the line stays empty even when an age is known.
            if (sex != null && !"".equals(sex)) {
                childHolder.feelView.setText(sex + " " + age);
            }
            // Only type "2" contacts show a record line, with a placeholder when no start time
            // exists.
            if ("2".equals(patient.getFriend_type())) {
                String time = "记录:无";
                if (patient.getStartTime() != null && !"".equals(patient.getStartTime())) {
                    time = "记录:" + patient.getStartTime();
                }
                childHolder.txt_time.setText(time);
            }
            childHolder.txt_diagnose_name.setText(diag_name);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Swaps in the new lists by reference and redraws; the caller must pass lists of equal
         * length.
         */
        public void refreshData(List<String> types, List<List<FriendRelation>> groupPatient) {
            this.generalsTypes = types;
            this.groupFriends = groupPatient;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Caches the group row's views so getGroupView does not search the layout on every bind.
     */
    class GroupHolder {
        ImageView iconView;
        TextView nameView;
        TextView onLineView;
    }

    /**
     * Caches the child row's views for reuse across binds.
     */
    class ChildHolder {
        TextView nameView;
        TextView feelView, txt_time;
        ImageView iconView;
        TextView txt_diagnose_name;
        View contentView;
        View menuView;
        TextView depatment_name;
        TextView doc_level;
        TextView hospital_name;
    }


    /**
     * Set in init from the launching intent. userId and userPatientId go into consultation
     * requests, and userId is also the chat message's extra.
     */
    private String userId;
    private String userPatientId;
    private String customer_main_id;
    /**
     * Built once in onCreate and attached to every chat intent.
     */
    private Message message;

    public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId,
            String title) {
        // Called before the argument checks, so it runs even when the call then throws.
        BaiLingApplication.ExtensionModule_doctor();
        // A null context or type, or an empty target id, throws IllegalArgumentException instead
        // of opening a chat.
        if (context == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            throw new IllegalArgumentException();
        }
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().processName).buildUpon().appendPath("conversation")
                .appendPath(conversationType.getName().toLowerCase()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title)
                .build();
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.putExtra("jump", "isList");
        // The target id is sent twice, in the URI and as the userId extra.
        intent.putExtra("userId", targetId);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Content", message);
        intent.putExtras(bundle);
        // The flag lets the intent start from any Context, not just an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a private text message that introduces the patient by name, sex and age, with userId
     * as its extra. It reads patient and userId, so init must have run first.
     */
    public Message createMessage() {
        Message myMessage = new Message();
        myMessage.setConversationType(Conversation.ConversationType.PRIVATE);

        TextMessage myTextMessage = TextMessage.obtain("会诊申请：\n" + patient.getPatientName() + " " + patient.getSex() + " "
                + age());
        myTextMessage.setExtra(userId);
        myMessage.setContent(myTextMessage);
        return myMessage;
    }

    // Whole years between the patient's birthdate and today
    public String age() {
        // Today is formatted without a time and reparsed, so both dates fall at midnight and the
        // difference covers whole days.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
        String nowDate = sd.format(new Date()).replace("-", "/");
        // Both dates are put in the slash form yyyy/MM/dd before the deprecated Date(String)
        // constructor parses them.
        String birthdate = patient.getBirthdate().replace("-", "/");
        Date Now = new Date(nowDate);
        Date birth = new Date(birthdate);
        long agelong = Now.getTime() - birth.getTime();
        // Milliseconds become days, then years by integer division by 365: 12,800 days gives 35
        // because the remainder is dropped.
        agelong = agelong / 1000 / 60 / 60 / 24;
        agelong = agelong / 365;
        // Math.floor on the long gives a double such as 35.0, and cutting at the dot leaves "35";
        // the result is also stored in the age field.
        age = String.valueOf(Math.floor(agelong)).substring(0, String.valueOf(Math.floor(agelong)).indexOf("."));
        return age;
    }
}
