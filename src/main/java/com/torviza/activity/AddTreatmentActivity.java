/*
 * Lets the user create a treatment record, or edit one when the intent carries type 1 and a
 * Treatments extra, with a time, a report text and at least one image. Images already on the
 * server sit in getImgs and newly picked local ones in addImgs; one AddImgAdapter shows both lists
 * plus an add cell at the end. Saving first uploads the local images one at a time, moving each
 * server URL into getImgs, and only then sends getImgs, the report and the chosen time through
 * MeasureUitl.addTreatment. The date picker leads into a time picker, and together they update
 * cuur, the time that is saved.
 */
package com.torviza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.AddImgAdapter;
import com.torviza.bean.File;
import com.torviza.bean.Treatments;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.listener.OnUploadResultListener;
import com.torviza.measure.MeasureUitl;
import com.torviza.simple.SimpleOnFileUploaderListener;
import com.torviza.uitl.DateUtil;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.NoScrollGridView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 类说明：添加诊疗页面
 */
public class AddTreatmentActivity extends Activity implements  View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * Shared by the image-source picker from showDialogPick and the success dialog from
	 * showDialog, so the cancel, gallery and photo clicks dismiss whichever was assigned last.
	 */
	private Dialog dialog;
	private String filePath;
	private IImageFileManager imageFileManager;
	private TextView advice,t_advice;
	/**
	 * Images that already have server URLs; after upload this list also holds the new URLs and is
	 * the list sent on save.
	 */
	private List<File> getImgs = new ArrayList<File>();
	/**
	 * Local image paths not yet uploaded; each entry is removed once its upload succeeds, so a
	 * retry after a failure sends only the rest.
	 */
	private List<File> addImgs = new ArrayList<File>();
	private EditText report;						//诊疗报告
	private NoScrollGridView gridview;
	private AddImgAdapter adapter;
	/**
	 * Stays 0 for a new record; when editing it is taken from the Treatments extra and sent along
	 * on save.
	 */
	private int treatId = 0;						//诊疗id
	private TextView time;									//时间
	private Calendar c;
	private int sl_year,sl_month,sl_dayOfMonth;		//用于记住选择时间
	private TimePickerDialog time_dialog;			//时间选择器
	private Dialog dialog2;							//日期选择器
	/**
	 * Time in milliseconds that is shown in the time field and sent on save; it starts at the
	 * current time and seeds both pickers.
	 */
	private long cuur;								//接受当前时间的long值
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtreatment);
		imageFileManager = ImageFileManager.getInstance();
		// Defaults to -1 when the extra is missing, so only an explicit 1 switches to edit mode.
		type = getIntent().getIntExtra("type",-1);
		initView();
	}
	
	/**
	 * 初始化
	 */
	private void initView(){
		TextView rightTv= (TextView)findViewById(R.id.right_tv);
		TextView title_name = (TextView)findViewById(R.id.title_name);
		findViewById(R.id.ll_mea_time).setOnClickListener(this);
		findViewById(R.id.time).setOnClickListener(this);
		time = (TextView)findViewById(R.id.time);
		cuur = System.currentTimeMillis(); 
		time.setText(DateUtil.showDate("yyyy-MM-dd HH:mm", cuur));
		report = (EditText)findViewById(R.id.report);	
		report.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Only warns once the text reaches 256 characters; nothing here stops further
				// input.
				if (report.length() >= 256) {
					Toast.makeText(AddTreatmentActivity.this, "字数已达到最大值", Toast.LENGTH_SHORT)
							.show();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		title_name.setText("添加诊疗");
		rightTv.setText("保存");
		// The header's right button is hidden; saving goes through the separate save view instead.
		rightTv.setVisibility(View.GONE);
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		gridview= (NoScrollGridView) findViewById(R.id.imgs);
		gridview.setSelector(new ColorDrawable(0));
		t_advice =(TextView)findViewById(R.id.t_advice);
		advice=  (TextView) findViewById(R.id.advice);
		// The advice views stay hidden for a new record and are shown only in edit mode below.
		advice.setVisibility(View.GONE);
		t_advice.setVisibility(View.GONE);
		if(type==1){
			advice.setVisibility(View.VISIBLE);
			t_advice.setVisibility(View.VISIBLE);
			// In edit mode the existing record fills every field and replaces getImgs with its
			// file list, so the adapter built afterwards shows those images.
			Treatments t = (Treatments) getIntent().getExtras().getSerializable("treatments");
			if (t == null) {
				finish();
				return;
			}
			getImgs=t.getFileList();
			cuur = t.getCreateTime();
			time.setText(DateUtil.showDate("yyyy-MM-dd HH:mm", t.getCreateTime()));
			report.setText(t.getContent());
			treatId = t.getTreatId();
			advice.setText(t.getAdviceContent());
		}
		adapter=new AddImgAdapter(this,getImgs,addImgs);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker returns no data, so nothing is added.
		if (data != null) {
			switch (requestCode) {
			case 2:
				/**
				 * 因为两种方式都用到了startActivityForResult方法，这个方法执行完后都会执行onActivityResult方法，
				 * 所以为了区别到底选择了那个方式获取图片要进行判断，这里的requestCode跟startActivityForResult的
				 * 第二个参数对应
				 */
				Uri originalUri = data.getData();
				Cursor cursor=getContentResolver().query(originalUri, new String[]{MediaStore.MediaColumns.DATA}, null,null,null);
				if(cursor != null && cursor.moveToFirst()){
					filePath=cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
				}else{ // 图库没有给出这张图片
					if(cursor != null)
						cursor.close();
					break;
				}
				cursor.close();
				// Picked images get id 0 and a local path until uploaded; the adapter is rebuilt
				// so the grid shows the new entry.
				addImgs.add(new File(0, filePath));
				adapter= null;
				adapter=new AddImgAdapter(this,getImgs,addImgs);
				gridview.setAdapter(adapter);
				break;
			}
			// The camera screen is started with request code 1 and is told apart here by result
			// code 1, reading the path from its "thumb" extra.
			switch (resultCode) {
			case 1:
				filePath=data.getExtras().getString("thumb");
				addImgs.add(new File(0, filePath));
				adapter= null;		
				adapter=new AddImgAdapter(this,getImgs,addImgs);
				gridview.setAdapter(adapter);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_mea_time:
		case R.id.time:
			// The calendar is kept in a field because showTimeDialog later reads its hour and
			// minute as the time picker's starting values.
			c = Calendar.getInstance();
			c.setTimeInMillis(cuur);
	        this.dialog2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {	
					sl_year =year;
					sl_month = month;
					sl_dayOfMonth = dayOfMonth;
					dialog2.dismiss();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			dialog2.show();
			dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// sl_year stays 0 until a date has been set, so dismissing the date picker
					// before any date was chosen opens no time picker.
					if (sl_year != 0) {
						showTimeDialog(sl_year, sl_month, sl_dayOfMonth);
					}
					
				}
			});
			break;
		case R.id.cancel:
			dialog.dismiss();
			break;
		case R.id.save:
			final String content = report.getText().toString();
			// The save view is disabled during validation and upload, and every failure path
			// enables it again so the user can retry.
			v.setClickable(false);
			// A record needs at least one image, counting both uploaded and pending ones.
			if(getImgs.size() == 0&&addImgs.size() == 0){			
				Toast.makeText(AddTreatmentActivity.this, "诊疗图片不能为空", Toast.LENGTH_SHORT).show();
				v.setClickable(true);
				break;
			}
			if (TextUtils.isEmpty(content)) {
				Toast.makeText(AddTreatmentActivity.this, "诊疗报告不能为空", Toast.LENGTH_SHORT).show();
				v.setClickable(true);
				break;
			}
			ShowDialog.showWaitting();
			onUpload(new OnUploadResultListener() {
				@Override
				public void onUploadResult(boolean isSuccess, List<File> imgList) {
					// Uploading starts only after both checks pass; addTreatment then receives
					// getImgs, which by now also holds the URLs of the images just uploaded.
					if(!isSuccess)
						return;
					new MeasureUitl().addTreatment(Web.getgUserID(),treatId,content,getImgs,cuur,
							new OnResultListener() {
								@Override
								public void onResult(boolean isSuccess, int errorCode, Object obj) {
									ShowDialog.hideWaitting();
									if(isSuccess){
										dialog= showDialog();
										dialog.setCanceledOnTouchOutside(false);
										dialog.show();
									}else{
										Toast.makeText(AddTreatmentActivity.this, "保存诊疗失败", Toast.LENGTH_SHORT).show();
										findViewById(R.id.save).setClickable(true);
									}
								}
							}
							);				
				}
			});
			break;
		
		case R.id.back:
			finish();
		break;
		case R.id.gallery:
			Intent intent1 = new Intent(Intent.ACTION_PICK, null);
			/**
			 * 如果限制上传到服务器的图片类型时可以直接写如：image/jpeg 、 image/png等的类型
			 */
			intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 2 is what onActivityResult matches to read the gallery path from the
			// media store.
			startActivityForResult(intent1, 2);
			dialog.dismiss();
			break;

		case R.id.photo:
			Intent intent = new Intent(AddTreatmentActivity.this, MCamera.class);
			Bundle bd = new Bundle();
			// The state value 1 is passed to the camera screen; its result comes back with result
			// code 1.
			bd.putInt("state", 1);
			intent.putExtras(bd);
			startActivityForResult(intent, 1);
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void showTimeDialog(final int year,final int month, final int dayOfMonth) {
		time_dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				time_dialog.dismiss();
				// The picker month is 0-based, hence the +1; parts are not zero-padded and are
				// parsed back with the "yyyy-MM-dd HH:mm" pattern.
				String s_d = new StringBuilder().append(year).append("-").append(month + 1)
						.append("-").append(dayOfMonth).append(" ").append(hourOfDay).append(":").append(minute).toString();
				// A moment later than now is rejected, leaving both the shown time and cuur
				// unchanged.
				if (DateUtil.birthdayToLong("yyyy-MM-dd HH:mm", s_d) > System.currentTimeMillis()) {
					Toast.makeText(AddTreatmentActivity.this, "请选择正确时间", Toast.LENGTH_LONG).show();
				} else {
					time.setText(s_d);
					cuur = DateUtil.birthdayToLong("yyyy-MM-dd HH:mm", s_d);
				}
				
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
		time_dialog.show();
	}
	
	/**
	 * The listener and index are kept in fields because each upload callback continues the chain
	 * from them.
	 */
	private OnUploadResultListener loadlistener;
	private int mPosition=0;
	/**
	 * 上传图片
	 * @param listener
	 */
	private void onUpload(OnUploadResultListener listener){
		loadlistener = listener;
		mPosition =0;
		// With no local images the listener is told of success right away and saving goes ahead
		// with getImgs alone.
		if(addImgs.size() !=0){
			uploadFileRecursion(addImgs.get(mPosition));
		}else{
			loadlistener.onUploadResult(true, null);
		}	
	}
	
	/**
	 * 递归调用上传图片
	 */
	private void uploadFileRecursion(File imgs){
		if(imgs == null){
			loadlistener.onUploadResult(true,null);
		}else{
			onLoadImg(imgs);
			
		}
	}
	
	/**
	 * 上传图片
	 */
	private void onLoadImg(final File imgs){
		// mPosition is raised before the upload and lowered again on success, so it is 0 whenever
		// the next image is picked.
		mPosition++;
		imageFileManager.upload(imgs.getFileUrl(), new SimpleOnFileUploaderListener() {
			@Override
			public void onUploadSuccess(int code, String fileUrl, String thumbUrl) {
				if (code == 0) { 
					final String urlStr;
					if (fileUrl == null) {
						ShowDialog.hideWaitting();
						Toast.makeText(AddTreatmentActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
						findViewById(R.id.save).setClickable(true);
						System.out.println("上传图片失败");
					} else {						
						urlStr = fileUrl;
						getImgs.add(new File(0, urlStr));
						// Example with two pending images: the first upload sets mPosition to 1,
						// success removes index 0 and leaves mPosition 0 with one image left, so
						// the second one uploads; after it mPosition is 0 and the list is empty,
						// so the chain ends.
						addImgs.remove(--mPosition); // uploaded: among getImgs now, not sent again on a retry
						if(mPosition==addImgs.size()){
							loadlistener.onUploadResult(true,getImgs);
						}else{
							uploadFileRecursion(addImgs.get(mPosition));
						}
					}
				} else {
					// A nonzero code counts as a failure and ends the chain with the remaining
					// images still in addImgs.
					onFailure(null);
				}
			}
			
			@Override
			public void onNoFileError() {
				onFailure(null);
			}
			
			@Override
			public void onFailure(Exception e) {
				ShowDialog.hideWaitting();
				Toast.makeText(AddTreatmentActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				findViewById(R.id.save).setClickable(true);
				System.out.println("上传失败onFailure");
			}
		});
	}
	
	private Dialog showDialog() {
		return new AlertDialog.Builder(AddTreatmentActivity.this).setMessage("诊疗结果保存成功")
					.setPositiveButton("好", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Closing the success dialog also closes this screen.
							finish();
						}
					}).create();
	}
	
	/**
	 * 选择图片
	 */
	private void showDialogPick() {
		View view = LayoutInflater.from(this).inflate(R.layout.photo_choose_dialog,null);
		view.findViewById(R.id.gallery).setOnClickListener(this);
		view.findViewById(R.id.photo).setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle); // 添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the display height pushes the dialog to the bottom of the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		// 设置显示的位置
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * 1 修改已有诊疗
	 */
	private int type;
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
			// The extra cell after all images is the add button and opens the picker.
			if(position ==getImgs.size()+addImgs.size()){
				showDialogPick();
			}else{
				Intent intent = new Intent(this, ViewPagerActivity.class);
	            List<String> list = new ArrayList<String>();
	            // URLs are collected with server images first and local ones after, and the tapped
	            // position is passed on as the starting page.
	            for (int i = 0; i < getImgs.size(); i++) {
	                list.add(getImgs.get(i).getFileUrl());
	            }
	            for (int j = 0; j < addImgs.size(); j++) {
	                list.add(addImgs.get(j).getFileUrl());
	            }
	            String[] url = new String[list.size()];
	            list.toArray(url);
	            intent.putExtra("key_url", url);
	            intent.putExtra("key_postion", position);
	            startActivity(intent);
			}
	}
}
