/*
 * Turns a list of ChatMessage objects into chat rows for a list view, one row per message. Each
 * row inflates a single layout holding both a left half for received messages and a right half for
 * sent ones, and the message direction decides which half is shown. getView reuses rows through a
 * ViewHolder and hands off to displayView, which picks displayRightContent or displayLeftContent.
 * Those first reset visibility and background through initRightHolder or initLeftHolder, then fill
 * in content by message type and attach click handlers. Thumbnails arrive asynchronously, so each
 * view is tagged with its message and late results for a recycled row are dropped. One shared
 * MediaPlayer plays voice clips, together with the animation of the last tapped voice icon, and
 * stopPlayer and releasePlayer let the owning activity halt playback.
 */
package com.torviza.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrelix.member.R;
import com.torviza.activity.VideoPlayActivity;
import com.torviza.activity.ViewPagerActivity;
import com.torviza.app.TorviZaApplication;
import com.torviza.audiomanager.AudioFileManager;
import com.torviza.audiomanager.IAudioFileManager;
import com.torviza.bean.PatientUserInfo;
import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.simple.SimpleOnFileDownLoaderListener;
import com.torviza.uitl.BitmapUtil;
import com.torviza.uitl.DateUtil;
import com.torviza.uitl.EmotionUtil;
import com.torviza.uitl.PathUtil;
import com.torviza.view.ChatMsgCardView;
import com.torviza.view.ChatPopupWindow;
import com.torviza.view.CircleImageView;
import com.torviza.view.VideoImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Backed directly by the caller's list, not a copy. addItem and updateItem change that list in
 * place, so the caller and the adapter see the same data.
 */
public class ChatMessageAdapter extends BaseAdapter {
	private static final String TAG = "ChatMessageAdapter";
	/**
	 * Typed as ChatActivity rather than a plain Context because the resend handler in
	 * showSendStatus calls its sendMsg method.
	 */
	private ChatActivity context;
	private LayoutInflater mInflater;
	/**
	 * Row order follows this list exactly. The time header for each row compares its createDate
	 * with the item just before it here.
	 */
	private List<ChatMessage> chatList;
	/**
	 * Singleton file manager used to download image and video thumbnails into local folders before
	 * decoding them.
	 */
	private IImageFileManager man;
	private IAudioFileManager audioManager;
	/**
	 * A single player is created once and reused for every voice clip. playVoice resets it before
	 * loading each new source, so only one clip plays at a time.
	 */
	private MediaPlayer player = new MediaPlayer();
	/**
	 * The frame animation of the voice icon tapped most recently. It is shared by playVoice, its
	 * completion listener and stopPlayer, and is overwritten on every tap.
	 */
	private AnimationDrawable animation;
	/**
	 * Read in playVoice to get the current music stream volume.
	 */
	private AudioManager am;
	private ChatFriend friendInfo;
	private int userType;
	public static int maxVolume = 0;

	/**
	 * Type codes compared against getMsgtype() when binding a row. MSG_TYPE_IMAGE and
	 * MSG_TYPE_VIDEO are also passed to createThumbnail to choose how it builds a thumbnail.
	 */
	public static final byte MSG_TYPE_TEXT = 0x00;// 文本
	public static final byte MSG_TYPE_IMAGE = 0x01;// 图片
	public static final byte MSG_TYPE_AUDIO = 0x02;// 音频
	public static final byte MSG_TYPE_VIDEO = 0x03;// 视频
	public static final byte MSG_TYPE_GIF = 0x04;
	public static final byte MSG_TYPE_CARD = 0x05;
	public static final byte MSG_TYPE_SYSTEM = 0x06;
	public static final byte MSG_TYPE_NULL = 0x07;
	public static final byte MSG_TYPE_LOCATION = 0x08;

	/**
	 * Direction codes compared against getDirecTion(). DIR_SEND fills the right half and DIR_RECE
	 * the left half. Any other value only logs an error and leaves the row as it was last bound.
	 */
	public static final int DIR_SEND = 10;// 消息方向
	public static final int DIR_RECE = 11;

	/**
	 * showSendStatus handles three of these codes: STATUS_SENDING shows a spinner, SEND_FAIL shows
	 * a tappable retry icon, and SEND_SUCCESS hides the indicator. Any other status only clears
	 * the indicator's child views.
	 */
	public static final int STATUS_SENDING = 24;// 消息状态

	public static final int SEND_SUCCESS = 1;
	public static final int SEND_FAIL = 2;
	public static final int READ = 3;
	public static final int UNREAD = 4;
	public static final int RECEIVE_FAIL = 5;

