/*
 * Picks a contact group and returns its id and name. All of the user's groups are fetched from the
 * server, and only those whose group type equals the USERTYPE extra are kept, in server order, in
 * both groups and the adapter. A tap sets RESULT_OK with GROUPID and GROUPNAME, then closes the
 * screen.
 */
package com.torviza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrelix.member.R;
import com.torviza.contacts.ContactsUitl;
import com.torviza.entity.Groups;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分组：返回 GROUPID 和 GROUPNAME
 */
public class GroupListActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {

	private List<Groups> groups = new ArrayList<Groups>();
	private ArrayAdapter<String> mAdapter;
	private int userType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		setTitltImg(R.drawable.icon_txldh_back);
		setTitleName("选择分组");
		// Defaults to 0 when the extra is missing, and then only groups of type 0 match.
		userType = getIntent().getIntExtra("USERTYPE", 0);
		ListView mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		new ContactsUitl().getAllGroups(Web.getgUserID(), new OnResultListener() {
			@Override
			public void onResult(boolean isSuccess, int errorCode, Object obj) {
				// On failure the list simply stays empty.
				if (isSuccess) {
					for (Groups g : (List<Groups>) obj) {
						// 医生(1)的分组类型为1，患者(2)的为2
						if (g.getGrouptype() == userType) {
							// groups and the adapter receive items in the same order, so a clicked
							// position indexes groups directly.
							groups.add(g);
							mAdapter.add(g.getGroupName());
						}
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra("GROUPID", groups.get(position).getGroupId());
		data.putExtra("GROUPNAME", groups.get(position).getGroupName());
		setResult(RESULT_OK, data);
		finish();
	}
}
