/*
 * Dialog of five category checkboxes that reports a label string to a PriorityListener. Tapping
 * the finish area joins the labels of the checked boxes and reports them if any are checked. A
 * touch the dialog's views do not handle reports "未分类" when nothing has been reported yet. Both
 * paths close the dialog.
 */
package com.dratemex.doctor.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dratemex.doctor.R;

public class MyClassifyDialog extends Dialog implements View.OnClickListener {

    private LinearLayout cl_finishDialog;
    private PriorityListener listener;
    private Context mContext;
    /**
     * Starts empty and is only ever appended to or set, so an empty value means no label has been
     * reported yet.
     */
    private String value = "";
    private CheckBox cl_operation, cl_medicalRedical, cl_medicine, cl_test, cl_CTMRI;

    public MyClassifyDialog(Context context, PriorityListener listener, int theme) {
        super(context, theme);
        mContext = context;
        this.listener = listener;
    }

    /**
     * The layout is inflated and its clicks are bound before setContentView installs it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //自定义布局应该在这里添加，要在setContentView之前
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_classify,
                null);
        bindOnclickEvent(layout);
        setContentView(layout);

    }
    private void bindOnclickEvent(View layout){
        cl_operation = (CheckBox) layout.findViewById(R.id.cl_operation);
        cl_test = (CheckBox) layout.findViewById(R.id.cl_test);
        cl_CTMRI = (CheckBox) layout.findViewById(R.id.cl_CTMRI);
        cl_medicalRedical = (CheckBox) layout.findViewById(R.id.cl_medicalRedical);
        cl_medicine = (CheckBox) layout.findViewById(R.id.cl_medicine);
        cl_finishDialog = (LinearLayout) layout.findViewById(R.id.cl_finishDialog);
        cl_finishDialog.setOnClickListener(this);
    }

    // 重写的方法，Touch屏幕消失
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Dialog passes here touches no view consumed, such as taps outside the window.
        if (value.equals("")) {
            value="未分类";
            listener.refreshPriorityUI(value);
        }
        dismiss();
        // Returning true consumes the touch after the dialog is dismissed.
        return true;
    }

    public interface PriorityListener {
        public void refreshPriorityUI(String priority);
    }
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.cl_finishDialog:
                // Labels are added in a fixed order, each followed by spaces, so checking the
                // first and fourth boxes gives "手术  药物  ".
                if (cl_operation.isChecked())value+="手术  ";
                if (cl_test.isChecked())value+="化验  ";
                if (cl_medicalRedical.isChecked())value+="病史  ";
                if (cl_medicine.isChecked())value+="药物  ";
                if (cl_CTMRI.isChecked())value+="ct ";
                break;
        }
        // The listener is called only when the label is non-empty, and the dialog is dismissed in
        // either case.
        if (!value.equals(""))listener.refreshPriorityUI(value);
        dismiss();
    }
}
