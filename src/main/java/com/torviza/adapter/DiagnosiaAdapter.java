/*
 * Shows a list of diagnosis records, one row per Diagnostic, with its creation time, a
 * comma-joined list of diagnosis names and a second list of other names. Rows are recycled through
 * a ViewHold kept in the view's tag, and every bind installs fresh listeners so each closure
 * captures the row's current position. Tapping the row or its edit icon opens AddDiagnosisActivity
 * with the record and a state flag. The delete icon opens a confirmation dialog that asks the
 * server to delete the record and, on success, drops it from the shared list and redraws.
 */
package com.torviza.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.activity.AddDiagnosisActivity;
import com.torviza.bean.Diagnostic;
import com.torviza.bean.Diagonsis;
import com.torviza.measure.MeasureUitl;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.DateUtil;
import com.torviza.view.TaostShow;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.List;

/**
 * 诊断列表Adapter
 * 
 */
public class DiagnosiaAdapter extends BaseAdapter {
	private Context context;
	private List<Diagnostic> list;

	public DiagnosiaAdapter(Context context, List<Diagnostic> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Replaces the backing list by reference and redraws; later deletions remove entries from this
	 * same list object.
	 */
	public void steData(List<Diagnostic> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Diagnostic; the click handlers read records straight from
		// the list instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold hold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_zhenduan_record, null);
			hold = new ViewHold();
			hold.time = (TextView) convertView.findViewById(R.id.time);
			hold.xiugai = (ImageView) convertView.findViewById(R.id.xiugai);
			hold.shanchu = (ImageView) convertView.findViewById(R.id.shanchu);
			hold.cdlist = (TextView) convertView.findViewById(R.id.cdlist);
			hold.otherlist = (TextView) convertView.findViewById(R.id.otherlist);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		Diagnostic diagnostic = list.get(position);
		// The creation time is shown as year-month-day hour:minute, e.g. "2020-01-31 14:05" shape.
		String time = DateUtil.showDate("yyyy-MM-dd HH:mm",diagnostic.getCreateTime());
		hold.time.setText(time);
		List<Diagonsis> icList = diagnostic.getIcList();
		StringBuffer ic_buffer = new StringBuffer();
		StringBuffer other_buffer = new StringBuffer();
		// Cleared first so a recycled row with an empty icList shows nothing. The loop rewrites
		// the text after each name, ending with the full string. Example: names A, B, C append
		// "A,", "B,", then "C", giving "A,B,C" with no trailing comma.
		hold.cdlist.setText("");
		for (int i = 0; i < icList.size(); i++) {
			if (i == icList.size() - 1) {
				ic_buffer.append(icList.get(i).getIcName());
			} else {
				ic_buffer.append(icList.get(i).getIcName() + ",");
			}
			hold.cdlist.setText(ic_buffer.toString());
		}
		List<Diagonsis> otherList = diagnostic.getOtherList();
		if (otherList == null || otherList.size() == 0) {
			// clear text left over from a recycled row
			hold.otherlist.setText("");
		}else{
			for (int i = 0; i < otherList.size(); i++) {
				if (i == otherList.size() - 1) {
					other_buffer.append(otherList.get(i).getIcName());
				} else {
					other_buffer.append(otherList.get(i).getIcName() + ",");
				}
			}
			hold.otherlist.setText(other_buffer.toString());
		}
		hold.xiugai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// State 1 is sent from the edit icon and state 2 from a plain row tap;
				// AddDiagnosisActivity gets the same record under the "Diagnostic" key either way.
				// The cast means the adapter must be built with an Activity context.
				bundle.putInt("state", 1);
				bundle.putSerializable("Diagnostic", list.get(position));
				ActivityJump.jumpActivity((Activity) context, AddDiagnosisActivity.class, bundle);
			}
		});
		hold.shanchu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(position);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("state",2);
				bundle.putSerializable("Diagnostic", list.get(position));
				ActivityJump.jumpActivity((Activity) context, AddDiagnosisActivity.class, bundle);
			}
		});
		return convertView;
	}
   
	/**
	 * Builds a modal dialog from delete_diagnosis that ignores outside touches, so only its cancel
	 * or save button closes it.
	 */
	private void showDialog(final int position){
		final Dialog dialog = new Dialog(context, R.style.myDialogTheme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.delete_diagnosis, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is sent, so the outcome is reported by a
				// toast rather than in the dialog.
				dialog.cancel();
				final Diagnostic diagnostic = list.get(position);
				MeasureUitl measureUitl = new MeasureUitl();
				// Requests deletion for the current user id with the fixed type code 3 and this
				// record's id; the list changes only inside the callback.
				measureUitl.detlete(Web.getgUserID(), 3, diagnostic.getDiagnosisId(), new OnResultListener() {
					
					@Override
					public void onResult(boolean isSuccess, int errorCode, Object obj) {
						if (isSuccess) {
							TaostShow.showCustomToast("删除诊断记录成功");
							// Removes the captured object rather than the index, so the intended
							// record goes even if positions shifted while the request was pending.
							// On failure a toast is shown and the list stays as it was.
							list.remove(diagnostic);
							notifyDataSetChanged();
						}else{
							TaostShow.showCustomToast("删除诊断记录失败");
						}
					}
				});
			}
		});	
		dialog.show();
	}
	
	
	/**
	 * Holds the row's views, looked up once at inflation so recycled rows skip findViewById.
	 */
	class ViewHold {
		TextView time;
		TextView cdlist;
		TextView otherlist;
		ImageView xiugai;
		ImageView shanchu;
	}
}
