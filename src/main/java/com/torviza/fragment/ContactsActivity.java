/*
 * Shows the user's contacts as an expandable list of groups built from local database tables, and
 * keeps those tables in step with the server. ref() starts five asynchronous requests: groups, two
 * kinds of guardian, friends and customer service. Every callback, whether it succeeded or failed,
 * increments ret_count and calls saveSuccess. Only when all five have answered does saveSuccess
 * store the guardians, stop the pull-to-refresh header and rebuild the list through initData.
 * initData rebuilds groups in a fixed order with customer service first and the two guardian
 * groups next, then attaches friends by group id. Scanning a code fills objectCode and
 * wjkUserType, which the confirm button of a dialog sends as an add-friend request.
 */
package com.torviza.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.activity.AddFriendsActivity;
import com.torviza.activity.FriendDetailsActivity;
import com.torviza.activity.SearchContactsActivity;
import com.torviza.adapter.ExpandAdapter;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Cuservice;
import com.torviza.contacts.ContactsUitl;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.entity.Friend;
import com.torviza.entity.Groups;
import com.torviza.entity.Guardias;
import com.torviza.uitl.ActivityJump;
import com.torviza.view.TaostShow;
import com.torviza.view.XExpandableListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.zxing.activity.CaptureActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends Activity implements
		ExpandableListView.OnChildClickListener, View.OnClickListener, XExpandableListView.IXExpandableListViewListener {
	private XExpandableListView mListView;
	private RelativeLayout add;
	private ExpandAdapter mAdapter;
	private PopupWindow menuWindow;
	/**
	 * friends and groups are handed to the adapter in onCreate; groups is cleared and refilled in
	 * place by initData, so the adapter keeps seeing its contents.
	 */
	private List<Friend> friends = new ArrayList<Friend>();
	private List<Groups> groups = new ArrayList<Groups>();
	/**
	 * Created by showMyDialog and dismissed by the queding and quxiao buttons, so those clicks
	 * assume a scan has already shown the dialog.
	 */
	private Dialog mdialog;
    /**
     * 二维码解析出的编码和用户类型
     */
	private String objectCode;
	/**
	 * Integer taken from the text after the last '=' of a scanned result and sent with objectCode
	 * when adding a friend.
	 */
	private int wjkUserType;
	
	
	private IDatabaseManager.IDBMCustomerService cusDBM;//客服
	private IDatabaseManager.IDBMGuardias guarDBM;//监护人
	private IDatabaseManager.IDBMFriends friedsDBM;//分组中的好友
	private IDatabaseManager.IDBMGroupManager groupDBM;//分组
	
	/**
	 * Static handle to the running instance, assigned in onCreate.
	 */
	public static Activity contactsActivity;
	private ContactsUitl contactsUitl;
	/**
	 * True only for a pull-down refresh, so the completion toast appears only then; saveSuccess
	 * resets it.
	 */
	private boolean isRef;
	
	/**
	 * ref resets this to 0 and each of its five callbacks adds one; all_count must equal the
	 * number of requests ref starts, or saveSuccess never rebuilds the list.
	 */
	private int ret_count=0;//平台已返回的次数
	private int all_count=5;//需要返回的总次数
	
	/**
	 * Collects both guardian types across the two guardian requests until saveSuccess stores them
	 * in one call.
	 */
	List<Guardias> guardia = new ArrayList<Guardias>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_fragment);
		// The database handles must exist before any callback or initData touches them.
		initDataDBM();
		
		contactsActivity = this;
		contactsUitl = new ContactsUitl();
		
		mListView = (XExpandableListView) findViewById(R.id.listview);
		add = (RelativeLayout) this.findViewById(R.id.add);
		
		mAdapter = new ExpandAdapter(this, friends, groups);
		mListView.setAdapter(mAdapter);
		mListView.setGroupIndicator(null);
		mListView.setDivider(null);
		mListView.setOnChildClickListener(this);
		
		
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);//不允许加载更多
		mListView.setExpandableListViewListener(this);
		
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Only views tagged "group", which are group headers, react to a long press; the
				// method returns true either way, so the press is consumed.
				if (arg1.getTag() != null && arg1.getTag().equals("group")) {
					final int p = (Integer) arg1.getTag(R.id.group_position);
					final int groupId = groups.get(p).getGroupId();
					// Group ids 0, 2 and 3 cannot be deleted: for example id 5 opens the confirm
					// dialog, while id 2 only shows a toast.
					if (groupId != 0 && groupId != 2
							&& groupId != 3 && groupId != 0
							&& groupId != 0) {
						mListView.collapseGroup(p);
						AlertDialog.Builder builder = new AlertDialog.Builder(
								ContactsActivity.this);
						builder.setMessage("确认删除该组吗？");
						builder.setTitle("提示");
						builder.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
										ContactsUitl contactsUitl = new ContactsUitl();
										// The server deletes the group first; the local row is
										// removed and the list reloaded through ref only if that
										// succeeds.
										contactsUitl.getDelGroups(
												Web.getgUserID(), groupId,
												new OnResultListener() {
											@Override
											public void onResult(
													boolean isSuccess,
													int errorCode, Object obj) 
											{
												if(isSuccess){
													groupDBM.deleteGroup(groupId);
													ref();
													Toast.makeText(ContactsActivity.this,
															"好友分组删除成功",Toast.LENGTH_SHORT).show();
												}else{
													Toast.makeText(ContactsActivity.this,
															"好友分组删除失败", Toast.LENGTH_SHORT).show();
												}
											}
										});
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.create().show();
					} else {
						Toast.makeText(ContactsActivity.this, "该分组不能删除",
								Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
		this.findViewById(R.id.tosearch).setOnClickListener(this);
		this.findViewById(R.id.search_contacts).setOnClickListener(this);
		add.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		ContactsUitl uitl = new ContactsUitl();
		// Fetches the friends once at creation; on success the rows are written to the database
		// and the list is built from the database by initData.
		uitl.getAllFriends(Web.getgUserID(), 2, 0, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Friend> list = (List<Friend>) obj;
					if(list!=null && list.size()>0){
						for (int i = 0; i < friends.size() - 1; i++) {
							if (friends.get(i).getUserId() == friends.get(i + 1)
									.getUserId()
									&& friends.get(i).getGroupId() == friends
									.get(i + 1).getGroupId()) {
								friends.remove(i + 1);
							}
						}
						friedsDBM.insertList(list);
					}
					initData();
				}
			}
		});
	}
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Runs after onCreate as well as on every return to the screen, so the full five-request
    	// reload happens each time the activity becomes visible.
    	ref();
    }

	/**
	 * Looks up the four table accessors the rest of the class reads from and writes to.
	 */
	private void initDataDBM() {
		groupDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMGroupManager.class, 
				IDatabaseManager.IDBMGroupManager.ID);
		friedsDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class, 
				IDatabaseManager.IDBMFriends.ID);
		guarDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMGuardias.class, 
				IDatabaseManager.IDBMGuardias.ID);
		cusDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMCustomerService.class, 
				IDatabaseManager.IDBMCustomerService.ID);
	}

	/**
	 * 获取数据库数据
	 */
	private void initData() {
		// groups is rebuilt from scratch in a fixed order; guardian code below relies on index 1
		// and index 2 being the two guardian groups.
		groups.clear();
		List<Guardias> guardia;
		
		// 客服
		List<Groups> c = new ArrayList<Groups>();
		// Customer-service entries are wrapped as Friend objects and attached to the group at
		// index 0.
		groups.add(new Groups(0, -1, 3, "客服"));
		List<Cuservice> cusList = cusDBM.queryAll();
		for (int i = 0; i < cusList.size(); i++) {
			Cuservice cu = cusList.get(i);
			Friend f = new Friend(0, cu.getManageUserId(),
					3,0, cu.getManageUserName(),-1, cu.getHeadportrait(), "", "", cu.getDescribe(), 0, 0);
			// The first customer-service entry is also stored on the application; with no entries
			// nothing is stored.
			if(i==0){
				TorviZaApplication.setFriend(f);
			}
			groups.get(0).getFrieList().add(f);
		}

		// 监护人
		groups.add(new Groups(0, -2, 4, "监护人"));
		groups.add(new Groups(0, -3, 5, "被监护人"));
		List<Groups> g = groupDBM.queryAll();
		groups.addAll(g);
		// 分组
		friends = friedsDBM.queryAll();
		
		// Removes the second of two adjacent rows that share both user id and group id; for
		// example [A/1, A/1, B/2] becomes [A/1, B/2] at i = 0.
		for (int i = 0; i < friends.size(); i++) {
			if (i <= friends.size() - 2) {
				if (friends.get(i).getUserId() == friends.get(i + 1).getUserId()
						&& friends.get(i).getGroupId() == friends.get(i+1).getGroupId()) {
						friends.remove(i + 1);
				}
			}
		}
		
		// Each friend is added to every group whose group id equals its own; friends whose ids
		// match no group are left out of the list.
		for (int i = 0; i < groups.size(); i++) {
			for (int j = 0; j < friends.size(); j++) {
				if (groups.get(i).getGroupId() == friends.get(j).getGroupId()) {
					groups.get(i).getFrieList().add(friends.get(j));
				}
			}
		}
		
		// Guardians come from the local table; type 1 goes to index 1, type 2 goes to index 2, and
		// any other type is skipped. Each guardian is also appended to friends so that search sees
		// it.
		guardia = guarDBM.queryAll();
		
		for (int i = 0; i < guardia.size(); i++) {
			if (guardia.get(i).getGuardiaType() ==1) {
				Guardias gu = guardia.get(i);
				Friend f = new Friend(0, gu.getUserId(), 2,
						gu.getSex(), gu.getUserName(),-2,
						gu.getHeadPortrait(), gu.getCode(), "", "", 0, 0);
				groups.get(1).getFrieList().add(f);
				friends.add(f);
			} else if (guardia.get(i).getGuardiaType() == 2) {
				Guardias gu = guardia.get(i);
				Friend f = new Friend(0, gu.getUserId(), 2,
						gu.getSex(), gu.getUserName(),-3,
						gu.getHeadPortrait(), gu.getCode(), "", "", 0, 0);
				groups.get(2).getFrieList().add(f);
				friends.add(f);
			}
		}
		
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// The clicked friend and its whole group are both passed to the details screen as
		// serializable extras.
		Groups group = groups.get(groupPosition);
		Intent intent = new Intent(this, FriendDetailsActivity.class);
		Friend friend = (Friend) mAdapter.getChild(groupPosition, childPosition);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("FRIEND", friend);
		mBundle.putSerializable("GROUPS", group);
		intent.putExtras(mBundle);
		System.out.println(friend.getUserName());
		startActivity(intent);
		// Returning false leaves the click unconsumed by this handler.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		// The scan result comes back to onActivityResult under request code 0.
		case R.id.saoyisao:      //扫一下
			menuWindow.dismiss();
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.search:      //搜索
			menuWindow.dismiss();
			 in = new Intent(this, AddFriendsActivity.class);
			startActivity(in);
			break;
		case R.id.back:
			finish();
			break;
		// Both search views open the search screen with the current friends and groups lists as
		// serializable extras.
		case R.id.tosearch:
		case R.id.search_contacts:
			Bundle bun =new Bundle();
			bun.putSerializable("friends", (Serializable)friends);
			bun.putSerializable("GROUPS", (Serializable)groups);
			ActivityJump.jumpActivity(this, SearchContactsActivity.class, bun);
			break;
		case R.id.add:
			in =new Intent(this, AddFriendsActivity.class);	
			startActivity(in);
			break;
		case R.id.quxiao:
			mdialog.dismiss();
			break;
		// Sends the code and user type from the last scan; on failure obj is shown as the error
		// text.
		case R.id.queding:	
			mdialog.dismiss();
			ContactsUitl contactsUitl = new ContactsUitl();
			contactsUitl.getAutomaticAddFriends(Web.getgUserID(),objectCode, wjkUserType, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					if(isSuccess){
						TaostShow.showCustomToast("添加成功");
					}else{
						TaostShow.showCustomToast((String)obj);
					}
				}
			});
			break;
			default:break;
		}
	}

	/**
	 * Returns the top of the window's visible display frame, which lies below the status bar.
	 */
	public int getStatusBarHeight() {  
	    Rect rect = new Rect();   
	    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
	    return rect.top;   
	}  
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result, as when the scanner returns no data, is ignored.
		if(data != null){	
			int index;
			int index1;
			String str;
			switch (requestCode) {
			case 0:
				/* ZXing返回的内容 */
				 str = data.getExtras().getString("result");
				 // The result is only parsed if it contains both "no" and "t".
				 index = str.indexOf("no");	
				 index1 = str.indexOf("t");
				 if(index >=0 && index1 >= 0)
				 {
					 try {
						 // objectCode is the text between the first '=' and the last '&', and the
						 // user type is the integer after the last '='; for example "x?no=AB&t=3"
						 // gives "AB" and 3.
						 objectCode = str.substring(str.indexOf("=")+1, str.lastIndexOf("&"));
						 wjkUserType= Integer.parseInt(str.substring(str.lastIndexOf("=")+1));
					 } catch (StringIndexOutOfBoundsException | NumberFormatException e) { // 不是名片的二维码
						 break;
					 }
					 showMyDialog();
				 }
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a centered, full-width dialog whose two buttons are routed through this activity's
	 * onClick.
	 */
	private void showMyDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_determine, null);
		view.findViewById(R.id.queding).setOnClickListener(this);
		view.findViewById(R.id.quxiao).setOnClickListener(this);
		mdialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		mdialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = mdialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mdialog.onWindowAttributesChanged(wl);
		mdialog.setCanceledOnTouchOutside(true);
		mdialog.show();
	}
	
	@Override  
	public void onRefresh() {  
	    isRef = true;
	    ref();
	}

	/**
	 * Reloads everything from the server; guardia and friends are emptied here so the callbacks
	 * can refill them.
	 */
	private void ref() {
		ret_count=0;
		contactsUitl.getAllGroups(Web.getgUserID(), new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Groups> list = (List<Groups>) obj;
					if(list!=null && list.size()>0){
						// The groups table is replaced only when the server returns a non-empty
						// list; a failure or an empty list keeps the old rows.
						groupDBM.deleteAll();
						for (int i = 0; i < list.size(); i++) {
							groupDBM.insertGroup(list.get(i).getGroupId(),list.get(i).getGrouptype(), list.get(i).getGroupName());
						}
					}
				}
				ret_count++;
				saveSuccess();
			}
		});
		guardia.clear();
		friends.clear();
		contactsUitl.getGuardians(Web.getgUserID(), 1, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Guardias> list = (List<Guardias>) obj;
					if (list != null && list.size() > 0) {
						System.out.println("-----------获取监护人1");
						for (int i = 0; i < list.size(); i++) {
							// The type is stamped on each guardian because initData uses it to
							// pick the group after the rows are saved.
							list.get(i).setGuardiaType(1);
						}
						guardia.addAll(list);
						for (int j = 0; j < list.size(); j++) {
							Guardias gu = list.get(j);
							Friend f = new Friend(0, gu.getUserId(),2, 
									gu.getSex(), gu.getUserName(),-2,
									gu.getHeadPortrait(), gu.getCode(), "", "", 0, 0);
							friends.add(f);
						}
					} else if (list != null && list.size() == 0) {
						guardia.addAll(list);
					} 
				}else{
					System.out.println("获取失败");
				}
				ret_count++;
				saveSuccess();
			}
		});
		contactsUitl.getGuardians(Web.getgUserID(), 2, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Guardias> list = (List<Guardias>) obj;
					if (list != null && list.size() > 0) {
						System.out.println("-----------获取监护人2");
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setGuardiaType(2);
						}
						guardia.addAll(list);
						for (int j = 0; j < list.size(); j++) {
							Guardias gu = list.get(j);
							Friend f = new Friend(0, gu.getUserId(), 2,
									gu.getSex(), gu.getUserName(),-3,
									gu.getHeadPortrait(), gu.getCode(), "", "", 0, 0);
							friends.add(f);
						}
					} else if (list != null && list.size() == 0) {
						guardia.addAll(list);
					} 
				}else{
					System.out.println("获取失败");
				}
				ret_count++;
				saveSuccess();
			}
		});
		
		contactsUitl.getAllFriends(Web.getgUserID(), 2, 0, new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Friend> list = (List<Friend>) obj;
					// Server friends are kept both in memory and in the friends table, which
					// initData reads back.
					if(list!=null && list.size()>0){
						friends.addAll(list);
						friedsDBM.insertList(list);
					}
				}
				ret_count++;
				saveSuccess();
			}
		});
		
		contactsUitl.getCuservice(new OnResultListener() {
			
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Cuservice> list = (List<Cuservice>) obj;
					if(list!=null && list.size()>0){
						// Stored customer-service entries become the index 0 group in initData.
						cusDBM.insertList(list);
					}
				}
				ret_count++;
				saveSuccess();
			}
		});
		
	}
	
	@Override
	public void onLoadMore() {
	}
	
	/**
	 * Called after each of the five callbacks, but acts only on the call that brings ret_count to
	 * all_count.
	 */
	private void saveSuccess(){
		if(ret_count==all_count){
			if(isRef){
				TaostShow.showCustomToast("刷新完成");
			}
			isRef=false;
			guarDBM.insertList(guardia,0);
			mListView.stopRefresh();
			// The header shows the refresh time as hours and minutes, such as "14:05".
			mListView.setRefreshTime(""+DateFormat.format("HH:mm", System.currentTimeMillis())); 
			initData();
		}
	}
}
