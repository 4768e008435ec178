/*
 * Runs a one-to-one chat screen with the friend passed in the launching intent. It shows stored
 * messages in an XListView, with older pages added by pull-to-refresh, and sends text, voice,
 * image and video messages. Every outgoing message goes through sendMsg, where initSendMsg stamps
 * the sender and receiver fields, the adapter shows the row, chatManager sends it, and a callback
 * posted to mHandler records the status, saves the message and updates the row. Voice recording is
 * driven by touches on btVoice through mHandler messages, a per-second countdown task and the
 * recorder's stop listener. These steps share voiceFilePath, voiceDuration, isVoiceAvilable and
 * isCancel, while picked or captured media comes back through onActivityResult and the shared
 * filePath.
 */
package com.torviza.ui.chat;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.activity.BaseTitleActivity;
import com.torviza.activity.SerachMessagActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.PatientUserInfo;
import com.torviza.db.ChatManager;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IChatManager;
import com.torviza.db.IChatManager.OnReceivedChatMsgListener;
import com.torviza.db.IChatManager.OnSendChatMessageListener;
import com.torviza.db.IDatabaseManager.IDBMFriends;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;
import com.torviza.listener.OnViewTriggerEventListener;
import com.torviza.listener.OnViewTriggerEventListener.EventCode;
import com.torviza.ui.chat.VoiceChatHelp.OnVoiceRecorderStopListener;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.BitmapUtil;
import com.torviza.uitl.DateUtil;
import com.torviza.uitl.FileOperation;
import com.torviza.uitl.FileSelector;
import com.torviza.uitl.PathUtil;
import com.torviza.uitl.ScreenObserver;
import com.torviza.uitl.ScreenObserver.ScreenStateListener;
import com.torviza.view.ChatPopupWindow;
import com.torviza.view.CustomEmotionTab;
import com.torviza.view.TitleBar;
import com.torviza.view.XListView;
import com.torviza.view.XListView.IXListViewListener;
import com.torviza.view.page.IconPageIndicator;
import com.torviza.web.util.Web;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Activity that is itself the listener for button clicks, extended-menu trigger events, incoming
 * chat messages and the list's pull-to-refresh.
 */
