/*
 * Offers eleven fixed price rows and returns the tapped one at once with RESULT_OK.
 */
package com.cydaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydaza.BasicActivity;
import com.cydaza.brand.aodi.R;

/**
 * 价格区间: returns the picked interval id under "key_price_sel" ("" for 不限价格, "a-b" in 万元,
 * "100" for 100万 and above) and its row index under "key_price_len".
 */
public class SelPriceInterval extends BasicActivity {
	/**
	 * Parallel to RowIds: row i returns PriceIds[i] and i. price_3_ll, fifth in RowIds, returns
	 * "8-10" and 4, so reordering one array without the other changes every result.
	 */
	private static final String[] PriceIds = { "", "0-3", "3-5", "5-8", "8-10", "10-15", "15-20",
			"20-30", "30-50", "50-100", "100" };
	private static final int[] RowIds = { R.id.price_unlimited_ll, R.id.price_0_ll, R.id.price_1_ll,
			R.id.price_2_ll, R.id.price_3_ll, R.id.price_4_ll, R.id.price_5_ll, R.id.price_6_ll,
			R.id.price_7_ll, R.id.price_8_ll, R.id.price_9_ll };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("选择价格");
		setHome(-1);
		setContent(R.layout.layout_selpriceinterval);
		for (int i = 0; i < RowIds.length; i++) {
			// Copied to a final local so that each listener keeps its own index.
			final int index = i;
			findViewById(RowIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data = new Intent();
					data.putExtra("key_price_sel", PriceIds[index]);
					data.putExtra("key_price_len", index);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		}
	}
}
