/*
 * Searches stored chat messages for typed text. All messages are read from the database once in
 * onCreate into messages, and every text change filters that in-memory copy, so messages that
 * arrive later are not searched. state comes from the intent: 0 searches every text message, and
 * any other value keeps only messages sent by or to friendId.
 */
package com.torviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import com.zalrelix.member.R;
import com.torviza.adapter.SearchMessageAdapter;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.entity.ChatMessage;
import com.torviza.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索聊天记录：state 0 搜索全部文本消息，state 1 只搜索与 friendId 的消息
 */
public class SerachMessagActivity extends Activity {
	private int state;
	private int friendId;
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	private ListView mListView;
	private View wujieguo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchmessage);
		state = getIntent().getIntExtra("state", 0);
		friendId = getIntent().getIntExtra("friendId", 0);
		// search reads only the messages list, so this query must fill it here, before any text is
		// typed.
		DatabaseManager.queryInterface(IDatabaseManager.IDBMChatMessage.class,
				IDatabaseManager.IDBMChatMessage.ID).queryAllMessage(messages);
		wujieguo = findViewById(R.id.wujieguo);
		mListView = (ListView) findViewById(R.id.listview);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ClearEditText) findViewById(R.id.search_chat)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				search(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The text arrives trimmed, so a query of only spaces counts as empty: the list clears and the
	 * no-result view hides. A message matches when it is of text type, its content contains the
	 * query (case-sensitive), and the state filter lets it through.
	 */
	private void search(String text) {
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		if (!TextUtils.isEmpty(text)) {
			for (ChatMessage msg : messages) {
				if (msg.getMsgtype() == ChatMessage.MSG_TYPE_TEXT && msg.getContent().contains(text) && (state == 0
						|| msg.getSourceUid() == friendId || msg.getDestUid() == friendId)) {
					list.add(msg);
				}
			}
		}
		// The no-result view shows only when a non-empty query found nothing.
		wujieguo.setVisibility(list.isEmpty() && !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
		// 适配器按 getView 的顺序记下聊天对象，每次搜索用新的适配器
		mListView.setAdapter(new SearchMessageAdapter(this, list));
	}
}
