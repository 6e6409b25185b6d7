/*
 * Builds the doctor's patient tab: a scrolling page of collapsible sections for discharged
 * patients, the doctor's patient list, contracted-service groups, accepted consultation patients,
 * chat groups, custom patient groups and chronic-disease counts. onCreateView inflates the layout
 * once and wires the section headers in init. It then clears the shared lists and starts a thread
 * that calls the five section loaders. onResume does the same for the friend list and the custom
 * groups. Each loader parses its server response into a field list and posts a numbered message to
 * the handler, which builds the adapter and sets the count label. A broadcast receiver registered
 * in onAttach and removed in onDetach reloads lists when patients or groups change.
 */
package com.dratemex.doctor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.activity.GroupActivity;
import com.dratemex.doctor.activity.ManBingPatientActivity;
import com.dratemex.doctor.activity.NewFriendActivity;
import com.dratemex.doctor.activity.PeopleContractActivity;
import com.dratemex.doctor.activity.SimpleSuiFangPatientActivity;
import com.dratemex.doctor.adapter.ContrctAdapter;
import com.dratemex.doctor.adapter.GoOutHospitalAdpter;
import com.dratemex.doctor.adapter.GroupAdpter;
import com.dratemex.doctor.adapter.MyPatientAdapter;
import com.dratemex.doctor.adapter.PatientGroupAdapter;
import com.dratemex.doctor.adapter.YIjiezhenAdapter;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.model.GoOutHospital;
import com.dratemex.doctor.model.GroupBean;
import com.dratemex.doctor.model.HbpCustomerMainForWebs;
import com.dratemex.doctor.model.HbpSuiFangPatient;
import com.dratemex.doctor.model.PatientGroup;
import com.dratemex.doctor.model.PatientRank;
import com.dratemex.doctor.model.PeopleContract;
import com.dratemex.doctor.model.YijiezhenPaitent;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;
import com.dratemex.doctor.view.IphoneTreeView;
import com.dratemex.doctor.view.PopMenu;
import com.dratemex.doctor.view.SwipeMenu;
import com.dratemex.doctor.view.SwipeMenuView;
import com.dratemex.doctor.view.VerticalScrollView;
import com.dratemex.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives clicks from the add-patient pop menu through onItemClickDown and from the section
 * ListViews through onItemClick.
 */
public class NewPatientFragment extends Fragment implements PopMenu.OnItemClickListener, AdapterView.OnItemClickListener{

    /**
     * Set to the host activity the first time the view is created, and used from then on for
     * inflating views, showing toasts, building dialogs and sending HTTP calls.
     */
    private Context mContext;
    /**
     * Kept across onCreateView calls so the inflated layout, its listeners and its adapters
     * outlive view re-creation.
     */
    private View mBaseView;
    private IphoneTreeView iphonePatientgroup;
    private PopMenu popMenu;
    private MyReceiver receiver;
    private View ib_search;
    private View tv_addFriend;
    private GroupAdpter groupAdapter;
    private PatientGroupAdapter patientGroupAdapter;
    private ListView list_group,list_chuyuan;
    /**
     * Scratch list that getPatientGroupList replaces with a fresh ArrayList for each group, so
     * each PatientGroup keeps its own rank list.
     */
    private List<PatientRank> patientRanks = new ArrayList<>();
    /**
     * Custom groups in server order; the expandable adapter, the isExpand flags and the
     * patients/patientsGroupId arrays all index into this list by group position.
     */
    private List<PatientGroup> patientGroups = new ArrayList<>();
    private Activity parentActivity;
    /**
     * Request code that ties the scanner result in onActivityResult back to the scan started from
     * the pop menu.
     */
    private static final int SCAN_REQ_CODE = 31;
    private RelativeLayout rv_menzhen,rv_group,rv_chuyuan;
    private ImageView im_group,im_chuyuan,im_manbing;
    private GoOutHospitalAdpter goOutHospitalAdpter;
    private ArrayList<GoOutHospital> GoOutArrayList = new ArrayList<>();
    private GoOutHospital goOutHospital;
    /**
     * Open state of the discharged-patient section: 0 means the list is hidden, 1 means it is
     * shown. The other list* fields below work the same way for their own sections.
     */
    private int ListGoHos = 0;
    private TextView tv_num_chuyuan,tv_num_group;
    private RelativeLayout Rv_manbing;
    private LinearLayout lv_manbing,lv_gaoxueya,lv_tangniaobing;
    private TextView manbing_count,tv_num,tv_tangniaobingNum;
    /**
     * Rows returned by the chronic-disease count request; each row carries an mbType and a count.
     */
    private List<HbpCustomerMainForWebs> ManBingPatients;
    /**
     * Unlike the list* toggles, 0 here means the chronic-disease panel is shown, because init
     * starts that panel expanded.
     */
    private int isDownOrRight = 0;

    //是否展开好友列表
    int[] isExpand;
    //分组名称及对应id，用于移动患者分组
    private String[] patients;
    private String[] patientsGroupId;
    private RelativeLayout group_item_layout_people;
    private ImageView im_people;
    private RelativeLayout rv_mypatinet;
    private ImageView im_mypatient;
    private RelativeLayout rv_yijiezhen;
    private ImageView im_yijiezhen;
    /**
     * Replaced as a whole by the Gson result in getPatientsRemote, so any reference kept elsewhere
     * can go stale after a reload.
     */
    private ArrayList<FriendRelation> friendRelations = new ArrayList<FriendRelation>();
    private ExpandableListView zidingyilistview;
    private MyExpandableListViewAdapter adapter;
    private ContrctAdapter contrctAdapter;
    private int listPeople = 0;
    private int listMyPatient = 0;
    private int listyijiezhen = 0;
    private int listGroup = 0;
    private MyPatientAdapter myPatientAdapter;
    private ListView list_myPatient;
    private TextView tv_num_myPatient;
    private TextView tv_num_yijiezhen;
    private ListView list_people;
    /**
     * Filled from the contract-service response and forwarded as extras when a service row in
     * list_people is opened.
     */
    private String firstTeamId;
    private String areacode;
    private String service_id;
    private ArrayList<PeopleContract> peopleArrayList = new ArrayList<>();
    private int isfirstorDelete = 0;
    private ListView list_yijiezhen;
    private YIjiezhenAdapter yijiezhenAdapter;
    /**
     * Loaders append to this and the other section lists, so onCreateView clears them before each
     * reload.
     */
    private ArrayList<YijiezhenPaitent> yijiezhenPaitentsList = new ArrayList<>();
    private YijiezhenPaitent yijiezhenPaitent;
    private ArrayList<GroupBean> groupList = new ArrayList<>();
    private GroupBean groupBean;


