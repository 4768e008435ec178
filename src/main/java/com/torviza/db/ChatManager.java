/*
 * Keeps one shared chat manager that sends and receives chat messages, records each conversation's
 * latest message as a session row, and saves messages in the local database. For sending, text
 * goes straight to the messaging service. Image, audio and video messages first go through an
 * AsyncTask that checks the local file exists, then are uploaded, and then the returned URL is
 * sent as the content. For receiving, the manager works out the sender's name and avatar from the
 * local friend, guardian or customer-service tables, or from two network lookups. It then stores
 * the session and the message and notifies whichever listener fits the chat screen currently open.
 * The open chat partner and the listeners are instance state that later callbacks read, so they
 * must be set before messages arrive.
 */
package com.torviza.db;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.umeng.soexample.commons.Constants;
import com.torviza.app.TorviZaApplication;
import com.torviza.audiomanager.AudioFileManager;
import com.torviza.audiomanager.IAudioFileManager;
import com.torviza.bean.Cuservice;
import com.torviza.bean.DoctorUserInfo;
import com.torviza.bean.PatientUserInfo;
import com.torviza.chat.ChatMsgutil;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;
import com.torviza.entity.Friend;
import com.torviza.entity.Guardias;
import com.torviza.entity.Sessions;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.listener.ISendMsg;
import com.torviza.listener.OnResponseListener;
import com.torviza.simple.SimpleOnFileUploaderListener;
import com.torviza.uitl.BitmapUtil;
import com.torviza.uitl.FileOperation;
import com.torviza.uitl.PathUtil;
import com.torviza.uitl.ShowDialog;
import com.torviza.useinfo.UserInfoUtil;
import com.torviza.videomanager.IVideoFileManager;
import com.torviza.videomanager.VideoFileManager;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.zalrelix.member.R;

import java.io.File;
import java.util.List;
import java.util.Random;

public class ChatManager implements IChatManager {
	private final static String TAG = "ChatManager";
	/**
	 * Receives incoming messages only while the sender is the friend whose chat is open (see
	 * friends); other senders trigger the session-refresh listener instead.
	 */
	private OnReceivedChatMsgListener onReceivedChatMsgListener;
	/**
	 * Overwritten by every sendChatMessage and sendCopyMsg call, so the most recent send replaces
	 * it; UpLoadTask copies it at construction to keep its own message's listener.
	 */
	private OnSendChatMessageListener onSendChatMessageListener;
	private ISendMsg sendMsg;
	/**
	 * Set while a chat screen is open; decides whether an incoming message is marked read and
	 * routed to onReceivedChatMsgListener, and supplies name and avatar for outgoing session rows.
	 */
	private ChatFriend friends;// 信息界面的好友
	private static IDatabaseManager.IDBMChatMessage chatMsgDBM;
	private static IDatabaseManager.IDBMFriends friedsDBM;
	private static IDatabaseManager.IDBMCustomerService cusDBM;// 客服
	private static IDatabaseManager.IDBMGuardias guarDBM;
	private static IDatabaseManager.IDBMLastMessage lastMessage;
	private static IChatManager instance;
	private OnSetSessionRefreshListener onSaveLastChatMsgListener;

	private ChatManager() {

		sendMsg = SendMsg.getInstance();
	}

