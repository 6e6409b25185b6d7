/*
 * Lets the doctor choose drugs from a saved list or from server search results, then passes the
 * choice on to AddMedicineActivity_new and relays its OK result to the caller. The list view
 * always shows drugsAdaper, which is cleared and refilled in place: with the saved drugs when the
 * search text is empty, and with search results otherwise. Chosen drugs are collected in
 * drugsSelected, and each refill moves them to the top so they stay visible between searches. A
 * drug's checked state lives on its StandardDrugSpec object, and each row reads it back when it is
 * bound.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.FindDrug;
import com.dratemex.doctor.model.StandardDrugSpec;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MedicineSearchActivity extends BaseActivity implements View.OnClickListener, OnAdapterClickInterface {

    /**
     * Assigned in onCreate before any view or request uses it.
     */
    private Context context;
    private EditText et_jiansuo;
    private ListView lv_medicineSearch;
    private ImageButton ib_back;
    /**
     * Null until the saved-drug list arrives or the search text is first emptied, then replaced
     * on every search result.
     */
    private MedicineSearchAdapter medicineSearchAdapter;
    private Button bt_medicineSearch_cancel, bt_medicineSearch_ok;
    /**
     * Most recent search results, replaced by each accepted search response.
     */
    private List<StandardDrugSpec> hisDrugs = new ArrayList<>();
    /**
     * Declared as ArrayList so it can go into the Bundle through putSerializable; contains checks
     * before each add stop duplicates.
     */
    private ArrayList<StandardDrugSpec> drugsSelected = new ArrayList<>();
    /**
     * Saved drugs loaded at start; the empty-text path reorders this list in place.
     */
    private List<StandardDrugSpec> drugsCollected = new ArrayList<>();
    /**
     * The one list given to every adapter instance, so refilling it changes what the list view
     * shows.
     */
    private List<StandardDrugSpec> drugsAdaper = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_search);
        context = this;
        et_jiansuo = (EditText) findViewById(R.id.et_jiansuo);
        lv_medicineSearch = (ListView) findViewById(R.id.lv_medicineSearch);
        bt_medicineSearch_cancel = (Button) findViewById(R.id.bt_medicineSearch_cancel);
        bt_medicineSearch_ok = (Button) findViewById(R.id.bt_medicineSearch_ok);

        et_jiansuo.addTextChangedListener(new MedicineSearchActivity.MyTextWatcher());
        bt_medicineSearch_ok.setOnClickListener(this);
        bt_medicineSearch_cancel.setOnClickListener(this);

        // Any change in scroll state hides the soft keyboard, so the results are not covered while
        // browsing.
        lv_medicineSearch.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        } );
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCollectMedicines();
    }

    private void getCollectMedicines() {
        // Doctor and hospital codes are appended unencoded to a GET request.
        String url = GlobalVar.httpUrl + "drugPlatForm/findHisDrugCollect.html?" +
                "doctorId=" + GlobalVar.doctor.getDoctorId()+
                "&hospitalCode="+GlobalVar.hospitalCode;
        Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean success, String msg) {
                // The saved list replaces drugsCollected and is copied into drugsAdaper, so later
                // edits to drugsAdaper leave the saved list intact.
                drugsCollected = new Gson().fromJson(result, new TypeToken<List<StandardDrugSpec>>(){}.getType());
                drugsAdaper.clear();
                drugsAdaper.addAll(drugsCollected);
                // A new adapter is bound over the shared list once the saved drugs arrive.
                medicineSearchAdapter = new MedicineSearchActivity.MedicineSearchAdapter(MedicineSearchActivity.this, drugsAdaper, MedicineSearchActivity.this);
                lv_medicineSearch.setAdapter(medicineSearchAdapter);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Toast.makeText(context, "获取常用药品失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_medicineSearch_cancel:
                finish();
                break;
            case R.id.bt_medicineSearch_ok:
                // At least one drug must be chosen before moving on.
                if (drugsSelected.size() == 0) {
                    Toast.makeText(context, "请选择药品", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The next screen reads the selection under the key "drugsSelected".
                    bundle.putSerializable("drugsSelected", drugsSelected);
                    intent.putExtras(bundle);
                    intent.setClass(this, AddMedicineActivity_new.class);
                    // Request code 11 is matched in onActivityResult.
                    startActivityForResult(intent, 11);
                }
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 11 is passed back, data unchanged, and this screen then
        // finishes; any other result keeps it open with its selection intact.
        if (requestCode == 11){
            if (resultCode == RESULT_OK){
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onClick(int position, boolean visible) {

    }

    /**
     * The position indexes drugsAdaper, the list every adapter here is given.
     */
    @Override
    public void onClick(int position, int id, boolean visible) {
        switch (id) {
            case R.id.cb_medicineSelected:
                StandardDrugSpec drug = drugsAdaper.get(position);
                // Checking sets the drug's flag and adds it once; unchecking removes it and clears
                // the flag, keeping the flag and drugsSelected in step.
                if (visible) {
                    drug.setChecked(visible);
                    if (!drugsSelected.contains(drug)) {
                        drugsSelected.add(drug);
                    }
                } else {
                    if (drugsSelected.contains(drug)) {
                        drugsSelected.remove(drug);
                    }
                    drug.setChecked(visible);
                }

                medicineSearchAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Binds each StandardDrugSpec of the given list to a row. A tap on a row toggles the drug's
     * selection directly, without going through the stored callback.
     */
    private class MedicineSearchAdapter extends BaseAdapter{
        private Context context;
        private List<StandardDrugSpec> hisDrugs;
        private OnAdapterClickInterface onAdapterClickInterface;

        public MedicineSearchAdapter(Context context, List<StandardDrugSpec> hisDrugs, OnAdapterClickInterface onAdapterClickInterface) {
            this.context = context;
            this.hisDrugs = hisDrugs;
            this.onAdapterClickInterface = onAdapterClickInterface;
        }
        @Override
        public int getCount() {
            return hisDrugs.size();
        }

        @Override
        public Object getItem(int position) {
            return hisDrugs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position, and nothing here relies on ids being stable.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Views are inflated once per recycled row and cached in a ViewHolder kept in the
            // row's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_medicine_search, null);
                viewHolder.ll_hideinput = (LinearLayout) convertView.findViewById(R.id.ll_hideinput);
                viewHolder.tv_medicineName = (TextView) convertView.findViewById(R.id.tv_medicineName);
                viewHolder.tv_medicineSpec = (TextView) convertView.findViewById(R.id.tv_medicineSpec);
                viewHolder.tv_medicinePrice = (TextView) convertView.findViewById(R.id.tv_medicinePrice);
                viewHolder.tv_medicineStockVirtual = (TextView) convertView.findViewById(R.id.tv_medicineStockVirtual);
                viewHolder.tv_medicineAddress = (TextView) convertView.findViewById(R.id.tv_medicineAddress);
                viewHolder.cb_medicineSelected = (CheckBox) convertView.findViewById(R.id.cb_medicineSelected);
                viewHolder.tv_integral = (TextView) convertView.findViewById(R.id.tv_integral);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (hisDrugs.size() > 0) {
                final StandardDrugSpec drug = hisDrugs.get(position);
                viewHolder.tv_medicineName.setText(drug.getDrugName());
                // Spec is wrapped in brackets, so "0.5g" shows as "[0.5g]".
                viewHolder.tv_medicineSpec.setText("[" + drug.getPackageSpec() + "]");
                // Price, address and stock are blanked on every bind, so a recycled row shows no
                // earlier values.
                viewHolder.tv_medicinePrice.setText("");
                viewHolder.tv_medicineAddress.setText("");
                viewHolder.tv_medicineStockVirtual.setText("");
                // The checkbox follows the drug's own flag, so recycled rows show the right state
                // after scrolling.
                viewHolder.cb_medicineSelected.setChecked(drug.isChecked());
                viewHolder.tv_integral.setText(drug.getIntegral());
                // A fresh listener is set on each bind and captures this row's position and
                // holder.
                viewHolder.ll_hideinput.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // This is the same list object as the adapter's, because every adapter
                        // here is constructed with drugsAdaper.
                        StandardDrugSpec drug = drugsAdaper.get(position);
                        // The toggle is based on the checkbox as shown and updates the checkbox,
                        // the drug flag and drugsSelected together, so no data-set refresh is
                        // needed.
                        if (viewHolder.cb_medicineSelected.isChecked()) {
                            viewHolder.cb_medicineSelected.setChecked(false);
                            if (drugsSelected.contains(drug)) {
                                drugsSelected.remove(drug);
                            }
                            drug.setChecked(false);
                        }else{
                            viewHolder.cb_medicineSelected.setChecked(true);
                            drug.setChecked(true);
                            if (!drugsSelected.contains(drug)) {
                                drugsSelected.add(drug);
                            }
                        }
                    }
                });


            }

            return convertView;
        }

        private class ViewHolder {
            LinearLayout ll_hideinput;
            TextView tv_medicineName, tv_medicineSpec, tv_medicinePrice, tv_medicineStockVirtual, tv_medicineAddress;
            CheckBox cb_medicineSelected;
            TextView tv_integral;
        }
    }

    /**
     * Drives the list from the search box: empty text restores the saved drugs and any other text
     * runs a server search.
     */
    private class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Empty text rebuilds the list from the saved drugs, with the chosen drugs placed
            // first.
            if (TextUtils.isEmpty(s)) {
                drugsAdaper.clear();
                for (StandardDrugSpec drug : drugsSelected) {
                    // Each chosen drug replaces the saved entry with the same drugSpecId and goes
                    // to index 0. For saved [A,B,C] and chosen [C,D], the list becomes [C,A,B] and
                    // then [D,C,A,B]; when nothing matches, temp stays null and no entry is
                    // removed.
                    StandardDrugSpec temp = null;
                    for (StandardDrugSpec hisDrug : drugsCollected) {
                        if (hisDrug.getDrugSpecId().equals(drug.getDrugSpecId())) {
                            temp=hisDrug;
                        }
                    }
                    drugsCollected.remove(temp);
                    drugsCollected.add(0, drug);
                }
                drugsAdaper.addAll(drugsCollected);
                // The adapter can still be null if the text is cleared before the saved list
                // arrives.
                if (medicineSearchAdapter == null) {
                    medicineSearchAdapter = new MedicineSearchActivity.MedicineSearchAdapter(MedicineSearchActivity.this, drugsAdaper, MedicineSearchActivity.this);
                    lv_medicineSearch.setAdapter(medicineSearchAdapter);
                }
                medicineSearchAdapter.notifyDataSetChanged();
            } else {
                String url = GlobalVar.httpUrl + "drugPlatForm/findDrug.html";
                // The query is trimmed and lowercased with the default locale, and the
                // stale-response check repeats the same steps.
                final String name = s.toString().trim().toLowerCase(Locale.getDefault());
                FindDrug findDrug = new FindDrug();
                findDrug.setInputCode(name);
                findDrug.setHospitalCode(GlobalVar.hospitalCode);
                // Each non-empty change posts its own request, and only a response that still
                // matches the current text fills the list.
                Utils.post(context, url, new Gson().toJson(findDrug), new AsyncTaskInterface.OnHttpCallBack() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(String result, Boolean success, String msg) {
                        // A response is dropped when the box no longer holds the text it was
                        // requested for, so slow older replies cannot overwrite newer ones.
                        if (!name.equals(et_jiansuo.getText().toString().trim().toLowerCase(Locale.getDefault()))) {
                            return;
                        }
                        hisDrugs = new Gson().fromJson(result, new TypeToken<List<StandardDrugSpec>>(){}.getType());
                        for (StandardDrugSpec drug : drugsSelected) {
                            // When no result shares the chosen drug's id, temp is a new object,
                            // and the chosen drug is still inserted at the front.
                            StandardDrugSpec temp = new StandardDrugSpec();
                            for (StandardDrugSpec hisDrug : hisDrugs) {
                                if (drug.getDrugSpecId().equals(hisDrug.getDrugSpecId())) {
                                    temp=hisDrug;
                                }
                            }
                            hisDrugs.remove(temp);
                            // The chosen instance, with its checked flag, replaces the matching
                            // result; results [X,Y] with Y chosen become [Y,X].
                            hisDrugs.add(0, drug);
                        }
                        drugsAdaper.clear();
                        drugsAdaper.addAll(hisDrugs);
                        // A new adapter over the refilled shared list is bound for each accepted
                        // response.
                        medicineSearchAdapter = new MedicineSearchActivity.MedicineSearchAdapter(MedicineSearchActivity.this, drugsAdaper, MedicineSearchActivity.this);
                        lv_medicineSearch.setAdapter(medicineSearchAdapter);
                    }

                    // A failed search leaves the list showing its previous contents.
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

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
}
