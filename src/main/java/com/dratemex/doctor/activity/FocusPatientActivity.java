/*
 * Shows a fixed two-group expandable list in which each child row carries a check box, and keeps
 * at most one child checked at a time. The inner adapter builds the rows and creates
 * statusHashMap, the check state keyed by each child's text. Both the adapter and the child-click
 * listener read and write that map. A child click recomputes every entry of the map and asks the
 * adapter to redraw, so the boxes on screen come from the map rather than from their own clicked
 * state. Group clicks, expansion and collapse keep the list view's default behaviour.
 */
package com.dratemex.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dratemex.doctor.R;

import java.util.HashMap;

public class FocusPatientActivity extends BaseActivity{

	/**
	 * Back button handler, wired to ib_back in init(); it closes this screen.
	 */
	private View.OnClickListener BackClick = new View.OnClickListener() {
		public void onClick(View view) {
			FocusPatientActivity.this.finish();
		}
	};

	private ExpandableListView elistview = null;
	private ExpandableListAdapter adapter;
	/**
	 * Check state per child, keyed by the child's display text. MyExpandableListAdapter's
	 * constructor creates it and fills it with false, so it is null until that adapter exists. Two
	 * children with the same text would share one entry.
	 */
	private HashMap<String,Boolean> statusHashMap;
	
	/**
	 * getChildView writes these on every call, so they hold the views of whichever child row was
	 * built last.
	 */
	CheckBox childBox;
	TextView childTextView;
	View childItem = null;
	
	private Context context;
	private View ib_back;
	
	private void init(){
		ib_back=findViewById(R.id.ib_back);
		ib_back.setOnClickListener(BackClick);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_focus_patient);
		// init() must run after setContentView, because findViewById only finds ib_back once the
		// layout is inflated.
		init();
		this.elistview=(ExpandableListView) super.findViewById(R.id.elv_focus_patients);
		// Creating the adapter also creates and fills statusHashMap, which the child-click
		// listener set up below relies on.
		this.adapter =new MyExpandableListAdapter(this);
		this.elistview.setAdapter(this.adapter);
		this.elistview.setOnChildClickListener(new OnChildClickListenerImpl());
		this.elistview.setOnGroupClickListener(new OnGroupClickListenerImpl());
		this.elistview.setOnGroupCollapseListener(new OnGroupCollapseListenerImpl());
		this.elistview.setOnGroupExpandListener(new OnGroupExpandListenerImpl());
	}
	
	/**
	 * Serves the fixed groups and children arrays. Group i's children are children[i], so both
	 * arrays must keep the same number of rows.
	 */
	private class MyExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context = null;
		public String[] groups={"扑克","麻将"};
		public String[][] children={{"斗地主","炸金花","推火车"},{"四川麻将","北京麻将","湖南麻将"}};
		
		public MyExpandableListAdapter(Context context){
			this.context = context;
			// Every child starts unchecked, giving six entries for the 2 groups of 3 children.
			statusHashMap = new HashMap<String, Boolean>();
			for(int i=0; i< children.length; i++){
				for(int j=0; j<children[i].length; j++){
					statusHashMap.put(children[i][j], false);
				}
			}
		}
		
		public Object getChild(int groupPosition, int childPosition) {
			return children[groupPosition][childPosition];
		}
		public long getChildId(int groupPosition, int childPosition) {
			// Ids are the child's position within its group, so the same id values appear in each
			// group.
			return childPosition;
		}

      
       /**
        * Group rows are built in code rather than inflated: full width, 35 pixels high, 14sp text,
        * left aligned, with a 40-pixel left inset.
        */
       public TextView buildTextView(){
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(
		            ViewGroup.LayoutParams.FILL_PARENT, 35);
			TextView txt = new TextView(this.context);
			txt.setLayoutParams(param);
			txt.setTextSize(14);
			txt.setGravity(Gravity.LEFT);
			txt.setPadding(40, 8, 3, 3);
			return txt;
		}

		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Inflates only when no recycled row is given. The click listener always passes null,
			// so it gets a freshly inflated row each time.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item_focus_patient, null);
			}
			
			childTextView = (TextView) convertView.findViewById(R.id.textView);
			childTextView.setText(getChild(groupPosition, childPosition).toString());
			
			childBox = (CheckBox)convertView.findViewById(R.id.checkBox);
			// The box shows the stored state, so redraws after notifyDataSetChanged reflect the
			// map. The constructor put every child text into the map, so this lookup never yields
			// null for the setChecked unboxing.
			Boolean nowStatus = statusHashMap.get(children[groupPosition][childPosition]);
			childBox.setChecked(nowStatus);
			
			return convertView;
		}

		public int getChildrenCount(int groupPosition) {
			return children[groupPosition].length;
		}

		public Object getGroup(int groupPosition) {
			return groups[groupPosition];
		}

		public int getGroupCount() {
			return groups.length;
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			// Ignores convertView and builds a new TextView for every group row.
			TextView textView=this.buildTextView();
			textView.setText(this.getGroup(groupPosition).toString());
			return textView;
		}

		/**
		 * Ids are positions, which stay valid because the arrays never change.
		 */
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	private class OnGroupExpandListenerImpl implements ExpandableListView.OnGroupExpandListener {
		public void onGroupExpand(int groupPosition) {
			
		}
		
	}

	private class OnGroupCollapseListenerImpl implements ExpandableListView.OnGroupCollapseListener {
		public void onGroupCollapse(int groupPosition) {
		}
	}

	private class OnGroupClickListenerImpl implements ExpandableListView.OnGroupClickListener {
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
				long id) {
				// Returning false leaves expand and collapse to the list view.
				return false;
		}
	}

	private class OnChildClickListenerImpl implements ExpandableListView.OnChildClickListener {
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			
			// 只保留被点击项的切换状态，其余子项全部置为未选中
			int gourpsSum = adapter.getGroupCount();
			for(int i=0; i<gourpsSum; i++){
				int childSum = adapter.getChildrenCount(i);
				for(int k=0; k<childSum; k++){
				boolean isLast = false;
				if(k==childSum-1){
					isLast = true;
				}
				// Each box comes from a fresh row built by getChildView, so it starts at the
				// stored state and toggle() flips that copy; only the clicked child's flipped
				// value is kept. Example: with all unchecked, clicking group 1 child 0 flips its
				// box from false to true, stores true and sets every other entry to false.
				// Clicking it again flips true to false, so none stays checked.
				CheckBox cBox = (CheckBox)adapter.getChildView(i, k, isLast, null, null).findViewById(R.id.checkBox);
				cBox.toggle();
				boolean itemIsCheck = cBox.isChecked();
				// A second fresh row is built only to read the child text, which is the map key.
				TextView tView = (TextView)adapter.getChildView(i, k, isLast, null, null).findViewById(R.id.textView);
				String gameName = tView.getText().toString();
				
				if(i==groupPosition && k==childPosition){
					statusHashMap.put(gameName, itemIsCheck);
				}else{
					statusHashMap.put(gameName, false);
				}
				
				((BaseExpandableListAdapter)adapter).notifyDataSetChanged();				
				}
			}
			// Returning true marks the child click as handled.
			return true;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
	}
	
	private class FocusPatientAdapter extends BaseExpandableListAdapter{

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int position, boolean isExpanded,
				View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public View getChildView(int position, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 0;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}
		
	}
}
