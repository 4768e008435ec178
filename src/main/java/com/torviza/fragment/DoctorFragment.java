/*
 * Lets the user search for users by a typed name and shows the matches in a list. When the
 * keyboard's search action fires, onEditorAction shows a wait dialog, hides the keyboard and calls
 * searchUser. In the callback it hides the dialog, replaces the contents of mList, which the
 * adapter shares, and notifies the adapter.
 */
package com.torviza.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrelix.member.R;
import com.torviza.adapter.AddDectorAdapter;
import com.torviza.bean.User;
import com.torviza.search.SearchUitl;
import com.torviza.uitl.ShowDialog;
import com.torviza.view.ClearEditText;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加医生
 * 
 */
public class DoctorFragment extends Fragment implements TextView.OnEditorActionListener {
	private AddDectorAdapter mAdapter;
	private View view;
	/**
	 * Shared with the adapter; its contents are replaced in place so the adapter needs no new
	 * list.
	 */
	private List<User> mList = new ArrayList<User>();
	private ListView mListView;
	private ClearEditText search;
	private InputMethodManager imm;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_add_doctor, null);
		initView();
		return view;
	}

	private void initView() {
		// Emptied so that a recreated view starts with no results.
		mList.clear();
		search = (ClearEditText) view.findViewById(R.id.search);
		mListView = (ListView) view.findViewById(R.id.listview);
		mAdapter = new AddDectorAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		search.setOnEditorActionListener(this);
		imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE); 
	}

	@Override
	public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Any other editor action returns false, leaving its normal handling in place.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			ShowDialog.showWaitting();
			String name = search.getText().toString().trim();
			
			imm.hideSoftInputFromWindow(search.getWindowToken(),0); //强制隐藏键盘
			
			SearchUitl searchuitl = new SearchUitl();
			searchuitl.searchUser(Web.getgUserID(), 2, 0, name, new OnResultListener() {
				@Override
				public void onResult(boolean isSuccess, int errorCode, Object obj) {
					// The wait dialog closes whether the search succeeded or not; on failure the
					// previous results stay on screen.
					ShowDialog.hideWaitting();
					if(isSuccess){
						List<User> list = (List<User>) obj;
						if (mList != null) {
							mList.clear();
						}
						// A null or empty result clears the list and tells the user nothing
						// matched.
						if (list == null||list.size()==0) {
							mAdapter.notifyDataSetChanged();
							Toast.makeText(v.getContext(), "没有搜到匹配的信息",
									Toast.LENGTH_SHORT).show();
						} else {
							mList.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					} 
				}
			});
			
			handled = true;
		}
		return handled;
	}
}
