/*
 * Binds Informations items to rows showing a round thumbnail, title, intro, and counts of praises
 * and comments. getView reuses rows through a ViewHolder tag and loads thumbnails through the
 * shared Universal Image Loader instance. It tags the image view with its URL, so a load that
 * finishes after the row is rebound is discarded. Rows without a URL, and failed loads, show the
 * bg_pic_05 drawable.
 */
package com.torviza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrelix.member.R;
import com.torviza.bean.Informations;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.view.RoundImageView;

import java.util.List;

public class MyInfoAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	private List<Informations> mList;
	private Context mContext;
	private ImageLoader loader;
	private IImageFileManager man;
	
	public MyInfoAdapter(Context ctx, List<Informations> list){
		mContext = ctx;
		// getView inflates new rows with this inflater, so rows can only be created when the
		// adapter was built with a non-null context.
		if (ctx != null) {
			mInflater = LayoutInflater.from(ctx);
		}
		mList = list;
		man = ImageFileManager.getInstance();
		loader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return  mList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_info, null);
			holder = new ViewHolder();
			holder.infoZoomImg = (RoundImageView) convertView.findViewById(R.id.info_img);
			holder.infoTitle = (TextView) convertView.findViewById(R.id.info_title);
			holder.infoContent = (TextView) convertView.findViewById(R.id.info_conetent);
			holder.tvZan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tvPinglun = (TextView) convertView.findViewById(R.id.tv_pinglun);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Informations info = mList.get(position);
		final RoundImageView iv = holder.infoZoomImg;
		if (info.getZoomUrl() != null) {
			// the tag guards against a recycled view showing an image meant for another row
			iv.setTag(info.getZoomUrl());
			ImageLoader.getInstance().displayImage(info.getZoomUrl(), iv, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure the placeholder replaces whatever image the view held.
					iv.setImageResource(R.drawable.bg_pic_05);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// If the row was rebound to item B while item A's image was loading, the tag
					// now holds B's URL, A's bitmap fails this check and is not shown.
					if (info.getZoomUrl().equals(iv.getTag())) {
					iv.setImageBitmap(loadedImage);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}else{
			// Cancelling keeps an earlier request for this recycled view from filling it after the
			// placeholder is set.
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.bg_pic_05);
		}
		holder.infoTitle.setText(info.getInfoTitle());
		holder.infoContent.setText(info.getInfoIntro());
		// Appending an empty string turns each count into text before it is shown.
		holder.tvZan.setText(info.getPraiseCount()+"");
		holder.tvPinglun.setText(info.getCommentCount()+"");
		
		return convertView;
	}
	
	public static class ViewHolder{
		RoundImageView infoZoomImg;
		TextView infoTitle;
		TextView infoContent;
		TextView tvZan;
		TextView tvPinglun;
	}
}
