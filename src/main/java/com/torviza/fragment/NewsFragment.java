package com.torviza.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalrelix.member.R;
import com.torviza.activity.MainActivity;
import com.torviza.activity.QuestionActivity;
import com.torviza.activity.SerachMessagActivity;
import com.torviza.adapter.NewsAdapter;
import com.torviza.app.TorviZaApplication;
import com.torviza.bean.ChatMsg;
import com.torviza.bean.FriendsApply;
import com.torviza.bean.GuardianApply;
import com.torviza.chat.ChatMsgutil;
import com.torviza.contacts.ContactsUitl;
import com.torviza.db.ChatManager;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IChatManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;
import com.torviza.entity.Sessions;
import com.torviza.entity.Weather;
import com.torviza.listener.OnRightItemClickListener;
import com.torviza.ui.chat.ChatActivity;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.DateUtil;
import com.torviza.uitl.ShowDialog;
import com.torviza.uitl.SmartWeatherUrlUtil;
import com.torviza.view.SwipeListView;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName NewsFragment
 * @Description 消息主界面
 *
 */
public class NewsFragment extends Fragment implements
AdapterView.OnItemClickListener, OnRightItemClickListener,View.OnClickListener,IChatManager.OnSetSessionRefreshListener{

	private View view;
	/**
	 * @Fields cityName
	 *         城市名称
	 */
	private TextView cityName;
	/**
	 * @Fields temperature
	 *         温度
	 */
	private TextView temperature;
	/**
	 * @Fields phenomenon
	 *         天气现象
	 */
	private TextView phenomenon;
	/**
	 * @Fields weatherimg
	 *         天气图标
	 */
	private ImageView weatherimg;
	/**
	 * 会话集合
	 */
	private List<Sessions> mList =   new ArrayList<Sessions>();
	// 数据库管理器
	/**
	 * 默认数据库操作
	 */
	private PublicDataBaseManager pData;
	/**
	 * 天气对象集合
	 */
	private List<Weather> weather = new ArrayList<Weather>();
	/**
	 * 适配器
	 */
	private NewsAdapter mAdapter;
	/**
	 * 天气字符串
	 */
	private String[] tianqis;
	/**
	 * 获取天气接口标志
	 */
	private final int GET_WEATHER = 1;
	/**
	 * 天气数据
	 */
	private Map<String, String> tianqiMap = new HashMap<String, String>();
	/**
	 * 数据消息处理Handler
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message mssg) {
			switch (mssg.what) {
			case GET_WEATHER:
				// The worker thread replaces weather. Only the first entry is shown.
				if (weather!=null && weather.size()>0) {
					Weather wether = weather.get(0);
					String fa = wether.getFa();
					String fb = wether.getFb();
					String fc = wether.getFc();
					String fd = wether.getFd();
					// A non-empty fa selects the "day" icons and the fc temperature. Otherwise fb
					// with the "night" icons and fd are used.
					if (fa!=null && !"".equals(fa)) {
						phenomenon.setText(tianqiMap.get(fa));
						temperature.setText(fc+""+"℃");
						try{
							// The icon is found by name through reflection, e.g. code "01" gives
							// field R.drawable.day01. If no such drawable exists, the exception is
							// caught and the previous icon stays.
							Field drawableField = R.drawable.class.getDeclaredField("day"+fa);
							int resId = Integer.parseInt(drawableField.get(null).toString());
							weatherimg.setImageResource(resId);
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}else {
						phenomenon.setText(tianqiMap.get(fb));
						temperature.setText(fd+""+"℃");
						try{
							Field drawableField = R.drawable.class.getDeclaredField("night"+fb);
							int resId = Integer.parseInt(drawableField.get(null).toString());
							weatherimg.setImageResource(resId);
						}catch(Exception e)
						{
							e.printStackTrace();
						}
					}
				}
				break;
			}
		};
	};
	
	
	/**
	 * 会话数据库管理器
	 */
	private IDatabaseManager.IDBMSession sessionDBM;
	
	/**
	 * 聊天管理器
	 */
	private IChatManager chatManager;
	/**
	 * 消息数据库操作接口
	 */
	private IDatabaseManager.IDBMChatMessage chatMsgDBM;
	/**
	 * 当前设备的宽度
	 */
	public static int deviceWidth;
	/**
	 *最后一条消息数据库
	 */
	private IDatabaseManager.IDBMLastMessage lastMessage;
	
	/**
	 * 未读消息数
	 */
	private int count;

	private SharedPreferences preferences;
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.news_fragment, null);
		return view;
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void init() {
		sessionDBM=DatabaseManager.queryInterface(IDatabaseManager.IDBMSession.class,	IDatabaseManager.IDBMSession.ID);
		chatMsgDBM=DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class,	IDatabaseManager.IDBMChatMessage.ID);
		lastMessage=DatabaseManager.queryInterface(IDatabaseManager.IDBMLastMessage.class,	IDatabaseManager.IDBMLastMessage.ID);
		new ChatMsgutil().getSession(Web.getgUserID(), 2, new OnResultListener() {
			
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				if (isSuccess) {
					List<Sessions> list = (List<Sessions>) obj;
				if (getActivity()!=null) {
					preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
					// 首次登录时写入客服和医生的欢迎消息
					if (preferences.getString(""+Web.getgUserID(), "false").equals("false")) {
						SharedPreferences.Editor edit = preferences.edit();
						edit.putString(""+Web.getgUserID(), "true");
						edit.commit();
						Sessions sess = new Sessions();
						String con = "您好：我是卫健康客服，很高兴为您服务，祝您身体健康。";
						sess.setContent(con);
						sess.setUserId(1);
						sess.setUerType(3);
						sess.setCreateTime(System.currentTimeMillis());
						sess.setUserName("卫健康客服");
						sess.setMsgType(0);// 消息类型为文本消息
						sess.setMsgId(0);
						sess.setSessionId(0);
						sess.setOffLineCount(1);
						sessionDBM.insert(sess);
						lastMessage.inser(sess);
						ChatMessage chMsg = new ChatMessage();
						chMsg.setSourceUid(1);
						chMsg.setDestUid(Web.getgUserID());
						chMsg.setSrctype(3);
						chMsg.setDesttype(2);
						chMsg.setMessageId(0);
						chMsg.setMsgtype(ChatMessage.MSG_TYPE_TEXT);
						chMsg.setContent(con);
						chMsg.setFileSize(100);
						chMsg.setTimeLen(100);
						chMsg.setStatus(ChatMessage.UNREAD);
						chMsg.setCreateDate(System.currentTimeMillis());
						chMsg.setIsread(0);
						chMsg.setDirecTion(ChatMessage.DIR_RECE);
						chatMsgDBM.insert(chMsg);
						
						Sessions sess1 = new Sessions();
						String con1 = "您好：我是卫健康医生，很高兴为您服务，祝您身体健康。";
						sess1.setContent(con1);
						sess1.setUserId(2);
						sess1.setUerType(1);
						sess1.setCreateTime(System.currentTimeMillis());
						sess1.setUserName("卫医生");
						sess1.setMsgType(0);// 消息类型为文本消息
						sess1.setMsgId(0);
						sess1.setSessionId(0);
						sess1.setOffLineCount(1);
						sessionDBM.insert(sess1);
						lastMessage.inser(sess1);
						ChatMessage chMsg1 = new ChatMessage();
						chMsg1.setSourceUid(2);
						chMsg1.setDestUid(Web.getgUserID());
						chMsg1.setSrctype(1);
						chMsg1.setDesttype(2);
						chMsg1.setMessageId(0);
						chMsg1.setMsgtype(ChatMessage.MSG_TYPE_TEXT);
						chMsg1.setContent(con1);
						chMsg1.setFileSize(100);
						chMsg1.setTimeLen(100);
						chMsg1.setStatus(ChatMessage.UNREAD);
						chMsg1.setCreateDate(System.currentTimeMillis());
						chMsg1.setIsread(0);
						chMsg1.setDirecTion(ChatMessage.DIR_RECE);
						chatMsgDBM.insert(chMsg1);
					}
				
					if (list!=null && list.size()>0) {
						for (int i = 0; i < list.size(); i++) {
							// Only sessions with offline messages are stored and fetched. The
							// request passes msgId+1 and the offline count, e.g. msgId 40 with 5
							// offline gives 41 and 5.
							if (list.get(i).getOffLineCount()>0) {
								sessionDBM.insert(list.get(i));
								lastMessage.inser(list.get(i));
								final Sessions ss = list.get(i);
								new ChatMsgutil().getChatMsg(ss.getUserId(), ss.getUerType(), Web.getgUserID(), 2, 1, ss.getMsgId()+1, ss.getOffLineCount(), new OnResultListener() {

									@Override
									public void onResult(boolean isSuccess,	int errorCode, Object obj) {
										if (isSuccess) {
											List<ChatMsg> list = (List<ChatMsg>) obj;
											// The stored session row is removed as soon as the
											// fetch succeeds, even when no messages come back.
											sessionDBM.delete(ss);
												if (list!=null && list.size()>0) {
													// 将集合倒叙排列
													Collections.reverse(list);
													for (int i = 0; i < list.size(); i++) {
														ChatMessage chMsg = new ChatMessage();
														chMsg.setSourceUid(list.get(i).getFromId());
														chMsg.setDestUid(list.get(i).getToId());
														chMsg.setSrctype(ss.getUerType());
														chMsg.setDesttype(2);
														chMsg.setMessageId(list.get(i).getMsgId());
														chMsg.setMsgtype(list.get(i).getMsgType());
														chMsg.setContent(list.get(i).getContent());
														chMsg.setFileSize(list.get(i).getFileSize());
														chMsg.setTimeLen(list.get(i).getTimeLen());
														chMsg.setStatus(ChatMessage.UNREAD);
														chMsg.setCreateDate(list.get(i).getCreateTime());
														chMsg.setIsread(0);
														chMsg.setDirecTion(ChatMessage.DIR_RECE);
														chatMsgDBM.insert(chMsg);
													}
												}else if (getActivity()!=null) {
													// Only an empty reply rebuilds the list here.
													// Fetched messages are written to the database
													// without refreshing the view.
													initView();
												}
										}
										
									}
								});
								
							}
						}
						// Runs immediately, without waiting for the per-session message fetches
						// above, which reply later.
						sessionDBM.queryAll(session);
						initView();
					}else {
						initView();
					}
				}
				}
				
			}
		});
		new ContactsUitl().getSeeFriendsApply(Web.getgUserID(), new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				ShowDialog.hideWaitting();
				if (isSuccess){
					int count_friend = 0;
					List<FriendsApply> list = (List<FriendsApply>) obj;
					if (list == null || list.size() == 0){
						MainActivity.setApply(0);
					}else {
						for (int i = 0; i < list.size(); i++) {
							// Only applications with status 0 count toward the badge.
							if (list.get(i).getOpreateStatus() == 0) {
								count_friend ++;
							}
						}
						MainActivity.setApply(count_friend);
					}
				}
			}
		});
		new ContactsUitl().getSeeGuardianApply(Web.getgUserID(), new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				ShowDialog.hideWaitting();
				if (isSuccess){
					int count_guardian = 0;
					List<GuardianApply> list = (List<GuardianApply>) obj;
					if (list == null || list.size() == 0){
						// The friend and guardian callbacks both set the same badge through
						// MainActivity.setApply, so whichever replies last decides the shown
						// value.
						MainActivity.setApply(0);
					}else {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getOpreateStatus() == 0) {
								count_guardian ++;
							}
						}
						MainActivity.setApply(count_guardian);
					}
				}
			}
		});
	}
	
	
	List<Sessions> session = new ArrayList<Sessions>(); 
	public void initView() {
		tianqis = getActivity().getResources().getStringArray(R.array.tianqi);
		tianqiMap.clear();
		int i = 0;
		for (i = 0; i < tianqis.length; i++){
			// Keys are two-digit strings to match the codes read from fa and fb, e.g. index 3
			// gives "03" and index 12 gives "12".
			if (i < 10){
				tianqiMap.put("0"+i, tianqis[i]);
			}else {
				tianqiMap.put(""+i, tianqis[i]);
			}
		}
		
		mListView = (SwipeListView) view.findViewById(R.id.listview);
		view.findViewById(R.id.toplan).setOnClickListener(this);
		cityName = (TextView) view.findViewById(R.id.cityname);
		cityName.setText(TorviZaApplication.getCityName());
		temperature = (TextView) view.findViewById(R.id.temperature);
		phenomenon = (TextView) view.findViewById(R.id.phenomenon);
		weatherimg = (ImageView) view.findViewById(R.id.weatherimg);
		chatManager = ChatManager.getInstance();
		chatManager.setOnSetSessionRefreshListener(this);
		// 默认数据库管理器
		pData = PublicDataBaseManager.getInstance(getActivity());
		
		// Refilled in place because the adapter keeps a reference to this list instance.
		mList.clear();
		
		lastMessage.queryAll(mList);
		
		count=0;
		// The badge is the sum of queryIsThere over all sessions, e.g. sessions returning 2 and 3
		// give 5.
		for (i = 0; i < mList.size(); i++) {
			int isread = chatMsgDBM.queryIsThere(Web.getgUserID(), mList.get(i).getUserId());
			count += isread;
		}
		MainActivity.setDrop(count);
		// The adapter is created only once. Later calls just notify it, since mList remains the
		// same instance.
		if (mAdapter==null) {
			mAdapter = new NewsAdapter(getActivity(), mList,mListView.getRightViewWidth());
		}else {
			mAdapter.notifyDataSetChanged();
		}
		mAdapter.setOnRightItemClickListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setAdapter(mAdapter);
		
		LinearLayout tosearch = (LinearLayout) view.findViewById(R.id.tosearch);
		tosearch.setOnClickListener(this);
		view.findViewById(R.id.search_tcha).setOnClickListener(this);
		// Every initView also starts a new weather request.
		initData();
	}
	/**
	 * 消息列表
	 */
	private SwipeListView mListView;
	
	@Override
	public void onResume() {
		MainActivity.cmd=0;
		MainActivity.count=0;
		ChatManager.getInstance().setFriend(null);
		// Runs on every resume: it reloads sessions from the server, rebuilds the list and
		// refetches the weather.
		init();
		super.onResume();
	}
	
	
	/** 
	 * @Title: initData 
	 * @Description: 初始化获取天气预报
	 */
	private void initData() {
		try {
			final String url = getUrl();
			// The network call runs off the main thread. The result is posted to mHandler, which
			// updates the views.
			Thread mThread = new Thread(){
				public void run() {
					System.out.println("--------------url:"+url);
					String json = HttpRequest(url);
					if (json != null){
						JSONObject obj= JSONObject.parseObject(json);
						// Expects the shape {"f":{"f1":[...]}}. If "f" is absent, nothing is sent
						// and the previous weather display stays.
						if (obj != null && obj.getJSONObject("f") != null) {
							String str = obj.getString("f");
							JSONObject jobj = JSONObject.parseObject(str);
							String s = jobj.getString("f1");
							weather = JSON.parseArray(s, Weather.class);
							System.out.println("size"+weather.size());
							// 发送天气消息
							mHandler.sendEmptyMessage(GET_WEATHER);
						}
					}
				}
			};
			mThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/** 
	 * @Title: getUrl 
	 * @Description: 获取天气预报url
	 * @return
	 * @throws Exception
	 */
	private String getUrl() throws Exception{
		String date = DateUtil.showDate("yyyy-MM-dd HH:mm", System.currentTimeMillis());
		// The area ID is looked up from the current city name in the local public database. The
		// URL also carries the current time as yyyy-MM-dd HH:mm.
		String areaid = pData.queryAreaid(TorviZaApplication.getCityName());
		// 声明获取类型
		String type = "forecast_v";
		String url = SmartWeatherUrlUtil.getInterfaceURL(areaid, type, date);
		return url;
	}
	@Override
	public void onRightItemClick(View v, int position) {
		// Subtracts this session's unread value before deleting, e.g. a badge of 5 with 2 unread
		// here becomes 3.
		int isread = chatMsgDBM.queryIsThere(Web.getgUserID(), mList.get(position).getUserId());
		count=count-isread;
		MainActivity.setDrop(count);
		// Deletes from the database before removing the row, because both use the object at this
		// position.
		lastMessage.delete(mList.get(position));
		mList.remove(position);
		mAdapter.notifyDataSetChanged();
		Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Sessions ss = mList.get(position);
		ChatFriend chFriend = new ChatFriend(ss.getUserId(), ss.getUerType(),ss.getSex(),ss.getUserName(),ss.getHeadPortrait());
		Bundle bundle = new Bundle();
		bundle.putSerializable("CHFRIEND",chFriend);
		// The unread value is read and subtracted from the badge before ChatActivity opens.
		int isread = chatMsgDBM.queryIsThere(Web.getgUserID(), ss.getUserId());
		count=count-isread;
		MainActivity.setDrop(count);
		ActivityJump.jumpActivity(getActivity(), ChatActivity.class,bundle);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tosearch:
		case R.id.search_tcha:
			Bundle bun = new Bundle();
			bun.putInt("state", 0);
			ActivityJump.jumpActivity(getActivity(), SerachMessagActivity.class,bun);
			break;
		case R.id.toplan:
			Bundle bundle = new Bundle();
			bundle.putSerializable("USERINFO", TorviZaApplication.getUserInfo());
			ActivityJump.jumpActivity(getActivity(), QuestionActivity.class,bundle);
			break;
		}
	}
	
	/**
	 * Called by ChatManager when sessions change. It reruns the whole init, including the server
	 * requests.
	 */
	@Override
	public void onSetSessionRefresh() {
		System.out.println("------getmessage");
		init();
	}
	/** 
	 * @Title: HttpRequest 
	 * @Description: http请求
	 * @param requestUrl请求地址
	 * @return 返回JSON字符串
	 */
	private  String HttpRequest( String requestUrl) {
		// 创建StringBuffer对象用来操作字符串
		StringBuffer sb = new StringBuffer();
		// 将地址转换成字符流
		InputStream ips = getInputStream(requestUrl);
		
		// A null stream means the connection failed. The caller then skips parsing.
		if (ips == null) {
			return null;
		}
		InputStreamReader isreader = null;
		
		try {
			isreader = new InputStreamReader(ips,"utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader bufferedReader = new BufferedReader(isreader);
		String temp;
		// 判断获取的数据
		try {
			while ((temp = bufferedReader.readLine()) != null) {
				sb.append(temp);
			}
			bufferedReader.close();
			isreader.close();
			ips.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a read error, returns whatever text was collected up to that point.
		return sb.toString();
	}
	/** 
	 * @Title: getInputStream 
	 * @Description: 将地址转换为字符流
	 * @param requestUrl请求api
	 * @return
	 */
	private static InputStream getInputStream(String requestUrl) {
		HttpURLConnection urlConnection = null;
		URL url = null;
		try {
			// 实例化url
			url = new URL(requestUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		InputStream in = null;
		try {
			// 打开连接
			urlConnection = (HttpURLConnection) url.openConnection();
			// 访问类型
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("GET");
			// 连接
			urlConnection.connect();
			// 获取数据返回的输入流转换为字符流
			in = urlConnection.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (in == null) {
			in = null;
		}
		return in;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		tianqis = null;
	}
}