    /**
     * Builds the view at most once per fragment instance, then reloads every section's data each
     * time the view is requested.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        // A cached mBaseView means init has already run, so the finds and listeners are not
        // repeated.
        if (mBaseView==null){
            mContext=getActivity();
            mBaseView = inflater.inflate(R.layout.fragment_new_patient, container,false);
            init();
        }
        // A view can belong to only one parent, and adding a cached view that still has its old
        // container throws, so it is detached first.
        ViewGroup parent = (ViewGroup) mBaseView.getParent();
        if (parent != null) {
            parent.removeView(mBaseView);
        }
        // A fresh adapter is set on every view creation, and loadPatients pushes friendRelations
        // into it once the friend list arrives.
        myPatientAdapter = new MyPatientAdapter(mContext);
        list_myPatient.setAdapter(myPatientAdapter);
        // Each list is cleared here because getGoOutHospitalMessage, getYiJieZhenPatient and
        // getGroup only append. Without this, every return to the tab would duplicate their rows.
        friendRelations.clear();
        peopleArrayList.clear();
        GoOutArrayList.clear();
        yijiezhenPaitentsList.clear();
        groupList.clear();
        // The five loaders run one after another on one background thread. Their results reach the
        // views through handler messages 0, 2, 4 and 5, or directly in getManBinngMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getGoOutHospitalMessage();
                getManBinngMessage();
                getContractMessage();
                getYiJieZhenPatient();
                getGroup();
            }
        }).start();
        return mBaseView;
    }

    /**
     * Finds every section's header, arrow, list and count views in mBaseView and wires them. It
     * also creates the pop menu, which needs the add button from the host activity's layout.
     */
    @SuppressLint("NewApi")
    private void init(){
        rv_chuyuan = (RelativeLayout)mBaseView.findViewById(R.id.rv_chuyuan);
        list_chuyuan = (ListView) mBaseView.findViewById(R.id.list_chuyuan);
        tv_num_chuyuan = (TextView) mBaseView.findViewById(R.id.tv_num_chuyuan);
        im_chuyuan = (ImageView)mBaseView.findViewById(R.id.im_chuyuan);
        rv_chuyuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each section header flips its 0/1 flag, swaps the arrow between qb_down and
                // qb_right and shows or hides its list.
                if (ListGoHos==0){
                    im_chuyuan.setImageResource(R.drawable.qb_down);
                    list_chuyuan.setVisibility(View.VISIBLE);
                    ListGoHos = 1;
                    // A list nested in the scroll view needs an explicit height. It is recomputed
                    // from its children only when the backing list has rows, so an empty list
                    // keeps its current height.
                    if (GoOutArrayList.size()!=0){
                        Utils.setListViewHeightBasedOnChildren(list_chuyuan);}
                }else{
                    im_chuyuan.setImageResource(R.drawable.qb_right);
                    list_chuyuan.setVisibility(View.GONE);
                    ListGoHos = 0;
                }
            }
        });
        final VerticalScrollView vscrollview = (VerticalScrollView)mBaseView.findViewById(R.id.patient_scrollview);
        zidingyilistview = (ExpandableListView)mBaseView.findViewById(R.id.patientGroupList);
        // 门诊相关
        rv_menzhen = (RelativeLayout)mBaseView.findViewById(R.id.rv_menzhen);
        rv_menzhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The clinic row opens a web page in GeneralActivity, carrying the page address in
                // the URL extra with the current doctor's id as a query parameter.
                Intent intent=new Intent(mContext,
                        GeneralActivity.class);
                intent.putExtra("URL", GlobalVar.httpUrl+ "clinicConsultController/toUnderlineConsult.action?doctorId="
                        + GlobalVar.doctor.getDoctorId());
                startActivity(intent);
            }
        });
        //医生患者名单相关
        rv_mypatinet = (RelativeLayout)mBaseView.findViewById(R.id.rv_mypatinet);
        im_mypatient = (ImageView)mBaseView.findViewById(R.id.im_mypatient);
        list_myPatient = (ListView)mBaseView.findViewById(R.id.list_myPatient);
        list_myPatient.setOnItemClickListener(this);
        tv_num_myPatient = (TextView) mBaseView.findViewById(R.id.tv_num_myPatient);
        rv_mypatinet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listMyPatient==0){
                    im_mypatient.setImageResource(R.drawable.qb_down);
                    list_myPatient.setVisibility(View.VISIBLE);
                    listMyPatient = 1;
                    // Tests friendRelations, the same list that loadPatients feeds to
                    // myPatientAdapter.
                    if (friendRelations.size() != 0) {
                        Utils.setListViewHeightBasedOnChildren(list_myPatient);}
                }else{
                    im_mypatient.setImageResource(R.drawable.qb_right);
                    list_myPatient.setVisibility(View.GONE);
                    listMyPatient = 0;
                }
            }
        });
        //相关服务相关
        group_item_layout_people = (RelativeLayout)mBaseView.findViewById(R.id.group_item_layout_people);
        im_people = (ImageView)mBaseView.findViewById(R.id.im_people);
        list_people = (ListView)mBaseView.findViewById(R.id.list_people);
        list_people.setOnItemClickListener(this);
        group_item_layout_people.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listPeople == 0){
                    im_people.setImageResource(R.drawable.qb_down);
                    list_people.setVisibility(View.VISIBLE);
                    listPeople = 1;
                    if (peopleArrayList.size() != 0) {
                        Utils.setListViewHeightBasedOnChildren(list_people);}
                }else{
                    im_people.setImageResource(R.drawable.qb_right);
                    list_people.setVisibility(View.GONE);
                    listPeople = 0;
                }
            }
        });
        //已接诊患者相关
        list_yijiezhen = (ListView)mBaseView.findViewById(R.id.list_yijiezhen);
        rv_yijiezhen = (RelativeLayout)mBaseView.findViewById(R.id.rv_yijiezhen);
        im_yijiezhen = (ImageView)mBaseView.findViewById(R.id.im_yijiezhen);
        tv_num_yijiezhen = (TextView)mBaseView.findViewById(R.id.tv_num_yijiezhen);
        list_yijiezhen.setOnItemClickListener(this);
        rv_yijiezhen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listyijiezhen==0){
                    listyijiezhen = 1;
                    im_yijiezhen.setImageResource(R.drawable.qb_down);
                    list_yijiezhen.setVisibility(View.VISIBLE);
                    if (yijiezhenPaitentsList.size()!=0){
                        Utils.setListViewHeightBasedOnChildren(list_yijiezhen);}
                }else{
                    listyijiezhen = 0;
                    im_yijiezhen.setImageResource(R.drawable.qb_right);
                    list_yijiezhen.setVisibility(View.GONE);
                }
            }
        });
        //群组相关
        list_group  = (ListView)mBaseView.findViewById(R.id.list_group);
        rv_group = (RelativeLayout)mBaseView.findViewById(R.id.rv_group);
        im_group = (ImageView)mBaseView.findViewById(R.id.im_group);
        tv_num_group = (TextView) mBaseView.findViewById(R.id.tv_num_group);
        list_group.setOnItemClickListener(this);
        rv_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listGroup==0){
                    listGroup = 1;
                    im_group.setImageResource(R.drawable.qb_down);
                    list_group.setVisibility(View.VISIBLE);
                    if (groupList.size()!=0){
                        Utils.setListViewHeightBasedOnChildren(list_group);}
                }else{
                    listGroup = 0;
                    im_group.setImageResource(R.drawable.qb_right);
                    list_group.setVisibility(View.GONE);
                }
            }
        });
        //慢病管理相关
        Rv_manbing = (RelativeLayout) mBaseView.findViewById(R.id.Rv_manbing);
        im_manbing = (ImageView)mBaseView.findViewById(R.id.im_manbing);
        lv_manbing = (LinearLayout) mBaseView.findViewById(R.id.lv_manbing);
        // The chronic-disease panel starts open with a down arrow, matching isDownOrRight = 0.
        im_manbing.setBackground(getResources().getDrawable(R.drawable.qb_down));
        manbing_count = (TextView)mBaseView.findViewById(R.id.manbing_count);//慢病总数量
        tv_num = (TextView)mBaseView.findViewById(R.id.tv_num);//高血压
        tv_tangniaobingNum = (TextView)mBaseView.findViewById(R.id.tv_tangniaobingNum);//糖尿病
        lv_gaoxueya = (LinearLayout)mBaseView.findViewById(R.id.lv_gaoxueya);
        lv_tangniaobing = (LinearLayout)mBaseView.findViewById(R.id.lv_tangniaobing);
        lv_gaoxueya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,ManBingPatientActivity.class);
                // mbType "1" opens the hypertension list and "2" the diabetes list. These match
                // the type codes whose counts getManBinngMessage writes into tv_num and
                // tv_tangniaobingNum.
                intent.putExtra("mbType","1");
                startActivity(intent);
            }
        });
        lv_tangniaobing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext,ManBingPatientActivity.class);
                intent.putExtra("mbType","2");
                startActivity(intent);
            }
        });
        Rv_manbing.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // The inverted flag: 0 collapses the panel and sets it to 1, and 1 expands it
                // again.
                if (isDownOrRight==0){
                    im_manbing.setBackground(getResources().getDrawable(R.drawable.qb_right));
                    lv_manbing.setVisibility(View.GONE);
                    isDownOrRight = 1;
                }else{
                    isDownOrRight = 0;
                    lv_manbing.setVisibility(View.VISIBLE);
                    im_manbing.setBackground(getResources().getDrawable(R.drawable.qb_down));
                }
            }
        });
        //添加病人
        tv_addFriend= getActivity().findViewById(R.id.imb_addPatient);
        tv_addFriend.setOnClickListener(new addFriend());
        popMenu = new PopMenu(mContext);
        // Images and labels are matched by index, and onItemClickDown reads the same order: 0 new
        // friends, 1 group management, 2 scan.
        popMenu.addImages(new int[]{R.drawable.xinpengyou,R.drawable.fenzuguanli,R.drawable.scan});
        popMenu.addItems(new String[]{"新朋友","分组管理","扫一扫"});
        popMenu.setOnItemClickListener(this);
    }

    /**
     * Dispatches a pop-menu pick by its index. Only the scan entry expects a result, using
     * SCAN_REQ_CODE.
     */
    @Override
    public void onItemClickDown(int position) {
        if(0==position){
            Intent intent = new Intent();
            intent.setClass(mContext,NewFriendActivity.class);
            startActivity(intent);
        }else if(1==position){
            startActivity(new Intent(mContext,GroupActivity.class));
        }else if(2==position){
            Intent it=new Intent();
            it.setClass(mContext,
                    CaptureActivity.class);
            startActivityForResult(it, SCAN_REQ_CODE);
        }else if(3==position){
            // Index 3 opens a doctor registration page carrying the hospital code and doctor id.
            String url=GlobalVar.httpUrl+ "users/jumpToRegistBaiLingDoctor.html?hospitalCode="+
                    GlobalVar.doctor.getHospitalCode()+"&doctor_id="+GlobalVar.doctor.getDoctorId();
            Intent it=new Intent();
            it.setClass(mContext,GeneralActivity.class);
            it.putExtra("URL",url);
            startActivity(it);
        }
    }

    /**
     * Created when the fragment object is built, so handleMessage runs on that thread's looper.
     * The loaders send it the codes 0 to 5 once their lists are filled, and each case rebuilds
     * that section's views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Code 0 comes from getContractMessage. A new ContrctAdapter is built over
                // peopleArrayList each time.
                case 0://获取联系人列表消息
                    contrctAdapter = new ContrctAdapter(mContext,peopleArrayList);
                    list_people.setAdapter(contrctAdapter);
                    contrctAdapter.notifyDataSetChanged();
                break;
                case 1://获取医生患者名单消息
                    // Code 1 comes from getPatientsRemote after friendRelations has been replaced.
                    loadPatients();
                break;
                case 2://获取已接诊患者消息
                    // Code 2 comes from getYiJieZhenPatient, and the count label shows the number
                    // of accepted patients.
                    yijiezhenAdapter = new YIjiezhenAdapter(mContext,yijiezhenPaitentsList);
                    list_yijiezhen.setAdapter(yijiezhenAdapter);
                    yijiezhenAdapter.notifyDataSetChanged();
                    if (yijiezhenPaitentsList.size()!=0){
                        tv_num_yijiezhen.setText(String.valueOf(yijiezhenPaitentsList.size()));
                    }else{
                        tv_num_yijiezhen.setText("0");
                    }
                break;
                // Code 3 comes from getPatientGroupList. The adapter is created once and reused
                // later. setAdapter and setListHeight run on every reload because the group count
                // may have changed.
                case 3://根据自定义分组获取医生患者名单
                    //设置属性，展开分组
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }else {
                        adapter = new MyExpandableListViewAdapter();
                    }
                    zidingyilistview.setAdapter(adapter);
                    setListHeight(zidingyilistview,adapter);
                    // Expanding or collapsing a group records it in isExpand first, because
                    // setListHeight reads those flags to decide which children to measure.
                    zidingyilistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        @Override
                        public void onGroupExpand(int groupPosition) {
                            isExpand[groupPosition] = 1;
                            setListHeight(zidingyilistview, adapter);
                        }
                    });
                    zidingyilistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
                        @Override
                        public void onGroupCollapse(int groupPosition) {
                            isExpand[groupPosition] = 0;
                            setListHeight(zidingyilistview,adapter);
                        }
                    });
                break;
                case 4://获取出院病人消息
                    // Code 4 comes from getGoOutHospitalMessage. The label shows the number of
                    // discharged patients, for example "3" for three rows.
                    goOutHospitalAdpter = new GoOutHospitalAdpter(mContext, GoOutArrayList);
                    list_chuyuan.setAdapter(goOutHospitalAdpter);
                    goOutHospitalAdpter.notifyDataSetChanged();
                    if (GoOutArrayList.size()!=0){
                        tv_num_chuyuan.setText(String.valueOf(GoOutArrayList.size()));
                    }else{
                        tv_num_chuyuan.setText("0");
                    }
                break;
                case 5://获取群组消息
                    // Code 5 comes from getGroup. It rebuilds the group adapter and shows the
                    // group count.
                    groupAdapter = new GroupAdpter(mContext,groupList);
                    list_group.setAdapter(groupAdapter);
                    groupAdapter.notifyDataSetChanged();
                    if (groupList.size() != 0){
                        tv_num_group.setText(String.valueOf(groupList.size()));
                    }else{
                        tv_num_group.setText("0");
                    }
                break;
            }
        }
    };

    //侧滑菜单点击，仅读取所在位置
    private SwipeMenuView.OnSwipeItemClickListener swipItemClick = new SwipeMenuView.OnSwipeItemClickListener() {

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int position) {
            int groupPos = view.getLayout().getGroupPosition();
            int childPos = view.getLayout().getChildPosition();

        }
    };

    //给列表中每组好友加载数据
    private class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reads the child straight from patientGroups, so group and child positions must be
            // within the current data.
            return patientGroups.get(groupPosition).getRank().get(childPosition);
        }

        @Override
        public int getGroupCount() {
            if (patientGroups == null) {
                Toast.makeText(mContext, "dataset为空", Toast.LENGTH_SHORT).show();
                return 0;
            }
            return patientGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A null group entry counts as having no children.
            return patientGroups.get(groupPosition)==null ? 0 :patientGroups.get(groupPosition).getRank().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return patientGroups.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions, and hasStableIds returns false, so ids change whenever the
            // lists are rebuilt.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final int parentPos = groupPosition;
            // Inflates a new header only when no recycled view is given. setListHeight passes null
            // to force a fresh view for measuring.
            if (convertView == null) {
                LayoutInflater get = (LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                convertView = get.inflate(R.layout.fragment_friend_group,null);
            }
            // The view stores its group position under one layout-id key and -1 under the child
            // key, which marks it as a header rather than a child row.
            convertView.setTag(R.layout.fragment_friend_group,Integer.valueOf(groupPosition));
            convertView.setTag(R.layout.patientgroup_item,Integer.valueOf(-1));

            ImageView group_indicator = (ImageView) convertView.findViewById(R.id.group_indicator_friend);
            if(isExpanded) {
                group_indicator.setImageResource(R.drawable.qb_down);
            }else {
                group_indicator.setImageResource(R.drawable.qb_right);
            }
            //组人数，组名称
            TextView text = (TextView) convertView.findViewById(R.id.online_count_friend);
            TextView nameText = (TextView) convertView.findViewById(R.id.group_name_friend);
            // The header shows the group's patient count, the size of its rank list, for example
            // "4" for four patients.
            text.setText(String.valueOf(patientGroups.get(parentPos).getRank().size()));
            nameText.setText(patientGroups.get(parentPos).getGroupName());


            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final int parentPos=groupPosition;
            final int childPos=childPosition;

            // Recycled child views keep old listeners and images, so everything below is reset or
            // re-bound for the current position.
            if (convertView == null) {

                LayoutInflater get = (LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                convertView = get.inflate(R.layout.patientgroup_item, null);
            }


            // Child rows store both positions under the same two keys that headers use, with a
            // real child index in place of -1.
            convertView.setTag(R.layout.fragment_friend_group,Integer.valueOf(parentPos));
            convertView.setTag(R.layout.patientgroup_item,Integer.valueOf(childPos));

            TextView text = (TextView) convertView.findViewById(R.id.tv_patientgroup_name);
            text.setText(patientGroups.get(parentPos).getRank().get(childPos).getUSER_NAME());
            TextView deleteText=(TextView) convertView.findViewById(R.id.tv_patient_delete);
            ImageView im_patientgroup = (ImageView)convertView.findViewById(R.id.im_patientgroup);
            ImageView im_patientgroup_icon = (ImageView)convertView.findViewById(R.id.im_patientgroup_icon);
            TextView txt_patientgroup_time = (TextView) convertView.findViewById(R.id.txt_patientgroup_time);
            LinearLayout lv_patientgroup  = (LinearLayout) convertView.findViewById(R.id.lv_patientgroup);
            // Tapping the row opens the patient's consultation history with this doctor as a web
            // page, using the positions captured when the view was bound.
            lv_patientgroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = GlobalVar.httpUrl+"clinicConsultController/getUserConsultDoctorList.action?userId="+patientGroups.get(parentPos).getRank().get(childPos).getUSER_ID()
                            +"&doctorId="+GlobalVar.doctor.getDoctorId();
                    Intent intent=new Intent(mContext,
                            GeneralActivity.class);
                    intent.putExtra("URL", url);
                    mContext.startActivity(intent);
                }
            });
            // "".equals(null) is false, so a null sex passes the first test and is then rejected
            // by the null check before contains is called. Icons and age are set only when sex
            // contains 男 or 女; otherwise they stay cleared.
            im_patientgroup_icon.setImageDrawable(null);
            im_patientgroup.setImageDrawable(null);
            txt_patientgroup_time.setText("");
            if (!"".equals(patientGroups.get(parentPos).getRank().get(childPos).getSex()) && patientGroups.get(parentPos).getRank().get(childPos).getSex() != null ){
                if (patientGroups.get(parentPos).getRank().get(childPos).getSex().contains("男")){
                    im_patientgroup_icon.setImageResource(R.drawable.man_icon);
                    im_patientgroup.setImageResource(R.drawable.man_sex);
                    txt_patientgroup_time.setText(patientGroups.get(parentPos).getRank().get(childPos).getAge());
                }else if(patientGroups.get(parentPos).getRank().get(childPos).getSex().contains("女")){
                    im_patientgroup_icon.setImageResource(R.drawable.woman_icon);
                    im_patientgroup.setImageResource(R.drawable.woman_sex);
                    txt_patientgroup_time.setText(patientGroups.get(parentPos).getRank().get(childPos).getAge());
                }
            }
            // Deleting asks for confirmation first. On success it shows a toast and reloads all
            // groups from the server.
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("删除患者-" + patientGroups.get(parentPos).getRank().get(childPos).getUSER_NAME());
                    builder.setMessage("确认删除？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The relation to delete is named by the doctor id and the patient's
                            // USER_ID at the bound position.
                            String url=GlobalVar.webUrl + "friendRelation/deletePatientRelation.action?doctorId=" + GlobalVar.doctor.getDoctorId()
                                    +"&userId="+patientGroups.get(parentPos).getRank().get(childPos).getUSER_ID();
                            Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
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
                                    if (success) {
                                        Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
                                        // A full reload rebuilds patientGroups, and handler code 3
                                        // then refreshes the list and its height.
                                        getPatientGroupList();

                                    } else {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    // Neither the back key nor an outside tap closes this dialog, so the user must
                    // pick 确定 or 取消.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
            TextView yidongText=(TextView) convertView.findViewById(R.id.tv_patient_add);
            yidongText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A theme id of 0 makes AlertDialog use the default dialog theme from the
                    // context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, 0);
                    builder.setTitle("可移动分组列表");
                    // Lists every group name from patients, including the group the patient is
                    // already in.
                    builder.setItems(patients, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            String url=GlobalVar.webUrl+"friendRelation/movePatientRelation.action?doctorId="+GlobalVar.doctor.getDoctorId()
                                    +"&userId="+patientGroups.get(parentPos).getRank().get(childPos).getUSER_ID()
                                    +"&groupId="+patientsGroupId[which];
                            Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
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
                                    if (success) {
                                        // A successful move reloads all groups, so the patient
                                        // shows up under the new group. A failure shows the
                                        // server's message.
                                        getPatientGroupList();

                                    } else {
                                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    });
                    builder.show();

                }
            });

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    //刷新医生患者名单
    private void loadPatients(){
        if (myPatientAdapter != null){
            myPatientAdapter.refreshData(friendRelations);
            if (friendRelations.size()!=0){
                tv_num_myPatient.setText(String.valueOf(friendRelations.size()));
            }else{
                tv_num_myPatient.setText("0");
            }
            if (friendRelations.size()!=0){
                Utils.setListViewHeightBasedOnChildren(list_myPatient);
            }
        }
    }
    /**
     * Each time the tab resumes, the friend list and custom groups are refetched on a background
     * thread. Both results reach the views through the handler.
     */
    @Override
    public void onResume(){
        super.onResume();
        new Thread(new Runnable() {
            @Override
            public void run() {
                getPatientsRemote();
                getPatientGroupList();
            }
        }).start();
    }


    //加载分组列表(全部)
    private void getPatientGroupList() {
        String url = GlobalVar.webUrl + "friendRelation/getPatientGroupList.action?doctorId="+ GlobalVar.doctor.getDoctorId();
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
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
                // Only a transport failure shows a toast here. A response with success false is
                // ignored.
                Toast.makeText(getActivity(), arg1, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                if (success) {
                    // Groups are cleared before parsing. If parsing then throws, the groups read
                    // so far stay, and code 3 is not sent.
                    patientGroups.clear();
                    try {
                        JSONArray jsArray = new JSONArray(result);
                        // isExpand is resized on every load, so all groups start marked collapsed,
                        // and the length matches the group count that setListHeight loops over.
                        isExpand = new int[jsArray.length()];
                        //接收分组名称和id，用于医生更换联系人分组请求
                        patients = new String[jsArray.length()];
                        patientsGroupId = new String[jsArray.length()];
                        for (int i = 0; i < jsArray.length(); i++) {
                            // A new list for each group, because the previous group's PatientGroup
                            // keeps a reference to the old one.
                            patientRanks = new ArrayList<>();
                            JSONObject jsonBody = jsArray.getJSONObject(i);
                            PatientGroup patientGroup = new PatientGroup();
                            patientGroup.setDescription(jsonBody.getString("description"));
                            patientGroup.setGroupId(jsonBody.getString("groupId"));
                            patientGroup.setGroupName(jsonBody.getString("groupName"));
                            patientGroup.setGroupType(jsonBody.getString("groupType"));


                            patients[i] = patientGroup.getGroupName();
                            patientsGroupId[i] = patientGroup.getGroupId();

                            // rank is read with getString and parsed again. getString returns the
                            // text of a nested array too, so both forms of rank work.
                            JSONArray jsonRanks = new JSONArray(jsonBody.getString("rank"));
                            for (int j = 0; j < jsonRanks.length(); j++) {
                                JSONObject rankBody = jsonRanks.getJSONObject(j);
                                PatientRank patientRank = new PatientRank();
                                patientRank.setSex(rankBody.getString("sex"));
                                patientRank.setUSER_ID(rankBody.getString("USER_ID"));
                                patientRank.setUSER_PHONE(rankBody.getString("USER_PHONE"));
                                patientRank.setUSER_NAME(rankBody.getString("USER_NAME"));
                                patientRank.setAge(rankBody.getString("age"));

                                // USER_ID_CARD may be missing and then becomes an empty string.
                                // Every other rank field is required, and a missing one throws
                                // JSONException, which stops the whole parse.
                                if (rankBody.has("USER_ID_CARD")){
                                    patientRank.setUSER_ID_CARD(rankBody.getString("USER_ID_CARD"));
                                }else{
                                    patientRank.setUSER_ID_CARD("");

                                }

                                patientRanks.add(patientRank);
                            }
                            patientGroup.setRank(patientRanks);
                            patientGroup.setUserId(jsonBody.getString("userId"));
                            patientGroups.add(patientGroup);

                        }

                        // Code 3 is sent only after every group has parsed.
                        handler.sendEmptyMessage(3);

                    } catch (JSONException e) {
                        // A parse error is printed and shown as a toast, and the view keeps its
                        // previous adapter state.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "数据解析错误", Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
    }

    /**
     * Fetches the doctor's friend relations with xUtils HttpUtils rather than Utils.post. The body
     * is an envelope whose result field is itself JSON text. Nothing happens when no doctor is
     * stored in GlobalVar.
     */
    private void getPatientsRemote() {
        if (GlobalVar.doctor != null) {
            String url = GlobalVar.webUrl+ "friendRelation/getMyFriendRelations.action?userId="+ GlobalVar.doctor.getDoctorId();
            // The 10000 passed to HttpUtils is its connection timeout in milliseconds.
            HttpUtils http = new HttpUtils(10000);
            http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonStr = responseInfo.result;
                    try {
                        // The envelope holds a result string and a success flag. A missing key
                        // throws and ends up in the catch below, which only logs.
                        JSONObject obj = new JSONObject(jsonStr);
                        String result = obj.getString("result");
                        boolean success = obj.getBoolean("success");
                        if (success) {

                            // An empty or null result keeps the current friendRelations and sends
                            // no message, so the list shows its last data.
                            if (result != null && !result.equals("")) {
                                friendRelations.clear();
                                Gson gson = new Gson();
                                // Gson builds a new list from the result array, replacing the
                                // field rather than filling the cleared one.
                                friendRelations = gson.fromJson(result, new TypeToken<List<FriendRelation>>() {
                                }.getType());
                                handler.sendEmptyMessage(1);
                            }

                        } else {
                            //处理获取失败
                            LogUtils.i("success:false - 获取好友列表失败");
                        }
                    } catch (Exception e) {
                        LogUtils.i("Exception - 获取好友列表失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * Registers the receiver on the attaching activity, and onDetach unregisters it from the same
     * stored activity, so the two calls must stay paired.
     */
    @Override
    public void onAttach(Activity activity) {
        parentActivity = activity;
        receiver = new MyReceiver();
        //接收广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("sign.in.success.doctor");
        filter.addAction("change.friend.group.doctor");
        filter.addAction("patient.add");
        activity.registerReceiver(receiver,filter);
        super.onAttach(activity);
    }

    /**
     * Reloads the friend list after sign-in or a group change, and the custom groups after a
     * patient is added.
     */
    private class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context ctx, Intent intent) {
            String action = intent.getAction();

            if("sign.in.success.doctor".equals(action)||"change.friend.group.doctor".equals(action)){
                getPatientsRemote();
            }else if("patient.add".equals(action)){
                getPatientGroupList();
            }

        }
    }

    /**
     * Only the scan result is handled. A cancelled scan does nothing, and an OK result without
     * data shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCAN_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The scanner's "result" extra is used as the health-card id for the
                        // follow-up lookup.
                        String result = data.getExtras().getString("result");
                        jumpToSimpleSuifang(result);
                    } else {
                       Toast.makeText(mContext,"data为空",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    //跳转到简易随访
    private void  jumpToSimpleSuifang(String cardId) {

        // taskId is fixed at -1 and flag at 1 in the query. The card id comes from the scan.
        String url=GlobalVar.webUrl+"HbpRecordSimple/findByCusID.html?healthcardid="+cardId
                +"&taskId=-1"+"&flag=1"+"&doctorId="+GlobalVar.doctor.getDoctorId();
        Utils.post(mContext,
                url, "", new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(String result, Boolean success,
                                          String msg) {
                        if (success) {

                            Intent intent = new Intent();
                            Gson gson = new Gson();
                            // The success payload is a single follow-up record, and only its id is
                            // passed on.
                            HbpSuiFangPatient hbpSuiFangPatient = gson.fromJson(result, new TypeToken<HbpSuiFangPatient>() {
                            }.getType());
                            intent.setClass(
                                    mContext,
                                    SimpleSuiFangPatientActivity.class);
                            intent.putExtra("task_id", hbpSuiFangPatient.getId());
                            intent.putExtra("flag", "1");
                            startActivity(intent);
                        } else {
                            // success false covers both no pending follow-up and an unknown card,
                            // and both show the same toast.
                            Toast.makeText(mContext, "暂无随访任务或就诊卡不存在", Toast.LENGTH_SHORT).show();
                        }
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
     * Removes the receiver registered in onAttach, using the activity stored then.
     */
    @Override
    public void onDetach() {
       parentActivity.unregisterReceiver(receiver);
        super.onDetach();
    }

    /**
     * Opens the pop menu under the add button that was clicked.
     */
    private class addFriend implements View.OnClickListener{


        @Override
        public void onClick(View v) {
            popMenu.showAsDropDown(v);
        }

    }

    /**
     * Fetches the chronic-disease counts and writes them straight into the three count labels by
     * type code. It needs a doctor in GlobalVar and uses the same envelope format as
     * getPatientsRemote.
     */
    public void getManBinngMessage(){
        if (GlobalVar.doctor != null) {
            String url = GlobalVar.webUrl+ "HbpPatient/getAllHbpTnbAndSoOnNums.html?o2oDoctorId="+ GlobalVar.doctor.getDoctorId();
            HttpUtils http = new HttpUtils(10000);
            http.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String jsonStr = responseInfo.result;
                    try {
                        JSONObject obj = new JSONObject(jsonStr);
                        String result = obj.getString("result");
                        boolean success = obj.getBoolean("success");
                        if (success) {
                                Gson gson = new Gson();
                                 ManBingPatients = gson.fromJson(result, new TypeToken<List<HbpCustomerMainForWebs>>() {
                                }.getType());
                                ManBingPatients.size();
                                for (int i = 0 ; i<ManBingPatients.size();i++){
                                    // The tests run in order, so a type that contains "0" always
                                    // fills the total, even if it also contains "1" or "2". For
                                    // example, a type of "10" sets manbing_count, not tv_num.
                                    if (ManBingPatients.get(i).getMbType().contains("0")){
                                        manbing_count.setText(ManBingPatients.get(i).getCount1());//慢病总数量
                                    }else if (ManBingPatients.get(i).getMbType().contains("1")){
                                        tv_num.setText(ManBingPatients.get(i).getCount1());//高血压
                                    }else if (ManBingPatients.get(i).getMbType().contains("2")){
                                        tv_tangniaobingNum.setText(ManBingPatients.get(i).getCount1());//糖尿病
                                    }
                                }
                        } else {
                            //处理获取失败
                            LogUtils.i("success:false - 获取好友列表失败");
                        }
                    } catch (Exception e) {
                        LogUtils.i("Exception - 获取好友列表失败");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
    }

    /**
     * Fetches the contracted-service list. It keeps the team id and area code for onItemClick and
     * fills peopleArrayList, then sends handler code 0.
     */
    public void getContractMessage(){
        String url = GlobalVar.dsignNew + "dsignResident/getSecondBaoInfo.action?docId="+ GlobalVar.doctor.getDoctorId()+"&phone="+GlobalVar.doctor.getPhoneNo();
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {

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
                if (success){
                    if (result !=null && !result.equals("")){
                        // This loader clears its own list, so stale rows go only when a non-empty
                        // success arrives.
                        peopleArrayList.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // firstTeamId and areacode are required, and a missing one throws
                            // before any service row is read.
                            firstTeamId = jsonObject.getString("firstTeamId");
                            areacode = jsonObject.getString("areacode");
                            // SecondBaomap is read as text and reparsed, which accepts either a
                            // nested array or an array encoded as a string.
                            JSONArray jsonArray = new JSONArray(jsonObject.getString("SecondBaomap"));
                            for (int i = 0 ; i<jsonArray.length();i++){
                                PeopleContract peopleContract = new PeopleContract();
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                peopleContract.setService_name(jsonObject1.getString("SERVICE_NAME"));
                                peopleContract.setId(jsonObject1.getString("ID"));
                                peopleContract.setCount(jsonObject1.getString("count"));
                                peopleArrayList.add(peopleContract);
                            }
                            // Code 0 is sent only after every row parsed. A JSONException leaves
                            // the list partly filled and sends nothing.
                            handler.sendEmptyMessage(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        });
    }

    /**
     * Shared by every list that registers this fragment, but only list_people taps do anything.
     * They open PeopleContractActivity with the stored team, area and service id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.list_people){
            Intent intent = new Intent(mContext, PeopleContractActivity.class);
            intent.putExtra("firstTeamId",firstTeamId);
            intent.putExtra("areacode",areacode);
            // The position is checked against the list size, so a tap on a row beyond the data
            // opens nothing.
            if (position < peopleArrayList.size()) {
                intent.putExtra("service_id", peopleArrayList.get(position).getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Fetches the patients this doctor has accepted for consultation. It appends them to
     * yijiezhenPaitentsList and sends handler code 2.
     */
    public void getYiJieZhenPatient(){
        String url = GlobalVar.httpUrl+ "clinicConsultController/getUserConsultByDoctorId.action?doctorId="+ GlobalVar.doctor.getDoctorId();
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {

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
                if (success){
                    if (result != null && !result.equals("")){
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                yijiezhenPaitent = new YijiezhenPaitent();
                                yijiezhenPaitent.setAGE(jsonObject.getString("AGE"));

                                // BL_CARD and USER_PATIENT_ID are optional and become empty
                                // strings. AGE, SEX, USER_ID and USER_NAME are required.
                                if (jsonObject.has("BL_CARD")){
                                    yijiezhenPaitent.setPATIENT_CARD(jsonObject.getString("BL_CARD"));
                                }else{
                                    yijiezhenPaitent.setPATIENT_CARD("");
                                }

                                if (jsonObject.has("USER_PATIENT_ID")){
                                    yijiezhenPaitent.setUSERPATIENTID(jsonObject.getString("USER_PATIENT_ID"));
                                }else{
                                    yijiezhenPaitent.setUSERPATIENTID("");
                                }
                                yijiezhenPaitent.setSEX(jsonObject.getString("SEX"));
                                yijiezhenPaitent.setUSER_ID(jsonObject.getString("USER_ID"));
                                yijiezhenPaitent.setUSER_NAME(jsonObject.getString("USER_NAME"));
                                // Rows are appended without clearing, so this relies on
                                // onCreateView clearing the list before each load.
                                yijiezhenPaitentsList.add(yijiezhenPaitent);
                            }
                            handler.sendEmptyMessage(2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the doctor's chat groups and appends them to groupList, then sends handler code 5.
     * Like the other appending loaders, it relies on the clear in onCreateView.
     */
    public void getGroup(){
        String url = GlobalVar.httpUrl+ "groupChatController/getGrouplistOfUser.action?userId="+ GlobalVar.doctor.getDoctorId();
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {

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
                if (success){
                    if (result != null && !result.equals("")){
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0 ; i < jsonArray.length() ; i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                groupBean = new GroupBean();
                                groupBean.setGroup_name(jsonObject.getString("group_name"));
                                groupBean.setGroup_id(jsonObject.getString("group_id"));
                                groupBean.setGroup_intro(jsonObject.getString("group_intro"));
                                groupList.add(groupBean);
                            }
                            handler.sendEmptyMessage(5);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Sets the expandable list's height to fit its content so it can sit inside the scroll view.
     * It adds the measured height of every header and of each child in groups marked expanded in
     * isExpand, plus one divider per gap.
     */
    public void setListHeight(ExpandableListView mList, MyExpandableListViewAdapter adapter) {
        if (adapter == null) {
            return;
        } else {
            int totalHeight = 0;
            int total=0;
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                View listItem = adapter.getGroupView(i, false, null, mList);
                // measure(0, 0) passes unspecified specs, so each row reports its natural height
                // regardless of the list's width.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                // Adds one divider for every header after the first, so n headers give n - 1
                // dividers.
                total += i > 0 ? 1 : 0;
            }
            // Loops over isExpand rather than the adapter, so the flags must be sized to the
            // current group count, as getPatientGroupList does.
            for (int i = 0; i < isExpand.length; i++) {
                if (isExpand[i] == 1) {
                    for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                        View listItem = adapter.getChildView(i, j, false, null, mList);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                        total++;
                    }
                }
            }
            ViewGroup.LayoutParams params = mList.getLayoutParams();
            // Worked example: 2 headers of 40 px and group 0 expanded with 3 children of 60 px
            // gives totalHeight 80 + 180 = 260. The first loop adds 1 to total and the second
            // adds 3, so with a 1 px divider the height is 260 + 4 = 264.
            params.height = totalHeight + (mList.getDividerHeight() * (total));
            mList.setLayoutParams(params);
        }
    }

    /**
     * Fetches the discharged-patient follow-up list and appends each patient to GoOutArrayList,
     * then sends handler code 4.
     */
    public void getGoOutHospitalMessage(){
        String url = GlobalVar.httpUrl + "followUpController/getfollowUpYearList.action?doctorId="+GlobalVar.doctor.getDoctorId();
        Utils.post(mContext, url, "", new AsyncTaskInterface.OnHttpCallBack() {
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
                // Only a null result is screened out. An empty string fails in the JSONArray
                // constructor and is handled by the catch.
                if (success && result !=null){
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0 ; i < jsonArray.length() ; i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            goOutHospital = new GoOutHospital();
                            goOutHospital.setPatientName(jsonObject.getString("PATIENT_NAME"));
                            goOutHospital.setAge(jsonObject.getString("AGE"));
                            goOutHospital.setSex(jsonObject.getString("SEX"));
                            goOutHospital.setSourceType(jsonObject.getString("SOURCE_TYPE"));
                            goOutHospital.setLeaveHospital_Time(jsonObject.getString("LEAVE_HOSPITAL_TIME"));
                            goOutHospital.setSignFee(jsonObject.getString("SIGN_FEE"));
                            goOutHospital.setAddress(jsonObject.getString("ADDRESS"));
                            goOutHospital.setIdCard(jsonObject.getString("ID_CARD"));
                            goOutHospital.setPhone(jsonObject.getString("PHONE"));
                            goOutHospital.setAreaCode(jsonObject.getString("AREA_CODE"));
                            GoOutArrayList.add(goOutHospital);
                        }
                        // Sent only when every row has all ten required fields. The first missing
                        // field throws JSONException and leaves earlier rows in the list without a
                        // message.
                        handler.sendEmptyMessage(4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