	/**
	 * The same two-character suffix is written out literally in displayLeftContent, where it is
	 * inserted before ".jpg" to build a received video's thumbnail name.
	 */
	public static final String TAGE = "_s";
	/**
	 * 30 × 60 × 1000 = 1,800,000 ms, which is thirty minutes. A gap longer than this before a
	 * message shows the time header above it.
	 */
	private static final long MAX_NO_CHAT_TIME = 30 * 60 * 1000;

	/**
	 * Keeps the message list by reference and looks up the inflater, the image and audio file
	 * manager singletons, and the system AudioManager once, so that getView does not repeat these
	 * lookups.
	 */
	public ChatMessageAdapter(ChatActivity context,
			List<ChatMessage> chatList, ChatFriend chFriend) {
		this.context = context;
		this.chatList = chatList;
		this.friendInfo = chFriend;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		man = ImageFileManager.getInstance();
		audioManager = AudioFileManager.getInterface();
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Appends the message to the shared list and redraws. Like any adapter change behind a list
	 * view, it has to run on the UI thread.
	 */
	public void addItem(ChatMessage item) {
		chatList.add(item);
		notifyDataSetChanged();
	}

	/**
	 * Redraws only. Use it after messages in the shared list have been changed in place.
	 */
	public void updateItem() {
		notifyDataSetChanged();
	}

	public void updateItem(ChatMessage item) {
		System.out.println("------------sadfdfds");
		// Scans from the end and replaces the first entry whose id matches, which is the last such
		// entry in list order. If no id matches, the list is unchanged and no redraw happens.
		for (int i = chatList.size() - 1; i >= 0; i--) {
			if (chatList.get(i).getId() == item.getId()) {
				chatList.set(i, item);
				notifyDataSetChanged();
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever messages are inserted before a
		// row.
		return position;
	}

	/**
	 * Inflates item_chat_list only when no recycled view is supplied, and stores every child view
	 * in a ViewHolder kept as the view's tag. Because a recycled row may have shown any type or
	 * direction, the bind step must reset every child it uses.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_chat_list, null);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.chatLeft = (RelativeLayout) convertView
					.findViewById(R.id.chatLeft);
			holder.hvLeftHead = (CircleImageView) convertView
					.findViewById(R.id.hvLeftHead);
			holder.leftBubble = (LinearLayout) convertView
					.findViewById(R.id.leftBubble);
			holder.tvLeftContent = (TextView) convertView
					.findViewById(R.id.leftContent);
			holder.ivLeftContent = (ImageView) convertView
					.findViewById(R.id.ivLeftImage);
			holder.gvLeft = (GifImageView) convertView
					.findViewById(R.id.gvLeft);
			holder.livVideoLeft = (VideoImageView) convertView
					.findViewById(R.id.livVideoLeft);
			holder.tvLeftLocation = (TextView) convertView
					.findViewById(R.id.tvLeftLocation);
			holder.cmcvLeft = (ChatMsgCardView) convertView
					.findViewById(R.id.cmcvLeft);

			holder.chatRight = (RelativeLayout) convertView
					.findViewById(R.id.chatRight);
			holder.hvRightHead = (CircleImageView) convertView
					.findViewById(R.id.hvRightHead);
			holder.rightBubble = (LinearLayout) convertView
					.findViewById(R.id.rightBubble);
			holder.tvRightContent = (TextView) convertView
					.findViewById(R.id.rightContent);
			holder.ivRightContent = (ImageView) convertView
					.findViewById(R.id.ivRightImage);
			holder.gvRight = (GifImageView) convertView
					.findViewById(R.id.gvRight);
			holder.livVideoRight = (VideoImageView) convertView
					.findViewById(R.id.livVideoRight);
			holder.tvRightLocation = (TextView) convertView
					.findViewById(R.id.tvRightLocation);
			holder.llSendStatus = (LinearLayout) convertView
					.findViewById(R.id.llSendStatus);
			holder.cmcvRight = (ChatMsgCardView) convertView
					.findViewById(R.id.cmcvRight);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All content is filled in here on every call, including for recycled rows.
		displayView(holder, position);
		return convertView;
	}

	// 显示每个条目的内容
	private void displayView(final ViewHolder holder, final int position) {
		// A null holder or a null list entry leaves the row with whatever it last showed.
		if (holder == null) {
			return;
		}
		final ChatMessage msg = chatList.get(position);
		if (msg == null) {
			return;
		}

		// The direction alone decides which half of the shared layout is filled. The other half is
		// hidden by the init method that the chosen content method calls.
		int direction = msg.getDirecTion();
		switch (direction) {
		case DIR_SEND: {
			displayRightContent(holder, position);
			break;
		}
		case DIR_RECE: {
			displayLeftContent(holder, position);
			break;
		}
		default:
			Log.e(TAG, "direction error!!");
			break;
		}
	}

	// 初始化右边布局
	private void initRightHolder(ViewHolder holder, int msgtype) {
		// Hides the received half, shows the sent half, and clears the bubble click listener.
		// Without that, a recycled row would keep the voice playback handler left by an earlier
		// audio message.
		holder.chatLeft.setVisibility(View.GONE);
		holder.chatRight.setVisibility(View.VISIBLE);
		holder.rightBubble.setOnClickListener(null);

		// Each case shows only the child view for its type and hides the rest, because the
		// recycled row may have shown a different type before.
		switch (msgtype) {

		case MSG_TYPE_TEXT:
			holder.tvRightContent.setVisibility(View.VISIBLE);
			holder.rightBubble
					.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.gvRight.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.GONE);
			holder.cmcvRight.setVisibility(View.GONE);
			break;
		case MSG_TYPE_AUDIO:
			holder.rightBubble
					.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.ivRightContent.setVisibility(View.VISIBLE);
			holder.ivRightContent
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			// The voice icon is the voice_right animation list, so its drawable is cast to
			// AnimationDrawable. Stopping it and selecting frame 0 keeps a recycled row from
			// showing the playing frames of an earlier clip.
			holder.ivRightContent.setImageResource(R.anim.voice_right);
			final AnimationDrawable animation = (AnimationDrawable) holder.ivRightContent
					.getDrawable();
			animation.stop();
			animation.selectDrawable(0);
			holder.tvRightContent.setVisibility(View.VISIBLE);
			holder.gvRight.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.GONE);
			holder.cmcvRight.setVisibility(View.GONE);
			break;

		case MSG_TYPE_IMAGE:
			holder.rightBubble
					.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.ivRightContent.setVisibility(View.VISIBLE);
			// Images get a transparent background and fixed 140 by 200 layout parameters.
			// LayoutParams values are in pixels, so the size does not scale with screen density.
			holder.ivRightContent.setBackgroundColor(0x00000000);
			holder.ivRightContent
					.setLayoutParams(new LinearLayout.LayoutParams(140, 200));
			holder.tvRightContent.setVisibility(View.GONE);
			holder.gvRight.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.GONE);
			holder.cmcvRight.setVisibility(View.GONE);
			break;
		case MSG_TYPE_VIDEO:
			holder.rightBubble
					.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.tvRightContent.setVisibility(View.GONE);
			holder.gvRight.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.VISIBLE);
			holder.tvRightLocation.setVisibility(View.GONE);
			holder.cmcvRight.setVisibility(View.GONE);
			break;
		case MSG_TYPE_GIF:
			// GIF and location messages clear the bubble background to transparent instead of
			// using the bubble drawable.
			holder.rightBubble.setBackgroundColor(0x00000000);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.tvRightContent.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.gvRight.setVisibility(View.VISIBLE);
			holder.tvRightLocation.setVisibility(View.GONE);
			holder.cmcvRight.setVisibility(View.GONE);
			break;
		case MSG_TYPE_LOCATION:
			holder.rightBubble.setBackgroundColor(0x00000000);
			holder.tvRightContent.setVisibility(View.GONE);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.gvRight.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.VISIBLE);
			holder.cmcvRight.setVisibility(View.GONE);
			break;
		case MSG_TYPE_CARD:
			holder.rightBubble
					.setBackgroundResource(R.drawable.liaotian_answerkuang);
			holder.tvRightContent.setVisibility(View.GONE);
			holder.ivRightContent.setVisibility(View.GONE);
			holder.gvRight.setVisibility(View.GONE);
			holder.livVideoRight.setVisibility(View.GONE);
			holder.tvRightLocation.setVisibility(View.GONE);
			holder.cmcvRight.setVisibility(View.VISIBLE);
			break;
		// Other types, such as MSG_TYPE_NULL and MSG_TYPE_SYSTEM, change nothing here, so the
		// children keep the visibility set by the row's previous bind.
		default:

			break;
		}
	}

	// 初始化左边布局
	private void initLeftHolder(ViewHolder holder, int msgtype) {
		// This mirrors initRightHolder for the received side. It also makes the bubble visible
		// again, because a MSG_TYPE_NULL bind hides it and the row may be recycled.
		holder.chatLeft.setVisibility(View.VISIBLE);
		holder.chatRight.setVisibility(View.GONE);
		holder.leftBubble.setOnClickListener(null);
		holder.leftBubble.setVisibility(View.VISIBLE);

		switch (msgtype) {
		case MSG_TYPE_TEXT:
			holder.tvLeftContent.setVisibility(View.VISIBLE);
			holder.leftBubble
					.setBackgroundResource(R.drawable.liaotian_quskuang);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.tvLeftContent.setVisibility(View.VISIBLE);
			holder.gvLeft.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			holder.cmcvLeft.setVisibility(View.GONE);
			break;
		case MSG_TYPE_AUDIO:
			holder.leftBubble
					.setBackgroundResource(R.drawable.liaotian_quskuang);
			holder.ivLeftContent.setVisibility(View.VISIBLE);
			holder.ivLeftContent.setImageResource(R.anim.voice_left);
			final AnimationDrawable animation = (AnimationDrawable) holder.ivLeftContent
					.getDrawable();
			// Resets the left voice animation to its first frame, for the same recycling reason as
			// on the sent side.
			animation.stop();
			animation.selectDrawable(0);
			holder.ivLeftContent
					.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.tvLeftContent.setVisibility(View.VISIBLE);
			holder.gvLeft.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			holder.cmcvLeft.setVisibility(View.GONE);
			break;
		case MSG_TYPE_IMAGE:
			holder.leftBubble
					.setBackgroundResource(R.drawable.liaotian_quskuang);
			holder.ivLeftContent.setVisibility(View.VISIBLE);
			holder.ivLeftContent.setBackgroundColor(0x00000000);
			holder.ivLeftContent
					.setLayoutParams(new LinearLayout.LayoutParams(140, 200));
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.gvLeft.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			holder.cmcvLeft.setVisibility(View.GONE);
			break;
		case MSG_TYPE_VIDEO:
			holder.leftBubble
					.setBackgroundResource(R.drawable.liaotian_quskuang);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.gvLeft.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.VISIBLE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			holder.cmcvLeft.setVisibility(View.GONE);
			break;
		case MSG_TYPE_GIF:
			holder.leftBubble.setBackgroundColor(0x00000000);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.gvLeft.setVisibility(View.VISIBLE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			holder.cmcvLeft.setVisibility(View.GONE);
			break;
		case MSG_TYPE_LOCATION:
			holder.leftBubble.setBackgroundColor(0x00000000);
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.gvLeft.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.VISIBLE);
			holder.cmcvLeft.setVisibility(View.GONE);
			break;
		case MSG_TYPE_CARD:
			holder.tvLeftContent.setVisibility(View.GONE);
			holder.ivLeftContent.setVisibility(View.GONE);
			holder.gvLeft.setVisibility(View.GONE);
			holder.livVideoLeft.setVisibility(View.GONE);
			holder.tvLeftLocation.setVisibility(View.GONE);
			holder.cmcvLeft.setVisibility(View.VISIBLE);
			break;
		default:

			break;
		}
	}

	// 显示右边条目内容
	private void displayRightContent(final ViewHolder holder, int position) {
		// Sent messages reach here from displayView, which has already checked that the entry is
		// not null.
		final ChatMessage msg = chatList.get(position);

		long currTime = msg.getCreateDate();
		long lastTime = 0;
		// The first row compares against 0, so any real epoch timestamp exceeds the limit and the
		// first message always gets a header. Example: previous message at 10:00 and this one at
		// 10:31 gives 31 minutes, more than 30, so the header shows. At exactly 10:30 the gap is
		// not greater and the header stays hidden.
		if (position > 0) {
			lastTime = chatList.get(position - 1).getCreateDate();
		}
		if ((currTime - lastTime) > MAX_NO_CHAT_TIME) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(DateUtil.showDate("yyyy-MM-dd HH:mm:ss",
					currTime));
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}

		// Sent rows show the logged-in user's own avatar from the application user info. A null
		// address uses the default drawable, and a failed load also falls back to it through the
		// listener.
		PatientUserInfo user = TorviZaApplication.getUserInfo();
		if (user.getHeadPortralt() != null) {
			TorviZaApplication.imageLoader.displayImage(
					user.getHeadPortralt(), holder.hvRightHead,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder.hvRightHead
									.setImageResource(R.drawable.bg_touxiang_large);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder.hvRightHead.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

		} else {
			holder.hvRightHead.setImageResource(R.drawable.bg_touxiang_large);
		}

		// Only sent rows carry a delivery indicator, so it is refreshed here before the content is
		// bound.
		showSendStatus(holder, msg);

		int msgtype = msg.getMsgtype();

		// Resets visibility first, so the type switch below only has to fill in content.
		initRightHolder(holder, msgtype);
		// filepath and tempContent are used only when a thumbnail has to be generated from a local
		// file.
		String filepath = null, tempContent;
		switch (msgtype) {
		case MSG_TYPE_TEXT: {

			String content = msg.getContent();
			// EmotionUtil turns the text into a spannable string, presumably with emotion images
			// inside it. Returning false from the long-press handler leaves the event unconsumed.
			SpannableString ss = EmotionUtil.getEmotionString(context, content);
			holder.tvRightContent.setText(ss);
			holder.tvRightContent.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ChatPopupWindow.createPopupWindow(context, v, "复制", msg);
					return false;
				}
			});

		}
			break;
		case MSG_TYPE_IMAGE: {
			// A non-null thumb means a remote thumbnail to download. A null thumb means the image
			// is a local file at the content path, which also controls the key_islocal flag added
			// in the click handler.
			final String imagethumb = msg.getThumb();

			holder.ivRightContent.setTag(msg);// 下载回来时本行可能已显示别的消息
			if (imagethumb != null) {
				// The download callback may fire after the row has been rebound, so it compares
				// the view's tag with this message before setting the bitmap.
				man.download(msg.getThumb(),
						PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD,
						new SimpleOnFileDownLoaderListener() {

							@Override
							public void onDownloadSuccess(String localSavePath) {
								if (holder.ivRightContent.getTag() != msg)
									return;
								Bitmap bmp = BitmapFactory
										.decodeFile(localSavePath);
								holder.ivRightContent.setImageBitmap(bmp);
							}
						});
			} else {
				// With no thumb, a thumbnail is built from the local file on every bind and
				// written to a new temp file. This happens synchronously, on the calling thread.
				tempContent = msg.getContent();
				if (tempContent != null) {
					filepath = createThumbnail(tempContent,
							ChatMessageAdapter.MSG_TYPE_IMAGE);
					Bitmap bmp = BitmapFactory.decodeFile(filepath);
					holder.ivRightContent.setImageBitmap(bmp);
				}
			}

			// Builds a gallery of the content of every image message in list order and opens it at
			// the tapped one, matched by messageId. Example: image messages at positions 2, 5 and
			// 9, tapping the one at 5, gives three URLs and index 1. If several share the id, the
			// last match sets the index.
			holder.ivRightContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ViewPagerActivity.class);
					int index = 0;
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < chatList.size(); i++) {
						if (chatList.get(i).getMsgtype() == MSG_TYPE_IMAGE) {
							list.add(chatList.get(i).getContent());
							if (chatList.get(i).getMessageId() == msg
									.getMessageId()) {
								index = list.size() - 1;
							}
						}
					}

					String[] url = new String[list.size()];
					list.toArray(url);
					intent.putExtra("key_url", url);
					intent.putExtra("key_postion", index);
					if (imagethumb == null) {
						intent.putExtra("key_islocal", true);
					}
					context.startActivity(intent);
				}
			});

			holder.ivRightContent
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							ChatPopupWindow.createPopupWindow(context, v, "复制",
									msg);
							return false;
						}
					});

		}
			break;
		case MSG_TYPE_VIDEO: {

			// Replaces the last four characters of the thumb with ".jpg", for example "a/b.mp4"
			// becomes "a/b.jpg". This assumes a three-letter extension with its dot, and a thumb
			// shorter than four characters would throw.
			String thumb = msg.getThumb();
			if (thumb != null) {
				thumb = msg.getThumb()
						.substring(0, msg.getThumb().length() - 4) + ".jpg";
			}
			System.out.println("路径缩略图：" + thumb);
			// Tags the video view so that a late download for a message this row no longer shows
			// is ignored.
			holder.livVideoRight.setTag(msg);
			if (thumb != null) {
				man.download(thumb, PathUtil.FRIENDS_VIDEO_PATH_IN_SDCARD,
						new SimpleOnFileDownLoaderListener() {

							@Override
							public void onDownloadSuccess(String localSavePath) {
								System.out.println("localSavePath:"
										+ localSavePath);
								if (holder.livVideoRight.getTag() != msg)
									return;
								Bitmap bmp = BitmapFactory
										.decodeFile(localSavePath);
								holder.livVideoRight.setImageBitmap(bmp);
								// timeLen is multiplied by 1000 before it is passed on, so 12
								// becomes 12000.
								holder.livVideoRight.setDuration(msg
										.getTimeLen() * 1000);
							}
						});
			} else {
				// A locally sent video with no thumb gets a 200 by 200 frame thumbnail, generated
				// and saved in the same way as for images.
				tempContent = msg.getContent();
				if (tempContent != null) {
					filepath = createThumbnail(tempContent,
							ChatMessageAdapter.MSG_TYPE_VIDEO);
					Bitmap bmp = BitmapFactory.decodeFile(filepath);
					holder.livVideoRight.setImageBitmap(bmp);
					holder.livVideoRight.setDuration(msg.getTimeLen() * 1000);
				}
			}

			// Tapping opens VideoPlayActivity with the message content as view_url, whether that
			// is a local path or a remote one.
			holder.livVideoRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VideoPlayActivity.class);
					intent.putExtra("view_url", msg.getContent());
					context.startActivity(intent);
				}
			});

			holder.livVideoRight
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							ChatPopupWindow.createPopupWindow(context, v, "复制",
									msg);
							return false;
						}
					});
		}
			break;
		// Empty messages on the sent side show nothing beyond the reset done by initRightHolder.
		case MSG_TYPE_NULL:
			break;
		case MSG_TYPE_AUDIO:
			// Shows the clip length followed by a prime mark, with trailing spaces that widen the
			// bubble.
			holder.tvRightContent.setText(msg.getTimeLen() + "'         ");
			holder.rightBubble.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores this row's icon animation in the shared field before calling
					// playVoice, because playVoice and its completion listener start and stop
					// whatever that field holds.
					animation = (AnimationDrawable) holder.ivRightContent
							.getDrawable();
					playVoice(msg.getContent(), holder.ivRightContent);
				}
			});
			holder.rightBubble.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ChatPopupWindow.createPopupWindow(context, v, "复制", msg);
					return false;
				}
			});
			break;
		// getIdentifier returns 0 when no drawable has the built name.
		case MSG_TYPE_GIF:
			// GIF 资源按 "g" + 内容名查找，同收到的
			holder.gvRight.setImageResource(context.getResources().getIdentifier(
					"g" + msg.getContent(), "drawable", context.getPackageName()));
			break;
		// Cards on the sent side are only made visible by initRightHolder. No content is bound to
		// them here.
		case MSG_TYPE_CARD:

			break;
		}
	}

	// 生成视频和图片的缩略图
	private String createThumbnail(String path, byte msgType) {
		// Images use BitmapUtil.createImageThumbnail. Videos use a 200 by 200 micro-kind frame.
		// Any other type leaves the bitmap null, so null is returned.
		Bitmap thrumBmp = null;
		if (msgType == MSG_TYPE_IMAGE) {
			thrumBmp = BitmapUtil.createImageThumbnail(path);

		} else if (msgType == MSG_TYPE_VIDEO) {
			thrumBmp = BitmapUtil.getVideoThumbnail(path, 200, 200,
					MediaStore.Images.Thumbnails.MICRO_KIND);

		}
		String filepath = null;
		if (thrumBmp == null) {
			return null;
		}
		// Both images and videos are saved as temp-plus-current-millis ".jpg" in the friends
		// picture folder. Two calls within the same millisecond produce the same name.
		filepath = PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD + "/temp"
				+ System.currentTimeMillis() + ".jpg";
		// The bitmap is recycled only after a successful save, since the caller decodes the saved
		// file instead. If saving fails, the method returns null.
		if (BitmapUtil.saveBitmap2file(thrumBmp, filepath)) {
			if (!thrumBmp.isRecycled()) {
				thrumBmp.recycle();
			}
		} else {
			filepath = null;
		}
		return filepath;
	}

	private void showSendStatus(ViewHolder rHolder, final ChatMessage msg) {
		// Clears the old indicator first. Otherwise every rebind of a recycled row would add one
		// more icon or spinner.
		rHolder.llSendStatus.removeAllViews();
		switch (msg.getStatus()) {
		case SEND_SUCCESS:
			rHolder.llSendStatus.setVisibility(View.GONE);
			break;

		case SEND_FAIL:
			rHolder.llSendStatus.setVisibility(View.VISIBLE);
			rHolder.llSendStatus.setClickable(true);
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.bg_count);
			// A tap on a failed message sets its status to sending on the message object itself
			// and asks the activity to resend it with the flag true. The spinner appears only
			// after the list is redrawn.
			rHolder.llSendStatus.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					msg.setStatus(ChatMessageAdapter.STATUS_SENDING);
					context.sendMsg(msg, true);
				}
			});

			rHolder.llSendStatus.addView(iv);
			break;
		case STATUS_SENDING:
			rHolder.llSendStatus.setVisibility(View.VISIBLE);
			rHolder.llSendStatus.setClickable(false);
			// While sending, a non-clickable 40 by 40 pixel spinner takes the icon's place.
			ProgressBar pb = new ProgressBar(context);

			pb.setLayoutParams(new LinearLayout.LayoutParams(40, 40));
			rHolder.llSendStatus.addView(pb);
			break;
		default:

			break;
		}
	}

	// 显示左边条目内容
	private void displayLeftContent(final ViewHolder holder, int position) {
		// Received messages use the chat friend's details for the avatar rather than the logged-in
		// user's.
		final ChatMessage msg = chatList.get(position);
		if (holder == null || msg == null) {
			return;
		}

		// Uses the same thirty-minute header rule as the sent side, again comparing with the
		// previous list item.
		long currTime = msg.getCreateDate();
		long lastTime = 0;
		if (position > 0) {
			lastTime = chatList.get(position - 1).getCreateDate();
		}
		if ((currTime - lastTime) > MAX_NO_CHAT_TIME) {
			holder.tvTag.setVisibility(View.VISIBLE);
			holder.tvTag.setText(DateUtil.showDate("yyyy-MM-dd HH:mm:ss",
					currTime));
		} else {
			holder.tvTag.setVisibility(View.GONE);
		}

		// Avatar fallbacks without an address: user type 3 gets the server drawable, one
		// particular user name gets its own icon, and everyone else gets the default avatar.
		if (friendInfo.getHeadPortrait() != null) {
			TorviZaApplication.imageLoader.displayImage(
					friendInfo.getHeadPortrait(), holder.hvLeftHead,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder.hvLeftHead
									.setImageResource(R.drawable.bg_touxiang_large);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder.hvLeftHead.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		} else {
			if (friendInfo.getUserType() == 3) {
				holder.hvLeftHead.setImageResource(R.drawable.server);
			} else {
				if (friendInfo.getUserName() != null
						&& friendInfo.getUserName().equals("卫医生")) {
					holder.hvLeftHead.setImageResource(R.drawable.icon_weiyisheng);
				} else {
					holder.hvLeftHead.setImageResource(R.drawable.bg_touxiang_large);
				}
			}
		}

		int msgtype = msg.getMsgtype();

		// Resets the left half before the type switch fills it.
		initLeftHolder(holder, msgtype);

		switch (msgtype) {
		case MSG_TYPE_TEXT: {
			System.out.println("----------------left");
			String content = msg.getContent();
			SpannableString ss = EmotionUtil.getEmotionString(context, content);
			holder.tvLeftContent.setText(ss);
			holder.tvLeftContent.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ChatPopupWindow.createPopupWindow(context, v, "复制", msg);
					return false;
				}
			});
		}
			break;
		case MSG_TYPE_IMAGE: {
			// A received image is loaded from its thumb address. When the thumb is null, no image
			// is set during this bind.
			String imagePath = msg.getThumb();
			if (msg.getThumb() != null) {
				TorviZaApplication.imageLoader.displayImage(imagePath,
						holder.ivLeftContent, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								holder.ivLeftContent
										.setImageResource(R.drawable.bg_touxiang_large);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								holder.ivLeftContent.setImageBitmap(loadedImage);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
			}

			// Opens the same gallery as on the sent side, without key_islocal, so received images
			// are always treated as remote.
			holder.ivLeftContent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ViewPagerActivity.class);
					int index = 0;
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < chatList.size(); i++) {
						if (chatList.get(i).getMsgtype() == MSG_TYPE_IMAGE) {
							list.add(chatList.get(i).getContent());
							if (chatList.get(i).getMessageId() == msg
									.getMessageId()) {
								index = list.size() - 1;
							}
						}
					}

					String[] url = new String[list.size()];
					list.toArray(url);
					intent.putExtra("key_url", url);
					intent.putExtra("key_postion", index);
					context.startActivity(intent);
				}
			});
			holder.ivLeftContent
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							ChatPopupWindow.createPopupWindow(context, v, "复制",
									msg);
							return false;
						}
					});
		}
			break;
		case MSG_TYPE_VIDEO: {
			// With null content the whole case is skipped, so no thumbnail or handlers are bound
			// during this bind.
			String videoPath = msg.getContent();
			if (videoPath == null) {
				break;

			}
			System.out.println("收到视频文件1,thumb:" + videoPath);
			// The thumbnail name drops the last four characters and adds "_s.jpg", for example
			// "v/123.mp4" becomes "v/123_s.jpg".
			String strThumb = videoPath.substring(0, videoPath.length() - 4)
					+ "_s" + ".jpg";
			System.out.println("收到视频文件2,thumb:" + strThumb);

			// Tags the video view so that a download finishing after the row is recycled is
			// ignored.
			holder.livVideoLeft.setTag(msg);
			man.download(strThumb, PathUtil.FRIENDS_VIDEO_PATH_IN_SDCARD,
					new SimpleOnFileDownLoaderListener() {

						@Override
						public void onDownloadSuccess(String localSavePath) {
							if (holder.livVideoLeft.getTag() != msg)
								return;
							Bitmap bmp = BitmapFactory.decodeFile(localSavePath);
							holder.livVideoLeft.setImageBitmap(bmp);
							holder.livVideoLeft
									.setDuration(msg.getTimeLen() * 1000);
						}
					});

			holder.livVideoLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VideoPlayActivity.class);
					intent.putExtra("view_url", msg.getContent());
					context.startActivity(intent);
				}
			});
			holder.livVideoLeft
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							ChatPopupWindow.createPopupWindow(context, v, "复制",
									msg);
							return false;
						}
					});
		}
			break;
		case MSG_TYPE_NULL:
			// Empty received messages hide the bubble. initLeftHolder shows it again on the row's
			// next bind.
			holder.leftBubble.setVisibility(View.GONE);
			break;
		case MSG_TYPE_AUDIO:
			// Shows the clip length with leading spaces, mirroring the trailing padding on the
			// sent side.
			holder.tvLeftContent.setText("      " + msg.getTimeLen() + "'");
			holder.leftBubble.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the left icon's animation in the shared field before playback, as on
					// the sent side.
					animation = (AnimationDrawable) holder.ivLeftContent
							.getDrawable();
					playVoice(msg.getContent(), holder.ivLeftContent);
				}
			});
			holder.leftBubble.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ChatPopupWindow.createPopupWindow(context, v, "复制", msg);
					return false;
				}
			});
			break;
		case MSG_TYPE_GIF:
			holder.leftBubble.setBackgroundColor(0x00000000);
			// Looks up the R.drawable field named "g" plus the content by reflection and reads its
			// int value. On a missing field, null content or any listed error, resId stays -1 and
			// the GIF view keeps its previous image.
			int resId = -1;
			try {
				if (msg.getContent() != null) {
					// GIF 资源按 "g" + 内容名 反射查找
					Field field = R.drawable.class
							.getDeclaredField("g" + msg.getContent());
					resId = Integer.parseInt(field.get(null).toString());
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (resId > 0) {
				holder.gvLeft.setImageResource(resId);
			}
			holder.leftBubble
					.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							ChatPopupWindow.createPopupWindow(context, v, "复制",
									msg);
							return false;
						}
					});
			break;
		case MSG_TYPE_CARD:
			// The card receives the fixed label "TA" along with the message content.
			holder.cmcvLeft.setParams("TA", msg.getContent());
			// The listener makes the card clickable, but tapping it does nothing.
			holder.cmcvLeft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			break;

		}
	}

	/**
	 * Works as a toggle. If anything is playing, a tap on any voice row stops it and its
	 * animation, and a second tap is needed to start a clip. Otherwise the player is reset, given
	 * the path, and prepared synchronously before it starts. The current music stream volume is
	 * passed as both channel volumes. Any exception is only printed.
	 */
	private void playVoice(String path, final ImageView view) {
		try {

			if (player.isPlaying()) {
				player.stop();
				animation.stop();

			} else {

				player.reset();
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setDataSource(path);
				player.setVolume(am.getStreamVolume(AudioManager.STREAM_MUSIC),
						am.getStreamVolume(AudioManager.STREAM_MUSIC));
				player.prepare();
				player.start();
				animation.start();
				// On completion the icon returns to frame 0 and the player is stopped, so the next
				// tap counts as a start rather than a stop.
				player.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						animation.stop();
						animation.selectDrawable(0);
						player.stop();
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops playback and resets the most recently tapped icon. The animation check covers the case
	 * where no voice bubble has been tapped yet.
	 */
	public void stopPlayer() {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			if (animation != null) {
				animation.stop();
				animation.selectDrawable(0);
			}
		}
	}

	/**
	 * Only stops playback. The player object stays in this adapter and is not released here.
	 */
	public void releasePlayer() {
		if (player != null && player.isPlaying()) {
			player.stop();
		}
	}

	/**
	 * Caches every child view of one row. Both the left and the right halves are held, since a
	 * recycled row can switch direction.
	 */
	class ViewHolder {
		private TextView tvTag;
		private RelativeLayout chatLeft;
		private CircleImageView hvLeftHead;
		private TextView tvLeftContent;
		private ImageView ivLeftContent;
		private GifImageView gvLeft;
		private VideoImageView livVideoLeft;
		private LinearLayout leftBubble;
		private TextView tvLeftLocation;
		private ChatMsgCardView cmcvLeft;

		private RelativeLayout chatRight;
		private CircleImageView hvRightHead;
		private TextView tvRightContent;
		private ImageView ivRightContent;
		private VideoImageView livVideoRight;
		private LinearLayout rightBubble;
		private GifImageView gvRight;
		private TextView tvRightLocation;
		/**
		 * Container on the sent side for the delivery indicator. showSendStatus empties and
		 * refills it on every bind.
		 */
		private LinearLayout llSendStatus;
		private ChatMsgCardView cmcvRight;
	}
}
