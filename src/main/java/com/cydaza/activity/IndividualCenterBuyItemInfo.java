/*
 * Shows every field of one purchase request, taken from the launching Intent under the key
 * "BuyInfoResult". Placeholder text fills in where brand, family, price or car age is empty.
 */
package com.cydaza.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cydaza.BasicActivity;
import com.cydaza.brand.aodi.R;
import com.cydaza.model.BuyInfoResult;

/**
 * 个人中心 我的求购 详情
 */
public class IndividualCenterBuyItemInfo extends BasicActivity {

    private TextView brand, price, age, area, createTime, level, color, other, name, tel;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("我的求购");
        setView();
    }

    private void setView() {
        setContent(R.layout.layout_individual_publish_info);
        intent = getIntent();
        // The screen relies on this extra being present, since every field below is read from
        // infoResult.
        final BuyInfoResult infoResult = (BuyInfoResult) intent.getSerializableExtra("BuyInfoResult");
        brand = (TextView) findViewById(R.id.layout_individual_publish_info_brand);
        String tempBrand = TextUtils.isEmpty(infoResult.getBrand()) ? "不限品牌" : infoResult.getBrand();
        // Joins brand and family; an empty brand with family "Y" gives "不限品牌Y".
        tempBrand = TextUtils.isEmpty(infoResult.getFamily()) ? tempBrand + "不限车系" : tempBrand + infoResult.getFamily();
        brand.setText(tempBrand);

        price = (TextView) findViewById(R.id.layout_individual_publish_info_price);
        // A range is shown only when both bounds are positive; for example, 10 and 20 give
        // "10-20万". Otherwise the price text is shown, or "不限价格" if it is empty.
        if (infoResult.getPrice_from() > 0 && infoResult.getPrice_to() > 0) {
            price.setText(infoResult.getPrice_from() + "-" + infoResult.getPrice_to() + "万");
        } else if (!TextUtils.isEmpty(infoResult.getPrice())) {
            price.setText(infoResult.getPrice().trim());
        } else {
            price.setText("不限价格");
        }
        age = (TextView) findViewById(R.id.layout_individual_publish_info_age);
        if (!TextUtils.isEmpty(infoResult.getCarAge())) {
            age.setText(infoResult.getCarAge());
        } else {
            age.setText("不限车龄");
        }

        area = (TextView) findViewById(R.id.layout_individual_publish_info_area);
        area.setText(infoResult.getZoneName().trim());

        createTime = (TextView) findViewById(R.id.layout_individual_publish_info_createTime);
        createTime.setText(infoResult.getCreateTime());

        level = (TextView) findViewById(R.id.layout_individual_publish_info_level);
        level.setText(infoResult.getLevel());

        color = (TextView) findViewById(R.id.layout_individual_publish_info_color);
        // The numeric colour id is turned into a string and passed to
        // IndividualCenterBuyShow.GetColorById, whose return value is displayed.
        color.setText(IndividualCenterBuyShow.GetColorById(String.valueOf(infoResult.getColor())));

        other = (TextView) findViewById(R.id.layout_individual_publish_info_other);
        other.setText(infoResult.getOtherClaim());

        name = (TextView) findViewById(R.id.layout_individual_publish_info_name);
        name.setText(infoResult.getUserName());

        tel = (TextView) findViewById(R.id.layout_individual_publish_info_tel);
        tel.setText(infoResult.getPhone());

    }
}