	/**
	 * Builds the single instance lazily under the class lock, but re-fetches every static database
	 * handle on each call, so callers always get the handles DatabaseManager currently returns.
	 */
	public synchronized static IChatManager getInstance() {
		if (null == instance) {
			instance = new ChatManager();
		}
		chatMsgDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class,
				IDatabaseManager.IDBMChatMessage.ID);
		friedsDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMFriends.class,
				IDatabaseManager.IDBMFriends.ID);
		cusDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMCustomerService.class,
				IDatabaseManager.IDBMCustomerService.ID);
		lastMessage = DatabaseManager.queryInterface(IDatabaseManager.IDBMLastMessage.class,
				IDatabaseManager.IDBMLastMessage.ID);
		guarDBM = DatabaseManager.queryInterface(IDatabaseManager.IDBMGuardias.class,
				IDatabaseManager.IDBMGuardias.ID);
		return instance;
	}

	@Override
	public void setFriend(ChatFriend friends) {
		this.friends = friends;
	}

	@Override
	public void clearFriend() {
		if (null != friends)
			friends = null;
	}

	@Override
	public int getChatMessageList(int myid, int friendid,
			int maxMsgId, int size, List<ChatMessage> msgList) {
		// No database handle means no history to load; 0 is returned and msgList is left
		// untouched.
		if (chatMsgDBM == null)
			return 0;

		return chatMsgDBM.queryPersonal(myid, friendid, maxMsgId, size,
				msgList);
	}

	@Override
	public void sendChatMessage(ChatMessage msg, boolean isReSend,
			OnSendChatMessageListener listener) {
		// A first send stores the message before any network work, so it shows locally even if
		// sending fails; a resend skips this because the row already exists.
		if (!isReSend) {
			saveChatMsg(msg);
		}
		//保存最后一条数据库到本地
		Sessions ss = new Sessions();
		ss.setUserId(msg.getDestUid());
		ss.setUerType(msg.getDesttype());
		ss.setMsgId(msg.getMessageId());
		ss.setMsgType(msg.getMsgtype());
		ss.setContent(msg.getContent());
		ss.setCreateTime(System.currentTimeMillis());
		System.out.println("----------" + msg.getDesttype());
		// Destination type 3 is looked up in the customer-service table, except destination id 2;
		// if no row is found, a fixed placeholder name is used and no avatar is set.
		if (msg.getDesttype() == 3 && msg.getDestUid() != 2) {
			Cuservice cuservice = cusDBM.query(msg.getDestUid());
			if (cuservice == null) {
				ss.setUserName("晨光客服客服");
			} else {
				ss.setUserName(cuservice.getManageUserName());
				ss.setHeadPortrait(cuservice.getHeadportrait());
			}
			ss.setSex(0);
		} else {
			// Other destinations take name, avatar and sex from the open chat partner; with no
			// partner set, the session row keeps no name.
			if (null != friends) {
				ss.setUserName(friends.getUserName());
				ss.setHeadPortrait(friends.getHeadPortrait());
				ss.setSex(friends.getSex());
			}
		}
		// The session row is written before sending starts, so the conversation list changes even
		// if the send later fails.
		lastMessage.inser(ss);

		onSendChatMessageListener = listener;
		switch (msg.getMsgtype()) {
		case ChatMessage.MSG_TYPE_TEXT:
			sendNormalMsg(msg, listener);
			break;
		case ChatMessage.MSG_TYPE_IMAGE:
		case ChatMessage.MSG_TYPE_AUDIO:
		case ChatMessage.MSG_TYPE_VIDEO:
			// Media sends need external storage; without it the listener is told of failure at
			// once and nothing is uploaded.
			if (!FileOperation.hasSDcard()) {
				onSendChatMessageListener.onSendChatMessage(false, null);
			} else {
				new UpLoadTask().execute(msg);
			}
			break;
		}
	}

	/**
	 * Runs the file-existence check off the main thread, then starts the upload from
	 * onPostExecute; results reach the listener through the uploader and message callbacks.
	 */
	class UpLoadTask extends AsyncTask<ChatMessage, Integer, Boolean> {

		private IImageFileManager imageFileManager;
		private IVideoFileManager videoFileManager;
		private IAudioFileManager audioFileManager;
		private ChatMessage msg;
		/**
		 * Field initializer copies the outer listener when the task is constructed, so a later
		 * send that overwrites the outer field still reports this message's result to its own
		 * caller.
		 */
		private OnSendChatMessageListener onSendChatMessageListener = ChatManager.this.onSendChatMessageListener;// 本条消息的监听

		public UpLoadTask() {
			imageFileManager = ImageFileManager.getInstance();
			videoFileManager = VideoFileManager.getInterface();
			audioFileManager = AudioFileManager.getInterface();

		}

		@Override
		protected Boolean doInBackground(ChatMessage... ms) {
			// Only the first argument is used; sendChatMessage always passes exactly one message.
			msg = ms[0];
			boolean b = false;
			switch (msg.getMsgtype()) {
			case ChatMessage.MSG_TYPE_IMAGE:
			case ChatMessage.MSG_TYPE_AUDIO:
			case ChatMessage.MSG_TYPE_VIDEO:
				// Returns true only when the message content is a non-empty path to an existing
				// file; other message types leave false, which onPostExecute reports as failure.
				b = sendMultiMediaMsg(msg);
				break;
			}
			return b;
		}

		/**
		 * Returns the saved thumbnail's path, or null when the bitmap could not be made or saved.
		 * Images use the util's default thumbnail and videos a 200x200 micro-kind frame, written
		 * as THUMB_ plus the current millis plus .jpg under the friends picture folder.
		 */
		private String createThumbnail(String path, byte msgType) {
			Bitmap thrumBmp = null;

			// 产生缩略图
			if (msgType == ChatMessage.MSG_TYPE_IMAGE) {
				thrumBmp = BitmapUtil.createImageThumbnail(path);
			} else if (msgType == ChatMessage.MSG_TYPE_VIDEO) {
				thrumBmp = BitmapUtil
						.getVideoThumbnail(path, 200, 200,
								MediaStore.Images.Thumbnails.MICRO_KIND);
			}
			if (thrumBmp != null) {
				String filename = "THUMB_" + System.currentTimeMillis() + ".jpg";
				String filepath = PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD
						+ filename;
				if (BitmapUtil.saveBitmap2file(thrumBmp, filepath)) {
					// The bitmap is recycled only after a successful save; on a failed save it is
					// left to the garbage collector.
					if (!thrumBmp.isRecycled()) {
						thrumBmp.recycle();// 回收图片所占的内存
					}
					return filepath;
				} else {
					Log.e(TAG, "保存图片缩略图失败");
					return null;
				}
			} else {
				Log.e(TAG, "生成图片缩略图失败");
				return null;
			}
		}

		/**
		 * 上传视频
		 */
		private void sendVideo() {
			String path = msg.getContent();
			videoFileManager.upload(path, new SimpleOnFileUploaderListener() {

				@Override
				public void onUploadSuccess(int status, String url,
						String urlThumb) {
					// A non-zero upload status counts as failure; the message status is not
					// changed on this path.
					if (status != 0) {
						onSendChatMessageListener.onSendChatMessage(false,
								null);
					} else {
						// Success status with no URL is also failure; the status is set to
						// SEND_FAIL in memory only, since the row was already stored before
						// upload.
						if (url == null) {
							// 数据已经库保存过了
							Log.e(TAG, "上传失败");
							msg.setStatus(ChatMessage.SEND_FAIL);
							onSendChatMessageListener.onSendChatMessage(false,
									null);
							return;
						}
						System.out.println("------缩略图路径：" + urlThumb);
						// The local path in content is replaced by the uploaded URL before
						// sending, so the peer and the saved row get the remote address; the
						// thumbnail URL comes from the server.
						msg.setThumb(urlThumb);
						msg.setContent(url);
						sendMsg.sendMsg(new OnResponseListener() {
							@Override
							public void onResponse(int result, int messageId,
									int sequence, long create) {
								msg.setStatus(result == 0 ? ChatMessage.SEND_SUCCESS : ChatMessage.SEND_FAIL);
								msg.setMessageId(messageId);
								msg.setSequence(sequence);
								// The server's create value is scaled by 1000 to match the
								// millisecond times used elsewhere, for example 1500 becomes
								// 1500000.
								msg.setCreateDate(create * 1000);
								// Success stores the updated message through saveChatMsg, which
								// updates the existing row because its id was set by the first
								// save.
								saveAndNotify(result == 0, msg, onSendChatMessageListener);
							}
						}, msg.getDestUid(), msg.getDesttype(),
								msg.getMsgtype(), msg.getContent(),
								msg.getFileSize(), msg.getTimeLen(), 1);
					}
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					System.out.println("上传：" + current + "/" + count);
				}

				@Override
				public void onFailure(Exception ex) {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onNoFileError() {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

			});
		}

		/**
		 * Same flow as sendVideo, but no thumbnail is recorded; only the content is swapped for
		 * the uploaded URL.
		 */
		private void sendAudio() {
			String path = msg.getContent();
			audioFileManager.upload(path, new SimpleOnFileUploaderListener() {
				@Override
				public void onUploadSuccess(int status, String url,
						String urlThumb) {
					if (status != 0) {
						onSendChatMessageListener.onSendChatMessage(false,
								null);
					} else {
						if (url == null) {
							// 数据已经库保存过了
							Log.e(TAG, "上传失败");
							msg.setStatus(ChatMessage.SEND_FAIL);
							onSendChatMessageListener.onSendChatMessage(false,
									null);
							return;
						}
						msg.setContent(url);
						sendMsg.sendMsg(new OnResponseListener() {
							@Override
							public void onResponse(int result, int messageId,
									int sequence, long create) {
								msg.setStatus(result == 0 ? ChatMessage.SEND_SUCCESS : ChatMessage.SEND_FAIL);
								msg.setMessageId(messageId);
								msg.setSequence(sequence);
								msg.setCreateDate(create * 1000);
								saveAndNotify(result == 0, msg, onSendChatMessageListener);
							}
						}, msg.getDestUid(), msg.getDesttype(),
								msg.getMsgtype(), msg.getContent(),
								msg.getFileSize(), msg.getTimeLen(), 1);
					}
				}

				@Override
				public void onFailure(Exception ex) {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onNoFileError() {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}
			});
		}

		/**
		 * Like sendVideo, but also builds a thumbnail from the local image and renames it to the
		 * server's thumbnail name, so the cached file matches the thumb URL stored in the message.
		 */
		private void sendImage() {
			final String path = msg.getContent();
			imageFileManager.upload(path, new SimpleOnFileUploaderListener() {
				@Override
				public void onUploadSuccess(int status, String url,
						String urlThumb) {
					if (status != 0) {
						onSendChatMessageListener.onSendChatMessage(false,
								null);
					} else {
						if (url == null) {
							// 数据已经库保存过了
							Log.e(TAG, "上传图片失败");
							msg.setStatus(ChatMessage.SEND_FAIL);
							onSendChatMessageListener.onSendChatMessage(false,
									null);
							return;
						}
						// 产生缩略图
						String thumbPath = createThumbnail(path, ChatMessage.MSG_TYPE_IMAGE);
						// A failed thumbnail does not stop the send; the message still carries the
						// server's thumbnail URL.
						if (null != thumbPath) {
							imageFileManager.moveAndRenameImage(thumbPath,
									PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD,
									urlThumb);
						}
						msg.setThumb(urlThumb);
						msg.setContent(url);
						sendMsg.sendMsg(new OnResponseListener() {
							@Override
							public void onResponse(int result, int messageId,
									int sequence, long create) {
								msg.setStatus(result == 0 ? ChatMessage.SEND_SUCCESS : ChatMessage.SEND_FAIL);
								msg.setMessageId(messageId);
								msg.setSequence(sequence);
								msg.setCreateDate(create * 1000);
								saveAndNotify(result == 0, msg, onSendChatMessageListener);
							}
						}, msg.getDestUid(), msg.getDesttype(),
								msg.getMsgtype(), msg.getContent(),
								msg.getFileSize(), msg.getTimeLen(), 1);
					}
				}

				@Override
				public void onNoFileError() {
					onSendChatMessageListener.onSendChatMessage(false, null);
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					System.out.println("上传：" + current + "/" + count);
				}

				@Override
				public void onFailure(Exception ex) {
					Log.e(TAG, "上传失败onFailure");
					onSendChatMessageListener.onSendChatMessage(false, null);
				}
			});
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A false result or a missing message sends one failure callback; otherwise the
			// type-specific upload starts on the main thread.
			if (result && msg != null) {
				switch (msg.getMsgtype()) {
				case ChatMessage.MSG_TYPE_IMAGE:
					sendImage();
					break;
				case ChatMessage.MSG_TYPE_AUDIO:
					sendAudio();
					break;
				case ChatMessage.MSG_TYPE_VIDEO:
					sendVideo();
					break;
				}

			} else {
				onSendChatMessageListener.onSendChatMessage(false, null);
			}
		}
	}

	@Override
	public void receiveChatMessage(final ChatMessage msg) {
		// 无网络时不接收消息，且不接收自己发送的消息
		if (!TorviZaApplication.isNet
				|| msg.getSourceUid() == Web.getgUserID() || null == chatMsgDBM
				|| null == msg.getContent()) {
			return;
		}
		// The sound setting posts an icon-only notification with default sound and vibration under
		// a random id, so repeated alerts do not replace one another.
		if (Constants.isSound) {
			NotificationManager mNotificationManager = (NotificationManager) TorviZaApplication
					.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification();
			notification.icon = R.drawable.logo_72;// 小图标
			notification.defaults |= Notification.DEFAULT_SOUND;// 声音
			notification.defaults |= Notification.DEFAULT_VIBRATE;// 震动

			Random random = new Random(System.currentTimeMillis());
			int id = random.nextInt(Integer.MAX_VALUE);
			mNotificationManager.notify(id, notification);
		}
		// Image and audio messages get a thumbnail URL derived from their content URL before
		// storage.
		if (msg.getMsgtype() == ChatMessage.MSG_TYPE_IMAGE
				|| msg.getMsgtype() == ChatMessage.MSG_TYPE_AUDIO) {
			String urlThumb = FileOperation.getThumbUrl(msg.getContent());
			msg.setThumb(urlThumb);
		}
		msg.setDirecTion(ChatMessage.DIR_RECE);
		// -----------保存最后聊天记录---------------------------
		final Sessions ss = new Sessions();
		ss.setUserId(msg.getSourceUid());
		ss.setUerType(msg.getSrctype());
		ss.setMsgId(msg.getMessageId());
		ss.setMsgType(msg.getMsgtype());
		ss.setContent(msg.getContent());
		ss.setCreateTime(msg.getCreateDate());
		// Non-customer-service senders are resolved in order: local friend, then guardian, then
		// network lookups. Each of the first two stores at once and returns.
		if (msg.getSrctype() != 3) {
			Friend friend = friedsDBM.queryFriendId(msg.getSourceUid());
			if (friend == null) {
				Guardias gu = guarDBM.query(msg.getSourceUid());
				if (gu != null) {
					ss.setUserName(gu.getUserName());
					ss.setHeadPortrait(gu.getHeadPortrait());
					ss.setSex(gu.getSex());
					notifySessionIsF(ss, msg);
					return;
				} else {
					// Counts finished lookups in a one-element array so the anonymous callbacks
					// can change it; notifySession saves only when it reaches 2.
					final int[] count = {0};// 本条消息已返回的请求数
					// 好友获取
					if (msg.getSrctype() == 1) {
						// Type 1 senders are fetched as doctors and type 2 as patients, and a
						// successful lookup is inserted as a local friend so later messages hit
						// the local branch.
						new UserInfoUtil().getADoctorInfo(Web.getgUserID(), 1,
								msg.getSourceUid(), new OnResultListener() {
									@Override
									public void onResult(boolean isSuccess,
											int errorCode, Object obj) {
										ShowDialog.hideWaitting();
										if (isSuccess) {
											DoctorUserInfo doctInfo = (DoctorUserInfo) obj;
											Friend friends = new Friend(0, msg
													.getSourceUid(), 1, doctInfo
													.getSex(), doctInfo
													.getUserName(), 2, doctInfo
													.getHeadPortrait(), doctInfo
													.getCode(), doctInfo
													.getJobTitle(), doctInfo
													.getIntroduce(), doctInfo
													.getIsSatrap(), 0);
											friedsDBM.insert(friends);
										}
										count[0]++;
										notifySession(ss, msg, count[0]);
									}
								});
					} else if (msg.getSrctype() == 2) {
						new UserInfoUtil().getPatienInfo(Web.getgUserID(), 2,
								msg.getSourceUid(), new OnResultListener() {
									@Override
									public void onResult(boolean isSuccess,
											int errorCode, Object obj) {
										ShowDialog.hideWaitting();
										if (isSuccess && errorCode == 0
												&& obj != null) {
											PatientUserInfo patiInfo = (PatientUserInfo) obj;
											System.out.println("-------获取用户信息");
											Friend friends = new Friend(0, msg
													.getSourceUid(), 2, patiInfo
													.getSex(), patiInfo
													.getUserName(), 3, patiInfo
													.getHeadPortralt(), patiInfo
													.getCode(), "", "", 0, 0);
											friedsDBM.insert(friends);
										}
										count[0]++;
										notifySession(ss, msg, count[0]);
									}
								});
					}
					// 从会话列表获取用户名称和头像
					new ChatMsgutil().getSession(Web.getgUserID(), 2,
							new OnResultListener() {
								@Override
								public void onResult(boolean isSuccess,
										int errorCode, Object obj) {
									if (isSuccess) {
										List<Sessions> sessions = (List<Sessions>) obj;
										if (sessions != null && sessions.size() > 0) {
											for (int i = 0; i < sessions.size(); i++) {
												if (sessions.get(i).getUserId() == msg
														.getSourceUid()) {
													ss.setUserName(sessions.get(i)
															.getUserName());
													ss.setHeadPortrait(sessions.get(i)
															.getHeadPortrait());
													ss.setSex(sessions.get(i).getSex());
												}
											}
										}
									}
									// The count goes up even on failure, so a failed lookup still
									// lets the message be saved once the other request returns.
									count[0]++;
									notifySession(ss, msg, count[0]);
								}
							});
				}
			} else {
				// 获取好友资料
				ss.setUserName(friend.getUserName());
				ss.setHeadPortrait(friend.getHead_portrait());
				ss.setSex(friend.getSex());
				notifySessionIsF(ss, msg);
				return;
			}

		} else if (msg.getSrctype() == 3) {// 客服
			Cuservice cuservice = cusDBM.query(msg.getSourceUid());
			if (cuservice == null) {
				ss.setUserName("晨光客服客服");
			} else {
				ss.setUserName(cuservice.getManageUserName());
				ss.setHeadPortrait(cuservice.getHeadportrait());
			}
			ss.setSex(0);
			notifySessionIsF(ss, msg);
			return;
		}
	}

	/**
	 * 知道用户名称
	 * 
	 * @param ss
	 * @param msg
	 */
	private void notifySessionIsF(Sessions ss, ChatMessage msg) {
		// Called when the sender's name is already known; the session row is written first, then
		// read state is chosen, and the message is inserted last with that read flag.
		lastMessage.inser(ss);
		if (null != friends) {
			// A message from the partner whose chat is open counts as read and is handed to the
			// chat screen; any other sender leaves it unread and refreshes the session list.
			if (msg.getSourceUid() == friends.getUserId()) {
				msg.setIsread(1);
				if (null != onReceivedChatMsgListener) {
					onReceivedChatMsgListener.onReceivedChatMsg(msg);
				}
			} else {
				msg.setIsread(0);
				if (onSaveLastChatMsgListener != null) {
					System.out.println("---------调用");
					onSaveLastChatMsgListener.onSetSessionRefresh();
				}
			}

		} else {
			msg.setIsread(0);
			if (onSaveLastChatMsgListener != null) {
				System.out.println("---------调用");
				onSaveLastChatMsgListener.onSetSessionRefresh();
			}

		}
		// 添加到数据库
		chatMsgDBM.insert(msg);
	}

	/**
	 * 不知道用户名称
	 * 
	 * @param ss
	 * @param msg
	 * @param count 已返回的请求数
	 */
	private void notifySession(final Sessions ss, final ChatMessage msg, int count) {
		// 用户信息和会话信息都返回后才保存
		if (count == 2) {
			// 添加到数据库
			lastMessage.inser(ss);
			if (null != friends) {
				if (msg.getSourceUid() == friends.getUserId()) {
					msg.setIsread(1);
					if (null != onReceivedChatMsgListener) {
						onReceivedChatMsgListener.onReceivedChatMsg(msg);
					}
				} else {
					msg.setIsread(0);
					if (onSaveLastChatMsgListener != null) {
						System.out.println("---------调用");
						onSaveLastChatMsgListener.onSetSessionRefresh();
					}
				}

			} else {
				msg.setIsread(0);
				if (onSaveLastChatMsgListener != null) {
					System.out.println("---------调用");
					onSaveLastChatMsgListener.onSetSessionRefresh();
				}

			}
			// 添加到数据库
			chatMsgDBM.insert(msg);
		}
	}

	/**
	 * Text messages are sent as-is without upload; only status and create date are taken from the
	 * response before saving.
	 */
	private void sendNormalMsg(final ChatMessage msg, final OnSendChatMessageListener listener) {
		System.out.println("----------------发送");
		sendMsg.sendMsg(new OnResponseListener() {
			@Override
			public void onResponse(int result, int messageId, int sequence,
					long create) {
				msg.setStatus(result == 0 ? ChatMessage.SEND_SUCCESS : ChatMessage.SEND_FAIL);
				msg.setCreateDate(create * 1000);
				saveAndNotify(result == 0, msg, listener);
			}
		}, msg.getDestUid(), msg.getDesttype(), msg.getMsgtype(),
				msg.getContent(), msg.getFileSize(), msg.getTimeLen(), 1);
	}

	/**
	 * 发送完成后通知和保存
	 * 
	 * @param isSuccess
	 * @param msg
	 * @param onSendChatMessageListener 发送这条消息时的监听
	 */
	private void saveAndNotify(boolean isSuccess, ChatMessage msg, OnSendChatMessageListener onSendChatMessageListener) {
		System.out.println("!!!!!!!!!!!!!" + (isSuccess ? "发送成功" : "发送失败")
				+ ",msg:" + msg.getContent());
		if (null != onSendChatMessageListener) {
			onSendChatMessageListener.onSendChatMessage(isSuccess, isSuccess ? msg
					: null);
		}
		System.out.println(">>>>>>>>>>>>>>saveAndNotify");
		if (isSuccess) {
			saveChatMsg(msg);
		}
	}

	private boolean sendMultiMediaMsg(final ChatMessage msg) {
		boolean b = false;
		if (null != msg) {
			String path = msg.getContent();
			// An empty or null path, or a file that no longer exists, yields false and the send is
			// reported as failed.
			if (null != path && !path.equals("") && new File(path).exists()) {
				b = true;
			}
		}
		return b;
	}

	@Override
	public void setOnReceivedChatMsgListener(
			OnReceivedChatMsgListener onReceivedChatMsgListener) {
		this.onReceivedChatMsgListener = onReceivedChatMsgListener;
	}

	@Override
	public int getAllChatUnreadCount() {
		return 0;
	}

	@Override
	public void deleteAllChatMsg() {
		chatMsgDBM.deleteAll();
	}

	@Override
	public long saveChatMsg(ChatMessage msg) {
		long id = -1;
		if (null != msg && null != chatMsgDBM) {
			if (chatMsgDBM.isExist(msg.getId())) {
				chatMsgDBM.update(msg);
				// 更新数据库
				id = msg.getId();
			} else {
				// 添加数据库
				id = chatMsgDBM.insert(msg);
			}
		}
		return id;
	}

	@Override
	public void setOnSetSessionRefreshListener(
			OnSetSessionRefreshListener onSaveLastChatMsgListener) {
		System.out.println("设置监听");
		this.onSaveLastChatMsgListener = onSaveLastChatMsgListener;
	}

	@Override
	public int updateUnreadCount(long userid) {
		return 0;
	}

	@Override
	public int getUserChatUnreadCount(long userId) {
		return 0;
	}

	/**
	 * Sends stored content directly with no upload step, so media content must already be a remote
	 * URL; the message is saved first, and the shared listener field is replaced.
	 */
	@Override
	public void sendCopyMsg(final ChatMessage chatMsg,
			OnSendChatMessageListener onSendChatMessageListener) {
		saveChatMsg(chatMsg);
		this.onSendChatMessageListener = onSendChatMessageListener;
		sendMsg.sendMsg(new OnResponseListener() {
			@Override
			public void onResponse(int result, int messageId, int sequence,
					long create) {
				chatMsg.setStatus(result == 0 ? ChatMessage.SEND_SUCCESS : ChatMessage.SEND_FAIL);
				chatMsg.setMessageId(messageId);
				chatMsg.setSequence(sequence);
				chatMsg.setCreateDate(create * 1000);
				saveAndNotify(result == 0, chatMsg, onSendChatMessageListener);
			}
		}, chatMsg.getDestUid(), chatMsg.getDesttype(), chatMsg.getMsgtype(),
				chatMsg.getContent(), chatMsg.getFileSize(),
				chatMsg.getTimeLen(), 1);
	}
}
