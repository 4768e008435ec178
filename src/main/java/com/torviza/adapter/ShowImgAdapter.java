/*
 * Shows two image lists as one sequence: entries from getimgs come first and are loaded by URL
 * through the application's shared image loader, then entries from addimgs, whose getFileUrl value
 * is passed to BitmapUtil.convertToThrumBitmap with 600 and 480. Rows are recycled through a
 * ViewHold tag. Tapping any row gathers every URL in the same order and opens ViewPagerActivity at
 * that row's position, so the viewer's index matches the adapter's.
 */
package com.torviza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrelix.member.R;
import com.torviza.activity.ViewPagerActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.File;
import com.torviza.uitl.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowImgAdapter extends BaseAdapter {
	/**
	 * Images shown first; their URLs go to the image loader. setData replaces this reference
	 * rather than copying the list.
	 */
	private List<File> getimgs = new ArrayList<File>();
	/**
	 * Images shown after getimgs; each getFileUrl is handed to BitmapUtil instead of the image
	 * loader.
	 */
	private List<File> addimgs = new ArrayList<File>();
	private Context context;

	public ShowImgAdapter(Context context, List<File> getimgs,
			List<File> addimgs) {
		super();
		this.context = context;
		setData(getimgs, addimgs);
	}

	/**
	 * Stores both list references as given and calls notifyDataSetChanged so the view redraws;
	 * neither list may be null, since getCount calls size on both.
	 */
	public void setData(List<File> getimgs, List<File> addimgs) {
		this.getimgs = getimgs;
		this.addimgs = addimgs;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return getimgs.size() + addimgs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_addimg, null);
			hold = new ViewHold();
			hold.image = (ImageView) convertView.findViewById(R.id.image);
			hold.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		// The delete icon from item_addimg is hidden on every row.
		hold.delete.setVisibility(View.GONE);
		// Positions below getimgs.size() map straight to getimgs.
		if (position < getimgs.size()) {
			System.out.println("url:"+getimgs.get(position).getFileUrl()+"position:"+position);
			TorviZaApplication.imageLoader.displayImage(getimgs.get(position)
					.getFileUrl(), hold.image, TorviZaApplication.options);
		} else if (position >= getimgs.size()
				&& position < addimgs.size() + getimgs.size()) {
			// A recycled view may still have a pending loader task from a getimgs row; cancelling
			// it stops that late load from replacing the bitmap set below.
			TorviZaApplication.imageLoader.cancelDisplayTask(hold.image);
			// With 3 in getimgs, position 4 reads addimgs.get(1).
			Bitmap bmp = BitmapUtil.convertToThrumBitmap(
					addimgs.get(position - getimgs.size()).getFileUrl(), 600,
					480);
			hold.image.setImageBitmap(bmp);
		}
		// A new listener is set on every bind so the captured position matches the row now shown
		// in a recycled view.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ViewPagerActivity.class);
				// URLs are listed getimgs first, then addimgs, the same order as positions, so
				// key_postion indexes the key_url array directly.
				List<String> list = new ArrayList<String>();
				for (int i = 0; i < getimgs.size(); i++) {
					list.add(getimgs.get(i).getFileUrl());
				}
				for (int j = 0; j < addimgs.size(); j++) {
					list.add(addimgs.get(j).getFileUrl());
				}
				String[] url = new String[list.size()];
				list.toArray(url);
				intent.putExtra("key_url", url);
				intent.putExtra("key_postion", position);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Caches the two ImageViews found in item_addimg so recycled rows skip findViewById.
	 */
	class ViewHold {
		ImageView image, delete;
	}
}
