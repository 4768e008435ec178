/*
 * Shows friend applications as swipeable rows on the swipe library's BaseSwipeAdapter, which calls
 * generateView to create a row and fillValues to bind it to a position. Each row shows the
 * applicant's avatar, sex icon, operate name and memo. A pending application gets agree and refuse
 * buttons; a decided one gets a status label instead. Agree and refuse open AgreeAddFriendActivity
 * or RefuseAddFriendActivity with the FriendsApply under the FAPPLY key. Tapping the swipe menu
 * reports the row's position to the registered OnRightItemClickListener and then closes the row.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalrelix.member.R;
import com.torviza.activity.AgreeAddFriendActivity;
import com.torviza.activity.RefuseAddFriendActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.FriendsApply;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.listener.OnRightItemClickListener;
import com.torviza.simple.SimpleOnFileDownLoaderListener;
import com.torviza.uitl.PathUtil;
import com.torviza.view.CircleImageView;

import java.util.List;

public class ApplyListAdapter extends BaseSwipeAdapter  {
	/**
	 * Replaced as a whole by setData and read directly by getCount, getItem and both binding
	 * methods.
	 */
	private List<FriendsApply> mList;
	private Context context;
	private LayoutInflater mInflater;
	private IImageFileManager man;
	public ApplyListAdapter(Context con,List<FriendsApply> list){
		context=con;
		mList=list;
		mInflater=LayoutInflater.from(con);
		man = ImageFileManager.getInstance();
	}
	/**
	 * Swaps in a new list and asks the list view to rebind its rows.
	 */
	public void setData(List<FriendsApply> list){
		this.mList=list;
		notifyDataSetChanged();
	}
	public int getCount() {
		return mList.size();
	}

	
	public Object getItem(int position) {
		return mList.get(position);
	}

	
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	@Override
	public void fillValues(int position, View convertView) {
		ViewHolder holder ;
		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_newfragment, null);
            holder = new ViewHolder();
            holder.head = (CircleImageView) convertView
					.findViewById(R.id.iv_head);
			holder.sex = (ImageView) convertView.findViewById(R.id.sex);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_Name);
			holder.tvHospital = (TextView) convertView
					.findViewById(R.id.tv_hospital);
			holder.btrefuse = (TextView) convertView.findViewById(R.id.refuse);
			holder.btAdd = (TextView) convertView.findViewById(R.id.bt_add);
			holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
		final FriendsApply fApply = mList.get(position);
		final CircleImageView imageView = holder.head;
		// Tags the image view with this apply; the download callback registered in generateView
		// compares against this tag before setting its bitmap.
		imageView.setTag(fApply);
		// A portrait URL is handed to the shared image loader, which loads the image into the view
		// itself.
		if(fApply.getHeadprotrait()!=null){
			//使用ImageLoader显示好友头像
			TorviZaApplication.imageLoader.displayImage(fApply.getHeadprotrait(), holder.head, TorviZaApplication.options);
		}
		else{
			// Cancels a load still pending from the row's previous item so it cannot replace the
			// default drawable set below.
			TorviZaApplication.imageLoader.cancelDisplayTask(imageView);
			if(fApply.getUserType()==1){
				//doctor
				imageView.setImageResource(R.drawable.icon_weiyisheng);
			}	
			else if(fApply.getUserType()==2){
				//patient
				imageView.setImageResource(R.drawable.bg_touxiang_large);
			}
			else if(fApply.getUserType()==3){
				//vendor
				imageView.setImageResource(R.drawable.server);
			}
		}
		if(fApply.getSex()==1){
			holder.sex.setBackgroundResource(R.drawable.icon_man);
		}else if (fApply.getSex()==2) {
			holder.sex.setBackgroundResource(R.drawable.icon_woman);
		}
		
		holder.tvName.setText(fApply.getOperateName());
		holder.tvHospital.setText(fApply.getMemo());
				
		
		// Status 0 shows both action buttons; statuses 1 and 2 hide them and show the shenhe label
		// with the agreed or refused text.
		if(fApply.getOpreateStatus()==0){
			holder.btAdd.setVisibility(View.VISIBLE);
			holder.btrefuse.setVisibility(View.VISIBLE);
			holder.shenhe.setVisibility(View.GONE);
		}else if (fApply.getOpreateStatus()==1) {
			holder.btAdd.setVisibility(View.GONE);
			holder.btrefuse.setVisibility(View.GONE);
			holder.shenhe.setText("已同意");
			holder.shenhe.setVisibility(View.VISIBLE);
		}else if (fApply.getOpreateStatus()==2) {
			holder.btAdd.setVisibility(View.GONE);
			holder.btrefuse.setVisibility(View.GONE);
			holder.shenhe.setText("已拒绝");
			holder.shenhe.setVisibility(View.VISIBLE);
		}
		
		// Listeners are reset on each bind so they capture the FriendsApply at this position, not
		// the one captured when the row was generated.
		holder.btAdd.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				Intent intent=new Intent(context,AgreeAddFriendActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("FAPPLY", fApply);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}});
		
		holder.btrefuse.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				Intent intent=new Intent(context,RefuseAddFriendActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("FAPPLY", fApply);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}});
		// Stores the current position on the menu view; the click listener added once in
		// generateView reads it back, so a recycled row reports its current position.
		convertView.findViewById(R.id.ll_menu).setTag(position);
	}
	@Override
	public View generateView(final int position, ViewGroup parent) {
		ViewHolder holder ;
		
		View convertView = mInflater.inflate(R.layout.item_newfragment, null);
        holder = new ViewHolder();
        holder.head = (CircleImageView) convertView
				.findViewById(R.id.iv_head);
		holder.sex = (ImageView) convertView.findViewById(R.id.sex);
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_Name);
		holder.tvHospital = (TextView) convertView
				.findViewById(R.id.tv_hospital);
		holder.btrefuse = (TextView) convertView.findViewById(R.id.refuse);
		holder.btAdd = (TextView) convertView.findViewById(R.id.bt_add);
		holder.shenhe = (TextView) convertView.findViewById(R.id.shenhe);
        convertView.setTag(holder);
        
		final FriendsApply fApply = mList.get(position);
		final CircleImageView imageView = holder.head;
		// Unlike fillValues, this path downloads the portrait to local storage and decodes it. The
		// bitmap is applied only if the image view is still tagged with this apply; that tag is
		// set in fillValues.
		if(fApply.getHeadprotrait()!=null){
			man.download(fApply.getHeadprotrait(),
					PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD,
                    new SimpleOnFileDownLoaderListener() {
					@Override
					public void onDownloadSuccess(String localSavePath) {
						if (imageView.getTag() == fApply) {
							Bitmap bmp = BitmapFactory.decodeFile(localSavePath);
							imageView.setImageBitmap(bmp);
						}
										
						}
					});
		}
		else{
			if(fApply.getUserType()==1){
				//doctor
				imageView.setImageResource(R.drawable.icon_weiyisheng);
			}	
			else if(fApply.getUserType()==2){
				//patient
				imageView.setImageResource(R.drawable.bg_touxiang_large);
			}
			else if(fApply.getUserType()==3){
				//vendor
				imageView.setImageResource(R.drawable.server);
			}
		}
		if(fApply.getSex()==1){
			holder.sex.setBackgroundResource(R.drawable.icon_man);
		}else if (fApply.getSex()==2) {
			holder.sex.setBackgroundResource(R.drawable.icon_woman);
		}
		
		holder.tvName.setText(fApply.getOperateName());
		holder.tvHospital.setText(fApply.getMemo());
				
		
		if(fApply.getOpreateStatus()==0){
			holder.btAdd.setVisibility(View.VISIBLE);
			holder.btrefuse.setVisibility(View.VISIBLE);
			holder.shenhe.setVisibility(View.GONE);
		}else if (fApply.getOpreateStatus()==1) {
			holder.btAdd.setVisibility(View.GONE);
			holder.btrefuse.setVisibility(View.GONE);
			holder.shenhe.setText("已同意");
			holder.shenhe.setVisibility(View.VISIBLE);
		}else if (fApply.getOpreateStatus()==2) {
			holder.btAdd.setVisibility(View.GONE);
			holder.btrefuse.setVisibility(View.GONE);
			holder.shenhe.setText("已拒绝");
			holder.shenhe.setVisibility(View.VISIBLE);
		}
		
		holder.btAdd.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				Intent intent=new Intent(context,AgreeAddFriendActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("FAPPLY", fApply);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}});
		
		holder.btrefuse.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				Intent intent=new Intent(context,RefuseAddFriendActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("FAPPLY", fApply);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
			}});
		
		// Finds the SwipeLayout by the id from getSwipeLayoutResourceId so the menu click can
		// close it.
		final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener(){
			public void onOpen(SwipeLayout layout) {
				
			}
       });
		// Registered once per row view; the Integer cast relies on the position tag that
		// fillValues puts on this view, and the row is closed whether or not a listener is set.
		convertView.findViewById(R.id.ll_menu).setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(mListener!=null){
					mListener.onRightItemClick(arg0, (Integer) arg0.getTag());
				}
				swipeLayout.close();
			}
		});
		return convertView;
	}
	/**
	 * Holds a row's child views; fillValues reads it back from the row's tag.
	 */
	public static class ViewHolder {

		CircleImageView head;

		ImageView sex;

		TextView tvName;

		TextView tvHospital;

		TextView btrefuse;
		
		TextView btAdd;

		TextView shenhe;
	}
	
	/**
	 * Null until setOnRightItemClickListener is called; menu clicks check it before reporting.
	 */
	private OnRightItemClickListener mListener = null;
	public void setOnRightItemClickListener(OnRightItemClickListener listener){
		this.mListener = listener;
	}

}
