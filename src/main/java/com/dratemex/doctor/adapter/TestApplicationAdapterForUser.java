/*
 * Binds a list of HisLisReq requests to list rows. Each row shows the patient name, request date,
 * address, state and checked items. It then picks which action area to show from three values: the
 * request's sync flag, its state and its FlagFrom value. Rows are reused through a ViewHolder kept
 * in the view's tag. Clicks on the row, cancel, payment and resend go to OnAdapterClickInterface
 * with the row position, the clicked view's id and true, so the host tells the actions apart by
 * id.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.OnAdapterClickInterface;
import com.dratemex.doctor.model.HisLisReq;
import com.dratemex.doctor.util.GlobalVar;

import java.util.List;

/**
 * 检验申请
 */
public class TestApplicationAdapterForUser extends BaseAdapter {
	private Context context;
	
	/**
	 * The list is held by reference, not copied. getCount and getView read it on every call, so
	 * the host's edits appear once notifyDataSetChanged runs.
	 */
	private List<HisLisReq> hisLisReqs;
		//接口
    private OnAdapterClickInterface onAdapterClickInterface;


	public TestApplicationAdapterForUser(Context context, List<HisLisReq> hisLisReqs, OnAdapterClickInterface onAdapterClickInterface) {
		this.context = context;
		this.hisLisReqs = hisLisReqs;
        this.onAdapterClickInterface = onAdapterClickInterface;

    }

	@Override
	public int getCount() {
		return hisLisReqs.size();
	}

