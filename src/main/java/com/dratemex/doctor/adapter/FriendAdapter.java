/*
 * Feeds an IphoneTreeView with two levels of rows: group rows showing a name and child count, and
 * child rows that each show one FriendRelation inside a SwipeMenuLayout with two swipe buttons.
 * Callers pass parallel lists of group names, child names, photo paths and FriendRelation records,
 * and refreshData swaps all of them at once before notifying the view. Child counts come from the
 * children list, while row details come from groupFriends at the same indices, so the two must
 * line up. The adapter also answers the pinned-header callbacks, working out the header state from
 * the child position and keeping a per-group click status in groupStatusMap. Avatars are fetched
 * through a lazily created ImageDownloader and drawn only on the view whose tag still matches the
 * URL.
 */
package com.dratemex.doctor.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.model.RecentChat;
import com.dratemex.doctor.util.FileUtil;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.ImageDownloader;
import com.dratemex.doctor.util.OnImageDownload;
import com.dratemex.doctor.view.IphoneTreeView;
import com.dratemex.doctor.view.SwipeMenu;
import com.dratemex.doctor.view.SwipeMenuItem;
import com.dratemex.doctor.view.SwipeMenuLayout;
import com.dratemex.doctor.view.SwipeMenuView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

    private static final String TAG = "ExpAdapter";

    /**
     * Must be an Activity, because getChildView casts it to Activity for the image download; it is
     * also used to inflate rows and read the menu colours.
     */
    public Context mContext;

    //存储最近聊天记录
    private HashMap<String, List<RecentChat>> maps;

    //绘图对象
    private Bitmap bitmap;

    //自定义ExpandableListView对象
    private IphoneTreeView mIphoneTreeView;

    //存储ExpandableListView中组的展开、收缩状态
    private HashMap<Integer, Integer> groupStatusMap;

    //本地最近聊天消息的保存路径
    private String dir = FileUtil.getRecentChatPath();
    private View mSearchView;
    // 组列表
    private List<String> groups;
    // 子列表
    private List<List<String>> children;
    //照片存放路径
    private List<List<String>> childPath;

    /**
     * Parallel to children: groupFriends.get(g).get(c) must exist for every c below
     * children.get(g).size(), because getChildrenCount sizes each group from children while
     * getChildView reads the row details from here.
     */
    public List<List<FriendRelation>> groupFriends = new ArrayList<List<FriendRelation>>();
    /**
     * Shared scratch slot that every getChildView call reassigns; it only holds the row being
     * bound at that moment.
     */
    FriendAdapter.GroupHolder holder = null;

    /**
     * Created on the first child bind and reused for every later row.
     */
    private ImageDownloader mDownloader;
    /**
     * Attached to each child avatar during binding only when non-null, so rows bound before it was
     * set pick it up only on their next bind.
     */
    private View.OnClickListener onIconClick;

    private IphoneTreeView.OnMenuItemClickListener onMenuItemClickListener;

    /**
     * Handed to each new SwipeMenuView when a child row is first built, so it must be set before
     * rows are created; recycled rows keep the listener they were built with.
     */
    private SwipeMenuView.OnSwipeItemClickListener onSwipeItemClickListener;

    private HashMap<String, SoftReference<Bitmap>> hashMaps =
            new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Replaces all four lists by reference and notifies the view. The lists must have matching
     * shapes, since a group name without matching children and groupFriends entries makes binding
     * fail with an index error.
     */
    public void refreshData(List<String> groups,List<List<String>> childs,List<List<String>> childpath,List<List<FriendRelation>> groupFriends){
        this.groups=groups;
        this.children=childs;
        this.childPath=childpath;
        this.groupFriends=groupFriends;
        notifyDataSetChanged();
    }

    public FriendAdapter(Context context,
                         HashMap<String, List<RecentChat>> maps,
                         IphoneTreeView mIphoneTreeView,
                         View searchView, List<String> groups,
                         List<List<String>> children,
                         List<List<String>> childpath,
                         List<List<FriendRelation>> groupFriends) {
        this.mContext = context;

        //最近聊天的信息
        this.maps = maps;

        //自定义ExpandableListView对象
        this.mIphoneTreeView = mIphoneTreeView;

        // Starts empty, so getHeadViewClickStatus reports 0 for every group until onHeadViewClick
        // records a status.
        groupStatusMap = new HashMap<Integer, Integer>();

        //获取最近聊天消息的存储路径
        dir = FileUtil.getRecentChatPath();

        //HeaderView
        mSearchView = searchView;

        //组列表
        this.groups = groups;

        //子列表
        this.children = children;

        //照片路径
        this.childPath = childpath;

        this.groupFriends = groupFriends;

    }

    //获取指定组位置,指定子列表位置的子元素
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    //获取指定组位置,指定子列表位置的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are only positions, which is why hasStableIds reports false: after refreshData the
        // same ID can name a different friend.
        return childPosition;
    }

    //获取指定组中的子元素个数
    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts from children, not groupFriends; the group row and the pinned header both display
        // this number.
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    //获取组的个数
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    //获取组ID
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    //组和子元素是否持有稳定的ID,也就是底层数据的改变不影响他们
    @Override
    public boolean hasStableIds() {

        return false;
    }

    //获取显示指定子元素的视图对象
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        int g_pos = groupPosition;
        int c_pos = childPosition;
        SwipeMenuLayout layout = null;
        // A row is built only when there is nothing to recycle. The view returned is the
        // SwipeMenuLayout wrapper, which is why the recycle branch casts convertView back to
        // SwipeMenuLayout.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.doctorsearch_item, null);
            holder = new FriendAdapter.GroupHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.contact_list_item_name);
            holder.feelView = (TextView) convertView
                    .findViewById(R.id.cpntact_list_item_state);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
            holder.txt_diagnose_name = (TextView) convertView
                    .findViewById(R.id.txt_diagnose_name);
            holder.txt_time = (TextView) convertView
                    .findViewById(R.id.txt_time);
            holder.depatment_name = (TextView) convertView.findViewById(R.id.depatment_name);
            holder.doc_level = (TextView) convertView.findViewById(R.id.doc_level);
            holder.hospital_name = (TextView) convertView.findViewById(R.id.hospital_name);
            holder.ll_name_diag = (LinearLayout) convertView.findViewById(R.id.ll_name_diag);


            // Provisional tag; it is overwritten further down with the full URL, or with null,
            // before the download starts.
            holder.iconView.setTag(groupFriends.get(groupPosition).get(childPosition)
                    .getFriendHead());

            // Each new row gets its own two-button menu; view type 0 is set before createMenu
            // fills it.
            SwipeMenu menu = new SwipeMenu(mContext);
            menu.setViewType(0);
            createMenu(menu, mContext);
            SwipeMenuView menuView = new SwipeMenuView(menu, parent);
            menuView.setOnSwipeItemClickListener(onSwipeItemClickListener);

            // The parent must be an IphoneTreeView, which supplies the open and close
            // interpolators for the swipe animation.
            IphoneTreeView listView = (IphoneTreeView) parent;
            holder.contentView = convertView;
            holder.menuView = menuView;
            layout = new SwipeMenuLayout(holder.contentView, menuView,
                    listView.getCloseInterpolator(),
                    listView.getOpenInterpolator());
            layout.setGroupPosition(g_pos);
            layout.setChildPosition(c_pos);
            if (groupFriends.get(groupPosition).get(childPosition)
                    .getFriendHead() != null) {
                holder.iconView.setTag(groupFriends.get(groupPosition)
                        .get(childPosition).getFriendHead());
            }
            // The holder goes on both the wrapper and the inner content view; the recycle branch
            // reads it from the wrapper.
            layout
                    .setTag(holder);
            convertView.setTag(holder);

        } else {
            holder = (FriendAdapter.GroupHolder) convertView.getTag();
            layout = (SwipeMenuLayout) convertView;
            // A recycled row may still have its menu swiped open from its previous position, so it
            // is closed before the new positions are stored.
            layout.closeMenu();
            layout.setGroupPosition(g_pos);
            layout.setChildPosition(c_pos);
        }

        String c_url = null;
        // String concatenation turns a null friend head into the letters null, so the check below
        // compares against imgUrl plus null to spot a missing photo and show the default avatar.
        c_url = GlobalVar.imgUrl
                + groupFriends.get(groupPosition).get(childPosition)
                .getFriendHead();
        if (!c_url.equals(GlobalVar.imgUrl + "null")) {
            holder.iconView.setTag(c_url);


        } else {
            holder.iconView.setTag(null);
            holder.iconView.setImageResource(R.drawable.man_icon);
        }
        if (mDownloader == null) {
            mDownloader = new ImageDownloader();
        }
        // The download is requested on every bind, including rows that fell back to the default
        // avatar.
        mDownloader.imageDownload(c_url, holder.iconView, "/doctorPhoto/",
                (Activity) mContext, new OnImageDownload() {

                    @Override
                    public void onDownloadSucc(Bitmap bitmap, String c_url,
                                               ImageView mimageView) {
                        // The callback looks the ImageView up by tag across the whole tree instead
                        // of trusting the captured view. A row recycled for another friend, whose
                        // tag no longer equals c_url, is therefore left alone, and nothing is
                        // drawn unless GlobalVar.headView is 0.
                        ImageView imageView = (ImageView) mIphoneTreeView
                                .findViewWithTag(c_url);
                        if (imageView != null && GlobalVar.headView.equals("0")) {
                            if (imageView.getTag().equals(c_url))
                                imageView.setImageBitmap(bitmap);
                        }

                    }
                });


        if (onIconClick != null) {
            holder.iconView.setOnClickListener(onIconClick);
        }


        holder.doc_level.setText(groupFriends.get(groupPosition)
                .get(childPosition).getDoc_level());
        holder.hospital_name.setText(groupFriends.get(groupPosition)
                .get(childPosition).getHospital_name());
        holder.nameView.setText(getChild(groupPosition, childPosition)
                .toString());
        Log.i("bailing001", "组------" + groupPosition + "  childPosition "
                + childPosition);

        // The age text is built only for a non-empty value other than 0, so age 30 gives 30岁. Sex
        // gates the whole line: sex 男 with age 30 shows 男 30岁, sex 男 with age 0 shows 男 and a
        // space, and an empty sex leaves the line blank even when the age is known.
        FriendRelation f = groupFriends.get(g_pos).get(c_pos);

        String sex = f.getSexName();
        // Both lines are cleared first because a recycled row may still show the previous friend's
        // text.
        holder.feelView.setText("");
        holder.txt_time.setText("");
        String age = "";
        if(f.getAge()!=null &&  !"".equals(f.getAge()) && !"0".equals(f.getAge())){
            age = f.getAge()+"岁";
        }
        if (sex != null && !"".equals(sex)) {
            holder.feelView.setText(sex+" "+age);
        }
        // Only friend type 2 shows a record line: the start time after 记录:, or 记录:无 when there is
        // none. Other types keep the blank set above.
        if ("2".equals(f.getFriend_type())){
            String time = "记录:无";
            if(f.getStartTime()!=null && !"".equals(f.getStartTime())){
                time = "记录:"+f.getStartTime();
            }
            holder.txt_time.setText(time);
        }

        String diag_name = f.getCustomer_name();

        holder.txt_diagnose_name.setText(diag_name);


        return layout;
    }

    /**
     * Adds two items in this order: index 0 is a dark grey 移动到 button 250 wide, and index 1 is a
     * red 删除 button 245 wide, both with white size-16 titles.
     */
    public void createMenu(SwipeMenu menu, Context context) {

        for (int i = 0; i < 2; i++) {

            SwipeMenuItem deleteItem = new SwipeMenuItem(context);

            if (i == 0) {
                deleteItem.setBackground(R.color.darkgrey);
                deleteItem.setWidth(250);
                deleteItem.setTitle("移动到");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(context.getResources().getColor(R.color.white));
            } else {
                deleteItem.setBackground(
                        new ColorDrawable(Color.rgb(249, 63, 37)));
                deleteItem.setWidth(245);
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(context.getResources().getColor(R.color.white));
            }

            menu.addMenuItem(deleteItem);
        }

    }

    //获取显示指定组的视图对象
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Group rows reuse convertView directly, with no swipe wrapper. They show the group name,
        // the child count from children, and a down arrow when expanded or a right arrow when
        // collapsed.
        ChildHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.fragment_friend_group, null);
            holder = new ChildHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.group_name_friend);
            holder.onLineView = (TextView) convertView
                    .findViewById(R.id.online_count_friend);

            holder.iconView = (ImageView) convertView
                    .findViewById(R.id.group_indicator_friend);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.nameView.setText(groups.get(groupPosition));
        holder.onLineView.setText(String.valueOf(getChildrenCount(groupPosition)));

        if (isExpanded) {

            holder.iconView.setImageResource(R.drawable.qb_down);
        } else {
            holder.iconView.setImageResource(R.drawable.qb_right);
        }

        return convertView;
    }

    //指定位置上的子元素是否可选中
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

    /**
     * Holds the views of a group row, as built in getGroupView.
     */
    class ChildHolder {
        ImageView iconView;
        TextView nameView;
        TextView onLineView;
    }

    // <Fixed Group View Adapter>

    // 2: 头部被推上去, 0: 头部隐藏, 1: 头部可见
    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {

        // The last child of a group returns 2 so the pinned header is pushed up; with 3 children,
        // childPosition 2 gives 2. A group row itself (childPosition -1) gives 0 when collapsed,
        // and all other cases give 1. For a group with no children, childCount - 1 is -1, so its
        // group row matches the first test and yields 2 whether or not it is expanded.
        final int childCount = getChildrenCount(groupPosition);


        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !mIphoneTreeView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Fills the pinned header with the same name and child count that the group row shows.
     */
    @Override
    public void configureTreeHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {

        ((TextView) header.findViewById(R.id.group_name)).setText(groups
                .get(groupPosition));
        ((TextView) header.findViewById(R.id.online_count))
                .setText(String.valueOf(getChildrenCount(groupPosition)));
    }

    /**
     * Keeps only the latest status for each group, replacing any earlier one.
     */
    @Override
    public void onHeadViewClick(int groupPosition, int status) {
        groupStatusMap.put(groupPosition, status);

    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {

        // Groups that were never clicked report 0.
        if (groupStatusMap.containsKey(groupPosition)) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    public void setOnIconClickListener(View.OnClickListener l) {
        this.onIconClick = l;
    }

    public void setOnSwipeItemClickListener(SwipeMenuView.OnSwipeItemClickListener l) {
        this.onSwipeItemClickListener = l;
    }

    /**
     * Holds the views of a child row; the same instance is tagged on the swipe wrapper and on its
     * content view.
     */
    public class GroupHolder {
        TextView nameView;
        TextView txt_time;
        TextView feelView;
        TextView txt_diagnose_name;
        TextView depatment_name;
        TextView doc_level;
        TextView hospital_name;
        ImageView iconView;
        View contentView;
        View menuView;
        LinearLayout ll_name_diag;

    }

}
