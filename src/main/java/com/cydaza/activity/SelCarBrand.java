/*
 * Walks the car catalogue one level at a time in a single list, which show refills for whichever
 * level is current. onCreate empties every part of info, builds the adapter and then calls start,
 * which subclasses override to begin elsewhere. Each tap goes to pick, which stores the row in
 * info, clears the parts below it and then either shows the next level or returns through done.
 * Back steps up a level without touching info. rows, level and info are shared by the adapter,
 * pick and show.
 */
package com.cydaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydaza.BasicActivity;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.SelCarBrandInfo;
import com.jiuxing.auto.util.DbUtil;

import java.util.ArrayList;

/**
 * 选择车型: brand, then series, year and model, from DbUtil's car catalogue. A pick returns
 * result 1 with "key_brandinfo_sel" (SelCarBrandInfo, unset parts ""). Searches get a "不限"
 * row on each level: 不限品牌 returns RESULT_OK with no data, a later 不限 returns what was
 * picked so far. With "key_type" 40020 (a car to sell or appraise) a whole model is required.
 */
public class SelCarBrand extends BasicActivity {
	/**
	 * Only this key_type value drops the 不限 rows, so the user cannot stop before a model.
	 */
	private static final int TYPE_MODEL = 40020;
	protected static final int LEVEL_BRAND = 0, LEVEL_KIND = 1, LEVEL_DATE = 2, LEVEL_MODEL = 3;
	private static final String[] TITLES = { "选择品牌", "选择车系", "选择年款", "选择车款" };
	private static final String[] NO_LIMIT = { "不限品牌", "不限车系", "不限年款", "不限车款" };

	/**
	 * The range of levels shown. SelCarKind narrows both to LEVEL_KIND, which makes a series pick
	 * final and makes back at the series leave the screen.
	 */
	protected int startLevel = LEVEL_BRAND, lastLevel = LEVEL_MODEL;
	protected SelCarBrandInfo info = new SelCarBrandInfo();
	/**
	 * The level now listed. getView reads it for the arrow, pick reads it to know which part of
	 * info a row fills, and onKeyDown reads it to step back.
	 */
	private int level;
	private boolean needModel;
	/** Rows as {id, name}; a null id is the 不限 row. */
	private ArrayList<String[]> rows = new ArrayList<String[]>();
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needModel = getIntent().getIntExtra("key_type", 0) == TYPE_MODEL;
		setHome(-1);
		setContent(R.layout.layout_selcarbrand);
		ListView list = (ListView) findViewById(R.id.carbrand_list);
		// The adapter must exist before start runs, since show ends by calling
		// notifyDataSetChanged on it.
		adapter = new BaseAdapter() {
			public int getCount() {
				return rows.size();
			}

			public Object getItem(int position) {
				return rows.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(SelCarBrand.this).inflate(R.layout.simple_item_view, null);
				}
				String[] row = rows.get(position);
				((TextView) convertView.findViewById(R.id.name_tv)).setText(row[1]);
				// The arrow shows only on real rows that lead to another level, so no row on the
				// last level and no 不限 row has one.
				convertView.findViewById(R.id.more_iv).setVisibility(
						row[0] != null && level < lastLevel ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(rows.get(position));
			}
		});
		// Every part starts as "", so an early 不限 returns "" rather than null for the parts not
		// reached.
		info.setSelBrand("");
		info.setSelBrandId("");
		clearFrom(LEVEL_KIND);
		start();
	}

	/** Lists the first level; SelCarKind starts at the series of a given brand. */
	protected void start() {
		show(startLevel);
	}

	protected void show(int lv) {
		level = lv;
		setTopTitle(TITLES[lv]);
		rows.clear();
		if (!needModel) {
			rows.add(new String[] { null, NO_LIMIT[lv] });
		}
		if (lv == LEVEL_BRAND) {
			rows.addAll(DbUtil.getBrands(this));
		} else if (lv == LEVEL_KIND) {
			rows.addAll(DbUtil.getKinds(this, info.getSelBrandId()));
		} else {
			// Holds the years already turned into rows, so models sharing one m[3] give a single
			// year row: three models, two of them with the same year value, list two years.
			ArrayList<String> years = new ArrayList<String>();
			for (String[] m : DbUtil.getModels(this, info.getSelKindId())) {
				if (lv == LEVEL_DATE && !years.contains(m[3])) {
					years.add(m[3]);
					rows.add(new String[] { m[3], dateName(m[3]) });
				} else if (lv == LEVEL_MODEL && m[3].equals(info.getSelDateId())) {
					rows.add(m);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** "201003" reads "2010年03月". */
	private static String dateName(String yyyyMM) {
		// Needs at least six characters; the first four become the year and the next two the
		// month.
		return yyyyMM.substring(0, 4) + "年" + yyyyMM.substring(4, 6) + "月";
	}

	private void clearFrom(int lv) {
		// Each test takes in all levels below it. clearFrom(LEVEL_DATE) keeps the series and
		// empties date and model, while clearFrom(LEVEL_MODEL) empties the model alone.
		if (lv <= LEVEL_KIND) {
			info.setSelKind("");
			info.setSelKindId("");
		}
		if (lv <= LEVEL_DATE) {
			info.setSelDate("");
			info.setSelDateId("");
		}
		info.setSelModel("");
		info.setSelModelId("");
	}

	private void pick(String[] row) {
		// A 不限 row at a later level empties that level and the ones below it, so 不限年款 returns the
		// brand and series with date and model as "".
		if (row[0] == null) {
			if (level == LEVEL_BRAND) {
				setResult(RESULT_OK);
				finish();
			} else {
				clearFrom(level);
				done();
			}
			return;
		}
		if (level == LEVEL_BRAND) {
			info.setSelBrand(row[1]);
			info.setSelBrandId(row[0]);
		} else if (level == LEVEL_KIND) {
			info.setSelKind(row[1]);
			info.setSelKindId(row[0]);
		} else if (level == LEVEL_DATE) {
			info.setSelDate(row[1]);
			info.setSelDateId(row[0]);
		} else {
			info.setSelModel(row[1]);
			info.setSelModelId(row[0]);
		}
		// Clearing the levels below before showing the next one keeps picks left over from going
		// back out of the result.
		if (level < lastLevel) {
			clearFrom(level + 1);
			show(level + 1);
		} else {
			done();
		}
	}

	private void done() {
		Intent data = new Intent();
		data.putExtra("key_brandinfo_sel", info);
		// Result code 1, not RESULT_OK, marks a returned selection; RESULT_OK is kept for 不限品牌,
		// which carries no data.
		setResult(1, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the level above until the first one.
		if (keyCode == KeyEvent.KEYCODE_BACK && level > startLevel) {
			show(level - 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
