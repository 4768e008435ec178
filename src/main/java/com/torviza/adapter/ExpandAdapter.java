/*
 * Feeds an expandable list whose groups are Groups objects and whose children are the Friend
 * entries in each group's friend list. Group rows show the group name, an icon chosen by group
 * type and an arrow that reflects expansion. Child rows show a friend's name, an optional code and
 * introduction, a badge and an avatar. Group counts, child counts and child lookups all go through
 * mGroups, so the list passed as groups decides everything shown.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.entity.Friend;
import com.torviza.entity.Groups;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.view.CircleImageView;

import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter {
	private Context mContext;

	private LayoutInflater mInflater = null;

	private List<Groups> mGroups = null;

	private List<Friend> mFriend;
	private List<Friend> mList;
	private IImageFileManager man;

	/**
	 * Keeps the inflater, the group list and the image manager; rows are read from the groups, not
	 * from the friend list passed in.
	 */
	public ExpandAdapter(Context ctx, List<Friend> list, List<Groups> groups) {
		mContext = ctx;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mGroups = groups;
		mList = list;
		man = ImageFileManager.getInstance();
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).getFrieList().get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mGroups.get(groupPosition).getFrieList().size();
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View ret = convertView;
		if (ret == null) {
			ret = mInflater.inflate(R.layout.member_listview, null);
		}
		TextView title = (TextView) ret.findViewById(R.id.content_001);
		title.setText(mGroups.get(groupPosition).getGroupName());
		ImageView imageView = (ImageView) ret.findViewById(R.id.ImageView01);
		// Types 1 to 5 map to icons, with 4 and 5 sharing one; other values set no icon.
		switch (mGroups.get(groupPosition).getGrouptype()) {
		case 1:
			imageView.setImageResource(R.drawable.icon_body_hospital);
			break;
		case 2:
			imageView.setImageResource(R.drawable.icon_buddy);
			break;
		case 3:
			imageView.setImageResource(R.drawable.icon_server);
			break;
		case 4:
			imageView.setImageResource(R.drawable.icon_jianhuren);
			break;
		case 5:
			imageView.setImageResource(R.drawable.icon_jianhuren);
			break;
		default:
			break;
		}
		ImageView image = (ImageView) ret.findViewById(R.id.tubiao);
		// Down arrow when expanded, up arrow when collapsed.
		if (isExpanded) {
			image.setBackgroundResource(R.drawable.icon_arrowdown);
		} else {
			image.setBackgroundResource(R.drawable.icon_arrowup);
		}
		// Tags the row with its group position under group_position and with the plain tag
		// "group", so code holding the view can read both back.
		ret.setTag(R.id.group_position, groupPosition);
		ret.setTag("group");

		return ret;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View ret = convertView;
		if (ret == null) {
			ret = mInflater.inflate(R.layout.member_childitem, null);
		}
		LinearLayout layout = (LinearLayout) ret.findViewById(R.id.ll_ys);
		TextView yname = (TextView) ret.findViewById(R.id.yname);
		TextView ycode = (TextView) ret.findViewById(R.id.ycode);
		TextView title3 = (TextView) ret.findViewById(R.id.child_text3);
		ImageView zhuguan = (ImageView) ret.findViewById(R.id.zhuguan);
		Friend f = mGroups.get(groupPosition).getFrieList().get(childPosition);
		yname.setText(f.getUserName());
		// The code line is hidden for a null or empty code and shown otherwise. Both branches set
		// visibility because rows are recycled.
		if (f.getCode() == null || "".equals(f.getCode())) {
			ycode.setVisibility(View.GONE);
		} else {
			ycode.setVisibility(View.VISIBLE);
			ycode.setText(f.getCode());
		}
		// A flag of 0 hides the badge and 1 shows it.
		if (f.getIsStarap() == 0) {
			zhuguan.setVisibility(View.GONE);
		} else if (f.getIsStarap() == 1) {
			zhuguan.setVisibility(View.VISIBLE);
		}
		if (f.getIntroduce() == null || "".equals(f.getIntroduce())) {
			title3.setVisibility(View.GONE);
		} else {
			title3.setVisibility(View.VISIBLE);
			title3.setText(f.getIntroduce());
		}
		CircleImageView child_image = (CircleImageView) ret
				.findViewById(R.id.child_image);
		// When there is a head portrait URL, the shared image loader fetches the avatar with the
		// app-wide options. When it is null, any pending load on this recycled view is cancelled
		// before the default picture is set, so an earlier row's image cannot arrive later.
		if (f.getHead_portrait() != null) {
			TorviZaApplication.imageLoader.displayImage(
					f.getHead_portrait(), child_image ,TorviZaApplication.options);
		} else {
			TorviZaApplication.imageLoader.cancelDisplayTask(child_image);
			child_image.setImageResource(R.drawable.bg_touxiang_large);
		}
		// Later checks override the avatar: friend type 3 shows the server icon, and one
		// hard-coded user name gets its own icon.
		if (f.getFriendType()==3) {
			child_image.setImageResource(R.drawable.server);
		}
		if (f.getUserName().equals("卫医生")) {
			child_image.setImageResource(R.drawable.icon_weiyisheng);
		}
		return ret;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