public class ChatActivity extends BaseTitleActivity implements OnClickListener, OnViewTriggerEventListener,
											OnReceivedChatMsgListener, IXListViewListener {
	
	public final static String TAG = "ChatActivity";
	private InputMethodManager imm; // 软键盘管理器
	private PatientUserInfo user;
	private ChatFriend chFriend;
	/**
	 * Read from the intent extra GOVERNORDOCTORID, or -1 when the extra is absent.
	 */
	private int governordoctorId;//管家id
	private IChatManager chatManager;
	private XListView lvChatContent;//聊天内容的listview
	private Button btChatMenu; //发送按钮
	private Button btChatMode; //切换文本与语音模式的按钮
	/**
	 * Paging cursor returned by getChatMessageList; onRefresh passes it back as the bound for the
	 * next page, and -1 means no more local messages.
	 */
	private int lastId;//数据库中聊天记录的最后一个id号
	private float density; // dp和px的比例
	private ExMenuViewPagerAdapter menuAdapter;//拍照的ViewPager适配器
	private EmotionViewPagerAdapter emotionAdapter;//表情的ViewPager适配器
	private ImageView ivEmotionMenu; // 表情按钮
	private LinearLayout llExMenu; // 拍照容器
	private LinearLayout llVoicePopup; // 音量提示框
	private ImageView ivVoiceHint; // 语音提示
	private TextView daojishi;//倒计时
	private TextView prompt;//录音提示
	private RelativeLayout textModeBar;//文本模式容器
	private EditText etChatMsg; // 输入框
	private ViewPager vpExMenu; // 选择拍照的ViewPager
	private IconPageIndicator ipiExMenu; // 选择拍照的page指示器
	private CustomEmotionTab cmtEmotion; // 表情的选择标签
	private ChatMessageAdapter msgAdapter;//聊天内容的适配器
	/**
	 * The list handed to ChatMessageAdapter; onRefresh replaces its contents in place rather than
	 * assigning a new list.
	 */
	private List<ChatMessage> msgList;//聊天内容消息集合，发送显示在聊天界面
	/**
	 * Scratch list for one refresh page; it is cleared and filled again on each onRefresh.
	 */
	private List<ChatMessage> refreshMsgList;//聊天内容消息集合，只在聊天界面刷新时使用
	/**
	 * Shared between onTriggerEvent (photo capture path), setImgFilePath, the gallery branch of
	 * onActivityResult and handlePhotoIntent, which sends whatever path it holds.
	 */
	private String filePath;//图片路径
	private IDBMFriends friedsDBM;
	private ImageView ivVolume;//音量大小图标
	private boolean isReceive,isClose;
	TitleBar title;
	private VoiceChatHelp voiceHelp;//语音相关
	private long voiceStartTime;//开始录音的时间
	private long voiceStopTime;//结束录音的时间
	/**
	 * Hold length in ms: touch-up event time minus down time, or forced to 60000 when the
	 * countdown reaches 60 seconds.
	 */
	private long voiceDuration;//录音时长
	private String voiceFilePath;//录音保存地址
	/**
	 * True only for presses longer than 300 ms; the delayed start message checks it before
	 * recording begins.
	 */
	private boolean isVoiceAvilable;//录音时长是否有效
	private Button btVoice;//语音按钮
	/**
	 * Set while the finger is outside btVoice during a move; the stop handler then deletes the
	 * recording instead of sending it.
	 */
	private boolean isCancel = false;//录音时手指滑动是否取消
    private ScreenObserver mScreenObserver;
    /**
     * Static reference to the instance most recently created, assigned in onCreate.
     */
    public static ChatActivity instanst;
    private boolean is_audio_state;
	/** 音量更新时间间隔ms */
	private static final int POLL_INTERVAL = 300;
	/** 处理语音开始录音 */
	private final static int HANDLE_MSG_START_VOICE_RECORD = 0;
	/** 处理语音停止录音 */
	private final static int HANDLE_MSG_STOP_VOICE_RECORD = 1;
	/** 标记是否有输入，用于发送与更多按钮的切换 */
	private boolean hasInput = false;
	
    /**
     * Runs on the thread that created the activity; it starts and finishes voice recordings, runs
     * the volume polling task and carries the send callbacks from sendMsg.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			case HANDLE_MSG_START_VOICE_RECORD:
				// handleVoiceStart queues this message 300 ms after touch-down. If the finger
				// lifts within 300 ms, ACTION_UP has already set isVoiceAvilable to false, so no
				// recording is started.
				if(isVoiceAvilable) {
					voiceFilePath = buildVoiceFilePath();
					// buildVoiceFilePath returns null when the empty file could not be created.
					if(voiceFilePath != null)
						startRecord(voiceFilePath);
				}
				break;
			case HANDLE_MSG_STOP_VOICE_RECORD:
				if(isCancel) {//手指滑出，取消发送
					new File(voiceFilePath).delete();
				}else if(voiceDuration>0&&voiceDuration/1000<=60) {//发送时间在0-60中间
					ChatMessage chatMsg = new ChatMessage();
					chatMsg.setContent(voiceFilePath);
					chatMsg.setMsgtype(ChatMessage.MSG_TYPE_AUDIO);
					// Rounds down to whole seconds with a floor of 1, e.g. 800 ms gives 0 and then
					// 1, and 2500 ms gives 2.
					chatMsg.setTimeLen((int) (voiceDuration/1000>=1?voiceDuration/1000:1));
					sendMsg(chatMsg, false);
				}else {
					Toast.makeText(ChatActivity.this, "语音时间不符合", Toast.LENGTH_SHORT).show();
					new File(voiceFilePath).delete();
				}
				break;
			default:
				break;
			}
        }
    };
	/** 语音录音时音量更新 */
	private Runnable updateVolumeTask = new Runnable() {
		@Override
		public void run() {
			// Polls the recorder every POLL_INTERVAL ms by posting itself again, until
			// handleVoiceEnd removes it from mHandler.
			voiceHelp.getAmplitude();
			/** 循环 */
			mHandler.postDelayed(updateVolumeTask, POLL_INTERVAL);
		}
	};
	@Override
	protected void onPause() {
		//当activity不可见时，即跳转到其他页面
		super.onPause();
		// Closes the soft keyboard whenever the screen loses the foreground.
		hideInput(etChatMsg);//隐藏输入法
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		instanst = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// A ChatFriend extra is required; without it the activity finishes before any view or
		// manager is set up, which is why onDestroy null-checks msgAdapter and mScreenObserver.
		chFriend = (ChatFriend) getIntent().getSerializableExtra("CHFRIEND");
		governordoctorId=getIntent().getIntExtra("GOVERNORDOCTORID",-1);
		if (chFriend == null ) {
			Log.e(TAG, "initField error, null: " + chFriend);
			finish();
			return;
		}
		friedsDBM = DatabaseManager.queryInterface(IDBMFriends.class, IDBMFriends.ID);
		user = TorviZaApplication.getUserInfo();
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName(chFriend.getUserName());
		// Friends of user type 3 get no search entry; others open the search screen with state 1
		// and this friend's id.
		if (chFriend.getUserType()==3) {
			settitleTextRight("").setVisibility(View.GONE);
		}else {
			settitleTextRight("搜索").setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bun=new Bundle();
					bun.putInt("state", 1);
					bun.putInt("friendId", chFriend.getUserId());
					ActivityJump.jumpActivity(ChatActivity.this, SerachMessagActivity.class, bun);
				}
			});
		}
		// VoiceChatHelp is a shared instance, so registering here replaces any stop listener set
		// earlier.
		voiceHelp = VoiceChatHelp.getInstance();
		voiceHelp.setOnVoiceRecorderStopListener(new OnVoiceRecorderStopListener() {
			@Override
			public void onVoiceRecorderStop() {//录音结束时会调用
				// The stop message is delayed by POLL_INTERVAL and then decides whether the
				// recording is sent, deleted or rejected.
				mHandler.sendEmptyMessageDelayed(HANDLE_MSG_STOP_VOICE_RECORD, POLL_INTERVAL);
			}
		});
		// 初始化View
		initView();
		 // When the screen turns off, any message audio the adapter is playing is stopped.
		 mScreenObserver = new ScreenObserver(this);
		 mScreenObserver.requestScreenStateUpdate(new ScreenStateListener() {
			
			@Override
			public void onScreenOn() {
				System.out.println("-------on");
			}
			
			@Override
			public void onScreenOff() {
				System.out.println("-------off");
                if (msgAdapter!=null) {
                	msgAdapter.stopPlayer();
				}
			}
		});
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	// 初始化数据
	@SuppressLint("SdCardPath")
	private void initView() {
		// The shared chat manager is told which conversation is open and sends incoming messages
		// to onReceivedChatMsg.
		chatManager = ChatManager.getInstance();
		chatManager.setFriend(chFriend);
		chatManager.setOnReceivedChatMsgListener(this);
		msgList = new ArrayList<ChatMessage>();
		refreshMsgList = new ArrayList<ChatMessage>();
		lvChatContent = (XListView) findViewById(R.id.lvChatContent);
		findViewById(R.id.layout_chat_bottom).setVisibility(View.VISIBLE);
		// Loads one page of up to 15 messages, with Integer.MAX_VALUE as the starting id bound;
		// the returned id is kept in lastId for onRefresh, and the list is then reversed into
		// display order.
		lastId = chatManager.getChatMessageList(Web.getgUserID(), chFriend.getUserId(), Integer.MAX_VALUE, 15, msgList);
		Collections.reverse(msgList);//把list集合中的元素逆转，填充在原来的list集合中
		// A full page of 15 means more may be stored, so pull-to-refresh is enabled; a shorter
		// page means everything is already shown.
		if (msgList.size()>=15) {
			lvChatContent.setPullRefreshEnable(true);
		}else {
			lvChatContent.setPullRefreshEnable(false);
		}
		msgAdapter = new ChatMessageAdapter(this, msgList,chFriend);
		lvChatContent.sethidefoot();
		lvChatContent.setPullLoadEnable(false);
		lvChatContent.setXListViewListener(this);
		lvChatContent.setAdapter(msgAdapter);
		lvChatContent.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				llExMenu.setVisibility(View.GONE);
				hideInput(etChatMsg);
			}
		});
		// Mode 2 is ListView's always-scroll transcript mode, so the list jumps to the bottom
		// whenever rows are added.
		lvChatContent.setTranscriptMode(2);
		// Used for dp-to-px sizes, e.g. 180 * 2.0 + 0.5 = 360.5, truncated to 360 px.
		density = getResources().getDisplayMetrics().density;
		btChatMenu = (Button) findViewById(R.id.btChatMenu);
		btChatMenu.setOnClickListener(this);

		llVoicePopup = (LinearLayout) findViewById(R.id.layout_popup_voice);
		ivVoiceHint = (ImageView) findViewById(R.id.ivVoiceHint);
		daojishi = (TextView) findViewById(R.id.daojishi);
		textModeBar = (RelativeLayout) findViewById(R.id.textModeBar);
		etChatMsg = (EditText) findViewById(R.id.etChatMessage);
		etChatMsg.setOnClickListener(this);
		etChatMsg.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Shows a paste popup; returning false lets the EditText's own long-click handling
				// run as well.
				ChatPopupWindow.createPopupWindow(ChatActivity.this, v,"粘贴");
				return false;
			}
		});
		etChatMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 1 to 512 characters turns the menu button into a send button. Above 512 only a
				// toast is shown and hasInput keeps its previous value; an empty field switches
				// back to "更多".
				if (s != null && s.length() > 0&&s.length()<=512) {
					btChatMenu.setBackgroundResource(R.drawable.selector_btn_send);
					btChatMenu.setText("发送");
					hasInput = true;
				} else if(s.length()>512){
					Toast.makeText(ChatActivity.this, "聊天字符不能超过512字符", Toast.LENGTH_SHORT).show();
				}else {
					hasInput = false;
					btChatMenu.setBackgroundResource(R.drawable.icon_gengduo);
					btChatMenu.setText("更多");
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Replaces the listener set earlier with one that does nothing, so taps on the field no
		// longer reach onClick; the touch listener below hides the menu instead.
		etChatMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		etChatMsg.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Forces the keyboard up on every touch and hides the extended menu if it
				// appeared; returning false keeps normal EditText touch handling such as cursor
				// placement.
				boolean shown = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
				if(shown) {
					llExMenu.setVisibility(View.GONE);
				}
				return false;
			}
		});
		btChatMode = (Button) findViewById(R.id.btChatMode);
		btChatMode.setOnClickListener(this);

		prompt=(TextView) findViewById(R.id.prompt);
		menuAdapter = new ExMenuViewPagerAdapter(this);
		ivEmotionMenu = (ImageView) findViewById(R.id.ivEmotionMenu);
		emotionAdapter = new EmotionViewPagerAdapter(this, etChatMsg);
		llExMenu = (LinearLayout) findViewById(R.id.layout_chat_menu_controller);
		vpExMenu = (ViewPager) findViewById(R.id.vpExMenu);
		ipiExMenu = (IconPageIndicator) findViewById(R.id.ipiExMenu);
		// The pager starts on the emotion adapter; onClick swaps adapters between the tool menu
		// and emotions.
		vpExMenu.setAdapter(emotionAdapter);
		ipiExMenu.setViewPager(vpExMenu, 0);
		cmtEmotion = (CustomEmotionTab) findViewById(R.id.cmtEmotion);
		List<Integer> resList = new ArrayList<Integer>();
		resList.add(R.drawable.emotion_default);
		cmtEmotion.setData(resList);
		cmtEmotion.setCurrentIndex(0);
		
		ivEmotionMenu.setOnClickListener(this);
		
		title = new TitleBar(this);
		title.setId(R.id.base_titlebar);

		btVoice = (Button) findViewById(R.id.btVoice);
		// All voice input comes from the touch listener below, which consumes every event so no
		// click is produced.
		btVoice.setClickable(false);
		btVoice.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int curX = (int) event.getX();
				int curY = (int) event.getY();
				// Touches are ignored unless the button is visible, which happens only in voice
				// mode.
				if(btVoice.getVisibility() == View.VISIBLE) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN://开始录音
						handleVoiceStart();
						break;
					case MotionEvent.ACTION_UP://结束录音
						// The down time of the up event is when the press began, so the difference
						// is the hold length in ms.
						voiceStartTime = event.getDownTime();
						voiceStopTime = event.getEventTime();
						voiceDuration = voiceStopTime - voiceStartTime;
						// The 300 ms threshold matches the delay of the start message, so a press
						// this short never begins recording.
						isVoiceAvilable = voiceDuration > 300;
						if(!isVoiceAvilable) {
							// 提示语音录音太短
								Toast.makeText(ChatActivity.this, "语音时间太短！", Toast.LENGTH_SHORT).show();
								
						}
						// Stops the per-second countdown task started in handleVoiceStart.
						if (handler!=null) {
							handler.removeCallbacks(task);
						}
						
						
						handleVoiceEnd();
						// Only a recording that was started is stopped; the recorder's stop
						// listener then queues the send or delete step.
						if(isVoiceAvilable) {
							/** 停止录音 */
							stopRecord();
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Coordinates are relative to the button, so leaving its bounds in any
						// direction arms cancellation, and moving back in disarms it.
						if(curX < 0 || curX > v.getWidth() || curY < 0 || curY > v.getHeight()) {
							isCancel = true;
							btVoice.setText("松开取消");
							prompt.setText("松开取消");
						} else {
							isCancel = false;
							btVoice.setText("松开发送");
							prompt.setText("手指上滑，取消发送");
						}
						break;
					default:
						break;
					}
				}
				return true;//消费掉触摸事件返回true
			}
		});
	}
	//解析出聊聊聊天界面发送的消息并显示在当前的聊天窗口中
	public void doParse(ChatMessage msg){
		// Text is placed in the input box for editing; other types are copied into a fresh
		// message, stamped as outgoing, and confirmed through a dialog.
		if(msg != null){
			if(msg.getMsgtype() == ChatMessage.MSG_TYPE_TEXT){//当发送的是文本信息,直接放入输入框
				etChatMsg.setText(msg.getContent());
			}else{
				ChatMessage newMsg = new ChatMessage();//重新创建一个新的备份内容
				newMsg.setContent(msg.getContent());
				newMsg.setDesttype(msg.getDesttype());
				newMsg.setThumb(msg.getThumb());
				newMsg.setFileSize(msg.getFileSize());
				newMsg.setMsgtype(msg.getMsgtype());
				newMsg.setTimeLen(msg.getTimeLen());
				initSendMsg(newMsg);
				showCopyDialog(newMsg);
			}
		}
	}
	
	/**
	 * Shows a preview matching the message type, and sends through chatManager.sendCopyMsg only
	 * when the user presses send.
	 */
	private void showCopyDialog(final ChatMessage msg){
		final Dialog dialog=new Dialog(this, R.style.loadDialog);
		dialog.setContentView(R.layout.dialog_copy);
		
		LinearLayout type_image=(LinearLayout) dialog.findViewById(R.id.type_image);
		ImageView image=(ImageView) dialog.findViewById(R.id.image);
		LinearLayout type_audio=(LinearLayout) dialog.findViewById(R.id.type_audio);
		TextView audioTimeLen=(TextView) dialog.findViewById(R.id.audio);
		RelativeLayout type_video=(RelativeLayout) dialog.findViewById(R.id.type_video);
		ImageView video_img=(ImageView) dialog.findViewById(R.id.video_img);
		TextView video_time=(TextView) dialog.findViewById(R.id.video_time);
		if(msg.getMsgtype()==ChatMessage.MSG_TYPE_IMAGE){//图片
			type_image.setVisibility(View.VISIBLE);
			type_audio.setVisibility(View.GONE);
			type_video.setVisibility(View.GONE);
			TorviZaApplication.imageLoader.displayImage(msg.getContent(), image, TorviZaApplication.options);
		}else if(msg.getMsgtype()==ChatMessage.MSG_TYPE_VIDEO){//视频
			type_image.setVisibility(View.GONE);
			type_audio.setVisibility(View.GONE);
			type_video.setVisibility(View.VISIBLE);
			// Received videos carry no thumbnail, so one is derived from the content URL.
			String thumb = msg.getThumb() != null ? msg.getThumb() : FileOperation.getThumbUrl(msg.getContent());//收到的视频没有缩略图地址
			// The last four characters are swapped for ".jpg", e.g. "clip.mp4" becomes "clip.jpg".
			TorviZaApplication.imageLoader.displayImage(thumb.substring(0, thumb.length()-4)+".jpg", video_img, TorviZaApplication.options);
			// Seconds are turned into ms for formatting, e.g. 75 gives "01:15".
			video_time.setText(DateUtil.showDate("mm:ss", msg.getTimeLen()*1000));
		}else if(msg.getMsgtype()==ChatMessage.MSG_TYPE_AUDIO){//语音
			// One player per dialog, released when the dialog is dismissed.
			final MediaPlayer player = new MediaPlayer();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface d) {
					player.release();
				}
			});
			type_image.setVisibility(View.GONE);
			type_video.setVisibility(View.GONE);
			type_audio.setVisibility(View.VISIBLE);
			audioTimeLen.setText("播放："+msg.getTimeLen()+"秒");
			type_audio.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					//检查当前状态是否正在播放 
					if (player.isPlaying()) { 
					//停止播放音频 
					player.stop();
					} else { 
					//重置音频文件
					player.reset(); 
					//设置音频文件类型
					player.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try { 
					//载入播放文件
						player.setDataSource(msg.getContent());
					//设置音量 
						player.setVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC), am.getStreamVolume(AudioManager.STREAM_MUSIC)); 
					//准备播放
						player.prepare();
					//播放
						player.start();
						// Stopping on completion makes isPlaying false, so the next tap takes the
						// replay path.
						player.setOnCompletionListener(new OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								player.stop();
								
							}
						});
					} catch (IllegalArgumentException e) { 
						e.printStackTrace();
					} catch (SecurityException e) { 
						e.printStackTrace();
					} catch (IllegalStateException e) { 
						e.printStackTrace();
					} catch (IOException e) { 
						e.printStackTrace();
					} 
					}
				}
			});
		}
		
		Button cancle=(Button) dialog.findViewById(R.id.cancel);
		Button send=(Button) dialog.findViewById(R.id.send);
		cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				msgAdapter.addItem(msg);
				chatManager.sendCopyMsg(msg, new OnSendChatMessageListener() {
					@Override
					public void onSendChatMessage(boolean isSuccess, ChatMessage chatMsg) {
						ChatMessage message = null;
						if(!isSuccess) {
							System.out.println("----:false");
							 message = msg;
							 message.setStatus(ChatMessage.SEND_FAIL);//信息发送错误状态码
						} else {
								 System.out.println("----:true");
								 message = chatMsg;
								 message.setStatus(ChatMessage.SEND_SUCCESS);//信息发送成功状态码
						}
						// Only a message that saved, with a result other than -1, updates its row;
						// a failed save leaves the row as it was.
						if(chatManager.saveChatMsg(message) != -1){
							msgAdapter.updateItem(message);
						}
					}
				});
			}
		});
		// Only the cancel or send button closes the dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Maps the integer part of the level to seven icons, two levels each, e.g. 5.7 truncates to 5
	 * and shows ic_volume3; 12 and above, or below 0 after truncation, fall to ic_volume7.
	 */
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
		case 1:
			ivVolume.setImageResource(R.drawable.ic_volume1);
			break;
		case 2:
		case 3:
			ivVolume.setImageResource(R.drawable.ic_volume2);
			break;
		case 4:
		case 5:
			ivVolume.setImageResource(R.drawable.ic_volume3);
			break;
		case 6:
		case 7:
			ivVolume.setImageResource(R.drawable.ic_volume4);
			break;
		case 8:
		case 9:
			ivVolume.setImageResource(R.drawable.ic_volume5);
			break;
		case 10:
		case 11:
			ivVolume.setImageResource(R.drawable.ic_volume6);
			break;
		default:
			ivVolume.setImageResource(R.drawable.ic_volume7);
			break;
		}
	}

	private void handleVoiceStart() {
		// Marked valid before the delayed start message is queued; ACTION_UP may clear it before
		// that message runs.
		isVoiceAvilable = true;
		btVoice.setText("松开结束");
		btVoice.setTextColor(Color.WHITE);
		btVoice.setBackgroundResource(R.drawable.bg_btn_voice_press);
		llVoicePopup.setVisibility(View.VISIBLE);
		ivVoiceHint.setVisibility(View.VISIBLE);
		daojishi.setVisibility(View.GONE);
		/** 步骤1：发msg开始录音 */
		mHandler.sendEmptyMessageDelayed(HANDLE_MSG_START_VOICE_RECORD, POLL_INTERVAL);
		// Restarts the 60-second countdown from zero, with its first tick running at once.
		second = 0;
		handler.postDelayed(task, 0);
		
		if (msgAdapter!=null) {
        	// Releases any message audio in the adapter so it does not overlap the new recording.
        	msgAdapter.releasePlayer();
		}
		
	}

	/**
	 * Shared by ACTION_UP and the countdown's 60-second stop: restores the button and popup and
	 * stops volume polling.
	 */
	private void handleVoiceEnd() {
		btVoice.setText("按住说话");
		btVoice.setTextColor(Color.BLACK);
		btVoice.setBackgroundResource(R.drawable.bg_btn_voice_normal);
		llVoicePopup.setVisibility(View.GONE);
		//移除音量更新任务
		mHandler.removeCallbacks(updateVolumeTask);
	}
	
	@SuppressLint("SdCardPath")
	private String buildVoiceFilePath() {
		// Missing storage only produces a toast; the path is still built.
		if (!Environment.getExternalStorageDirectory().exists()) {
			System.out.println("-------------------------------");
			Toast.makeText(this, "没有sdcard", Toast.LENGTH_SHORT).show();
		}
		// The name uses the current time in ms, and any file already at that path is deleted and
		// then created empty.
		String voiceName = "HEALTHY_AUDIO_" + System.currentTimeMillis() + ".amr";
		String voicePath = PathUtil.HEALTHY_AUDIO_PATH;
		File dir = new File(voicePath);
		if(!dir.exists()){
			dir.mkdirs();
		}
		voicePath = voicePath + File.separator + voiceName;
		System.out.println("---------------path:"+voicePath);
		File file = new File(voicePath);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			// A null path makes the start message skip recording.
			voicePath = null;
			e.printStackTrace();
		}
		return voicePath;
	}

	// 开始录音
	private void startRecord(String path) {
		// Volume polling starts one interval after recording begins.
		voiceHelp.startVoice(path);
		/** 开启音量更新任务 */
		mHandler.postDelayed(updateVolumeTask, POLL_INTERVAL);
	}

	// 结束录音
	private void stopRecord() {
		// Stopping triggers the stop listener registered in onCreate.
		voiceHelp.stopVoice();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btChatMode://切换发送文本和语音的图标
			// Two-state toggle: a hidden text bar means voice mode, so switch back to text;
			// otherwise show the voice button and close the keyboard.
			if (textModeBar.getVisibility()==View.GONE) {//点击切换发送语音的按钮
				btVoice.setVisibility(View.GONE);
				textModeBar.setVisibility(View.VISIBLE);
				btChatMode.setBackgroundResource(R.drawable.icon_yuyin);
			}else if(btVoice.getVisibility() == View.GONE) {
				btVoice.setVisibility(View.VISIBLE);
				textModeBar.setVisibility(View.GONE);
				hideInput(etChatMsg);//隐藏输入法
				btChatMode.setBackgroundResource(R.drawable.icon_yuyin1);
			}
			llExMenu.setVisibility(View.GONE);
		break;
			case R.id.btChatMenu:
				// With input the button sends text; without it the button opens or switches the
				// extended menu.
				if (hasInput) {
					if (llExMenu.isShown()) {
						llExMenu.setVisibility(View.GONE);
					}
					String content = etChatMsg.getText().toString().trim();
					// Trimmed text that is empty, such as only spaces, is refused even though
					// hasInput is true.
					if (TextUtils.isEmpty(etChatMsg.getText().toString().trim())) {
						Toast.makeText(this, "发送内容不能为空", Toast.LENGTH_SHORT).show();
					} else {
						etChatMsg.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(etChatMsg.getWindowToken(), 0);
						ChatMessage msg = new ChatMessage();
						msg.setContent(content);
						msg.setMsgtype(ChatMessage.MSG_TYPE_TEXT);
						sendMsg(msg, false);
					}
				} else {
					hideInput(etChatMsg);
					if (llExMenu.isShown()) {
						// An open menu in emotion mode switches to the 180 dp tool pager; an open
						// tool menu is closed.
						if (menuAdapter.isEmotionMode()) {
							System.out.println("--------------menuAdapter:"+menuAdapter.isEmotionMode());
							vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (180 * density + 0.5f)));
							vpExMenu.setAdapter(menuAdapter);
							cmtEmotion.setVisibility(View.GONE);
							menuAdapter.setEmotionMode(false);
							ipiExMenu.notifyDataSetChanged();
							ipiExMenu.setCurrentItem(0);
						} else {
							llExMenu.setVisibility(View.GONE);
						}
					}else{
						llExMenu.setVisibility(View.VISIBLE);
						vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (180 * density + 0.5f)));
						vpExMenu.setAdapter(menuAdapter);
						cmtEmotion.setVisibility(View.GONE);
						menuAdapter.setEmotionMode(false);
						ipiExMenu.notifyDataSetChanged();
						ipiExMenu.setCurrentItem(0);
					}
				}
				break;
			case R.id.ivEmotionMenu:
				hideInput(etChatMsg);
				if (llExMenu.isShown()) {
					llExMenu.setVisibility(View.GONE);
				} else {
					llExMenu.setVisibility(View.VISIBLE);
					// The emotion pager is 150 dp high, shorter than the 180 dp tool pager.
					vpExMenu.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (150 * density + 0.5f)));
					vpExMenu.setAdapter(emotionAdapter);
					cmtEmotion.setVisibility(View.VISIBLE);
					ipiExMenu.notifyDataSetChanged();
					ipiExMenu.setCurrentItem(0);
				}
				break;
			case R.id.etChatMessage:
				llExMenu.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	public void sendMsg(final ChatMessage msg, final boolean isReSend) {
		// Messages with null or empty content are dropped without any notice.
		if (msg.getContent()!=null&&msg.getContent().length()!=0) {
			initSendMsg(msg);
			// Once more than 15 rows are shown, older pages may exist, so pull-to-refresh is
			// enabled.
			if (msgAdapter.getCount()>15) {
				lvChatContent.setPullRefreshEnable(true);
			}
			// A resend is already in the list, so only a refresh is needed instead of a new row.
			if (!isReSend) {
				msgAdapter.addItem(msg);
			} else {
				msgAdapter.updateItem();
			}
			chatManager.sendChatMessage(msg, isReSend, new OnSendChatMessageListener() {
				@Override
				public void onSendChatMessage(final boolean isSuccess , final ChatMessage chatMsg) {
					// The send result is handled through mHandler, so the status, toast and row
					// update run on the handler's thread.
					ChatActivity.this.mHandler.post(new Runnable() {
						@Override
						public void run() {
							ChatMessage message = null;
							if(!isSuccess) {
								System.out.println("----:false");
								 message = msg;
								 message.setStatus(ChatMessage.SEND_FAIL);
							} else {
								 System.out.println("----:true");
								 message = chatMsg;
								 message.setStatus(ChatMessage.SEND_SUCCESS);
							}
							System.out.println("--------------message.getMessageId()"+message.getMessageId());
							// A message id of -1 in the result is shown as "not friends"; saving
							// and the row update still follow.
							if (message.getMessageId()==-1) {
								Toast.makeText(ChatActivity.this, "您和对方不是好友", Toast.LENGTH_SHORT).show();
							}
							if(chatManager.saveChatMsg(message) != -1){
								msgAdapter.updateItem(message);
							}
						}
					});
				}
			});
		}
		
	}
	public void initSendMsg(ChatMessage msg) {
		// Every outgoing message starts with id 0, source type 2, read flag 1, direction send and
		// status sending, addressed to chFriend.
		msg.setMessageId(0);
		msg.setSourceUid(user.getUserId());
		msg.setSrctype(2);
		msg.setDestUid(chFriend.getUserId());
		msg.setDesttype(chFriend.getUserType());
		msg.setIsread(1);
		msg.setDirecTion(ChatMessage.DIR_SEND);
		msg.setStatus(ChatMessageAdapter.STATUS_SENDING);
	}
	/**
	 * 隐藏输入法（回收键盘）
	 * 
	 * @param view
	 *            键盘所在View
	 */
	public void hideInput(View view){
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void onTriggerEvent(View v, EventCode eventCode) {
		// The menu popup is closed before any capture screen opens.
		PopupWindow popupWindow = menuAdapter.getPopupWindow();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Cleared first, so only photo capture leaves a path for the later result; video capture
		// and selection return through onActivityResult.
		filePath = null;
		switch (eventCode) {
			case EC_TAKEPIC://拍照
				filePath = FileSelector.startPhotoCapture(this);
				break;
			case EC_CAMERA://拍摄
				FileSelector.startVideoCapture(this);
				break;
			case EC_VIDEO://视频
				FileSelector.selectVideo(this);
				break;
			default:
				break;
		}
	}
	public void setImgFilePath(String path) {
		filePath = path;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 按返回键的时候data == null
		if(data != null) {
			switch(requestCode) {
			// Both switches run for each result, so a matching requestCode branch and a matching
			// resultCode branch can both fire.
			case FileSelector.REQUEST_CODE_GALLERY://选择照片返回的intent
				Uri uri_DCIM;
				if(data.getData() != null){
					uri_DCIM = data.getData();
				}else{
					// Without a picked URI the whole image table is queried and its first row
					// used.
					uri_DCIM = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				Cursor cursor = getContentResolver().query(uri_DCIM, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				filePath = null;
				if (cursor != null && cursor.moveToFirst()) {
					// 获取图片路径
					filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				}
				if (cursor != null)
					cursor.close();
				if (filePath == null)
					break;
				// Rotated by the EXIF angle; if decoding fails the original file path is sent
				// unchanged.
				Bitmap bitmap = BitmapUtil.converToBitmap(filePath);
				int degree = readPictureDegree(filePath);  
		    	if(degree != 0){  
		    		bitmap = rotaingImageView(degree, bitmap);  
				 }  
				if(bitmap != null) {
					try {
						// The rotated or re-encoded image is written to a temp file, and that path
						// is sent instead.
						String tempPath = PathUtil.userTempFile();
						BitmapUtil.saveToFile(bitmap, tempPath);
						filePath = tempPath;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				handlePhotoIntent();
				break;
			case FileSelector.REQUEST_CODE_SELECTVIDEO://拍摄视频
				handleVideoResult(data);
				break;
			}
			switch (resultCode) {	
				// Result code 1 carries a photo path in the "thumb" extra.
				case 1:
					filePath = data.getExtras().getString("thumb");
					handlePhotoIntent();
					break;
				// Result code 3 carries a recorded video path and its length in seconds.
				case 3:
					Bundle b_video = data.getExtras();
					String videoPath = b_video.getString("videoPath");
					int dur = b_video.getInt("second");
					ChatMessage msg = new ChatMessage();
					msg.setContent(videoPath);
					msg.setTimeLen(dur);
					msg.setMsgtype(ChatMessage.MSG_TYPE_VIDEO);
					try {
						// 100 * 1024 * 1024 = 104857600 bytes; at or above this the method
						// returns, skipping super.
						if((int)FileOperation.getFileSizes(videoPath)>=100*1024*1024){
							Toast.makeText(this, "不能上传大于100M的视频", Toast.LENGTH_SHORT).show();
							return ;
						}
						msg.setFileSize((int) FileOperation.getFileSizes(videoPath));
					} catch (Exception e) {
						e.printStackTrace();
					}
					sendMsg(msg, false);
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/** 读取图片属性：旋转的角度 */  
    public static int readPictureDegree(String path) {  
        // EXIF orientations other than the three rotations, and unreadable files, give 0.
        int degree = 0;  
        try {  
            ExifInterface exifInterface = new ExifInterface(path);  
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);  
            switch (orientation) {  
            case ExifInterface.ORIENTATION_NORMAL:  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_90:  
                degree = 90;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_180:  
                degree = 180;  
                break;  
            case ExifInterface.ORIENTATION_ROTATE_270:  
                degree = 270;  
                break;  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return degree;  
    }
     
    /** 旋转图片 */  
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {  
        // Rotation with filtering produces a new bitmap; turning 4000x3000 by 90 degrees gives
        // 3000x4000.
        Matrix matrix = new Matrix();  
        matrix.postRotate(angle);  
        System.out.println("angle2=" + angle);  
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
        return resizedBitmap;  
    }  
	private void handlePhotoIntent() {
		// A null path, e.g. after a cancelled gallery pick, sends nothing.
		if (filePath != null) {
			ChatMessage msg = new ChatMessage();
			msg.setContent(filePath);
			try {
				// Images over 10 * 1024 * 1024 = 10485760 bytes are refused; if the size cannot be
				// read, the message is still sent without a size.
				if(FileOperation.getFileSizes(filePath)>10*1024*1024){
					Toast.makeText(this, "图片太大", Toast.LENGTH_SHORT).show();
					return ;
				}
				msg.setFileSize((int) FileOperation.getFileSizes(filePath));
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.setMsgtype(ChatMessage.MSG_TYPE_IMAGE);
			sendMsg(msg, false);
		}
	}

	@Override
	public void onReceivedChatMsg(ChatMessage msg) {
		// Incoming messages are appended as they arrive; transcript mode keeps the list scrolled
		// to them.
		msgAdapter.addItem(msg);
	}
	private void handleVideoResult(Intent intent) {
		String videoPath = null;
		long dur=0;
		if(intent != null) {
			Uri uri = intent.getData();
			if(uri != null) {
				videoPath = GetPathFromUri.getPath(this, uri);
				// mDuration is a static field set by getPath, in ms, e.g. 1500 ms gives 1 second.
				dur=GetPathFromUri.mDuration/1000;
			}
		}
		if(videoPath != null) {
			ChatMessage msg = new ChatMessage();
			msg.setContent(videoPath);
			// A duration under one second is measured again through VoiceChatHelp; if it is still
			// under one, the video is refused.
			if(dur<1){
				dur=voiceHelp.getDuration(videoPath);
			}
			System.out.println("----时间"+dur+videoPath);
			if(dur<1){
				Toast.makeText(this, "视频时长太短", Toast.LENGTH_SHORT).show();
			}else{
				try {
					System.out.println("fileSize:"+(int)FileOperation.getFileSizes(videoPath));
					// The limit for picked videos is 25 * 1024 * 1024 = 26214400 bytes, lower than
					// the 100 MB limit for recorded ones.
					if((int)FileOperation.getFileSizes(videoPath)>=25*1024*1024){
						Toast.makeText(this, "不能上传大于25M的视频", Toast.LENGTH_SHORT).show();
						return ;
					}
					msg.setFileSize((int) FileOperation.getFileSizes(videoPath));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				msg.setTimeLen((int) dur);
				msg.setMsgtype(ChatMessage.MSG_TYPE_VIDEO);
				sendMsg(msg, false);
			}
		}
	}
	/********************以下是处理录音60秒相关的逻辑***********************/
	private int second = 0;
	private Handler handler = new Handler();
	/**
	 * One tick per second starting at 0. Ticks 0 to 49 only count; ticks 50 to 59 show 60 -
	 * second, i.e. 10 down to 1. At 60 the recording is forced to stop with a 60000 ms duration.
	 */
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			if(second<50){
				handler.postDelayed(this, 1000);
				second++;
			}else if(second>=50&&second<60){
				ivVoiceHint.setVisibility(View.GONE);
				daojishi.setVisibility(View.VISIBLE);
				int daoJiShi=60-second;
				daojishi.setText(""+daoJiShi);
				handler.postDelayed(this, 1000);
				second++;
			}else if (second==60) {
				// Exactly 60000 passes the stop handler's 0 to 60 second check.
				voiceDuration=60000;
				isVoiceAvilable=true;
				handleVoiceEnd();//隐藏语音容器图片
				handler.removeCallbacks(this);//结束运行线程方法
				if(isVoiceAvilable) {
					/** 停止录音 */
					stopRecord();
				}
			}
		}
	};
	/********************以上是处理录音60秒相关的逻辑***********************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Only the first back press is handled here: a soft-input mode still unspecified is set to
		// hidden and the press consumed; otherwise an open menu is closed; anything else reaches
		// the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Handle the back button
			if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED) {
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
				return true;
			} else {
				if (llExMenu.isShown()) {
					llExMenu.setVisibility(View.GONE);
					return true;
				}
			}
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN){
			// Volume keys move the music stream one step, and flag 1 shows the system volume UI.
			am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC)-1, 1);
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP){
			am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamVolume(AudioManager.STREAM_MUSIC)+1, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRefresh() {//刷新功能
		// -1 means the previous page was the last one, so only the refresh indicator is stopped.
		if (lastId==-1) {	//等于-1，表示本地已无更多聊天消息
			lvChatContent.stopRefresh();
		}else {
			refreshMsgList.clear();
			// The page before lastId goes in front of the current rows, e.g. 15 older plus 20
			// shown gives 35; lastId advances for the next pull.
			lastId = chatManager.getChatMessageList(Web.getgUserID(), chFriend.getUserId(), lastId, 15, refreshMsgList);
			Collections.reverse(refreshMsgList);
			refreshMsgList.addAll(msgList);
 			// Replaced in place because msgList is the instance given to the adapter's
 			// constructor.
 			msgList.clear();
			msgList.addAll(refreshMsgList);
			lvChatContent.stopRefresh();
			lvChatContent.setRefreshTime( ""+ DateFormat.format("HH:mm", System.currentTimeMillis()));
			msgAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Loading at the bottom is disabled in initView, so this callback has nothing to do.
	 */
	@Override
	public void onLoadMore() {
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Playback stops whenever the screen is no longer visible.
		if (msgAdapter!=null) {
        	msgAdapter.stopPlayer();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Null checks cover the early finish in onCreate, where neither object is created.
        if (msgAdapter!=null) {
        	msgAdapter.releasePlayer();
		}
        if (mScreenObserver!=null) {
        	mScreenObserver.stopScreenStateUpdate();
        }
	}
	
}
