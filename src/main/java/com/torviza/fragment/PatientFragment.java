/*
 * Shows a searchable list of users. When the keyboard's search action fires, it trims the typed
 * text, hides the keyboard, shows a wait dialog and calls SearchUitl.searchUser with the current
 * user id, 2, 0 and the text. A successful result replaces the contents of mList, which the
 * adapter was built with, and the adapter is refreshed. An empty or null result clears the list
 * and shows a toast.
 */
package com.torviza.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.AddPatientAdapter;
import com.torviza.bean.User;
import com.torviza.search.SearchUitl;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.ClearEditText;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

public class PatientFragment extends Fragment implements OnEditorActionListener {
	private View view;
	private AddPatientAdapter mAdapter;
	private ListView mListView;
	/**
	 * Handed to the adapter in initView; the search callback clears and refills this same instance
	 * rather than assigning a new list.
	 */
	private List<User> mList = new ArrayList<User>();
	private ClearEditText search;
	private InputMethodManager imm;

	public PatientFragment() {
		super();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// view must be set before initView runs, because initView looks up its widgets through it.
		view = inflater.inflate(R.layout.fragment_add_doctor, null);
		initView();
		return view;
	}

	private void initView() {
		search = (ClearEditText) view.findViewById(R.id.search);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new AddPatientAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		search.setOnEditorActionListener(this);
		imm = ((InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE)); // 得到InputMethodManager的实例
	}

	@Override
	public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
		boolean flag = false;
		// Only the search action is consumed (returns true); any other action returns false and
		// gets the default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 搜索
			flag = true;
			ShowDialog.showWaitting();
			String key = search.getText().toString().trim();
			imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			new SearchUitl().searchUser(Web.getgUserID(), 2, 0, key, new OnResultListener() {

				@Override
				public void onResult(boolean sucess, int state, Object obj) {
					// The dialog is hidden before success is checked, so it also closes on
					// failure; a failed search changes nothing else.
					ShowDialog.hideWaitting();
					if (sucess) {
						List<User> users = (List<User>) obj;
						if (mList != null) {
							mList.clear();
						}
						if (users != null && users.size() != 0) {
							mList.addAll(users);
							mAdapter.notifyDataSetChanged();
						} else {
							mAdapter.notifyDataSetChanged();
							Toast.makeText(v.getContext(), "没有搜到匹配的信息",
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
		return flag;
	}

}
