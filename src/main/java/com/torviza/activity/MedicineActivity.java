/*
 * Lets the user pick several entries of one kind from the local database: drugs, allergies or
 * diseases, chosen by ExtendType 0 to 2. The list is grouped by first letter. Entries whose ids
 * are in the MPID extra start checked, each tap copies that row's checkbox state into its entry,
 * and save returns every checked entry as MEDICINE with RESULT_OK. A side letter bar jumps to a
 * letter's first row through a section indexer built from per-letter counts.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalrelix.member.R;
import com.torviza.adapter.MedicineAdapter;
import com.torviza.bean.Medicine;
import com.torviza.db.PublicDataBaseManager;
import com.torviza.uitl.MySectionIndexer;
import com.torviza.uitl.PinYin;
import com.torviza.view.BladeView;
import com.torviza.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择药品(0)、过敏(1)、病种(2)
 */
public class MedicineActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * A letter's index in this string serves as its section index, both for counting and for
	 * jumps; '#' is section 0 and 'A' is section 1.
	 */
	private static final String ALL_CHARACTER = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final String[] TITLES = { "药品", "过敏", "病种" };
	private List<Medicine> medicines;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine);
		// Also indexes TITLES, so only 0, 1 and 2 are valid.
		int type = getIntent().getIntExtra("ExtendType", 0);
		List<Integer> idList = getIntent().getIntegerArrayListExtra("MPID");
		((TextView) findViewById(R.id.title_name)).setText(TITLES[type]);
		((TextView) findViewById(R.id.right_tv)).setText("保存");
		findViewById(R.id.right_bt).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.search).setVisibility(View.GONE);

		medicines = PublicDataBaseManager.getInstance(this).queryAllMedicine(type);
		String[] sections = getResources().getStringArray(R.array.sections);
		int[] counts = new int[sections.length];
		for (Medicine m : medicines) {
			m.setSelect(idList != null && idList.contains(m.getMpId()));
			// Counts entries per first letter. For example, an entry whose letter is 'B' adds one
			// to counts[2].
			counts[ALL_CHARACTER.indexOf(PinYin.getAlpha(m.getPinyin()))]++;
		}
		final MySectionIndexer indexer = new MySectionIndexer(sections, counts);
		final PinnedHeaderListView listview = (PinnedHeaderListView) findViewById(R.id.mListView);
		MedicineAdapter adapter = new MedicineAdapter(this, medicines, indexer);
		listview.setAdapter(adapter);
		listview.setOnScrollListener(adapter);
		listview.setPinnedHeaderView(LayoutInflater.from(this).inflate(
				R.layout.list_group_item, listview, false));
		listview.setOnItemClickListener(this);
		((BladeView) findViewById(R.id.mLetterListView))
				.setOnItemClickListener(new BladeView.OnItemClickListener() {
					@Override
					public void onItemClick(String s) {
						// The jump is skipped when the indexer returns -1.
						int position = indexer.getPositionForSection(ALL_CHARACTER.indexOf(s));
						if (position != -1) {
							listview.setSelection(position);
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection is copied from the row's checkbox, so the saved list matches what each row
		// shows.
		medicines.get(position).setSelect(((CheckBox) view
				.findViewById(R.id.medicine_raidobutton)).isChecked());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.right_bt:
			// Collected in list order; an empty list is still returned with RESULT_OK.
			ArrayList<Medicine> selected = new ArrayList<Medicine>();
			for (Medicine m : medicines) {
				if (m.isSelect()) {
					selected.add(m);
				}
			}
			setResult(RESULT_OK, new Intent().putExtra("MEDICINE", selected));
			finish();
			break;
		}
	}
}
