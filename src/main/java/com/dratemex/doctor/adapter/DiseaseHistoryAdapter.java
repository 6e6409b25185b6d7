/*
 * Binds each DoctorMaintainMr record to a row of list_patient_disease_history that shows the
 * report date, type and content, plus up to five of the record's images. The images are fetched
 * during getView, on the thread that calls it, through loadImageFromUrl using GlobalVar.imgUrl
 * plus each image path. Tapping a shown image opens GeneralActivity on a web enlargement page
 * keyed by that image's path. Tapping the row starts EditMedicalRecordActivity for a result with
 * the record id, so the Context passed in must be an Activity. refreshData swaps the backing list,
 * ignoring null, and redraws.
 */
package com.dratemex.doctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dratemex.doctor.R;
import com.dratemex.doctor.activity.EditMedicalRecordActivity;
import com.dratemex.doctor.activity.GeneralActivity;
import com.dratemex.doctor.model.DoctorMaintainMr;
import com.dratemex.doctor.model.DoctorMrImage;
import com.dratemex.doctor.util.GlobalVar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DiseaseHistoryAdapter extends BaseAdapter {
	//患者就诊记录adapter

	private Context mContext;
	private List<DoctorMaintainMr> list;
	private List<String> urlimage;
	private List<DoctorMrImage> listImg;
	private String imageurl;
	private String imurl;
	private ListView mrh_listView;
	private List<ImageView> listItem;
	/**
	 * Request code handed to startActivityForResult, so the host Activity's onActivityResult
	 * receives 1 when the edit screen returns.
	 */
	private int HANDLE_FRIEND_REQUEST = 1;
	private List<DoctorMaintainMr> doctorMaintainMr;
	public DiseaseHistoryAdapter(Context mContext, List<DoctorMaintainMr> list,
			ListView mrh_listView ) {
		super();
		this.mContext = mContext;
		this.list = list;
		this.mrh_listView = mrh_listView;
		
		// The thread policy is relaxed for the constructing thread because getView fetches images
		// over the network on the UI thread, which the default StrictMode policy on newer API
		// levels rejects.
		if (Build.VERSION.SDK_INT > 9) {  
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()  
                    .permitAll().build();  
            StrictMode.setThreadPolicy(policy);  
    	}
	}

	public List<DoctorMaintainMr> getList() {
		return list;
	}

	public void setList(List<DoctorMaintainMr> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		new ArrayList();
		// Held as final so the row click listener set below sends this row's record id, not
		// whichever record the recycled view showed last.
		final DoctorMaintainMr doctorMr = list.get(position);
		ViewHolder viewHolder = null;

		 
		// Rebuilt on each call in slot order, so index i always addresses the i-th image view of
		// the row being bound.
		listItem=new ArrayList<ImageView>();
		// convertView为null的时候初始化convertView。
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_patient_disease_history, null);
			viewHolder.pd_showsubtime = (TextView) convertView
					.findViewById(R.id.pd_showsubtime);
			viewHolder.pd_showclassify = (TextView) convertView
					.findViewById(R.id.pd_showclassify);
			viewHolder.pt_diseasecontent = (TextView) convertView
					.findViewById(R.id.pd_diseasecontent);
			viewHolder.pd_photo_1 = (ImageView) convertView
					.findViewById(R.id.pd_photoa);
			viewHolder.pd_photo_2 = (ImageView) convertView
					.findViewById(R.id.pd_photob);
			viewHolder.pd_photo_3 = (ImageView) convertView
					.findViewById(R.id.pd_photoc);
			viewHolder.pd_photo_4 = (ImageView) convertView
					.findViewById(R.id.pd_photod);
			viewHolder.pd_photo_5 = (ImageView) convertView
					.findViewById(R.id.pd_photoe);
		
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		listItem.add(viewHolder.pd_photo_1);
		listItem.add(viewHolder.pd_photo_2);
		listItem.add(viewHolder.pd_photo_3);
		listItem.add(viewHolder.pd_photo_4);
		listItem.add(viewHolder.pd_photo_5);
		viewHolder.pd_showsubtime.setText(list.get(position).getReportDate());
		viewHolder.pd_showclassify.setText(list.get(position)
				.getMrTypeUserId());
		viewHolder.pt_diseasecontent.setText(list.get(position).getMrContent());
		List<DoctorMrImage> listImg = list.get(position).getDoctorMrImages();
		
		//将一天内可能会出现的五张图片先隐藏，再根据情况显示
		for(ImageView image:listItem){
			image.setVisibility(android.view.View.GONE);
		}
		
		// All five slots are hidden above because recycled rows keep the previous record's images,
		// visibility and listeners. A slot becomes visible only after its image loads; an
		// IOException or an image that does not decode leaves it hidden and the loop moves on.
		for(int i=0;i<listImg.size() && i<listItem.size();i++){
			//如果图片还未完全隐藏，就实现了监听事件，所以item会跟着点击事件
			//只能先将所以图片置为隐藏，再选择显示实现
			try {
				// The loop bound is the shorter of the two lists: a record with 7 images fills
				// only the five slots, and one with 2 images fills slots 1 and 2 while slots 3 to
				// 5 stay hidden.
				ImageView imgView = listItem.get(i);
				DoctorMrImage img = listImg.get(i);
				// The full URL is used only to fetch the image; the relative path alone goes into
				// the tag and is later appended to the enlargement page address.
				imageurl = GlobalVar.imgUrl +img.getImgPath();
				imurl=img.getImgPath();
				
				Drawable drawable = loadImageFromUrl(imageurl, mContext);
				if (drawable == null) {
					continue;
				}
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				
				imgView.setImageBitmap(bitmap);
				// The path travels in the view's tag because imurl is a shared field that later
				// iterations and rows overwrite; each listener reads its own view's tag instead.
				imgView.setTag(imurl);
				imgView.setVisibility(android.view.View.VISIBLE);
				
				// 监听事件，点击打开图片放大界面
				imgView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String imagePath = (String) v.getTag();
		        		// The path is appended as is, so an image path "a/b.jpg" yields webUrl +
		        		// "doctor/jumpImpAmplification.html?imgPath=a/b.jpg".
		        		String url = GlobalVar.webUrl+"doctor/jumpImpAmplification.html?imgPath="+imagePath;

			            Intent intent = new Intent(mContext, GeneralActivity.class);
			            intent.putExtra("URL", url);
			            mContext.startActivity(intent);
					}
				});
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
		//监听事件，item的点击事件，进入编辑病历界面
		  convertView.setOnClickListener(new View.OnClickListener() {

              @Override
              public void onClick(View v) {
                  // If mContext is not an Activity, the cast below throws and the catch only
                  // prints the trace, so the tap does nothing.
                  try {
                	  //点击传递病历的ID
                      Intent intent = new Intent(mContext,
                              EditMedicalRecordActivity.class);
                      intent.putExtra("reportId", doctorMr.getDoctorMaintainMrId());
                      // The edit screen receives a fixed medicalType of "1" alongside the record
                      // id.
                      intent.putExtra("medicalType", "1");

                      ((Activity) mContext).startActivityForResult(intent, HANDLE_FRIEND_REQUEST); 

                  } catch (Exception e) {
                      e.printStackTrace();
                  }

              }
          });

		return convertView;
	}

	/**
	 * Holds the views looked up once per inflated row and kept in the row's tag, so recycled rows
	 * skip findViewById.
	 */
	static final class ViewHolder {
		TextView pd_showsubtime;
		TextView pd_showclassify;
		TextView pt_diseasecontent;
		ImageView pd_photo_1;
		ImageView pd_photo_2;
		ImageView pd_photo_3;
		ImageView pd_photo_4;
		ImageView pd_photo_5;
	}

	
	/**
	 * A null argument keeps the current list, but the adapter still notifies so the rows are
	 * redrawn.
	 */
	public void refreshData(List<DoctorMaintainMr> list) {
        if (list != null) {
            this.list = list;
        }
        this.notifyDataSetChanged();
    }
	
	// 读取网络图片  
	public   static Drawable loadImageFromUrl(String url, Context con) throws IOException {   
	            // Returns null when the stream cannot be decoded or memory runs out while
	            // decoding, in which case a toast is shown first. The stream is closed in the
	            // finally block either way, and an IOException from opening the URL goes to the
	            // caller.
	            URL imageURL = new URL(url);  
	            InputStream inputStream= (InputStream) imageURL.getContent();  
	            Drawable drawable = null;  
	            try{  
	                drawable = Drawable.createFromStream(inputStream, "src");  
	            }catch(OutOfMemoryError er){  
	                System.out.println("试图显示图片时内存溢出");  
	                Toast.makeText(con, "无法查看大图：内存不足", Toast.LENGTH_SHORT).show(); 
	            } finally {
	                inputStream.close();
	            }  
	            
	    			return drawable;
	    }  
}
