/*
 * Feeds an animated expandable menu list in which each group is a board entry and its children are
 * that entry's sub-menu names. A group row shows an icon, title and explanation. These are chosen
 * by finding the group's board table in Config.ARRAY.BOARD_LIST and using the same index in
 * GROUP_RES_ICON and BOARD_TITLE, so those three arrays must stay aligned. Child rows show only
 * the sub-menu name.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.module.ExtraAnimatedExpandableListView;
import com.lorledex.cryingbebe.scheduler.item.CommunityMenuListResultItemEx;

import java.util.ArrayList;

/**
 * 커뮤니티 메뉴(그룹/서브메뉴) 목록 아답터
 */

public class ExtraCommunityMenuListAdapter extends ExtraAnimatedExpandableListView.AnimatedExpandableListAdapter {
	private final String TAG = ExtraCommunityMenuListAdapter.class.getSimpleName();
	private final boolean DEBUG = false;
		
	private final Context hContext;
	private int mGroupListLayout;
	private int mSubListLayout;

	private LayoutInflater mInflater;
	
	private boolean mCategory = false;
	
	private ArrayList<CommunityMenuListResultItemEx> mArrayItem = null;
	
	/**
	 * When hasCategory is true, every group row hides its icon, whatever icon the config gives.
	 */
	public ExtraCommunityMenuListAdapter(Context context, int groupListLayout, int subListlayout, ArrayList<CommunityMenuListResultItemEx> arrayItem,
			boolean hasCategory) {
		this.hContext = context;
		this.mGroupListLayout = groupListLayout;
		this.mSubListLayout = subListlayout;
		this.mArrayItem = arrayItem;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mCategory = hasCategory;
	}

	/**
	 * The child count is the size of the group's sub-name list, which is also what decides whether
	 * the expand arrow is shown.
	 */
	@Override
	public int getRealChildrenCount(int groupPosition) {
		return mArrayItem.get(groupPosition).getSubName().size();
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return mArrayItem.get(groupPosition).getSubName().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final String child = getChild(groupPosition, childPosition);

		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = mInflater.inflate(mSubListLayout, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.RowCommunityMenuSubList_TextView);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.title.setText(child);

		return convertView;
	}

	@Override
	public String getGroup(int groupPosition) {
		return mArrayItem.get(groupPosition).getBoTable();
	}
	
	public String getGroupExplain(int groupPosition) {
		return mArrayItem.get(groupPosition).getExplain();
	}

	@Override
	public int getGroupCount() {
		return mArrayItem.size();// 메뉴 리스트 수
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final String group = getGroup(groupPosition);
		final String explain = getGroupExplain(groupPosition);
		int subMenuSize = getRealChildrenCount(groupPosition);
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = mInflater.inflate(mGroupListLayout, parent, false);
			// 메뉴 아이콘
			holder.image = (ImageView) convertView.findViewById(R.id.RowCommunityMenuGroupList_ImageView);
			// 메뉴 이름
			holder.title = (TextView) convertView.findViewById(R.id.RowCommunityMenuGroupList_TextView);
			// 서브메뉴 있을 시 화살표 이미지
			holder.image_expand = (ImageView) convertView.findViewById(R.id.RowCommunityMenuGroupList_expand_ImageView);
			//메뉴 설명
			holder.explain = (TextView) convertView.findViewById(R.id.RowCommunityMenuGroupList_explain_TextView);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		// An empty or null board table returns the row without setting any of its views.
		if (group == null || "".equals(group))
			return convertView;

		// Linear search over the config board list; the first index whose name equals the group
		// supplies the icon and the title. When nothing matches, the holder's views are left as
		// they were.
		int length = Config.ARRAY.BOARD_LIST.length;
		for (int i = 0; i < length; i++) {
			if (Config.ARRAY.BOARD_LIST[i].equals(group)) {
				holder.image.setImageResource(Config.ARRAY.GROUP_RES_ICON[i]);
				holder.title.setText(Config.ARRAY.BOARD_TITLE[i]);
				
				// The ic_group_none resource marks an entry with no icon, so it is hidden just as
				// in category mode.
				if (mCategory) {
					holder.image.setVisibility(View.GONE);
				} else if(Config.ARRAY.GROUP_RES_ICON[i] != R.drawable.ic_group_none) {
					holder.image.setVisibility(android.view.View.VISIBLE);
				} else{
					holder.image.setVisibility(View.GONE);
				}
				// The arrow only shows when the group has at least one sub-menu.
				if(subMenuSize > 0) {
					holder.image_expand.setVisibility(android.view.View.VISIBLE);
				} else{
					holder.image_expand.setVisibility(View.GONE);
				}
				holder.explain.setText(explain);
				break;
			}
		}

		return convertView;
	}

	/**
	 * Ids are plain positions, so they stay stable only while the item list is not reordered.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private static class ChildHolder {
		TextView title;
	}

	private static class GroupHolder {
		ImageView image;
		TextView title;
		ImageView image_expand;
		TextView explain;
	}
}
