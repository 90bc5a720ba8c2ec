/*
 * Starts SelCarBrand's walk at the series of one brand and ends it there, so a series pick returns
 * at once.
 */
package com.cydaza.activity;

import android.text.TextUtils;

import com.cydaza.model.SelCarBrandInfo;
import com.jiuxing.auto.util.DbUtil;

/**
 * 选择车系: the series of the brand given in "key_brandinfo_sel" (its id, or found by its name),
 * for the expert searches. Returns as SelCarBrand: 不限车系 gives the bare brand.
 */
public class SelCarKind extends SelCarBrand {
	@Override
	protected void start() {
		SelCarBrandInfo given = getIntent().getParcelableExtra("key_brandinfo_sel");
		if (given != null) {
			info.setSelBrand(given.getSelBrand() == null ? "" : given.getSelBrand());
			info.setSelBrandId(given.getSelBrandId() == null ? "" : given.getSelBrandId());
		}
		// With no id, the brand is looked up by name among the catalogue's brands. The last match
		// wins, and if none matches the id stays "" for the series query.
		if (TextUtils.isEmpty(info.getSelBrandId())) {
			for (String[] b : DbUtil.getBrands(this)) {
				if (b[1].equals(info.getSelBrand())) {
					info.setSelBrandId(b[0]);
				}
			}
		}
		startLevel = LEVEL_KIND;
		lastLevel = LEVEL_KIND;
		show(LEVEL_KIND);
	}
}
