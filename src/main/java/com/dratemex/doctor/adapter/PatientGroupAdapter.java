/*
 * Drives an IphoneTreeView expandable list of patient groups, each holding PatientRank rows, and
 * also serves as that view's pinned-header adapter. Group rows show the group name, a child count
 * and an expand arrow. Child rows show a patient's name, age and sex icons and are wrapped in a
 * SwipeMenuLayout whose menu holds one "移动到" item, with clicks going to the listener from
 * setOnSwipeItemClickListener. That listener is read only when a child row is first built, so it
 * must be set before then; the icon listener is applied on every bind. groupStatusMap keeps the
 * header click status per group for the tree view to read back.
 */
package com.dratemex.doctor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.PatientGroup;
import com.dratemex.doctor.model.PatientRank;
import com.dratemex.doctor.view.IphoneTreeView;
import com.dratemex.doctor.view.SwipeMenu;
import com.dratemex.doctor.view.SwipeMenuItem;
import com.dratemex.doctor.view.SwipeMenuLayout;
import com.dratemex.doctor.view.SwipeMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PatientGroupAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

    static private final String TAG = "PatientGroupAdapter";
    public Context mContext;
    /**
     * Maps a group position to the last header click status reported through onHeadViewClick;
     * groups never reported read as 0.
     */
    private HashMap<Integer, Integer> groupStatusMap;
    private IphoneTreeView mIphoneTreeView;
    private View.OnClickListener onIconClick;
    private SwipeMenuView.OnSwipeItemClickListener onSwipeItemClickListener;
    private IphoneTreeView.OnMenuItemClickListener onMenuItemClickListener;

    private List<PatientGroup> groups;
    /**
     * children.get(g) holds the rows of groups.get(g), so both lists must have the same length and
     * order.
     */
    private List<List<PatientRank>> children;

    public PatientGroupAdapter(Context mContext, IphoneTreeView treeView, List<PatientGroup> groups, List<List<PatientRank>> children) {
        super();
        this.mContext = mContext;
        mIphoneTreeView = treeView;
        groupStatusMap = new HashMap<>();
        this.groups = groups;
        this.children = children;
    }

    /**
     * Swaps in the new lists by reference, without copying, and redraws the tree.
     */
    public void refreshData(List<PatientGroup> groups, List<List<PatientRank>> children){
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public int getChildrenCount(int groupPosition) {
        if (children == null ){
            children = new ArrayList<List<PatientRank>>();
        }
        return children.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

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

    @Override
    //设置child内容
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        GroupHolder groupHolder = null;

        // A new child row inflates patientgroup_item, caches its views in a GroupHolder, builds a
        // one-item swipe menu and wraps the row in a SwipeMenuLayout. The layout, not the inflated
        // row, is returned and carries the holder as its tag, which is why a recycled convertView
        // can be cast to SwipeMenuLayout and its tag read back as a GroupHolder.
        SwipeMenuLayout swipeMenuLayout = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.patientgroup_item, null);
            //缓存
            groupHolder = new GroupHolder();
            groupHolder.textName = (TextView) convertView.findViewById(R.id.tv_patientgroup_name);
            groupHolder.feelView = (ImageView) convertView.findViewById(R.id.im_patientgroup);
            groupHolder.textAge = (TextView) convertView.findViewById(R.id.txt_patientgroup_time);
            groupHolder.iconView = (ImageView) convertView.findViewById(R.id.im_patientgroup_icon);

            SwipeMenu swipeMenu = new SwipeMenu(mContext);
            swipeMenu.setViewType(0);
            createMenu(swipeMenu,mContext);

            SwipeMenuView swipeMenuView = new SwipeMenuView(swipeMenu, parent);
            swipeMenuView.setOnSwipeItemClickListener(onSwipeItemClickListener);
            // The parent is cast to IphoneTreeView to borrow its open and close interpolators, so
            // this adapter only works inside that view.
            IphoneTreeView listView = (IphoneTreeView) parent;

            groupHolder.contentView = convertView;
            groupHolder.menuView = swipeMenuView;

            swipeMenuLayout = new SwipeMenuLayout(groupHolder.contentView, groupHolder.menuView,
                    listView.getCloseInterpolator(), listView.getOpenInterpolator());
            swipeMenuLayout.setGroupPosition(groupPosition);
            swipeMenuLayout.setChildPosition(childPosition);
            swipeMenuLayout.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();

            swipeMenuLayout = (SwipeMenuLayout) convertView;
            // A reused layout is closed and given the new positions, so a menu left open on an
            // earlier row does not show on this one and swipe clicks report the current group and
            // child.
            swipeMenuLayout.closeMenu();
            swipeMenuLayout.setGroupPosition(groupPosition);
            swipeMenuLayout.setChildPosition(childPosition);
        }

        // The icon's tag gives the shared onIconClick listener the row's positions; for group 1,
        // child 3 the tag is {1, 3}.
        groupHolder.iconView.setTag(new int[]{groupPosition, childPosition});
        if (onIconClick != null)
            groupHolder.iconView.setOnClickListener(onIconClick);

        // Only a non-empty sex sets icons by its content, and null or empty clears both. A sex
        // with neither 男 nor 女 sets nothing, so the row keeps whatever icons the recycled row had.
        if(!"".equals(children.get(groupPosition).get(childPosition).getSex())&&children.get(groupPosition).get(childPosition).getSex()!=null){
            if(children.get(groupPosition).get(childPosition).getSex().contains("男")){
                groupHolder.iconView.setImageResource(R.drawable.man_icon);
                groupHolder.feelView.setImageResource(R.drawable.man_sex);
            }else if(children.get(groupPosition).get(childPosition).getSex().contains("女")){
                groupHolder.iconView.setImageResource(R.drawable.woman_icon);
                groupHolder.feelView.setImageResource(R.drawable.woman_sex);
            }
        }else{
            groupHolder.iconView.setImageDrawable(null);
            groupHolder.feelView.setImageDrawable(null);
        }
        groupHolder.textName.setText(children.get(groupPosition).get(childPosition).getUSER_NAME());
        groupHolder.textAge.setText(children.get(groupPosition).get(childPosition).getAge());
        return swipeMenuLayout;
    }

    /**
     * Adds the single "移动到" item to the menu, with a fixed background colour, width 300, title
     * size 16 and white title text.
     */
    public void createMenu(SwipeMenu menu,Context context) {
        SwipeMenuItem   moveToItem = new SwipeMenuItem(context);
        moveToItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                0x25)));
        moveToItem.setWidth(300);
        moveToItem.setTitle("移动到");
        moveToItem.setTitleSize(16);
        moveToItem.setTitleColor(context.getResources().getColor(R.color.white));
        menu.addMenuItem(moveToItem);
    }

    //设置group内容
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows are recycled through the ChildHolder kept in the view's tag.
        ChildHolder childHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_friend_group, null);
            //缓存
            childHolder = new ChildHolder();
            childHolder.nameView = (TextView) convertView.findViewById(R.id.group_name_friend);
            childHolder.onLineView = (TextView) convertView.findViewById(R.id.online_count_friend);
            childHolder.iconView = (ImageView) convertView.findViewById(R.id.group_indicator_friend);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        childHolder.nameView.setText(groups.get(groupPosition).getGroupName());
        // Both sides of the slash are the same child count, so a group of 3 patients reads 3/3.
        childHolder.onLineView.setText(getChildrenCount(groupPosition) + "/" + getChildrenCount(groupPosition));
        if (isExpanded) {
            childHolder.iconView.setImageResource(R.drawable.qb_down);
        } else {
            childHolder.iconView.setImageResource(R.drawable.qb_right);
        }

        return convertView;
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // For a group with 4 children, childPosition 3 returns 2, childPosition -1 on a collapsed
        // group returns 0, and every other case, including -1 on an expanded group, returns 1. A
        // group with no children and childPosition -1 matches the first test and returns 2 even
        // when collapsed.
        final int childCount = getChildrenCount(groupPosition);

        if (childPosition == childCount - 1) {// 最后一个Child,Header被推上去
            return 2;
        } else if (childPosition == -1
                && !mIphoneTreeView.isGroupExpanded(groupPosition)) {// 组闭合,隐藏Header
            return 0;
        } else {// 显示Header
            return 1;
        }
    }

    /**
     * Fills the pinned header with the group's name and the same count/count text as the group
     * row; alpha and childPosition are not used.
     */
    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
        ((TextView) header.findViewById(R.id.group_name)).setText(groups.get(groupPosition).getGroupName());
        ((TextView) header.findViewById(R.id.online_count)).setText(getChildrenCount(groupPosition) + "/"
                + getChildrenCount(groupPosition));
    }

    @Override
    public void onHeadViewClick(int groupPosition, int status) {
        // Overwrites any earlier status stored for the group.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    public void setOnIconClickListener(View.OnClickListener iconClickListener) {
        onIconClick = iconClickListener;
    }

    public void setOnSwipeItemClickListener(SwipeMenuView.OnSwipeItemClickListener onSwipeItemClickListener){
        this.onSwipeItemClickListener = onSwipeItemClickListener;
    }

    class ChildHolder {
        TextView nameView;
        TextView onLineView;
        ImageView iconView;
    }

    public class GroupHolder {
        ImageView iconView;
        TextView textName;
        ImageView feelView;
        TextView textAge;
        SwipeMenuView menuView;
        View contentView;
    }
}
