/*
 * Loads a list of charge items from the server, lets the doctor tick items in it, and sends the
 * ticked items on to CheckTypeActivity_new. On create it fetches the doctor's hospital charges
 * into PacsReqContent_item and shows them through the inner adapter. Typing in the search box
 * posts the text as an input code and replaces the shown list with the server's matches; clearing
 * the box brings back the base list. Row taps, the three-argument onClick and the text watcher all
 * read and change pacsReqContents_isChecked, and the text watcher moves ticked items to the top of
 * whatever list is shown. A RESULT_OK from the next screen is passed back to this screen's caller,
 * and then this screen finishes.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PacsReqContent;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckTypeActivity extends BaseActivity implements View.OnClickListener, OnAdapterClickInterface {
    /**
     * Request code for startActivityForResult. onActivityResult compares against it to know the
     * reply came from CheckTypeActivity_new.
     */
    private static final int CheckUpActivity = 1;
    private ImageView im_return;
    private Button bt_testFormCheck_ok;
    private EditText et_check;
    private ListView lv_check;
    private TestFormSearchAdapter testFormSearchAdapter;
    private Context context;
    private Button bt_return;
    private String patientId = null;
    private String chatUser = null;
    private String userId = "";
    /**
     * The list the adapter shows. Its contents are replaced in place with clear and addAll, so an
     * adapter holding this same object sees the change after notifyDataSetChanged.
     */
    private List<PacsReqContent> pacsReqContents = new ArrayList<>();
    /**
     * Ticked items, kept across searches. It is declared as ArrayList so putExtra resolves to the
     * Serializable overload when it is sent to the next screen.
     */
    private ArrayList<PacsReqContent> pacsReqContents_isChecked = new ArrayList<>();
    /**
     * Results of the input-code search; getCheckTypeInfo also appends here.
     */
    private List<PacsReqContent> PacsReqContent_all = new ArrayList<>();
    /**
     * The doctor's hospital charge list from getCheckUpInfo. It serves as the base list whenever
     * the search box is empty.
     */
    private List<PacsReqContent> PacsReqContent_item = new ArrayList<>();
    private int frist = 0;
    private int isItem = 0;
    private int isall = 0;
    /**
     * Read from the launching intent and forwarded unchanged when OK is pressed.
     */
    private String userPatientId;
    private Bundle bundle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type);
        this.PacsReqContent_all.clear();
        this.PacsReqContent_item.clear();
        this.pacsReqContents.clear();

        context = this;
        lv_check = (ListView) findViewById(R.id.lv_check);
        et_check = (EditText) findViewById(R.id.et_check);
        im_return = (ImageView) findViewById(R.id.im_return);
        im_return.setOnClickListener(this);
        bt_testFormCheck_ok = (Button) findViewById(R.id.bt_testFormCheck_ok);
        bt_testFormCheck_ok.setOnClickListener(this);
        bt_return = (Button) findViewById(R.id.bt_return);
        bt_return.setOnClickListener(this);
        // The adapter is bound to the still-empty list first, so the ListView has an adapter
        // before the asynchronous load fills it.
        testFormSearchAdapter = new TestFormSearchAdapter(this.context, this.pacsReqContents,this);
        lv_check.setAdapter(testFormSearchAdapter);
        et_check.addTextChangedListener(new MyTextWatcher());
        Intent intent = this.getIntent();
        // The caller supplies both ids as extras; they are only carried forward to the next
        // screen.
        if (intent != null) {
            bundle = intent.getExtras();
            userPatientId = bundle.getString("userPatientId");
            userId = bundle.getString("userId");
        }
        lv_check.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any change of scroll state hides the soft keyboard, so it does not cover the
                // list while scrolling.
                imm.hideSoftInputFromWindow(absListView.getWindowToken(), 0);


            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // The load starts only after every listener is attached, so a fast reply finds the adapter
        // and views ready.
        getCheckUpInfo();
    }
    /**
     * Sends a GET with hospital code and doctor id taken from GlobalVar. Each JSON element maps
     * chargeName to the name, inputCode to the code, chargeId to the id and price to the price.
     */
    private void getCheckUpInfo() {
        String url = GlobalVar.httpUrl + "reqPacs/getPacsChargeByDoctorAndHospital.html?hospitalCode="+GlobalVar.hospitalCode+"&doctorId="+GlobalVar.doctor.getDoctorId();

        Utils.get(this.context, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {
            }

            @Override
            public void onSuccess(String data, Boolean state, String error) {
                // A body that is exactly "[]" skips parsing, and the list stays empty.
                if(!"[]".equals(data)){
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PacsReqContent pacsReqContent = new PacsReqContent();
                            pacsReqContent.setReqClassName(jsonObject.getString("chargeName"));
                            pacsReqContent.setReqClassCode(jsonObject.getString("inputCode"));
                            pacsReqContent.setReqContentId(jsonObject.getString("chargeId"));
                            pacsReqContent.setReqContentPrice(jsonObject.getString("price"));
                            // Parsed items go into the base list; the shown list is filled from it
                            // only after the whole array has parsed.
                            PacsReqContent_item.add(pacsReqContent);

                        }
                        pacsReqContents.clear();
                        pacsReqContents.addAll(PacsReqContent_item);
                        // A new adapter is bound, although the old one shared the same list
                        // object.
                        testFormSearchAdapter = new TestFormSearchAdapter(context, pacsReqContents, CheckTypeActivity.this);
                        lv_check.setAdapter(testFormSearchAdapter);
                        testFormSearchAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        // On a parse error the items added so far stay in PacsReqContent_item, but
                        // the shown list is not updated because the copy comes after the loop.
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * Fetches charges with no hospital or doctor filter. It appends them to PacsReqContent_all and
     * does not touch the shown list.
     */
    private void getCheckTypeInfo() {
        String url = GlobalVar.httpUrl + "reqPacs/getBlPacsChargeAll.html";

        Utils.get(this.context, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {
            }

            @Override
            public void onSuccess(String data, Boolean state, String error) {
                if(!"[]".equals(data)){
                    try {
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PacsReqContent pacsReqContent = new PacsReqContent();
                            pacsReqContent.setReqClassName(jsonObject.getString("chargeName"));
                            pacsReqContent.setReqClassCode(jsonObject.getString("inputCode"));
                            pacsReqContent.setReqContentId(jsonObject.getString("chargeId"));
                            pacsReqContent.setReqContentPrice(jsonObject.getString("price"));
                            PacsReqContent_all.add(pacsReqContent);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * The two-argument click callback does nothing.
     */
    @Override
    public void onClick(int position, boolean checked) {
    }

    /**
     * Only the cb_testForm id is handled. Ticking sets the item's flag and adds it once, since
     * contains stops a duplicate when the same row is ticked twice. Unticking removes it, and both
     * use PacsReqContent's equals.
     */
    @Override
    public void onClick(int position, int views, boolean Single_choice) {
        switch (views) {
            case R.id.cb_testForm: {
                PacsReqContent drug =(PacsReqContent)pacsReqContents.get(position);
                if (Single_choice) {
                    drug.setChecked(Single_choice);
                    boolean contains = pacsReqContents_isChecked.contains(drug);
                    if (!contains) {
                        pacsReqContents_isChecked.add(drug);
                    }
                } else {
                    if (pacsReqContents_isChecked.contains(drug)) {
                        pacsReqContents_isChecked.remove(drug);
                    }
                    drug.setChecked(Single_choice);
                }

                // The list is redrawn so the checkbox shows the new flag.
                testFormSearchAdapter.notifyDataSetChanged();
                break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.im_return:
                finish();
                break;
            case R.id.bt_return:
                finish();
                break;
            case R.id.bt_testFormCheck_ok:
                // With nothing ticked, a toast asks the user to pick at least one check, and no
                // screen opens.
                if (pacsReqContents_isChecked.size() == 0 || pacsReqContents_isChecked.isEmpty()) {

                    Toast.makeText(context, "至少选择一项检查", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent();
                    // The selection list goes as a single extra under the key the next screen
                    // reads. patientId is sent as the field currently holds it.
                    intent.putExtra("pacsReqContents_isChecked", pacsReqContents_isChecked);
                    intent.putExtra("patientId", patientId);
                    intent.putExtra("userPatientId",userPatientId);
                    intent.putExtra("userId",userId);

                    intent.setClass(this, CheckTypeActivity_new.class);
                    // Started for a result so that onActivityResult can close this screen once the
                    // next one succeeds.
                    startActivityForResult(intent, CheckUpActivity);
                }
                break;
        }
    }

    ///////得到列表的适配器
    private class TestFormSearchAdapter extends BaseAdapter {
        /**
         * Stored, but getView below handles taps itself through the row layout.
         */
        private OnAdapterClickInterface onAdapterClickInterface;
        private Context context;
        /**
         * This shadows the activity's list of the same name. It holds the object passed in, so it
         * stays in step with the activity as long as the activity refills that object in place.
         */
        private List<PacsReqContent> pacsReqContents = null;


        public TestFormSearchAdapter(Context context, List<PacsReqContent> pacsReqContents, OnAdapterClickInterface onAdapterClickInterface) {
            this.context = context;
            this.pacsReqContents = pacsReqContents;
            this.onAdapterClickInterface = onAdapterClickInterface;
        }


        @Override
        public int getCount() {
            return this.pacsReqContents.size();
        }

        @Override
        public Object getItem(int position) {
            return this.pacsReqContents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (null == convertView) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.list_item_testfrom_check, null);
                viewHolder = new ViewHolder();
                viewHolder.rl_hideinput = (RelativeLayout) convertView.findViewById(R.id.rl_hideinput);
                viewHolder.cb_testForm = (CheckBox) convertView.findViewById(R.id.cb_test);
                viewHolder.tv_testFormName = (TextView) convertView.findViewById(R.id.tv_testFormName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Guards get(position) against an empty list.
            if (pacsReqContents.size() > 0) {
                PacsReqContent drug =(PacsReqContent)pacsReqContents.get(position);
                viewHolder.tv_testFormName.setText(drug.getReqClassName());
                // The checkbox is set from the item's flag on every bind, because a recycled row
                // may still show the previous item's state.
                viewHolder.cb_testForm.setChecked(drug.isChecked());
                // A final copy of the holder that the click listener can capture.
                final ViewHolder holder = viewHolder;
                // Tapping anywhere on the row toggles the checkbox. It keeps the item's flag and
                // the activity's pacsReqContents_isChecked in step, the same way the
                // three-argument onClick does.
                viewHolder.rl_hideinput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //隐藏键盘
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // The item is fetched again at click time from the position captured when
                        // the row was bound.
                        PacsReqContent drug =(PacsReqContent)pacsReqContents.get(position);
                        if (holder.cb_testForm.isChecked()) {
                            holder.cb_testForm.setChecked(false);
                            ////判断是不是选择过
                            boolean contains = pacsReqContents_isChecked.contains(drug);
                            if (contains) {
                                pacsReqContents_isChecked.remove(drug);
                            }
                            drug.setChecked(false);
                        } else {
                            holder.cb_testForm.setChecked(true);
                            drug.setChecked(true);
                            boolean contains = pacsReqContents_isChecked.contains(drug);
                            if (!contains) {
                                pacsReqContents_isChecked.add(drug);
                            }
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches the row's child views so a recycled row needs no lookups.
         */
        private class ViewHolder {
            TextView tv_testFormName;
            CheckBox cb_testForm;
            RelativeLayout rl_hideinput;
        }
    }

    @Override
    protected void onResume() {
        // Only calls super.onResume.
        super.onResume();
    }

    /**
     * Only onTextChanged acts; the two other callbacks are empty.
     */
    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // An empty box rebuilds the shown list from the base list locally, with no request.
            // Each ticked item replaces its entry with the same chargeId and moves to the front.
            // Example: base [A,B,C], ticked [B,C] in that order: B gives [B,A,C], then C gives
            // [C,B,A], so the latest tick ends up first.
            if (TextUtils.isEmpty(s)) {
                pacsReqContents.clear();
                for (PacsReqContent drug : pacsReqContents_isChecked) {
                    PacsReqContent pacsReqContent = null;
                    for(PacsReqContent brug: PacsReqContent_item){
                        if (brug.getReqContentId().equals(drug.getReqContentId())) {

                            pacsReqContent = brug;
                        }
                    }
                    // If no id matches, pacsReqContent stays null and ArrayList.remove(null)
                    // leaves a list with no nulls unchanged. The ticked item is still inserted, so
                    // ticks taken from an earlier search appear here too. This reorders
                    // PacsReqContent_item for good.
                    PacsReqContent_item.remove(pacsReqContent);
                    PacsReqContent_item.add(0, drug);
                }
                pacsReqContents.addAll(PacsReqContent_item);
                testFormSearchAdapter.notifyDataSetChanged();
            } else {

                // The untrimmed text is kept so the reply can be matched against the box's text.
                final String typed = s.toString();
                // The query is trimmed and lower-cased with the default locale, then passed
                // through Utils.URLEncodingString before it goes into the query string.
                String trim = Utils.URLEncodingString(typed.trim().toLowerCase(Locale.getDefault()));
                String url = GlobalVar.httpUrl + "reqPacs/getBlPacsChargeByCode.html?inputCode=" + trim+"&doctorId="+GlobalVar.doctor.getDoctorId();

                // The parameters travel in the URL; the post body is empty.
                Utils.post(context,url,"", new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long l, long l1, boolean b) {

                    }

                    @Override
                    public void onSuccess(String data, Boolean state, String error) {
                        // A reply is dropped if the box text has changed since the request was
                        // sent. This stops a slow reply for an earlier keystroke from overwriting
                        // the results for the current text.
                        if (!typed.equals(et_check.getText().toString())) {
                            return;
                        }
                        // An empty result shows only the ticked items.
                        PacsReqContent_all.clear();
                        if(!"[]".equals(data)){
                            try {
                                JSONArray array = new JSONArray(data);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject1 = array.getJSONObject(i);
                                    PacsReqContent pacsReqContent = new PacsReqContent();
                                    pacsReqContent.setReqClassName(jsonObject1.getString("chargeName"));
                                    pacsReqContent.setReqClassCode(jsonObject1.getString("inputCode"));
                                    pacsReqContent.setReqContentId(jsonObject1.getString("chargeId"));
                                    pacsReqContent.setReqContentPrice(jsonObject1.getString("price"));
                                    PacsReqContent_all.add(pacsReqContent);

                                }
                            } catch (JSONException e) {
                                // On a parse error the items parsed so far are kept, and the merge
                                // below still runs.
                                e.printStackTrace();
                            }
                        }
                            //////删除包含的数据
                            for (PacsReqContent dr : pacsReqContents_isChecked) {
                                PacsReqContent pacsReqContent = new PacsReqContent();
                                for (PacsReqContent ty : PacsReqContent_all) {
                                    if (dr.getReqContentId().equals(ty.getReqContentId())) {

                                        pacsReqContent = ty;
                                    }
                                }
                                PacsReqContent_all.remove(pacsReqContent);
                                PacsReqContent_all.add(0, dr);
                            }
                            pacsReqContents.clear();
                            pacsReqContents.addAll(PacsReqContent_all);
                            // A new adapter is bound to the refilled list on each accepted reply.
                            testFormSearchAdapter = new TestFormSearchAdapter(CheckTypeActivity.this, pacsReqContents, CheckTypeActivity.this);
                            lv_check.setAdapter(testFormSearchAdapter);
                            testFormSearchAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK for this request code is relayed with its data. Any other result leaves
        // this screen open with its ticks intact.
        if (requestCode == CheckUpActivity && resultCode == RESULT_OK){
            setResult(RESULT_OK,data);
            finish();
        }


    }
}
