/*
 * Binds a caller-owned list of PatientDrugItem objects to editable prescription rows. Each row
 * shows the drug's name, spec, price, package unit and dose unit, plus two input boxes for package
 * count and dose. getView reuses rows through a ViewHolder kept in the view tag, fills each row
 * from the item at its position, and wires click and focus listeners that act on that item.
 * Deletion does not happen here: tapping the delete label reports the position and R.id.tv_del to
 * the OnAdapterClickInterface, which owns changes to the list and must refresh the adapter
 * afterwards.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.PatientDrugItem;

import java.util.List;

/**
 * 类说明   添加药品
 */
public class AddMedicineAdapter extends BaseAdapter {
    /**
     * Used to inflate row layouts and to look up colour resources.
     */
    private Context context;

    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list; changes show up once the caller calls notifyDataSetChanged.
     */
    private List<PatientDrugItem> patientDrugItems;
    private OnAdapterClickInterface onAdapterClickInterface;

    public AddMedicineAdapter(Context context, List<PatientDrugItem> patientDrugItems,
                              OnAdapterClickInterface onAdapterClickInterface) {
        this.context = context;
        this.patientDrugItems = patientDrugItems;
        this.onAdapterClickInterface = onAdapterClickInterface;
    }

    @Override
    public int getCount() {
        return patientDrugItems.size();
    }

    @Override
    public Object getItem(int position) {
        return patientDrugItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier row is removed.
        return position;
    }

    @SuppressWarnings("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // The first call for a row inflates the layout and caches its child views in a new holder;
        // a recycled view reuses the holder found in its tag instead.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout_* attributes from the XML are
            // not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_addmedicines, null);
            holder.tv_medicineName = (TextView) convertView.findViewById(R.id.tv_medicineName);
            holder.tv_medicineSpec = (TextView) convertView.findViewById(R.id.tv_medicineSpec);
            holder.tv_medicinePrice = (TextView) convertView.findViewById(R.id.tv_medicinePrice);
            holder.tv_packageUnit = (TextView) convertView.findViewById(R.id.tv_packageUnit);
            holder.tv_doseUnit = (TextView) convertView.findViewById(R.id.tv_doseUnit);
            holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
            holder.et_medicineNum = (EditText) convertView.findViewById(R.id.et_medicineNum);
            holder.et_medicineDoseNum = (EditText) convertView.findViewById(R.id.et_medicineDoseNum);
            holder.ll_medicineNum = (LinearLayout) convertView.findViewById(R.id.ll_medicineNum);
            holder.ll_medicineDoseNum = (LinearLayout) convertView.findViewById(R.id.ll_medicineDoseNum);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty list skips all binding and returns the row as it stands.
        if (patientDrugItems.size() > 0) {
            final PatientDrugItem item = patientDrugItems.get(position);
            holder.tv_medicineName.setText(item.getDrugName());
            holder.tv_medicineSpec.setText(item.getPackageSpec());

            // A price starting with "." gets a leading zero, so ".5" shows as "0.5元" and "12"
            // shows as "12元"; getPrice must not be null here.
            holder.tv_medicinePrice.setText((item.getPrice().startsWith(".") ? "0" + item.getPrice() : item.getPrice()) + "元");
            holder.tv_packageUnit.setText(item.getPackageUnit());

            holder.tv_doseUnit.setText(item.getDoseUnit());
            // Tapping the surrounding layout moves focus into the count box and forces the soft
            // keyboard open, so the whole area acts as the input target; it also resets the text
            // colour to black_dark.
            holder.ll_medicineNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.et_medicineNum.requestFocus();
                    InputMethodManager imm = (InputMethodManager) holder.et_medicineNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(holder.et_medicineNum, InputMethodManager.SHOW_FORCED);
                    holder.et_medicineNum.setTextColor(context.getResources().getColor(R.color.black_dark));
                }
            });
            // On gaining focus the box is recoloured and the item is flagged with
            // setJiliang_isNotRed(true). Because the flag lives on the item, it outlasts view
            // recycling.
            holder.et_medicineNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.et_medicineNum.setTextColor(context.getResources().getColor(R.color.black_dark));
                        item.setJiliang_isNotRed(true);
                    }
                }
            });
            // Works like the count area, but does not change the colour here; the dose box's focus
            // listener below does that.
            holder.ll_medicineDoseNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.et_medicineDoseNum.requestFocus();
                    InputMethodManager imm = (InputMethodManager) holder.et_medicineDoseNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(holder.et_medicineDoseNum, InputMethodManager.SHOW_FORCED);
                }
            });


            // A null dose is shown as an empty box rather than the text "null".
            holder.et_medicineDoseNum.setText(item.getDoseAuto() == null ? "" :item.getDoseAuto());

            holder.et_medicineDoseNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        holder.et_medicineDoseNum.setTextColor(context.getResources().getColor(R.color.black_dark));
                        item.setJiliang_isNotRed(true);
                    }
                }
            });

            // Only an empty dose box is forced to black_dark; a non-empty one keeps whatever
            // colour it already had.
            if("".equals(holder.et_medicineDoseNum.getText().toString().trim())){
                holder.et_medicineDoseNum.setTextColor(context.getResources().getColor(R.color.black_dark));
            }


            // A null package count is shown as an empty box.
            holder.et_medicineNum.setText(item.getPackageNum() == null ? "" : item.getPackageNum());

            // A recycled holder may still carry the watcher bound for an earlier position;
            // removing it here keeps at most one watcher attached to the dose box.
            if (holder.doseWatcher != null) {
                holder.et_medicineDoseNum.removeTextChangedListener(holder.doseWatcher);
                holder.doseWatcher = null;
            }
            // A watcher is attached only when both amountPerPackage and dosePerUnit are non-null;
            // otherwise the box has none after the removal above.
            if (item.getAmountPerPackage() != null) {
                if (item.getDosePerUnit() != null ) {
                    holder.doseWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }
                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    };
                    holder.et_medicineDoseNum.addTextChangedListener(holder.doseWatcher);
                }
            }
            // position is captured as a final value at each binding, and rebinding replaces the
            // listener, so a recycled row reports the position it currently shows.
            holder.tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.tv_del, true);
                }
            });
        }
        return convertView;
    }

    /**
     * One holder per inflated row caches its child views and the dose watcher currently attached
     * to it.
     */
    private class ViewHolder {
        TextView tv_medicineName;
        TextView tv_medicineSpec;
        TextView tv_medicinePrice;
        TextView tv_packageUnit;
        TextView tv_doseUnit;
        EditText et_medicineNum;
        TextView tv_del;
        EditText et_medicineDoseNum;
        LinearLayout ll_medicineNum;
        LinearLayout ll_medicineDoseNum;
        TextWatcher doseWatcher;
    }

}
