/*
 * Binds a list of User records into rows of the item_add_patien layout. Each row shows an avatar
 * downloaded through the shared ImageFileManager, or a default drawable chosen by user type, plus
 * a sex icon, the name, the code and the introduction. The add button appears only for users who
 * are not yet friends and is hidden on the signed-in user's own row. Pressing it opens
 * AddFriendReasonActivity with the row's User, and the rows themselves get no click listener.
 */
package com.torviza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.activity.AddFriendReasonActivity;
import com.torviza.bean.User;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.simple.SimpleOnFileDownLoaderListener;
import com.torviza.uitl.PathUtil;
import com.torviza.view.CircleImageView;
import com.torviza.web.util.Web;

import java.util.List;

public class AddPatientAdapter extends BaseAdapter {
	/**
	 * The caller's own list, read directly on every getCount, getItem and getView call.
	 */
	private List<User> mList;
	private Context context;
	private LayoutInflater mInflater;
	private IImageFileManager man;

	public AddPatientAdapter(Context con, List<User> list) {
		context = con;
		mInflater = LayoutInflater.from(con);
		mList = list;
		man = ImageFileManager.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final User u;
		ViewHolder holder;
		// Child views are found only when a row is first inflated; recycled rows reuse the
		// ViewHolder kept in their tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_add_patien, null);
			holder = new ViewHolder();
			holder.head = (CircleImageView) convertView
					.findViewById(R.id.iv_head);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_Name);
			holder.tvHospital = (TextView) convertView
					.findViewById(R.id.tv_hospital);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.btAdd = (TextView) convertView.findViewById(R.id.bt_add);
			holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		u = mList.get(position);

		final CircleImageView imageView = holder.head;
		// Tags the image view with this User so the download callback can check, by identity, that
		// the view still belongs to this row before setting the bitmap.
		imageView.setTag(u);
		if (u.getHeadPortrait() != null) {
			man.download(u.getHeadPortrait(),
					PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD,
					new SimpleOnFileDownLoaderListener() {
						@Override
						public void onDownloadSuccess(String localSavePath) {
							if (imageView.getTag() == u) {
								Bitmap bmp = BitmapFactory
										.decodeFile(localSavePath);
								imageView.setImageBitmap(bmp);
							}

						}
					});
		} else {

			// Without a portrait URL, the default avatar follows the user type: 1, 2 and 3 each
			// have their own drawable, and any other type sets none here.
			if (u.getUserType() == 1) {
				// doctor
				imageView.setImageResource(R.drawable.icon_weiyisheng);
			} else if (u.getUserType() == 2) {
				// patient
				imageView.setImageResource(R.drawable.bg_touxiang_large);
			} else if (u.getUserType() == 3) {
				// vendor
				imageView.setImageResource(R.drawable.server);
			}
		}
		// Only sex values 1 and 2 set an icon.
		if (u.getSex() == 1) {
			holder.sex.setBackgroundResource(R.drawable.icon_man);
		} else if (u.getSex() == 2) {
			holder.sex.setBackgroundResource(R.drawable.icon_woman);
		}
		holder.tvName.setText(u.getUserName());
		holder.tvHospital.setText(u.getCode());
		holder.desc.setText(u.getIntroduce());

		// isFriend 0 shows the add button and 1 hides it; the shenhe label is hidden in both
		// cases.
		if (u.getIsFriend() == 0) {
			// 不是好友关系
			holder.btAdd.setVisibility(View.VISIBLE);
			holder.shenhe.setVisibility(View.GONE);
		} else if (u.getIsFriend() == 1) {
			// 是好友关系
			holder.shenhe.setVisibility(View.GONE);
			holder.btAdd.setVisibility(View.GONE);
		}

		// Checked after the friend flag so the signed-in user is never offered an add button on
		// their own row.
		if (u.getUserId() == Web.getgUserID()) {

			holder.shenhe.setVisibility(View.GONE);

			holder.btAdd.setVisibility(View.GONE);

		}

		// Set on every bind so the listener carries this row's User, not the one from before the
		// view was recycled.
		holder.btAdd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(context,
						AddFriendReasonActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("USER", u);
				intent.putExtras(bundle);
				context.startActivity(intent);

			}

		});
		return convertView;
	}

	/**
	 * Holds a row's child views so lookups happen once per inflated row.
	 */
	public static class ViewHolder {

		CircleImageView head;

		ImageView sex;

		TextView tvName;

		TextView tvHospital;

		TextView desc;

		TextView btAdd;

		TextView shenhe;
	}

}
