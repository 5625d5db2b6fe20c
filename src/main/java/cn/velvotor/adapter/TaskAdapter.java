/*
 * Feeds an expandable list of task groups: each TaskBody in list is a group, and its sons are the
 * child rows. The size of groupList splits list in two. Groups below that index use a drawable
 * resource id stored in icon. Later groups load path plus icon through ImageLoader and show a
 * completion count, and the first of them carries a divider line. setGroupList must be called
 * before any view is bound, since both view methods read groupList.size().
 */
package cn.velvotor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvotor.R;
import cn.velvotor.model.TaskBody;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TaskAdapter extends BaseExpandableListAdapter {

	public TaskAdapter(List<TaskBody> list, Context context) {
		this.list = list;
		this.context = context;
	}

	private Context context;
	private List<TaskBody> list;

	/**
	 * Only its size is read; it marks how many leading groups in list are of the local-icon kind.
	 */
	private List<TaskBody> groupList;

	public void setGroupList(List<TaskBody> groupList) {
		this.groupList = groupList;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A non-null group must have a non-null sons list, or this throws.
		return list.get(groupPosition) == null ? 0 : list.get(groupPosition).sons.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).sons.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so child ids repeat across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_group_task, parent, false);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon_group_task);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_group_task);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tv_des_group_task);
			holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_expand_group_task);
			holder.layoutLine = (LinearLayout) convertView.findViewById(R.id.layout_line_group_task);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num_group_task);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		if (list.get(groupPosition).sons != null) {
			if (list.get(groupPosition).sons.size() != 0) {
				// With groupList of size 2, groups 2 and up that have children show their
				// "(done/total)" count, and groups 0 and 1 hide it. When sons is null, visibility
				// stays as the recycled view had it.
				if (groupPosition > groupList.size() - 1) {
					holder.tvNum.setVisibility(View.VISIBLE);
				} else {
					holder.tvNum.setVisibility(View.GONE);
				}
			} else {
				holder.tvNum.setVisibility(View.GONE);
			}
		}

		if (isExpanded) {
			holder.ivRight.setImageResource(R.mipmap.icon_open);
		} else {
			holder.ivRight.setImageResource(R.mipmap.icon_right);
		}

		// Only the group whose index equals groupList.size() shows the line. For example, with two
		// entries it is group 2, which divides the two kinds of group.
		if (groupPosition == groupList.size()) {
			holder.layoutLine.setVisibility(View.VISIBLE);
		} else {
			holder.layoutLine.setVisibility(View.GONE);
		}

		if (groupPosition < groupList.size()) {
			// For these groups icon holds a resource id as a decimal string; a non-numeric value
			// throws NumberFormatException.
			holder.ivIcon.setImageResource(Integer.parseInt(list.get(groupPosition).icon));
		} else {
			// Later groups form the image URL by joining path and icon with no separator.
			ImageLoader.getInstance().displayImage(list.get(groupPosition).path + list.get(groupPosition).icon,
					holder.ivIcon);
		}
		holder.tvDes.setText(list.get(groupPosition).remark);
		holder.tvTitle.setText(list.get(groupPosition).title);
		holder.tvNum.setText("(" + list.get(groupPosition).sonscomplete + "/" + list.get(groupPosition).sonscount + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_child_task, parent, false);
			holder.tvDesChild = (TextView) convertView.findViewById(R.id.tv_des_child_task);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_finish_child_task);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num_child_task);
			holder.tvRight = (TextView) convertView.findViewById(R.id.tv_expand_child_task);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.tvDesChild.setText(list.get(groupPosition).sons.get(childPosition).title);
		holder.tvNum.setText("(" + list.get(groupPosition).sons.get(childPosition).finishCount + "/"
				+ list.get(groupPosition).sons.get(childPosition).taskCount + ")");

		if (list.get(groupPosition).sons != null) {
			// Completion marking runs only for groups below groupList.size() - 1. With two
			// entries, only group 0 changes, and other rows keep the icon visibility and text
			// colour of the recycled view. iscomplete 0 hides the check icon and uses the darker
			// text colour.
			if (groupPosition < groupList.size() - 1) {
				if (list.get(groupPosition).sons.get(childPosition).iscomplete == 0) {
					holder.ivIcon.setVisibility(View.GONE);
					holder.tvDesChild.setTextColor(context.getResources().getColor(R.color.color_222222));
				} else {
					holder.ivIcon.setVisibility(View.VISIBLE);
					holder.tvDesChild.setTextColor(context.getResources().getColor(R.color.color_999999));
				}
			}

			// Children of the first groupList.size() groups show their finishCount/taskCount,
			// while children of later groups show tvRight instead.
			if (groupPosition < groupList.size()) {
				holder.tvRight.setVisibility(View.GONE);
				holder.tvNum.setVisibility(View.VISIBLE);
			} else {
				holder.tvRight.setVisibility(View.VISIBLE);
				holder.tvNum.setVisibility(View.GONE);
			}

		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupHolder {
		ImageView ivIcon;
		ImageView ivRight;
		TextView tvTitle;
		TextView tvDes;
		TextView tvNum;
		LinearLayout layoutLine;
	}

	static class ChildHolder {
		TextView tvDesChild;
		ImageView ivIcon;
		TextView tvNum;
		TextView tvRight;
	}

}
