/*
 * Lists the provinces and then one province's cities in the same list, which showProvinces or
 * showCities refills. provinceId records which of the two is shown, and the adapter's arrow, pick
 * and the back key all branch on it. pick either opens a province's cities or builds a
 * SelLocalInfo and finishes.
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
import com.cydaza.model.SelLocalInfo;
import com.jiuxing.auto.util.DbUtil;

import java.util.ArrayList;

/**
 * 选择地区: provinces, then the province's cities, from DbUtil's region table. Returns result 1
 * with "key_localinfo_sel" (SelLocalInfo). Searches may pick "全国" (empty ids, province "全国")
 * or a whole province (empty city); with "key_type" 50020 (a car's or an appraisal's place) a
 * city must be picked.
 */
public class SelProvince extends BasicActivity {
	/**
	 * Only this key_type value drops the 全国 and 不限城市 rows, so the user must reach a city.
	 */
	private static final int TYPE_PLACE = 50020;
	private boolean needCity;
	/** The province whose cities are listed; null while the provinces are listed. */
	private String provinceId, provinceName;
	/** Rows as {id, name}; an empty id is 全国 or the whole province. */
	private ArrayList<String[]> rows = new ArrayList<String[]>();
	private BaseAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needCity = getIntent().getIntExtra("key_type", 0) == TYPE_PLACE;
		setTopTitle("选择地区");
		setHome(-1);
		setContent(R.layout.layout_search_list);
		ListView listView = (ListView) findViewById(R.id.listView);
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
					convertView = LayoutInflater.from(SelProvince.this).inflate(R.layout.simple_item_view, null);
				}
				String[] row = rows.get(position);
				((TextView) convertView.findViewById(R.id.name_tv)).setText(row[1]);
				// The arrow marks a province that opens its cities.
				convertView.findViewById(R.id.more_iv).setVisibility(
						provinceId == null && row[0].length() > 0 ? View.VISIBLE : View.INVISIBLE);
				return convertView;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pick(rows.get(position));
			}
		});
		showProvinces();
	}

	private void showProvinces() {
		// Resetting provinceId is what puts pick and the back key back in province mode.
		// provinceName is left as is; it is read only after showCities sets both.
		provinceId = null;
		rows.clear();
		if (!needCity) {
			rows.add(new String[] { "", "全国" });
		}
		for (String id : DbUtil.getProvinceIds(this)) {
			rows.add(new String[] { id, DbUtil.getProvinceNameById(this, id) });
		}
		adapter.notifyDataSetChanged();
	}

	private void showCities(String id, String name) {
		provinceId = id;
		provinceName = name;
		rows.clear();
		if (!needCity) {
			rows.add(new String[] { "", "不限城市" });
		}
		for (String cid : DbUtil.getCityIds(this, id)) {
			rows.add(new String[] { cid, DbUtil.getCityNameById(this, cid) });
		}
		adapter.notifyDataSetChanged();
	}

	private void pick(String[] row) {
		SelLocalInfo info = new SelLocalInfo();
		if (provinceId == null) {
			// At the top level any row with an id opens its cities; only the 全国 row returns from
			// here.
			if (row[0].length() > 0) {
				showCities(row[0], row[1]);
				return;
			}
			info.setSelProvince("全国");
			info.setSelProvinceId("");
			info.setSelCity("");
			info.setSelCityId("");
		} else {
			info.setSelProvince(provinceName);
			info.setSelProvinceId(provinceId);
			// The 不限城市 row has an empty id, so the result names the province with city and city id
			// both "".
			info.setSelCity(row[0].length() > 0 ? row[1] : "");
			info.setSelCityId(row[0]);
		}
		Intent data = new Intent();
		data.putExtra("key_localinfo_sel", info);
		// Result code 1 marks a returned place, as in SelCarBrand.
		setResult(1, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from the cities returns to the provinces.
		if (keyCode == KeyEvent.KEYCODE_BACK && provinceId != null) {
			showProvinces();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
