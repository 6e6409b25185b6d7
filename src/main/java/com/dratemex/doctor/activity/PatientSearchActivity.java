/*
 * Lets a doctor search their patient relations by keyword, typed in or filled from a barcode scan,
 * and open a patient's health record. A search posts the lowercased keyword to the friend-relation
 * search endpoint. The returned JSON list is split by loadPatients into consecutive runs by group
 * name and handed to the inner expandable-list adapter, whose groups are then all expanded.
 * Tapping a child row makes a second request for the patient's record id and, when it arrives,
 * starts HealthRecordsActivity with that id and the row's identifiers. Each search outcome toggles
 * the no-data text and the list so that at most one of them is visible.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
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
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.model.Param;
import com.dratemex.doctor.model.UsersPatientInformation;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.CustomProgressDialog;
import com.dratemex.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class PatientSearchActivity extends BaseActivity {
    private Context mContext;
    private EditText tv_search_word;
    private ExpandableListView list_search_patient;
    /**
     * Created at field initialisation so init can attach it at once; later searches replace its
     * data through refreshData rather than creating a new adapter.
     */
    private SearchPatientAdapter adapter= new SearchPatientAdapter();
    private View ib_deleteContent;
    private View pf_progress_bar;
    private View tv_searchButton;
    private TextView txt_no_data;
    private View ib_scan;
    private View ib_back;
    /**
     * Created lazily on the first search start and reused by every later search; dismissed in each
     * terminal callback.
     */
    private CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before init, because the listeners and the adapter inflate views and show
        // toasts with it.
        mContext = this;
        setContentView(R.layout.activity_patient_search);
        // Runs after setContentView because every findViewById in init needs the inflated layout.
        init();
    }

    private void init() {
        tv_search_word = (EditText) findViewById(R.id.tv_search_word);
        list_search_patient = (ExpandableListView) findViewById(R.id.list_search_patient);
        ib_deleteContent = findViewById(R.id.ib_deleteContent);
        tv_searchButton = findViewById(R.id.tv_searchButton);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        ib_back = findViewById(R.id.ib_back);
        pf_progress_bar = findViewById(R.id.pf_progress_bar);
        ib_scan = findViewById(R.id.ib_scan);

        ib_deleteContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText triggers the watcher, which makes the delete button visible again;
                // hiding it on the next line must come after this call or the button would stay
                // shown.
                tv_search_word.setText("");
                ib_deleteContent.setVisibility(View.GONE);
            }
        });

        tv_searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyWord = tv_search_word.getText().toString().trim();
                if(keyWord == null) {
                    keyWord = "";
                }
                // When the keyword equals this literal, it is stored in GlobalVar.bailingjkurl and
                // a toast is shown; because the keyword is non-empty, the search below still runs
                // with it.
                if(keyWord.equals("bailingjkurl")){
                    Toast.makeText(mContext,"URL已展示",Toast.LENGTH_LONG).show();
                    GlobalVar.bailingjkurl=keyWord;
                }
                // An empty or all-space keyword only shows a toast and sends no request.
                if (TextUtils.isEmpty(keyWord)) {
                    Toast.makeText(mContext, "输入搜索内容", Toast.LENGTH_LONG).show();
                } else {
                    searchPatient(keyWord);
                }
            }
        });

        list_search_patient.setAdapter(adapter);
        tv_search_word.addTextChangedListener(watcher);

        // Initial hint, shown in the no-data view until the first search replaces it.
        txt_no_data.setText("可输入姓名、疾病名称、手机号、健康卡号搜索");

        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        list_search_patient.setOnChildClickListener(onChildClickListener);
        ib_scan.setOnClickListener(openSacn);
        // Hardware Enter reports IME_NULL and the soft keyboard's search key reports
        // IME_ACTION_SEARCH, so both start a search. Returning true only when a search was started
        // consumes the action; otherwise the default editor handling runs.
        tv_search_word.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean is_hd = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    String keyWord = tv_search_word.getText().toString().trim();
                    if (TextUtils.isEmpty(keyWord)) {
                        Toast.makeText(mContext, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        searchPatient(keyWord);
                        is_hd = true;
                    }
                }
                return is_hd;
            }
        });
    }

    /** 
     * 创建progressDialog 
     */  
    private void progressDialogInstance() {  
        // Creates the dialog once; later calls keep the same instance so every dismiss call
        // targets the dialog that was shown.
        if (progressDialog == null) {  
            progressDialog = CustomProgressDialog.createDialog(mContext);  
        }  
    }  
    /**
     * Request code that lets onActivityResult tell the scanner's reply apart from other results.
     */
    private static final int SCAN_REQ_CODE = 31;
    private View.OnClickListener openSacn = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setClass(mContext, CaptureActivity.class);
            startActivityForResult(intent, SCAN_REQ_CODE);
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SCAN_REQ_CODE:
                // A null intent is skipped. Otherwise the scanned text is read from the "result"
                // extra.
                if(null != data){
                    String result = data.getExtras().getString("result");
                    excuteSearch(result);
                }
                break;

            default:
                break;
        }
    }

    private void excuteSearch(String scan_result) {
        // Only fills the search field, which also shows the delete button through the watcher; no
        // search runs until the user submits it.
        tv_search_word.setText(scan_result);
    }

    private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPos, int childPos, long id) {
            // Reads from the adapter's current lists, so the positions always refer to the latest
            // search result.
            final FriendRelation friend = adapter.getChild(groupPos,childPos);
            // Types "2", "0" and "1" all open the health record with the same arguments; any other
            // value, including null, goes to openUserChat. Returning false leaves the click
            // unconsumed.
            String type = friend.getFriend_type();
            if("2".equals(type)) {
                openHealthRecord(friend.getFriendId(), friend.getId_card(), friend.getFriendPhone(), type);
            }else if("0".equals(type)) {
                openHealthRecord(friend.getFriendId() ,friend.getId_card(),friend.getFriendPhone(),type);
            }else if("1".equals(type)) {
                openHealthRecord(friend.getFriendId(), friend.getId_card(), friend.getFriendPhone(), type);
            }else {
               openUserChat(friend.getFriendId());
            }
            return false;
        }
    };

    private void openUserChat(String patientUserId) {
    }

    private void openHealthRecord(final String patientUserId,final String id_card,final String customer_main_id,final String type) {
        // The user id is appended to the query string as it is, without URL encoding.
        String url = GlobalVar.httpUrl+"patient/getUserPatientInfobyUserId.html?userId="+patientUserId;
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // An unsuccessful reply or an unparsable or null record ends silently, with no
                // toast and no navigation.
                if (!success) {
                    return;
                }
                Gson gson = new Gson();
                UsersPatientInformation patientInformation = gson.fromJson(result,new TypeToken<UsersPatientInformation>(){}.getType());
                if (patientInformation == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mContext, HealthRecordsActivity.class);
                // patientId is always the literal "-1" here; the record is identified by
                // userPatientId from the reply together with the row's user id, phone, id card and
                // type.
                intent.putExtra("patientId", "-1");
                intent.putExtra("userPatientId", patientInformation.getUserspatient_id());
                intent.putExtra("userId", patientUserId);
                intent.putExtra("customer_main_id",customer_main_id);
                intent.putExtra("id_card",id_card);
                intent.putExtra("type",type);
                startActivity(intent);
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onCancelled() {

            }
        });

    }

    private void openSuiFangHealthRecord(FriendRelation f) {
        HbpSuiFangPatient patient = new HbpSuiFangPatient();
        patient.setClient_id(f.getClient_id());
        patient.setAge(f.getAge());
        patient.setBirthday(f.getBirthday());
        patient.setTelphone(f.getTelphone());
        patient.setId_card(f.getId_card());
        patient.setItem_name(f.getItem_name());
        patient.setSex(f.getSex());
        patient.setCustomer_main_id(f.getFriendId());
        patient.setCustomer_name(f.getFriendName());

        Intent intent = new Intent();
        intent.setClass(mContext, SuiFangHealthRecord.class);
        intent.putExtra("SuiFangPatient", patient);
        intent.putExtra("userId", f.getFriendPhone());
        startActivity(intent);
    }

    private void searchPatient(String keyWord) {
        // With no logged-in doctor or an empty keyword, no request is sent and the no-data message
        // is shown right away.
        if (GlobalVar.doctor != null && keyWord != null && !"".equals(keyWord)) {
            // The lowercased keyword goes both into the JSON body and into the URL. Uri.encode
            // escapes spaces, '&' and non-ASCII characters, so "Zhang San" is sent as
            // searchWord=zhang%20san.
            keyWord = keyWord.toLowerCase();
            Param param = new Param();
            param.setKeyword(keyWord);
            String url = GlobalVar.webUrl + "friendRelation/findFriendRelationsForSearch.html?userId="+GlobalVar.doctor.getDoctorId()+"&searchWord="+Uri.encode(keyWord);
            Utils.post(mContext, url, (new Gson()).toJson(param), new AsyncTaskInterface.OnHttpCallBack() {

                // The callbacks have no @Override annotations but still implement the interface.
                // Every terminal callback (success, failure, cancel) dismisses the shared progress
                // dialog.
                public void onSuccess(String result, Boolean success, String mgs) {
                    Utils.dismissProgressDialog(progressDialog);
                    if (success) {
                        Gson gson = new Gson();
                        List<FriendRelation> patients = gson.fromJson(result,new TypeToken<List<FriendRelation>>(){}.getType());
                        // An empty list takes the same path as a failed request: the message is
                        // shown and the list is hidden.
                        if (patients.size() > 0) {
                            loadPatients(patients);
                            txt_no_data.setVisibility(View.GONE);
                            list_search_patient.setVisibility(View.VISIBLE);

                        }else{
                            txt_no_data.setVisibility(View.VISIBLE);
                            list_search_patient.setVisibility(View.GONE);
                            txt_no_data.setText("未检索到数据，请更改关键字重试");
                        }
                    } else {
                        LogUtils.i("success:false - 获取好友列表失败");
                        txt_no_data.setVisibility(View.VISIBLE);
                        list_search_patient.setVisibility(View.GONE);
                        txt_no_data.setText("未检索到数据，请更改关键字重试");
                    }

                }

                // Hides both the list and the message while the request is in flight, so stale
                // results are not visible under the dialog.
                public void onStart() {
                    progressDialogInstance();
                    Utils.showProgressDialog(mContext,progressDialog);
                    txt_no_data.setVisibility(View.GONE);
                    list_search_patient.setVisibility(View.GONE);
                }

                @Override
                public void onLoading(long l, long l1, boolean b) {
                }

                public void onFailure(HttpException arg0, String arg1) {
                    LogUtils.i("onFailure - 获取好友列表失败");
                    txt_no_data.setVisibility(View.VISIBLE);
                    list_search_patient.setVisibility(View.GONE);
                    Utils.dismissProgressDialog(progressDialog);
                    txt_no_data.setText("未检索到数据，请更改关键字重试");
                }

                @Override
                public void onCancelled() {
                    // A cancelled request shows "已取消" instead of the no-results text.
                    txt_no_data.setVisibility(View.VISIBLE);
                    list_search_patient.setVisibility(View.GONE);
                    Utils.dismissProgressDialog(progressDialog);
                    txt_no_data.setText("已取消");
                }

            });
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
            list_search_patient.setVisibility(View.GONE);
            txt_no_data.setText("未检索到数据，请更改关键字重试");
        }
    }




    /**
     * Groups consecutive entries that share a group name; equal names that are not adjacent form
     * separate groups. For example, group names A, A, B, A give groups [A, B, A] with child lists
     * of sizes 2, 1 and 1. A null, empty or "null" group name becomes "未分组好友". An entry without a
     * usable friendId still opens its group but is not added as a child, so a group can have zero
     * children. Only called with a non-empty list.
     */
    private void loadPatients(List<FriendRelation> patients) {
        String temp_group = null;
        List<String> groups = new ArrayList<String>();
        List<List<FriendRelation>> tmp = new ArrayList<List<FriendRelation>>();
        List<FriendRelation> childFriends = new ArrayList<FriendRelation>();
        for (int i = 0;i<patients.size();i++) {
            FriendRelation f = patients.get(i);
            String groupName = f.getGroupName();
            String friendId = f.getFriendId();
            if (groupName == null || "".equals(groupName) || "null".equals(groupName)) {
                groupName = "未分组好友";
            }
            // A change of name closes the previous run's child list before the new group name is
            // recorded; the first entry skips the close because temp_group is still null.
            if (temp_group == null || !temp_group.equals(groupName)) {
                if (temp_group != null) {
                    tmp.add(childFriends);
                    childFriends = new ArrayList<FriendRelation>();
                }
                temp_group = groupName;
                groups.add(temp_group);
            }
            if (friendId == null || "".equals(friendId) || "null".equals(friendId)) {
                continue;
            }
            childFriends.add(f);
        }
        // Closes the last run, which keeps tmp the same length as groups so each group index has
        // its child list.
        tmp.add(childFriends);
        adapter.refreshData(groups,tmp);
        // Expands every group after the refresh, so matches are visible without tapping the
        // headers.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            list_search_patient.expandGroup(i);
        }
    }

    /**
     * View holders stored in each row's tag, so recycled rows skip the findViewById lookups.
     */
    class GroupHolder {
        TextView nameView;
        TextView onLineView;
        ImageView iconView;
    }
    class ChildHolder {
        TextView nameView;
        TextView feelView;
        View contentView;
        View menuView;
        ImageView iconView;
        TextView txt_diagnose_name;
        TextView txt_time;
    }
    /**
     * Keeps two parallel lists: generalsTypes[i] is a group's name and groupFriends[i] holds its
     * children. Both are replaced together by refreshData, so their indices stay aligned.
     */
    private class SearchPatientAdapter extends BaseExpandableListAdapter{
        private List<String> generalsTypes;
        private List<List<FriendRelation>> groupFriends;

        public SearchPatientAdapter(){
            generalsTypes = new ArrayList<String>();
            groupFriends = new ArrayList<List<FriendRelation>>();
        }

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
            // Group and child ids are their positions, so an id identifies a position within the
            // current data, not a specific patient.
            return groupPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            GroupHolder groupHolder;
            if(view == null){
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_constact_group,null);
                groupHolder = new GroupHolder();
                groupHolder.nameView = (TextView) view.findViewById(R.id.group_name);
                groupHolder.onLineView = (TextView) view.findViewById(R.id.online_count);
                groupHolder.iconView = (ImageView) view.findViewById(R.id.group_indicator);
                view.setTag(groupHolder);
            }else{
                groupHolder = (GroupHolder) view.getTag();
            }
            groupHolder.nameView.setText(getGroup(groupPosition).toString());
            // Shows the child count on both sides of the slash, e.g. "3/3" for a group of three
            // patients.
            groupHolder.onLineView.setText(getChildrenCount(groupPosition) +"/"+getChildrenCount(groupPosition));
            // The indicator image follows the expanded state each time the header is bound.
            if(isExpanded){
                groupHolder.iconView.setImageResource(R.drawable.qb_down);
            }else{
                groupHolder.iconView.setImageResource(R.drawable.qb_right);
            }
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            ChildHolder childHolder;
            if(view == null){
                // The doctor search's row: its views are the ones this holder casts to (the
                // patients tab's row has a sex icon where this shows text).
                view = LayoutInflater.from(mContext).inflate(R.layout.doctorsearch_item,null);
                childHolder = new ChildHolder();
                childHolder.nameView = (TextView) view.findViewById(R.id.contact_list_item_name);
                childHolder.feelView = (TextView) view.findViewById(R.id.cpntact_list_item_state);
                childHolder.iconView = (ImageView) view.findViewById(R.id.icon);
                childHolder.txt_diagnose_name = (TextView) view.findViewById(R.id.txt_diagnose_name);
                childHolder.txt_time = (TextView)view.findViewById(R.id.txt_time);
                view.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) view.getTag();
            }

            FriendRelation f = getChild(groupPosition,childPosition);
            // The nickname is used unless it is exactly the empty string, in which case the real
            // name is shown.
            String name = "".equals(f.getFriendNick()) ? f.getFriendName() : f.getFriendNick();
            childHolder.nameView.setText(name);

            String sex = f.getSexName();
            String diag_name = f.getCustomer_type();

            // Both texts are reset first because rows are recycled; without this, a row could keep
            // another patient's age or record time.
            childHolder.feelView.setText("");
            childHolder.txt_time.setText("");
            String age = "";
            // Age is added only when it is present and not "0"; for example "35" becomes "35岁".
            if(f.getAge()!=null && !"".equals(f.getAge()) && !"0".equals(f.getAge())){
                age = f.getAge() + "岁";
            }
            // The sex/age line is written when the sex name is non-empty or a sex value exists,
            // giving text such as "男 35岁".
            if (!"".equals(sex) || f.getSex() != null) {
                childHolder.feelView.setText(sex + " " + age);
            }
            // Only type "2" rows show a record line: "记录:" followed by the start time, or "记录:无"
            // when no time is set.
            if("2".equals(f.getFriend_type())) {
                String time = "记录:无";
                if (f.getStartTime() != null && !"".equals(f.getStartTime())) {
                    time = "记录:" + f.getStartTime();
                }
                childHolder.txt_time.setText(time);
            }

            // The diagnosis label shows the relation's customer type.
            childHolder.txt_diagnose_name.setText(diag_name);

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        /**
         * Stores the given lists by reference and redraws the list; groups and childFriends must
         * have the same length.
         */
        public void refreshData(List<String> groups, List<List<FriendRelation>> childFriends){
            this.generalsTypes = groups;
            this.groupFriends = childFriends;
            notifyDataSetChanged();
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including one that clears the field, so the delete button is
            // shown whenever the text changes.
            ib_deleteContent.setVisibility(View.VISIBLE);
        }
    };
}
