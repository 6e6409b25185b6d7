/*
 * Feeds a two-level expandable list in which each group is a label and each child row is one
 * FriendRelation, drawn with a swipe-to-reveal delete menu. Parallel lists hold the data: groups
 * gives the group labels, children gives per-group display names, and groupFriends must line up
 * index for index with children, because child rows read both at the same positions. refreshData
 * swaps all the lists together and asks the list to redraw. The adapter also answers
 * IphoneTreeView's pinned-header queries and keeps each group's reported header click status in a
 * map.
 */
package com.dratemex.doctor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.model.RecentChat;
import com.dratemex.doctor.util.FileUtil;
import com.dratemex.doctor.view.IphoneTreeView;
import com.dratemex.doctor.view.SwipeMenu;
import com.dratemex.doctor.view.SwipeMenuItem;
import com.dratemex.doctor.view.SwipeMenuLayout;
import com.dratemex.doctor.view.SwipeMenuView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter{

	private static final String TAG = "ExpAdapter";

	private List<String> groups;
	private List<List<String>> children;
	/**
	 * Indexed [group][child] in step with children; getChildView reads both with the same pair of
	 * positions.
	 */
	public List<List<FriendRelation>> groupFriends = new ArrayList<>();


	private List<List<String>> childPath;
	public Context mContext;
	/**
	 * Maps group position to the last header status passed to onHeadViewClick.
	 */
	private HashMap<Integer, Integer> groupStatusMap;
	private IphoneTreeView mIphoneTreeView;
	private HashMap<String, List<RecentChat>> maps;
    private HashMap<String,SoftReference<Bitmap>> hashMaps =new HashMap<String, SoftReference<Bitmap>>();
	private View.OnClickListener onIconClick;
	private View mSearchView;
	private String dir = FileUtil.getRecentChatPath();
	private SwipeMenuView.OnSwipeItemClickListener onSwipeItemClickListener;
	private IphoneTreeView.OnMenuItemClickListener onMenuItemClickListener;

	public ExpAdapter(Context context, HashMap<String, List<RecentChat>> maps, IphoneTreeView iphoneTreeView, View searchView, List<String> groups, List<List<String>> children, List<List<String>> path, List<List<FriendRelation>> groupFriends) {
		mContext = context;
		this.maps = maps;
		mIphoneTreeView = iphoneTreeView;
		groupStatusMap = new HashMap<Integer, Integer>();
		dir = FileUtil.getRecentChatPath();
		this.mSearchView =searchView;
		this.groups=groups;
		this.children=children;
		this.childPath=path;
		this.groupFriends=groupFriends;
	}

	/**
	 * Replaces the four lists by reference, so they should be passed together and kept aligned;
	 * notifyDataSetChanged then makes the list request its views again.
	 */
	public void refreshData(List<String> groups, List<List<String>> children, List<List<String>> path, List<List<FriendRelation>> groupFriends) {
		this.groups=groups;
		this.children=children;
		this.childPath=path;
		this.groupFriends=groupFriends;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	/**
	 * Ids are positions within the group, so a child's id is unique only together with its group
	 * position.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	/**
	 * Builds or recycles a SwipeMenuLayout that wraps the row content and a one-item delete menu.
	 * The parent is cast to IphoneTreeView to borrow its open and close interpolators, so this
	 * adapter only works inside that view.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		SwipeMenuLayout layout = null;
		final int g_pos =groupPosition;
		final int c_pos =childPosition;
		// For a new row, the holder is stored on the outer layout, which is the view the list
		// later hands back as convertView.
		if(convertView  == null){

			View contentView = LayoutInflater.from(mContext).inflate(R.layout.fragment_constact_child, null);
			holder = new GroupHolder();
			holder.nameView = (TextView) contentView.findViewById(R.id.contact_list_item_name);
			holder.feelView = (ImageView) contentView.findViewById(R.id.cpntact_list_item_state);
			holder.iconView = (ImageView)contentView.findViewById(R.id.icon);
			holder.txt_diagnose_name = (TextView)contentView.findViewById(R.id.txt_diagnose_name1);
			holder.txt_time = (TextView)contentView.findViewById(R.id.txt_time);

			SwipeMenu menu= new SwipeMenu(mContext);
			menu.setViewType(0);
			createMenu(menu,mContext);
			SwipeMenuView swipeMenuView = new SwipeMenuView(menu, parent);

			swipeMenuView.setOnSwipeItemClickListener(onSwipeItemClickListener);
			IphoneTreeView exListView = (IphoneTreeView) parent;
			holder.contentView = contentView;
			holder.menuView = swipeMenuView;
			layout = new SwipeMenuLayout(contentView, swipeMenuView,
					exListView.getCloseInterpolator(), exListView
					.getOpenInterpolator());
			layout.setGroupPosition(g_pos);
			layout.setChildPosition(c_pos);
			layout.setTag(holder);


		}else{
			holder = (GroupHolder) convertView.getTag();
			// Recycled rows are SwipeMenuLayouts built in the branch above. Closing the menu stops
			// a row left open at its old position from showing open at the new one, and resetting
			// the positions makes swipe callbacks report the current item.
			layout = (SwipeMenuLayout) convertView;
			layout.closeMenu();
			layout.setGroupPosition(g_pos);
			layout.setChildPosition(c_pos);
		}

		// Each bind writes fresh position pairs on the icon and the sex image, so a shared click
		// listener can read the tag as {group, child}.
		holder.iconView.setTag(new int[] {g_pos, c_pos});
		holder.feelView.setTag(new int[] {g_pos, c_pos});

		// The icon listener is attached only if one was set through setOnIconClickListener, so set
		// it before the list binds rows.
		if(onIconClick != null){
			holder.iconView.setOnClickListener(onIconClick);
		}
		holder.nameView.setText(getChild(groupPosition, childPosition).toString());
		FriendRelation f  = groupFriends.get(g_pos).get(c_pos);
		String sex = f.getSexName();
		// The subtitle is cleared first, may then get the age, and for friend type "2" is
		// overwritten by the record line below.
		holder.txt_time.setText("");
		String age = "";
		// Age is shown only when it is neither empty nor "0", with 岁 appended; for example, age
		// "35" becomes "35岁".
		if(f.getAge()!=null&&!"".equals(f.getAge())&&!"0".equals(f.getAge())){
			age = f.getAge()+"岁";				
		}
		// This branch runs when sexName is non-null and either non-empty or getSex is non-null.
		// The icons are chosen by whether the name contains 男 or 女; if it contains neither, the
		// images and subtitle stay as they were.
		if(sex!=null&&(!"".equals(sex)||f.getSex()!=null)){
			if(sex.contains("男")){
				holder.iconView.setImageResource(R.drawable.man_icon);
				holder.feelView.setImageResource(R.drawable.man_sex);
				holder.txt_time.setText(age);
			}else if(sex.contains("女")){
				holder.iconView.setImageResource(R.drawable.woman_icon);
				holder.feelView.setImageResource(R.drawable.woman_sex);
				holder.txt_time.setText(age);
			}
		}
		// For friend type "2", the subtitle shows 记录: followed by the start time, or 记录:无 when the
		// start time is null or empty.
		if("2".equals(f.getFriend_type())){
			String time = "记录:无";
			if(f.getStartTime()!=null&&!"".equals(f.getStartTime())){
				time =  "记录:"+f.getStartTime();
			}
			holder.txt_time.setText(time);

		}
		String diag_name = f.getCustomer_name();
		holder.txt_diagnose_name.setText(diag_name);
		return layout;
	}

	/**
	 * Adds a single delete item with width 300 and a red background; getChildView calls this once
	 * for each newly inflated row.
	 */
	public void createMenu(SwipeMenu menu, Context context) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(context);
		deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
		deleteItem.setWidth(300);
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(16);
		deleteItem.setTitleColor(context.getResources().getColor(R.color.white));
		menu.addMenuItem(deleteItem);
	}

	/**
	 * Uses ChildHolder for group rows and shows the group label, its child count, and an indicator
	 * image that follows isExpanded.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ChildHolder holder = null;
		
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_constact_group, null);
			holder = new ChildHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
			holder.onLineView = (TextView) convertView.findViewById(R.id.online_count);
			holder.iconView = (ImageView)convertView.findViewById(R.id.group_indicator);
			convertView.setTag(holder);
		}else{
			holder = (ChildHolder) convertView.getTag();
		}
		
		holder.nameView.setText(groups.get(groupPosition));
		holder.onLineView.setText(String.valueOf(getChildrenCount(groupPosition)));
		
		if(isExpanded){
			holder.iconView.setImageResource(R.drawable.qb_down);
		}else{
			holder.iconView.setImageResource(R.drawable.qb_right);
		}
		
		return convertView;
	}

	class ChildHolder{
		TextView nameView;
		TextView onLineView;
		ImageView iconView;
	}
	class GroupHolder {

		TextView nameView;
		ImageView feelView;
		ImageView iconView;
		TextView txt_diagnose_name;
		TextView txt_time;

		/** 显示部分*/
		View contentView;
		/** 菜单部分 */
		View menuView;
		}


	/**
	 * Returns 2 when childPosition is the group's last child, 0 when it is -1 and the group is
	 * collapsed, and 1 otherwise. For example, with 3 children, childPosition 2 gives 2 and
	 * childPosition 0 gives 1. With 0 children, childPosition -1 already equals childCount - 1, so
	 * it gives 2 even when the group is collapsed.
	 */
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {

		final int childCount = getChildrenCount(groupPosition);          

		if (childPosition == childCount - 1) {                            

			return 2;                                

		} else if (childPosition == -1 && !mIphoneTreeView.isGroupExpanded(groupPosition)) { 

			return 0;                                

		} else {                                                          

			return 1;                                

		}   
		
	}

	/**
	 * Fills the pinned header with the same label and child count as getGroupView; the header view
	 * must contain group_name and online_count, and alpha is not used.
	 */
	@Override
	public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
		((TextView) (header.findViewById(R.id.group_name))).setText(groups.get(groupPosition)); 
		((TextView) (header.findViewById(R.id.online_count))).setText(String.valueOf(getChildrenCount(groupPosition)));
	}

	/**
	 * Overwrites any earlier status stored for the group.
	 */
	@Override
	public void onHeadViewClick(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	/**
	 * Returns 0 for a group with no stored status.
	 */
	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		if(groupStatusMap.containsKey(groupPosition)){
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	public void setOnIconClickListener(View.OnClickListener iconClickListener){
		onIconClick = iconClickListener;
	}

	/**
	 * 注册菜单滑动监听
	 * @param swipeItemClick
	 */
	public void setOnSwipeItemClickListener(SwipeMenuView.OnSwipeItemClickListener swipeItemClick){
		onSwipeItemClickListener = swipeItemClick;
	}

}
