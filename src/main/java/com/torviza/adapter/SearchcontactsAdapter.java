/*
 * Shows contact rows with a name, a code and an introduction that are hidden when null or empty, a
 * marker driven by isStarap, and an avatar. The avatar loads from the head-portrait URL when there
 * is one and otherwise uses a placeholder. Friend type 3 or one exact user name then replaces it
 * with a fixed drawable.
 */
package com.torviza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.entity.Friend;
import com.torviza.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchcontactsAdapter extends BaseAdapter {
	private List<Friend> friend = new ArrayList<Friend>();
	private Context context;

	/**
	 * setData runs before the context is stored. This works because setData only stores the list
	 * and notifies, and the context is first used in getView.
	 */
	public SearchcontactsAdapter(List<Friend> friend, Context context) {
		setData(friend);
		this.context = context;
	}

	public void setData(List<Friend> friend) {
		this.friend = friend;
		notifyDataSetChanged();

	}

	public int getCount() {
		return friend.size();
	}

	public Object getItem(int position) {
		return friend.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHold hold;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.member_childitem, null);
			hold = new ViewHold();
			hold.yname = (TextView)view.findViewById(R.id.yname);
			hold.ycode = (TextView)view.findViewById(R.id.ycode);
			hold.title3 = (TextView)view.findViewById(R.id.child_text3);
			hold.zhuguan = (ImageView) view.findViewById(R.id.zhuguan);
			hold.child_image = (CircleImageView)view.findViewById(R.id.child_image);
			view.setTag(hold);
		} else {
			hold = (ViewHold) view.getTag();
		}
		Friend f = friend.get(position);
		hold.yname.setText(f.getUserName());
		
		// A code that is null or empty hides the code view; otherwise the view is shown with the
		// code.
		if(f.getCode()==null||("").equals(f.getCode())){
			hold.ycode.setVisibility(View.GONE);
		}else{
			hold.ycode.setVisibility(View.VISIBLE);
			hold.ycode.setText(f.getCode());
		}
		// isStarap 0 hides the marker and 1 shows it; any other value keeps the visibility the
		// recycled row had.
		if(f.getIsStarap()==0){
			hold.zhuguan.setVisibility(View.GONE);
		}else if(f.getIsStarap()==1){
			hold.zhuguan.setVisibility(View.VISIBLE);
		}
		
		
		
		if(f.getIntroduce()==null||("").equals(f.getIntroduce())){
			hold.title3.setVisibility(View.GONE);
		}else{
			hold.title3.setVisibility(View.VISIBLE);
			hold.title3.setText(f.getIntroduce());
		}

		// With no URL, any pending load for this recycled view is cancelled so it cannot replace
		// the placeholder.
		if (f.getHead_portrait() != null) {
			TorviZaApplication.imageLoader.displayImage(
					f.getHead_portrait(), hold.child_image,
					TorviZaApplication.options);
		}else {
			TorviZaApplication.imageLoader.cancelDisplayTask(hold.child_image);
			hold.child_image.setImageResource(R.drawable.bg_touxiang_large);
		}
		// These overrides run after the URL or placeholder branch, so friend type 3 and the exact
		// name match replace whatever image that branch set.
		if (f.getFriendType() == 3) {

			hold.child_image.setImageResource(R.drawable.server);
		}
		// An exact string match on the user name; any other spelling loads the normal avatar.
		if (f.getUserName().equals("卫医生")) {

			hold.child_image
					.setImageResource(R.drawable.icon_weiyisheng);
		}
		return view;
	}
	

	class ViewHold {
		TextView yname;
		TextView ycode;
		TextView title3;
		ImageView zhuguan;
		CircleImageView child_image;
	}
}
