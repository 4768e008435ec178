/*
 * Filters a friend list passed in by the caller as the user types, and opens the details of the
 * friend the user taps. Both the "friends" and "GROUPS" extras are required; if either is missing,
 * the screen closes at once. Each text change rebuilds the result from scratch in filterData and
 * hands it to the adapter, so the list starts empty and empties again when the box is cleared.
 */
package com.torviza.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalrelix.member.R;
import com.torviza.adapter.SearchcontactsAdapter;
import com.torviza.entity.Friend;
import com.torviza.entity.Groups;
import com.torviza.uitl.ActivityJump;
import com.torviza.uitl.CharacterParser;
import com.torviza.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联系人(姓名或拼音)
 */
public class SearchContactsActivity extends Activity implements AdapterView.OnItemClickListener {
	private List<Friend> friends;
	private List<Groups> groups;
	private SearchcontactsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcontacts);
		// These are unchecked casts: the caller must put a List<Friend> and a List<Groups> as
		// serializable extras under exactly these keys.
		friends = (List<Friend>) getIntent().getSerializableExtra("friends");
		groups = (List<Groups>) getIntent().getSerializableExtra("GROUPS");
		if (friends == null || groups == null) {
			finish();
			return;
		}
		ListView mListView = (ListView) findViewById(R.id.listview);
		// Starts with an empty list so that nothing shows until the user types.
		mAdapter = new SearchcontactsAdapter(new ArrayList<Friend>(), this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((ClearEditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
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
	 * A friend matches when the typed text appears anywhere in the name, or when the string that
	 * getSelling returns for the name begins with it. Both tests are case-sensitive, and an empty
	 * query gives an empty list.
	 */
	private void filterData(String filterStr) {
		List<Friend> list = new ArrayList<Friend>();
		CharacterParser characterParser = CharacterParser.getInstance();
		if (!TextUtils.isEmpty(filterStr)) {
			for (Friend f : friends) {
				String name = f.getUserName();
				if (name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)) {
					list.add(f);
				}
			}
		}
		mAdapter.setData(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The group whose id equals the friend's group id goes under "GROUPS". If several groups
		// match, the last one wins; if none match, the key is left out.
		Friend f = (Friend) mAdapter.getItem(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("FRIEND", f);
		for (Groups g : groups) {
			if (g.getGroupId() == f.getGroupId()) {
				bundle.putSerializable("GROUPS", g);
			}
		}
		ActivityJump.jumpActivity(this, FriendDetailsActivity.class, bundle);
	}
}
