/*
 * Runs the app's main screen: a bottom bar with four tabs that swap fragments into one container,
 * tracked by the static position field. onCreate starts push and update checks, then makes several
 * asynchronous contact requests whose callbacks store groups, guardians, friends and
 * customer-service entries in local database interfaces. The two guardian requests are merged
 * through a shared list and counter, and are written only after both have answered. Chat login is
 * started here, and onLogin resends queued outgoing messages one at a time. The static title and
 * badge views let other classes update this screen through static methods.
 */
package com.torviza.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.zalrelix.member.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.torviza.allmedicine.MedicineUtil;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.Cuservice;
import com.torviza.bean.PatientUserInfo;
import com.torviza.contacts.ContactsUitl;
import com.torviza.db.ChatManager;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IChatManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;
import com.torviza.entity.Friend;
import com.torviza.entity.Groups;
import com.torviza.entity.Guardias;
import com.torviza.entity.Sessions;
import com.torviza.fragment.ContactsActivity;
import com.torviza.fragment.InfoFragment;
import com.torviza.fragment.NewsFragment;
import com.torviza.fragment.RecordFragment;
import com.torviza.fragment.UserFragment;
import com.torviza.listener.OnLoginChatSvrListener;
import com.torviza.ndk.JNICallbackService;
import com.torviza.uitl.ActivityJump;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener,OnLoginChatSvrListener{
	private FragmentManager fm;
	private NewsFragment fg_news ;
	 /**
	  * Static so that changeBotton, setTitle, setDrop and setApply work without an instance; they
	  * hold the views of the most recently created activity.
	  */
	 private static ImageView[] bottom_images;
	 private static TextView[] bottom_texts;
	 /**
	  * Index of the selected tab, from 0 to 3, used to index the four-element bottom arrays; being
	  * static, it keeps its last value when a new activity starts without a position extra.
	  */
	 private static int position = 0;
	 private Dialog mdialog;
	 private long backTime;
	 private ImageView imgCheckfriend; 
	 /**
	  * count sums the values passed to setApply, and cmd counts the calls on the news tab; both
	  * are public and static.
	  */
	 public static int count;
	 public static int cmd;
	 private static TextView newsCount;
	 private static TextView title,drop,apply;
	 private TextView title_news;
	 /**
	  * Collects the guardians from both guardian requests so they can be stored in one insertList
	  * call.
	  */
	 List<Guardias> guardia = new ArrayList<Guardias>();
	 List<Sessions> session = new ArrayList<Sessions>();
		private ContactsUitl contactsUitl;
		private IDatabaseManager.IDBMGroupManager groupDBM;
		private IDatabaseManager.IDBMGuardias guarDBM;
		/**
		 * ret_count counts answered guardian requests and all_count is the number of requests
		 * sent; saveSuccess writes once they are equal.
		 */
		private int ret_count= 0;
		private int all_count = 2;
		private IDatabaseManager.IDBMFriends friedsDBM;
		private IDatabaseManager.IDBMCustomerService cusDBM;
		private IDatabaseManager.IDBMp dbutil;
		private PatientUserInfo userInfo;
		/**
		 * Registered in onCreate for ACTION_CLOSE_SYSTEM_DIALOGS and unregistered in onDestroy, so
		 * each registration has a matching removal.
		 */
		private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		    String SYSTEM_REASON = "reason";
		    String SYSTEM_HOME_KEY = "homekey";
		    String SYSTEM_HOME_KEY_LONG = "recentapps";
		    
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
		            intent.getStringExtra(SYSTEM_REASON);
		        }
		    }
		};
		private MedicineUtil medicineUtil = new MedicineUtil();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the push client and the update and online-config checks before any layout is set.
        JPushInterface.init(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		MobclickAgent.updateOnlineConfig(this);
        setContentView(R.layout.activity_main);
        contactsUitl = new ContactsUitl();
        // Must run before the requests below, because their callbacks write through the database
        // fields it assigns.
        initDataDBM();
        
        
        // Without a user ID, channel code and user name there is no logged-in user, so push is
        // stopped and the activity finishes.
        if(Web.getgUserID()==0||Web.getChcode()==null||Web.getUserName()==null){
        	JPushInterface.stopPush(this);
        	finish();
        }
        fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        LinearLayout news = (LinearLayout) findViewById(R.id.bottom_ll_news);
        LinearLayout record = (LinearLayout) findViewById(R.id.bottom_ll_record);
        LinearLayout info = (LinearLayout) findViewById(R.id.bottom_ll_info);
        LinearLayout user = (LinearLayout) findViewById(R.id.bottom_ll_user);
        news.setOnClickListener(this);
        // Registers this activity so onLogin receives the result of the chat-server login started
        // by initLogin further down.
        JNICallbackService.setOnLoginChatSvrListener(this);
        record.setOnClickListener(this);
        info.setOnClickListener(this);
        user.setOnClickListener(this);
        bottom_images = new ImageView[4];
        bottom_images[0] = (ImageView) findViewById(R.id.bottom_image_news);
        bottom_images[1] = (ImageView) findViewById(R.id.bottom_image_record);
        bottom_images[2] = (ImageView) findViewById(R.id.bottom_image_info);
        bottom_images[3] = (ImageView) findViewById(R.id.bottom_image_user);
        bottom_texts = new TextView[4];
        bottom_texts[0] = (TextView) findViewById(R.id.bottom_text_news);
        bottom_texts[1] = (TextView) findViewById(R.id.bottom_text_record);
        bottom_texts[2] = (TextView) findViewById(R.id.bottom_text_info);
        bottom_texts[3] = (TextView) findViewById(R.id.bottom_text_user);
        title = (TextView) findViewById(R.id.title);
        title_news = (TextView) findViewById(R.id.title_news);
        imgCheckfriend = (ImageView) findViewById(R.id.check_friend);
        title_news.setOnClickListener(this);
        imgCheckfriend.setOnClickListener(this);
        // A missing position extra defaults to 0; any value outside 0 to 3 would index past the
        // four-element arrays.
        if(getIntent()!=null&&getIntent().getExtras()!=null){
        	position = getIntent().getExtras().getInt("position",0);
        }
        bottom_images[position].setSelected(true);
        bottom_texts[position].setSelected(true);
        drop = (TextView) findViewById(R.id.drop);
        apply = (TextView) findViewById(R.id.apply);
        // Each branch sets the title and the visibility of the contacts and friend-check controls;
        // only the news fragment is kept in a field, so onClick can reuse it.
        if (position == 0) {
            setTitle("消息");
            title_news.setVisibility(View.VISIBLE);
            imgCheckfriend.setVisibility(View.VISIBLE);
            fg_news = new NewsFragment();
            trans.replace(R.id.main_fragment, fg_news);
        } else if (position == 1) {
            setTitle("档案");
            title_news.setVisibility(View.GONE);
            imgCheckfriend.setVisibility(View.GONE);
            RecordFragment fg_record = new RecordFragment();
            trans.replace(R.id.main_fragment, fg_record);
        } else if (position == 2) {
            setTitle("资讯");
            title_news.setVisibility(View.GONE);
            imgCheckfriend.setVisibility(View.GONE);
            InfoFragment fg_info = new InfoFragment();
            trans.replace(R.id.main_fragment, fg_info);
        } else if (position == 3) {
        	 title_news.setVisibility(View.GONE);
        	 imgCheckfriend.setVisibility(View.GONE);
            setTitle("设置");
            UserFragment fg_user = new UserFragment();
            trans.replace(R.id.main_fragment, fg_user);
        }
        trans.commit();
        
        // Replaces the local group table only when the server returns a non-empty list, so a
        // failure or an empty result leaves the old rows in place.
        contactsUitl.getAllGroups(Web.getgUserID(),new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Groups> list = (List<Groups>) obj;
					 if(list!=null&&list.size()>0){
						 groupDBM.deleteAll();
							for(int i=0;i<list.size();i++){
								groupDBM.insertGroup(list.get(i).getGroupId(),
										list.get(i).getGrouptype(),list.get(i).getGroupName());
							
							}
					   }
				}
			}
		});
        
        // Guardians of type 1: each one is tagged with its type before being added to the shared
        // list. ret_count rises on success and on failure alike, so saveSuccess still fires once
        // both requests have answered.
        contactsUitl.getGuardians(Web.getgUserID(),1,new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Guardias> list = (List<Guardias>) obj;
					if(list!=null&&list.size()>0){
						
						System.out.println("-----------获取监护人1");
						for(int i = 0; i < list.size(); i++){
							list.get(i).setGuardiaType(1);
						}
						guardia.addAll(list);
					}
				}else{
					System.out.println("获取失败");
				}
				ret_count+=1;
				saveSuccess();
			}
		});
        
        
        // Same as the type 1 request, tagging with type 2. Whichever callback runs second triggers
        // the write.
        contactsUitl.getGuardians(Web.getgUserID(),2,new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Guardias> list = (List<Guardias>) obj;
					if(list!=null&&list.size()>0){
						System.out.println("-----------获取监护人2");
						for(int i = 0; i < list.size(); i++){
							list.get(i).setGuardiaType(2);
						}
						guardia.addAll(list);
					}
				}else{
					System.out.println("获取失败");
				}
				ret_count+=1;
				saveSuccess();
			}
		});
        
        // Unlike the group sync, any non-null list is inserted, even an empty one, and no existing
        // rows are deleted first.
        contactsUitl.getAllFriends(Web.getgUserID(),2,0,new OnResultListener() {
			
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Friend> list =  (List<Friend>) obj;
					if(list!=null){
						friedsDBM.insertList(list);
					}
				}
			}
		});
        
        contactsUitl.getCuservice( new OnResultListener() {
			
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if(isSuccess){
					List<Cuservice> list =  (List<Cuservice>) obj;
					if(list!=null){
						cusDBM.insertList(list);
					}
				}
			}
		});
        // initLogin starts the chat login; its outcome arrives later through onLogin.
        userInfo = TorviZaApplication.getUserInfo();
        if(userInfo!=null){
        	JNICallbackService.initLogin(userInfo);
        }
        // The prompt dialog appears when the medicine list is non-empty and either sex is not
        // positive or the user name is null. Separately, it appears when no entry has extendType
        // 2. For example, a list holding only extendType 1 entries leaves s_disease empty, so
        // showMyDialog runs.
        if(userInfo!=null&&userInfo.getMedicinelist()!=null&&userInfo.getMedicinelist().size()>0){
        	if(userInfo.getSex()<=0||userInfo.getUserName()==null||userInfo.getMedicinelist()==null||userInfo.getMedicinelist().size()<=0){
        		 showMyDialog();
        		 
        	}
        	 StringBuffer s_disease  = new StringBuffer();
        	 for(int i = 0; i<userInfo.getMedicinelist().size();i++){
        		 if(userInfo.getMedicinelist().get(i).getExtendType()==2) {
        			 s_disease.append( userInfo.getMedicinelist().get(i).getMpName()+",");
        		 }
        	 }
     		if(s_disease.length()<=0){
     			showMyDialog();
     		}
        }
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(mHomeKeyEventReceiver);
    	
    }
    /**
     * Unread badge: count at or below 0 hides it, 1 to 9 shows the digit, and anything above 9
     * shows "...". For example, 12 shows "...".
     */
    public static void setDrop(int count) {
        if (count > 0) {
            drop.setVisibility(View.VISIBLE);
            if (count > 9) {
                drop.setText("...");
            } else {
                drop.setText(new StringBuilder(String.valueOf(count)).toString());
            }
        } else {
            drop.setVisibility(View.GONE);
        }
    }
    /**
     * Off the news tab, the badge is only hidden. On the news tab, c is added to count and cmd is
     * incremented, and the badge is updated only on the call where cmd becomes exactly 2. For
     * example, setApply(3) followed by setApply(1) shows "4", while a third call changes count
     * without touching the badge.
     */
    public static void setApply(int c){
    	   if (position != 0) {
               apply.setVisibility(View.GONE);
           } else {
               count += c;
               cmd++;
               if(cmd==2){
           	    if (count > 0) {
           	    	 apply.setVisibility(View.VISIBLE);
                         apply.setText(new StringBuilder(String.valueOf(count)).toString());
                     } else {
                    	 apply.setVisibility(View.GONE);
                     }	
               }
      
           }
    }
    /**
     * Writes the merged guardian list once, when every guardian request has answered; if neither
     * returned data, an empty list is passed.
     */
    private void saveSuccess(){
    	if(ret_count==all_count){
			guarDBM.insertList(guardia,0);
		}
    }
    /**
     * Looks up each database interface by its class and ID; the result is stored in the fields
     * used by the callbacks in onCreate.
     */
    private void initDataDBM(){
		groupDBM = DatabaseManager
				.queryInterface(IDatabaseManager.IDBMGroupManager.class, IDatabaseManager.IDBMGroupManager.ID);
		guarDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMGuardias.class, IDatabaseManager.IDBMGuardias.ID);
		friedsDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class, IDatabaseManager.IDBMFriends.ID);
		cusDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMCustomerService.class, IDatabaseManager.IDBMCustomerService.ID);
		dbutil = DatabaseManager.queryInterface(IDatabaseManager.IDBMp.class, IDatabaseManager.IDBMp.ID);
	} 
    @Override
    protected void onResume() {
        super.onResume();
        // Page and session timing start here and end in onPause.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onClick(android.view.View v) {
        // A transaction is begun on every click but committed only in the tab branches where the
        // tab actually changes.
        FragmentTransaction trans = this.fm.beginTransaction();
        switch (v.getId()) {
            case R.id.bottom_ll_news:
                // Tapping the tab that is already selected does nothing.
                if (position != 0) {
                    setTitle("消息");
                    title_news.setVisibility(View.VISIBLE);
                    imgCheckfriend.setVisibility(View.VISIBLE);
                    // changeBotton updates position, so a later tap on this tab hits the guard
                    // above.
                    changeBotton(0);
                    if (this.fg_news == null) {
                        this.fg_news = new NewsFragment();
                    }
                    trans.replace(R.id.main_fragment, this.fg_news);
                    trans.commit();
                }
                break;
            case R.id.bottom_ll_record:
                if (position != 1) {
                    setTitle("档案");
                    // Leaving the news tab hides the apply badge, which setApply shows only on
                    // that tab.
                    apply.setVisibility(View.GONE);
                    title_news.setVisibility(View.GONE);
                    imgCheckfriend.setVisibility(View.GONE);
                    changeBotton(1);
                    RecordFragment fgrecord = new RecordFragment();
                    trans.replace(R.id.main_fragment, fgrecord);
                    trans.commit();
                }
                break;
            case R.id.bottom_ll_info:
                if (position != 2) {
                    setTitle("资讯");
                    apply.setVisibility(View.GONE);
                    title_news.setVisibility(View.GONE);
                    imgCheckfriend.setVisibility(View.GONE);
                    changeBotton(2);
                    InfoFragment fginfo = new InfoFragment();
                    trans.replace(R.id.main_fragment, fginfo);
                    trans.commit();
                }
                break;
            case R.id.bottom_ll_user:
                if (position != 3) {
                    setTitle("设置");
                    apply.setVisibility(View.GONE);
                    title_news.setVisibility(View.GONE);
                    imgCheckfriend.setVisibility(View.GONE);
                    changeBotton(3);
                    UserFragment fguser = new UserFragment();
                    trans.replace(R.id.main_fragment, fguser);
                    trans.commit();
                }
                break;
            // Confirm button of the prompt dialog: opens the user info screen with state 1 and
            // closes the dialog, which showMyDialog stored in mdialog.
            case R.id.queding:
            	Bundle b = new Bundle();
            	b.putInt("state", 1);
            	ActivityJump.jumpActivity(this, UserInfoActivity.class, b);
            	mdialog.dismiss();
            	break;
            case R.id.title_news:
            	Intent intent = new Intent(this, ContactsActivity.class);
            	startActivity(intent);
            	 break;
            // Hides the apply badge before opening the application list.
            case R.id.check_friend:
            	apply.setVisibility(View.GONE);
        		Intent intent1 = new Intent(this, ApplyListActivity.class);
        		startActivity(intent1);
        		break;
            default:
                break;
        }
    }

    /**
     * Selects index i and deselects the others; position changes only when i is between 0 and 3.
     */
    public static void changeBotton(int i) {
        for (int j = 0; j < bottom_images.length; j++) {
            if (j == i) {
                bottom_images[j].setSelected(true);
                bottom_texts[j].setSelected(true);
                position = i;
            } else {
                bottom_images[j].setSelected(false);
                bottom_texts[j].setSelected(false);
            }
        }
    }

    public static void setTitle(String text) {
        title.setText(text);
    }
    
    /**
     * Sends the whole task to the background instead of finishing, so this activity and its static
     * views stay alive.
     */
    @Override
	public void onBackPressed() {
    	
    	this.moveTaskToBack(false);
	}

	@Override
	public void onLogin(int ret, String error) {
		// ret 0 means the login succeeded; the database interfaces and chat manager are fetched
		// here because sendMessage needs them.
		if(ret == 0){
			System.out.println("---0---聊天服务器" + error);
			sessionDBM = DatabaseManager.queryInterface(
					IDatabaseManager.IDBMSession.class, IDatabaseManager.IDBMSession.ID);
			chatMsgDBM = DatabaseManager.queryInterface(
					IDatabaseManager.IDBMChatMessage.class, IDatabaseManager.IDBMChatMessage.ID);
			List<ChatMessage> msglist = new ArrayList<ChatMessage>();
			// Fills msglist with the messages stored in the sending state, and they are resent
			// starting from index 0.
			chatMsgDBM.queryOnSendingAll(msglist);
			System.out.println("msglist.size()" + msglist.size());
			chatManager = ChatManager.getInstance();
			if(msglist.size() > 0){
				sendIndex = 0;
				sendMessage(msglist);
			}
		}else{
			System.out.println("---2---聊天服务器" + error);
		}
	}

	/**
	 * Assigned in onLogin and read by sendMessage and its callback.
	 */
	private IDatabaseManager.IDBMSession sessionDBM;
	private IDatabaseManager.IDBMChatMessage chatMsgDBM;
	private IChatManager chatManager;
	private int sendIndex = 0;
	// Sends pending messages one after another, advancing the index on each callback
	private void sendMessage(final List<ChatMessage> msglist){
		// Before sending, the session that matches the message ID supplies the chat partner; when
		// no session matches, the chat manager keeps whatever partner was set before.
		final ChatMessage msg = msglist.get(sendIndex);
		Sessions ss = sessionDBM.queryMsgId(msg.getMessageId());
		if(ss != null){
			ChatFriend chFriend = new ChatFriend(ss.getUserId(), ss.getUerType(),ss.getSex(),ss.getUserName(),ss.getHeadPortrait());
			chatManager.setFriend(chFriend);
		}
		// The next message is sent only from inside this callback, so sends run strictly one after
		// another. For example, with three messages the index goes 0, 1, 2, and stops when it
		// reaches 3.
		chatManager.sendChatMessage(msglist.get(sendIndex),true, new IChatManager.OnSendChatMessageListener() {
			@Override
			public void onSendChatMessage(boolean isSuccess, ChatMessage chatMsg) {
				// On failure the status goes on the message taken from the list, and on success on
				// the message the callback hands back.
				if(!isSuccess){
					msg.setStatus(ChatMessage.SEND_FAIL);
				
				}else{
					chatMsg.setStatus(ChatMessage.SEND_SUCCESS);
				
				}
				// The index moves on whatever the outcome, so one failed message does not stop the
				// rest.
				sendIndex++;
				if(sendIndex<msglist.size()){
					sendMessage(msglist);
				}
			}
		});
	}
	 /**
	  * Builds a full-width, centered prompt whose confirm button goes to onClick; touching outside
	  * does not close it, so only the confirm button dismisses it.
	  */
	 private void showMyDialog(){
			View view=LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_prompt, null);
			view.findViewById(R.id.queding).setOnClickListener(this);
			mdialog=new Dialog(MainActivity.this, R.style.transparentFrameWindowStyle);
			mdialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = mdialog.getWindow();
			window.setWindowAnimations(R.style.main_menu_animstyle);  // 添加动画
			WindowManager.LayoutParams wl = window.getAttributes();
	        window.setGravity(Gravity.CENTER);
			wl.width=ViewGroup.LayoutParams.MATCH_PARENT;
		    wl.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		    mdialog.onWindowAttributesChanged(wl);
		    mdialog.setCanceledOnTouchOutside(false);
		    mdialog.show();
	    }
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName()); //保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
