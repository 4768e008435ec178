/*
 * Feeds a grid of image tiles: first the images in getimgs, loaded from their URLs through the
 * application's image loader, then the images in addimgs, decoded from their local path, then one
 * final add tile. Tapping a tile's delete icon removes that entry from the list it came from and
 * redraws the grid.
 */
package com.torviza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.File;
import com.torviza.uitl.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class AddImgAdapter extends BaseAdapter {
	private Context context;
	private List<File> getimgs=new ArrayList<File>();
	private List<File> addimgs=new ArrayList<File>();
	
	
	
	public AddImgAdapter(Context context,List<File> getimgs,List<File> addimgs) {
		super();
		this.context = context;
		setData(getimgs,addimgs);
	}
	
	/**
	 * Keeps both lists by reference, so deletions made in getView also change the caller's lists,
	 * then redraws.
	 */
	public void setData(List<File> getimgs,List<File> addimgs){
		this.getimgs=getimgs;
		this.addimgs=addimgs;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// One extra slot for the add tile: with 2 remote and 3 local images the count is 6, so
		// positions 0 and 1 are remote, 2 to 4 are local at indexes 0 to 2, and 5 is the add tile.
		return getimgs.size()+addimgs.size()+1;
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
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_addimg, null);
			hold=new ViewHold();
			hold.image=(ImageView) convertView.findViewById(R.id.image);
			hold.delete=(ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(hold);
		}else {
			hold=(ViewHold)convertView.getTag();
		}
		// Cancels any pending URL load on a recycled image view so it cannot later overwrite a
		// local bitmap or the add icon set below.
		TorviZaApplication.imageLoader.cancelDisplayTask(hold.image);
		if(position<getimgs.size()){
			hold.delete.setVisibility(View.VISIBLE);
			TorviZaApplication.imageLoader.displayImage(getimgs.get(position).getFileUrl(),
					hold.image, TorviZaApplication.options);
			hold.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// After the removal, notifyDataSetChanged rebinds every tile, so later tiles
					// get listeners with their new positions.
					getimgs.remove(position);
					notifyDataSetChanged();
				}
			});
		}else if (position>=getimgs.size()&&position<addimgs.size()+getimgs.size()) {
			Bitmap bmp=BitmapUtil.converToBitmap(addimgs.get(position-getimgs.size()).getFileUrl());
			hold.image.setImageBitmap(bmp);
			hold.delete.setVisibility(View.VISIBLE);
			hold.delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Local images are indexed from the end of getimgs: position 3 with 2 remote
					// images removes addimgs index 1.
					addimgs.remove(position-getimgs.size());
					notifyDataSetChanged();
				}
			});
		}else if (position==getimgs.size()+addimgs.size()) {
			hold.image.setImageResource(R.drawable.tianjiazhaopian2x);
			hold.delete.setVisibility(View.GONE);
			// The add tile hides the delete icon and drops any listener left from a recycled image
			// tile.
			hold.delete.setOnClickListener(null);
		}
		return convertView;
	}
	
	class ViewHold{
		ImageView image,delete;
	}
}
