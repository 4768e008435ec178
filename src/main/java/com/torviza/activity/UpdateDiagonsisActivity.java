/*
 * Lets the user pick diagnoses from a pinyin-indexed list, marking the ones whose IDs arrived in
 * the IDLIST extra as chosen. Each row's chosen state is kept on its Diagonsis through isIn(), and
 * the static isSelected map mirrors it by position in the list currently shown. The search box
 * narrows the list through filterData, and the side letter bar jumps to a section. Saving gathers
 * every chosen item from the full list and returns its names and IDs to the caller.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.adapter.DiagnosisAdapter;
import com.torviza.bean.Diagonsis;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.uitl.CharacterParser;
import com.torviza.uitl.MySectionIndexer;
import com.torviza.uitl.PinYin;
import com.torviza.view.BladeView;
import com.torviza.view.ClearEditText;
import com.torviza.view.PinnedHeaderListView;
import com.torviza.view.TaostShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UpdateDiagonsisActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private PinnedHeaderListView listview;
	protected static final String TAG = null;
	private PublicDataBaseManager pData;
	private List<Diagonsis> diagonsis;
	private DiagnosisAdapter adapter;
	private String[] sections;
	private int[] counts;
	private MySectionIndexer mIndexer;
	private CharacterParser characterParser;
	/**
	 * The list currently shown; it starts as the same list object as diagonsis and is replaced on
	 * each search, so positions from list clicks index into it.
	 */
	private List<Diagonsis> sera_list = new ArrayList<Diagonsis>();
	/**
	 * Static, so the map is shared by every instance of this screen; keys are positions in the
	 * shown list.
	 */
	private static HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	/**
	 * A letter's index in this string is its section number, so '#' is section 0, 'A' is 1 and 'Z'
	 * is 26.
	 */
	private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine);
		// IDs chosen earlier; an item is marked when its getIcId() equals any entry, so a list of
		// [3, 7] marks the items with IDs 3 and 7.
		List<Integer> idList = (List<Integer>) this.getIntent().getSerializableExtra("IDLIST");
		 type = getIntent().getExtras().getInt("type");
		pData = PublicDataBaseManager.getInstance(this);
		sections = getResources().getStringArray(R.array.sections);
		TextView rightTv = (TextView) findViewById(R.id.right_tv);
		TextView title_name = (TextView) findViewById(R.id.title_name);
		rightTv.setText("保存");
		title_name.setText("诊断结果");
		diagonsis = pData.queryDiagnosis();
		sera_list = diagonsis;
		for (int i = 0; i < diagonsis.size(); i++) {
			isSelected.put(i, false);
			for (int j = 0; j < idList.size(); j++) {
				if (diagonsis.get(i).getIcId() == idList.get(j)) {
					isSelected.put(i, true);
					diagonsis.get(i).setIn(true);
				}
			}
		}

		// Counts items per initial letter, using the ALL_CHARACTER order, so a pinyin starting
		// with "b" adds to counts[2]. The counts match sections only if the sections resource
		// lists the letters in that same order.
		counts = new int[sections.length];
		for (Diagonsis dis : diagonsis) {
			String firstCharacter = PinYin.getAlpha(dis.getPinyin());
			int index = ALL_CHARACTER.indexOf(firstCharacter);
			counts[index]++;
		}

		ClearEditText search = (ClearEditText) findViewById(R.id.search);
		search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs the filter on every keystroke, including when the box is cleared.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mIndexer = new MySectionIndexer(sections, counts);
		listview = (PinnedHeaderListView) findViewById(R.id.mListView);
		BladeView mLetterListView = (BladeView) findViewById(R.id.mLetterListView);
		adapter = new DiagnosisAdapter(this, diagonsis, mIndexer);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(adapter);
		listview.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_group_item, listview, false));

		mLetterListView.setOnItemClickListener(new BladeView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) {
				if (s != null) {
					// Turns the tapped letter into a section number and asks the indexer for that
					// section's first row; -1 means no row, so the list is left where it is.
					int section = ALL_CHARACTER.indexOf(s);
					int position = mIndexer.getPositionForSection(section);
					Log.i(TAG, "s:" + s + ",section:" + section + ",position:" + position);
					if (position != -1) {
						listview.setSelection(position);
					}
				}
			}
		});
		listview.setOnItemClickListener(this);
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	/**
	 * Rebuilds the shown list from the full list and hands it to the adapter. Matching items are
	 * the same objects as in diagonsis, so a choice made while filtered is kept after the filter
	 * is cleared.
	 */
	private void filterData(String filterStr) {
		List<Diagonsis> sera_list_s = new ArrayList<Diagonsis>();
		characterParser = CharacterParser.getInstance();
		// An empty filter shows the full list again; isSelected is left as it is on this path.
		if (TextUtils.isEmpty(filterStr)) {
			sera_list_s = diagonsis;
		} else {
			sera_list_s.clear();
			isSelected.clear();
			for (Diagonsis sortModel : diagonsis) {
				String name = sortModel.getIcName();
				// Matches when the name contains the text or its spelling from CharacterParser
				// starts with it, so "g" matches an item whose spelling begins with "g".
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					sera_list_s.add(sortModel);
				}
			}

			// Refills isSelected by position in the filtered list, since positions shift once
			// items are removed.
			for (int j = 0; j < sera_list_s.size(); j++) {
				if (sera_list_s.get(j).isIn()) {
					isSelected.put(j, true);
				}
			}
		}
		sera_list = sera_list_s;
		adapter.setData(sera_list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_bt:
			List<Diagonsis> mList = new ArrayList<Diagonsis>();
			StringBuffer addDiagonsis = new StringBuffer();
			List<Integer> idLsit = new ArrayList<>();
			// Reads the full list rather than the shown one, so items chosen before a search are
			// saved even if the filter hides them.
			for (int i = 0; i < diagonsis.size(); i++) {
				if (diagonsis.get(i).isIn()) {
					mList.add(diagonsis.get(i));
					idLsit.add(diagonsis.get(i).getIcId());
					addDiagonsis.append(diagonsis.get(i).getIcName() + ",");
				}
			}
			// No chosen item leaves the buffer empty, so a toast is shown and the screen stays
			// open.
			if (addDiagonsis.length() <= 0) {
				TaostShow.showCustomToast("还未选择诊断结果");
				return;
			}
			Intent data = new Intent();
			Bundle bun = new Bundle();
			bun.putInt("type", type);
			// Names are joined with a comma after each one, so two choices give "A,B,".
			bun.putString("content", addDiagonsis.toString());
			bun.putIntegerArrayList("IDLIST", (ArrayList<Integer>) idLsit);
			data.putExtras(bun);
			setResult(RESULT_OK,data);
			finish();
			break;
		}
	}

	/**
	 * Copies the row checkbox's current state onto the item at this position in the shown list,
	 * which is the filtered list while a search is active.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.medicine_raidobutton);
		sera_list.get(position).setIn(checkBox.isChecked());
		isSelected.put(position, checkBox.isChecked());
	}

}