	@Override
	public Object getItem(int position) {
		return hisLisReqs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the request when the
		// list changes.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and all its views looked up once; later binds reuse the holder
		// from the tag and skip the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_testapplicationforuser, null);
			viewHolder.tv_item_testApplication_name = (TextView) convertView
					.findViewById(R.id.tv_item_testApplication_name);
			viewHolder.tv_item_testApplication_date = (TextView) convertView
					.findViewById(R.id.tv_item_testApplication_date);
			viewHolder.tv_item_testApplication_address = (TextView) convertView
					.findViewById(R.id.tv_item_testApplication_address);
			viewHolder.tv_item_testApplication_state = (TextView) convertView
					.findViewById(R.id.tv_item_testApplication_state);
			viewHolder.tv_item_testApplication_testItem = (TextView) convertView
					.findViewById(R.id.tv_item_testApplication_testItem);
			viewHolder.ll_item_testApplication_cancel = (LinearLayout) convertView
					.findViewById(R.id.ll_item_testApplication_cancel);
			viewHolder.bt_item_testApplication_cancel = (Button) convertView
					.findViewById(R.id.bt_item_testApplication_cancel);
			viewHolder.ll_item_testApplication = (LinearLayout) convertView.findViewById(R.id.ll_item_testApplication);
			viewHolder.bt_item_testApplication_payment = (Button) convertView.findViewById(R.id.bt_item_testApplication_payment);
            viewHolder.bt_item_testApplication_resend = (Button) convertView.findViewById(R.id.bt_item_testApplication_resend);
            viewHolder.ll_item_testApplication_resend = (LinearLayout) convertView.findViewById(R.id.ll_item_testApplication_resend);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each text falls back to an empty string when its field is null.
		HisLisReq hisLisReq = hisLisReqs.get(position);
		viewHolder.tv_item_testApplication_name.setText(hisLisReq.getPatientName()==null?"":hisLisReq.getPatientName());//病人姓名
		// A non-null request date must be at least 16 characters long; only the first 16 are kept,
		// so a value shaped like yyyy-MM-dd HH:mm:ss shows as yyyy-MM-dd HH:mm.
		viewHolder.tv_item_testApplication_date.setText(hisLisReq.getReqDate()==null?"":hisLisReq.getReqDate().substring(0,16));//申请日期
		viewHolder.tv_item_testApplication_address.setText(hisLisReq.getPatientAddress()==null?"":hisLisReq.getPatientAddress());//病人地址

        // The state string is parsed as an index into GlobalVar.state, with null read as index 0.
        // It must therefore be a non-negative integer below that array's length.
        viewHolder.tv_item_testApplication_state.setText(GlobalVar.state[Integer.parseInt(hisLisReq.getState()==null?"0":hisLisReq.getState())]);//状态
        // A null state is drawn red, like state "0" whose text it shows.
        if(hisLisReq.getState() != null) {
            // States "0", "1" and "4" are drawn red; any other non-null state takes the
            // recordState colour.
            if(!"0".equals(hisLisReq.getState()) && !"1".equals(hisLisReq.getState()) && !"4".equals(hisLisReq.getState())) {
                viewHolder.tv_item_testApplication_state.setTextColor(context.getResources().getColor(R.color.recordState));
            }
            else {
                viewHolder.tv_item_testApplication_state.setTextColor(Color.RED);
            }
        } else {
            viewHolder.tv_item_testApplication_state.setTextColor(Color.RED);
        }
		viewHolder.tv_item_testApplication_testItem.setText(hisLisReq.getCheckContent()==null?"":hisLisReq.getCheckContent());//检验项目
        // The listener is set again on every bind, so a reused row reports the position it now
        // shows.
        viewHolder.ll_item_testApplication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAdapterClickInterface.onClick(position,R .id.ll_item_testApplication,true);
            }
        });
        // A sync flag of "1" hides the resend area; whether the cancel area shows then depends on
        // the state.
        if("1".equals(hisLisReq.getData_sychn())) {
            viewHolder.ll_item_testApplication_resend.setVisibility(View.GONE);
            if ("1".equals(hisLisReq.getState())) {
                viewHolder.ll_item_testApplication_cancel.setVisibility(View.VISIBLE);
                // Only FlagFrom "1" wires the cancel and payment buttons to the callback, each
                // reporting its own view id.
                if ("1".equals(hisLisReq.getFlagFrom())) {
                    //可以取消申请单(支付、取消支付)
                    viewHolder.bt_item_testApplication_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAdapterClickInterface.onClick(position, R.id.bt_item_testApplication_cancel, true);
                        }
                    });
                    viewHolder.bt_item_testApplication_payment.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onAdapterClickInterface.onClick(position, R.id.bt_item_testApplication_payment, true);
                        }
                    });
                } else {
                    //不可取消申请单
                    viewHolder.bt_item_testApplication_cancel.setOnClickListener(null);
                    // Otherwise both buttons lose their listeners and are painted grey, so they
                    // stay visible but do nothing when tapped.
                    viewHolder.bt_item_testApplication_payment.setOnClickListener(null);
                    viewHolder.bt_item_testApplication_cancel.setBackgroundColor(context.getResources().getColor(R.color.gray));
                    viewHolder.bt_item_testApplication_payment.setBackgroundColor(context.getResources().getColor(R.color.gray));
                }
            } else {
                // Any state but "1" hides the cancel area.
                viewHolder.ll_item_testApplication_cancel.setVisibility(View.GONE);
            }
        } else if("0".equals(hisLisReq.getData_sychn()) || hisLisReq.getData_sychn()==null || hisLisReq.getData_sychn().equals("")) {
            //显示重发按钮布局
            //已申请但还未同步到数据库
            viewHolder.ll_item_testApplication_cancel.setVisibility(View.GONE);
            viewHolder.ll_item_testApplication_resend.setVisibility(View.VISIBLE);
            // The sync flag tests run "0" first, then null, then equals(""), so a null flag never
            // reaches equals. A resend click reports the position with the resend button's id.
            viewHolder.bt_item_testApplication_resend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdapterClickInterface.onClick(position, R.id.bt_item_testApplication_resend, true);
                }
            });
        } else {
            // Any other sync flag value hides the cancel area and leaves the resend area's
            // visibility untouched.
            viewHolder.ll_item_testApplication_cancel.setVisibility(View.GONE);
        }

		 return convertView;
	}
	
	/**
	 * 存放控件 (优化listview)
	 */
	private class ViewHolder {
		TextView tv_item_testApplication_name;
		TextView tv_item_testApplication_date;
		TextView tv_item_testApplication_address;
		TextView tv_item_testApplication_state;
		TextView tv_item_testApplication_testItem;
		LinearLayout ll_item_testApplication_cancel;
		Button bt_item_testApplication_cancel;
		LinearLayout ll_item_testApplication;
		//支付
		Button bt_item_testApplication_payment;
        /**
         * The resend button and its area are shown only when the sync flag is "0", null or empty.
         */
        Button bt_item_testApplication_resend;
        LinearLayout ll_item_testApplication_resend;
	}

}
