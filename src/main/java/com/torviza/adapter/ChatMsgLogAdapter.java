/*
 * Renders a chat log in a list: getView inflates one row layout that holds both a left and a right
 * bubble group, caches their child views in a ViewHolder, and hands the row to displayView.
 * displayView picks the side by sender id. Messages from friendInfo's user go right and messages
 * from docInfo's user go left. A message from any other sender leaves the row untouched. The
 * matching display method then calls initRightHolder or initLeftHolder to switch child views by
 * message type. After that it fills in the timestamp header, the avatar, the content and the click
 * handlers. Avatars, images, videos and audio are fetched through the image and audio file manager
 * singletons, whose success callbacks write into the captured holder. Voice playback for every row
 * goes through the single shared MediaPlayer in playVoice.
 */
package com.torviza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.activity.ChatLogActivity;
import com.torviza.activity.VideoPlayActivity;
import com.torviza.activity.ViewPagerActivity;
import com.torviza.audiomanager.AudioFileManager;
import com.torviza.audiomanager.IAudioFileManager;
import com.torviza.bean.ChatMsg;
import com.torviza.bean.DoctorUserInfo;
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
import com.torviza.view.CircleImageView;
import com.torviza.view.VideoImageView;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ChatMsgLogAdapter extends BaseAdapter {
    private static final String TAG = "ChatMsgLogAdapter";

    /** 文本消息 */
    public static final byte MSG_TYPE_TEXT = 0;

    /** 图片消息 */
    public static final byte MSG_TYPE_IMAGE = 1;

    /** 语音消息 */
    public static final byte MSG_TYPE_AUDIO = 2;

    /** 视频消息 */
    public static final byte MSG_TYPE_VIDEO = 3;

    /** GIF消息 */
    public static final byte MSG_TYPE_GIF = 4;

    /** 卡片消息 */
    public static final byte MSG_TYPE_CARD = 5;

    /** 系统消息 */
    public static final byte MSG_TYPE_SYSTEM = 6;

    /** 空消息 */
    public static final byte MSG_TYPE_NULL = 7;

    /** 位置消息 */
    public static final byte MSG_TYPE_LOCATION = 8;

    /** 发送方向 */
    public static final int DIR_SEND = 0x0a;

    /** 接收方向 */
    public static final int DIR_RECE = 0x0b;

    /** 发送成功 */
    public static final int SEND_SUCCESS = 0x01;

    /** 发送失败 */
    public static final int SEND_FAIL = 0x02;

    /** 已读 */
    public static final int READ = 0x03;

    /** 未读 */
    public static final int UNREAD = 0x04;

    /** 接收失败 */
    public static final int RECEIVE_FAIL = 0x05;

    public static final int STATUS_SENDING = 0x18;

    /**
     * One player is shared by all rows, so starting playback from any row goes through the same
     * instance and its current state; playVoice toggles it between stopped and playing.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Thirty minutes in milliseconds, 30 * 60 * 1000 = 1,800,000. A row shows a date header when
     * its createTime is more than this past the previous row's. With the previous message at
     * 10:00:00, one at 10:31:00 differs by 1,860,000 and gets a header, while one at exactly
     * 10:30:00 does not, because the test is strictly greater.
     */
    private static final long MAX_NO_CHAT_TIME = 30 * 60 * 1000;

    /**
     * Held by reference, not copied. getCount and getItem read it directly, and the image click
     * handlers scan its contents as they are at click time, so callers that change it in place
     * should call updateItem.
     */
    private List<ChatMsg> chatList;

    private LayoutInflater mInflater;

    /**
     * The user whose messages are drawn on the right side and whose headPortrait fills the right
     * avatar. It is dereferenced on every bind, so it must be non-null before the list renders.
     */
    private ChatFriend friendInfo;

    /**
     * Serves as the Context for the inflater and EmotionUtil, and as the starter of the image
     * viewer and video player activities.
     */
    private ChatLogActivity context;

    /**
     * Image file manager singleton; it downloads both avatars, left-side images and left-side
     * videos into the PathUtil directories.
     */
    private IImageFileManager man;

    /**
     * Downloads left-side voice messages before they can be played.
     */
    private IAudioFileManager audioManager;
    
    /**
     * The user whose messages are drawn on the left side and whose headPortrait fills the left
     * avatar. Like friendInfo, it must be non-null when a row is bound.
     */
    private DoctorUserInfo docInfo;
    
    public static final String TAGE = "_s";

    private int userType;

    /**
     * Stores the list and both users by reference, then obtains the inflater and both download
     * managers. No rendering happens until the list view asks for rows.
     */
    public ChatMsgLogAdapter(ChatLogActivity context, List<ChatMsg> chatList, ChatFriend chFriend, DoctorUserInfo docInfo) {
        this.context = context;
        this.chatList = chatList;
        this.friendInfo = chFriend;
        setFriend(docInfo);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        man = ImageFileManager.getInstance();
        audioManager = AudioFileManager.getInterface();
    }

    /**
     * 更新列表项
     * 
     * @param chatList
     */
    public void setData(List<ChatMsg> chatList, ChatFriend chFriend, DoctorUserInfo docInfo) {
        // Replaces the list and both participants, then notifies so every visible row is rebound
        // against the new data.
        this.chatList = chatList;
        this.friendInfo = chFriend;
        setFriend(docInfo);
        notifyDataSetChanged();
    }

    /**
     * Only assigns the field. Without a following notifyDataSetChanged or updateItem, rows already
     * on screen keep the old left-side user.
     */
    public void setFriend(DoctorUserInfo docInfo) {
        this.docInfo = docInfo;
    }

    /**
     * Rebinds all visible rows; use this after the shared chatList has been modified in place.
     */
    public void updateItem() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return chatList.size();
    }

    public Object getItem(int position) {
        return chatList.get(position);
    }

    /**
     * The position doubles as the id, so ids shift whenever messages are inserted or removed ahead
     * of a row.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses the same layout, with both the left and right groups present. Recycled rows
     * can therefore be reused for either side, because displayView resets visibility each time.
     */
    public View getView(int position, View convertView, ViewGroup group) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root's XML layout params are not applied
            // against the list.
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
            // The holder rides on the row as its tag, so a recycled convertView skips all the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This runs for new and recycled rows alike, so each bind must overwrite every view state
        // a previous message may have set.
        displayView(holder, position);
        return convertView;
    }

    private void displayView(ViewHolder holder, int position) {
        if (holder != null) {
            ChatMsg msg = chatList.get(position);
            if (msg != null) {
                // The friend check comes first, so if both users share an id the message is drawn
                // on the right.
                if (msg.getFromId() == friendInfo.getUserId()) {
                    displayRightContent(holder, position);
                }else if(msg.getFromId() == docInfo.getUserId()){
                    displayLeftContent(holder, position);
                }
            }
        }
    }

    /**
     * Hides the left group and shows the right one, then makes the child view for the given type
     * visible and hides the others. Each case sets the bubble background again because the GIF and
     * location cases make it transparent and a recycled row may carry that over. Types with no
     * case, such as system and null messages, leave child visibility as the previous bind set it.
     */
    private void initRightHolder(ViewHolder holder, int type) {
        holder.chatLeft.setVisibility(View.GONE);
        holder.chatRight.setVisibility(View.VISIBLE);
        switch (type) {
        case MSG_TYPE_TEXT:
            holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
            holder.ivRightContent.setVisibility(View.GONE);
            holder.tvRightContent.setVisibility(View.VISIBLE);
            holder.gvRight.setVisibility(View.GONE);
            holder.livVideoRight.setVisibility(View.GONE);
            holder.tvRightLocation.setVisibility(View.GONE);
            holder.cmcvRight.setVisibility(View.GONE);
            break;
        case MSG_TYPE_IMAGE:
            holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
            holder.ivRightContent.setVisibility(View.VISIBLE);
            holder.ivRightContent.setBackgroundColor(Color.TRANSPARENT);
            // A fixed 80 by 120 pixel box for image thumbnails, set on every bind because the
            // audio case resizes the same ImageView to wrap its content.
            holder.ivRightContent.setLayoutParams(new LinearLayout.LayoutParams(
                    80, 120));
            holder.tvRightContent.setVisibility(View.GONE);
            holder.gvRight.setVisibility(View.GONE);
            holder.livVideoRight.setVisibility(View.GONE);
            holder.tvRightLocation.setVisibility(View.GONE);
            holder.cmcvRight.setVisibility(View.GONE);
            break;
        case MSG_TYPE_AUDIO:
            holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
            holder.ivRightContent.setVisibility(View.VISIBLE);
            holder.ivRightContent.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Loads the animation-list resource. The audio click handler later casts the drawable
            // to AnimationDrawable, which relies on this line having run first.
            holder.ivRightContent.setImageResource(R.anim.voice_right);
            holder.tvRightContent.setVisibility(View.VISIBLE);
            holder.gvRight.setVisibility(View.GONE);
            holder.livVideoRight.setVisibility(View.GONE);
            holder.tvRightLocation.setVisibility(View.GONE);
            holder.cmcvRight.setVisibility(View.GONE);
            break;
        case MSG_TYPE_VIDEO:
            holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
            holder.ivRightContent.setVisibility(View.GONE);
            holder.tvRightContent.setVisibility(View.GONE);
            holder.gvRight.setVisibility(View.GONE);
            holder.livVideoRight.setVisibility(View.VISIBLE);
            holder.tvRightLocation.setVisibility(View.GONE);
            holder.cmcvRight.setVisibility(View.GONE);
            break;
        case MSG_TYPE_GIF:
            holder.rightBubble.setBackgroundColor(Color.TRANSPARENT);
            holder.ivRightContent.setVisibility(View.GONE);
            holder.tvRightContent.setVisibility(View.GONE);
            holder.livVideoRight.setVisibility(View.GONE);
            holder.gvRight.setVisibility(View.VISIBLE);
            holder.tvRightLocation.setVisibility(View.GONE);
            holder.cmcvRight.setVisibility(View.GONE);
            break;
        case MSG_TYPE_CARD:
            holder.rightBubble.setBackgroundResource(R.drawable.liaotian_answerkuang);
            holder.tvRightContent.setVisibility(View.GONE);
            holder.ivRightContent.setVisibility(View.GONE);
            holder.gvRight.setVisibility(View.GONE);
            holder.livVideoRight.setVisibility(View.GONE);
            holder.tvRightLocation.setVisibility(View.GONE);
            holder.cmcvRight.setVisibility(View.VISIBLE);
            break;
        case MSG_TYPE_LOCATION:
            holder.rightBubble.setBackgroundColor(Color.TRANSPARENT);
            holder.tvRightContent.setVisibility(View.GONE);
            holder.ivRightContent.setVisibility(View.GONE);
            holder.gvRight.setVisibility(View.GONE);
            holder.livVideoRight.setVisibility(View.GONE);
            holder.tvRightLocation.setVisibility(View.VISIBLE);
            holder.cmcvRight.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Mirrors initRightHolder for the receiving side. It also forces leftBubble visible because a
     * null-type message hides it during display. The card case sets no background, so the bubble
     * keeps the one from the row's previous use.
     */
    private void initLeftHolder(ViewHolder holder, int type) {
        holder.chatLeft.setVisibility(View.VISIBLE);
        holder.chatRight.setVisibility(View.GONE);
        holder.leftBubble.setVisibility(View.VISIBLE);
        switch (type) {
        case MSG_TYPE_TEXT:
            holder.leftBubble.setBackgroundResource(R.drawable.liaotian_quskuang);
            holder.ivLeftContent.setVisibility(View.GONE);
            holder.tvLeftContent.setVisibility(View.VISIBLE);
            holder.gvLeft.setVisibility(View.GONE);
            holder.livVideoLeft.setVisibility(View.GONE);
            holder.tvLeftLocation.setVisibility(View.GONE);
            holder.cmcvLeft.setVisibility(View.GONE);
            break;
        case MSG_TYPE_IMAGE:
            holder.leftBubble.setBackgroundResource(R.drawable.liaotian_quskuang);
            holder.ivLeftContent.setVisibility(View.VISIBLE);
            holder.ivLeftContent.setBackgroundColor(Color.TRANSPARENT);
            holder.ivLeftContent.setLayoutParams(new LinearLayout.LayoutParams(
                    80, 120));
            holder.tvLeftContent.setVisibility(View.GONE);
            holder.gvLeft.setVisibility(View.GONE);
            holder.livVideoLeft.setVisibility(View.GONE);
            holder.tvLeftLocation.setVisibility(View.GONE);
            holder.cmcvLeft.setVisibility(View.GONE);
            break;
        case MSG_TYPE_AUDIO:
            holder.leftBubble.setBackgroundResource(R.drawable.liaotian_quskuang);
            holder.ivLeftContent.setVisibility(View.VISIBLE);
            // The image is set before the layout params here, unlike the right side. The order
            // does not matter, since both happen before the row is drawn.
            holder.ivLeftContent.setImageResource(R.anim.voice_left);
            holder.ivLeftContent.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            holder.tvLeftContent.setVisibility(View.VISIBLE);
            holder.gvLeft.setVisibility(View.GONE);
            holder.livVideoLeft.setVisibility(View.GONE);
            holder.tvLeftLocation.setVisibility(View.GONE);
            holder.cmcvLeft.setVisibility(View.GONE);
            break;
        case MSG_TYPE_VIDEO:
            holder.leftBubble.setBackgroundResource(R.drawable.liaotian_quskuang);
            holder.ivLeftContent.setVisibility(View.GONE);
            holder.tvLeftContent.setVisibility(View.GONE);
            holder.gvLeft.setVisibility(View.GONE);
            holder.livVideoLeft.setVisibility(View.VISIBLE);
            holder.tvLeftLocation.setVisibility(View.GONE);
            holder.cmcvLeft.setVisibility(View.GONE);
            break;
        case MSG_TYPE_GIF:
            holder.leftBubble.setBackgroundColor(Color.TRANSPARENT);
            holder.ivLeftContent.setVisibility(View.GONE);
            holder.tvLeftContent.setVisibility(View.GONE);
            holder.gvLeft.setVisibility(View.VISIBLE);
            holder.livVideoLeft.setVisibility(View.GONE);
            holder.tvLeftLocation.setVisibility(View.GONE);
            holder.cmcvLeft.setVisibility(View.GONE);
            break;
        case MSG_TYPE_LOCATION:
            holder.leftBubble.setBackgroundColor(Color.TRANSPARENT);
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

    /**
     * 显示发送方的视图
     * 
     * @param holder
     * @param position
     */
    private void displayRightContent(final ViewHolder holder, int position) {
        // Fills a right-side row. The order is timestamp header, avatar, then type-specific
        // visibility via initRightHolder, then content. Content setters run after the visibility
        // switch so they act on the views that are now shown.
        final ChatMsg msg = chatList.get(position);
        long currTime = msg.getCreateTime();
        long lastTime = 0;
        if (position > 0) {
            // The first row has no predecessor and compares against 0, so any epoch-millisecond
            // createTime above 1,800,000 gives it a header.
            lastTime = chatList.get(position - 1).getCreateTime();
        }
        if (currTime - lastTime > MAX_NO_CHAT_TIME) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(DateUtil.showDate("yyyy-MM-dd HH:mm:ss",
                    currTime));
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }

        /** 设置头像 */
        if (friendInfo.getHeadPortrait() != null) {

            // The download is asynchronous. The callback decodes the saved file and sets it on the
            // holder that was captured at bind time.
            man.download(friendInfo.getHeadPortrait(),
                    PathUtil.FRIENDS_HEADER_PATH_IN_SDCARD,
                    new SimpleOnFileDownLoaderListener() {
                        public void onDownloadSuccess(String localSavePath) {
                            Bitmap bmp = BitmapFactory.decodeFile(localSavePath);
                            holder.hvRightHead.setImageBitmap(bmp);
                        }
                    });
        } else {
            // Without a portrait the default avatar is set synchronously, which also clears any
            // bitmap left by the row's previous message.
            holder.hvRightHead.setImageResource(R.drawable.bg_touxiang_large);
        }

        /** 设置界面 */
        initRightHolder(holder, msg.getMsgType());
        switch (msg.getMsgType()) {
        case MSG_TYPE_TEXT:
            String content = msg.getContent();
            // The text goes through EmotionUtil, and the SpannableString it returns is set as the
            // bubble text.
            SpannableString ss = EmotionUtil.getEmotionString(context, content);
            holder.tvRightContent.setText(ss);
            break;
        case MSG_TYPE_IMAGE:
            // On the sending side the content is used as a local file path. A thumbnail is built
            // from it and written to a new temp file on every bind, then decoded back for display.
            final String tempContent = msg.getContent();
            if (tempContent != null) {
                String thumbtemp = createThumbnail(tempContent,
                        MSG_TYPE_IMAGE);
                Bitmap bmp = BitmapFactory.decodeFile(thumbtemp);
                holder.ivRightContent.setImageBitmap(bmp);
            }

            // Collects the content of every image message in list order and finds the clicked one
            // by msgId. For example, with types [text, image A, image B, audio, image C], clicking
            // B sends [A, B, C] with index 1. If no msgId matches, the index stays 0.
            holder.ivRightContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ViewPagerActivity.class);
                    int index = 0;
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < chatList.size(); i++) {
                        if (chatList.get(i).getMsgType() == MSG_TYPE_IMAGE) {
                            list.add(chatList.get(i).getContent());
                            if (chatList.get(i).getMsgId() == msg.getMsgId()) {
                                index = list.size() - 1;
                            }
                        }
                    }
                    String[] url = new String[list.size()];
                    list.toArray(url);
                    intent.putExtra("key_url", url);
                    // The extra keys, including the spelling "key_postion", must match what
                    // ViewPagerActivity reads.
                    intent.putExtra("key_postion", index);
                    // The local flag is added only when the content was null at bind time.
                    if (tempContent == null) {
                        intent.putExtra("key_islocal", true);
                    }
                    context.startActivity(intent);
                }
            });
            break;
        case MSG_TYPE_AUDIO:
            // Shows the length in seconds followed by an apostrophe; the trailing spaces lengthen
            // the text beside the voice icon.
            holder.tvRightContent.setText(msg.getTimeLen() + "'         ");
            /** 播放语音 */
            holder.ivRightContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    AnimationDrawable animation = (AnimationDrawable) holder.ivRightContent
                            .getDrawable();
                    // The message content is passed straight to the player as its data source,
                    // with no download step on this side.
                    playVoice(msg.getContent(), animation);
                }
            });
            break;
        case MSG_TYPE_VIDEO:
            final String tempContent2 = msg.getContent();
            if (tempContent2 != null) {
                String thumbtemp = createThumbnail(tempContent2,
                        MSG_TYPE_VIDEO);
                Bitmap bmp = BitmapFactory.decodeFile(thumbtemp);
                holder.livVideoRight.setImageBitmap(bmp);
                // timeLen is multiplied by 1000 before being handed to the video view; a timeLen
                // of 15 becomes 15000.
                holder.livVideoRight.setDuration(msg.getTimeLen() * 1000);
            }

            holder.livVideoRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    // The player activity receives the raw message content, not the thumbnail
                    // path.
                    intent.putExtra("view_url", msg.getContent());
                    context.startActivity(intent);
                }
            });
            break;
        case MSG_TYPE_GIF:
            try {
                // GIF 资源按 "g" + 内容名 反射查找
                holder.gvRight.setImageResource(R.drawable.class.getDeclaredField("g" + msg.getContent()).getInt(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case MSG_TYPE_CARD:
            // Card and location rows on this side only get the visibility set by initRightHolder;
            // no content is filled in.
            break;
        case MSG_TYPE_LOCATION:
            break;
        default:
            break;
        }
    }

    /**
     * 创建缩略图
     * 
     * @param path
     * @param msgType
     * @return
     */
    private String createThumbnail(String path, byte msgType) {
        Bitmap thrumBmp = null;
        if (msgType == MSG_TYPE_IMAGE) {
            thrumBmp = BitmapUtil.createImageThumbnail(path);
        } else if (msgType == MSG_TYPE_VIDEO) {
            thrumBmp = BitmapUtil.getVideoThumbnail(path, 200, 200,
                    MediaStore.Images.Thumbnails.MICRO_KIND);
        }
        if (thrumBmp == null) {
            return null;
        }
        String filepath = PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD + "/temp"
                + System.currentTimeMillis() + ".jpg";
        if (!BitmapUtil.saveBitmap2file(thrumBmp, filepath)) {
            return null;
        }
        // The bitmap is recycled only after it has been written, because the caller decodes the
        // file rather than reusing this object.
        if (!thrumBmp.isRecycled()) {
            thrumBmp.recycle();
        }
        System.out.println("-----------filepath:" + filepath);
        return filepath;
    }

    /**
     * 根据消息发送情况显示不同视图
     * 
     * @param rHolder
     * @param msg
     */
    private void showSendStatus(ViewHolder rHolder, final ChatMessage msg) {
        rHolder.llSendStatus.removeAllViews();
        rHolder.llSendStatus.setVisibility(View.GONE);
        switch (msg.getStatus()) {
        case SEND_SUCCESS:
            rHolder.llSendStatus.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * 显示接收方的视图
     * 
     * @param holder
     * @param position
     */
    private void displayLeftContent(final ViewHolder holder, int position) {
        // Fills a left-side row in the same order as the right side. Here the content is treated
        // as something to download, not as a local path.
        final ChatMsg msg = chatList.get(position);
        if (holder == null || msg == null) {
            return;
        }

        long currTime = msg.getCreateTime();
        long lastTime = 0;
        if (position > 0) {
            lastTime = chatList.get(position - 1).getCreateTime();
        }
        if (currTime - lastTime > MAX_NO_CHAT_TIME) {
            holder.tvTag.setVisibility(View.VISIBLE);
            holder.tvTag.setText(DateUtil.showDate("yyyy-MM-dd HH:mm:ss",
                    currTime));
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }

        /** 设置头像 */
        if (docInfo.getHeadPortrait() != null) {

            man.download(docInfo.getHeadPortrait(),
                    PathUtil.FRIENDS_HEADER_PATH_IN_SDCARD,
                    new SimpleOnFileDownLoaderListener() {
                        public void onDownloadSuccess(String localSavePath) {
                            Bitmap bmp = BitmapFactory.decodeFile(localSavePath);
                            holder.hvLeftHead.setImageBitmap(bmp);
                        }
                    });
        } else {
            holder.hvLeftHead.setImageResource(R.drawable.bg_touxiang_large);
        }

        /** 设置界面 */
        initLeftHolder(holder, msg.getMsgType());
        // Tags the image view with the message so the asynchronous image callback can check, by
        // identity, that the recycled row still shows this message before setting the bitmap.
        holder.ivLeftContent.setTag(msg);

        switch (msg.getMsgType()) {
        case MSG_TYPE_TEXT:
        	System.out.println("----------------left");
            String content = msg.getContent();
            SpannableString ss = EmotionUtil.getEmotionString(context, content);
            holder.tvLeftContent.setText(ss);
            break;
        case MSG_TYPE_IMAGE:
            // Downloads the image into the pictures directory and sets it only if the tag still
            // points at this message. A late result for a row that has since scrolled to another
            // message is dropped.
            man.download(msg.getContent(),
                    PathUtil.FRIENDS_PICTURE_PATH_IN_SDCARD,
                    new SimpleOnFileDownLoaderListener() {
                        public void onDownloadSuccess(String localSavePath) {
                            if (holder.ivLeftContent.getTag() == msg) {
                                Bitmap bm = BitmapFactory.decodeFile(localSavePath);
                                holder.ivLeftContent.setImageBitmap(bm);
                            }
                        }
                    });
            holder.ivLeftContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds the same ordered list of image contents and index as the right side,
                    // but never adds the local flag.
                    Intent intent = new Intent(context, ViewPagerActivity.class);
                    int index = 0;
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < chatList.size(); i++) {
                        if (chatList.get(i).getMsgType() == MSG_TYPE_IMAGE) {
                            list.add(chatList.get(i).getContent());
                            if (chatList.get(i).getMsgId() == msg.getMsgId()) {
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
            break;
        case MSG_TYPE_AUDIO:
            // The duration label and the play handler are installed only in the success callback,
            // so playback always uses the downloaded local file rather than the remote content.
            audioManager.download(msg.getContent(),
                    PathUtil.FRIENDS_AUDIO_PATH_IN_SDCARD,
                    new SimpleOnFileDownLoaderListener() {

                        @Override
                        public void onDownloadSuccess(
                                final String localSavePath) {
                            holder.tvLeftContent.setText(msg.getTimeLen()
                                    + "'          ");
                            holder.ivLeftContent
                                    .setOnClickListener(new OnClickListener() {

                                        @Override
                                        public void onClick(View view) {
                                            // The cast relies on initLeftHolder having loaded the
                                            // voice_left animation into this view.
                                            AnimationDrawable animation = (AnimationDrawable) holder.ivLeftContent
                                                    .getDrawable();
                                            playVoice(localSavePath, animation);
                                        }
                                    });
                        }
                    });
            break;
        case MSG_TYPE_VIDEO:
            man.download(msg.getContent(),
                    PathUtil.FRIENDS_VIDEO_PATH_IN_SDCARD,
                    new SimpleOnFileDownLoaderListener() {
                        public void onDownloadSuccess(String localSavePath) {
                            // The thumbnail is extracted from the downloaded video file at 200 by
                            // 200 MICRO_KIND, and the duration uses the same seconds-times-1000
                            // conversion as the right side.
                            Bitmap bmp = BitmapUtil.getVideoThumbnail(localSavePath, 200, 200,
                                    MediaStore.Images.Thumbnails.MICRO_KIND);
                            holder.livVideoLeft.setImageBitmap(bmp);
                            holder.livVideoLeft.setDuration(msg.getTimeLen() * 1000);
                        }
                    });

            holder.livVideoLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, VideoPlayActivity.class);
                    intent.putExtra("view_url", msg.getContent());
                    context.startActivity(intent);
                }
            });
            break;
        case MSG_TYPE_GIF:
            holder.leftBubble.setBackgroundColor(Color.TRANSPARENT);
            // -1 marks "not found". The lookup result is parsed from the field value's string, and
            // only positive ids are applied, so a null content, a missing field or any caught
            // exception leaves the GIF view unchanged.
            int resId = -1;
            try {
                // GIF 资源按 "g" + 内容名 反射查找
                if (msg.getContent() != null)
                    resId = Integer.parseInt(R.drawable.class.getDeclaredField(
                            "g" + msg.getContent()).get(null).toString());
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
            break;
        case MSG_TYPE_CARD:
            // Passes the fixed label "TA" and the message content to the card view; its click
            // handler does nothing.
            holder.cmcvLeft.setParams("TA", msg.getContent());
            holder.cmcvLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });
            break;
        case MSG_TYPE_LOCATION:
            break;
        case MSG_TYPE_NULL:
            // Hides the whole bubble for an empty message. initLeftHolder makes it visible again
            // when the row is reused.
            holder.leftBubble.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * 播放语音
     * 
     * @param path
     * @param ani
     */
    private void playVoice(String path, final AnimationDrawable ani) {
        Log.d(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!voice path:"
                + path);
        try {
            if (player.isPlaying()) {
                player.stop();
                ani.stop();
            } else {
                player.reset();
                // Voice plays on the system audio stream, so its loudness follows that stream's
                // volume.
                player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
                player.setDataSource(path);
                player.prepare();
                player.start();

                ani.start();
                // The listener is set after start. On completion it stops the animation and
                // rewinds it to frame 0, so the icon returns to its idle image.
                player.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        ani.stop();
                        ani.selectDrawable(0);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cached child views of one inflated row, stored as that row's tag. The left and right groups
     * each have an avatar, a bubble and one view per content type, and only one group is visible
     * at a time.
     */
    class ViewHolder {
        private TextView tvTag;

        private RelativeLayout chatLeft;

        private RelativeLayout chatRight;

        private CircleImageView hvLeftHead;

        private CircleImageView hvRightHead;

        private ImageView ivLeftContent;

        private ImageView ivRightContent;

        private LinearLayout leftBubble;

        private TextView tvLeftContent;

        private GifImageView gvLeft;

        private GifImageView gvRight;

        private LinearLayout rightBubble;

        private TextView tvRightContent;

        /**
         * Touched only by showSendStatus, which empties and hides it.
         */
        private LinearLayout llSendStatus;

        private VideoImageView livVideoLeft;

        private VideoImageView livVideoRight;

        private TextView tvLeftLocation;

        private TextView tvRightLocation;

        private ChatMsgCardView cmcvLeft;

        private ChatMsgCardView cmcvRight;
    }
    
   

}
