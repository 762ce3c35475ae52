/*
 * Binds each PracticeModel in the list to a list row, reusing rows through an ItemCache stored as
 * the row's tag. getView first returns the base class's emptyView when the list is empty and one
 * is set. Otherwise it inflates or recycles a row and writes the title, workdays, area, salary,
 * company name and logo, and the recommended badge. Rows are recycled, so every field is written
 * on every call and no value from an earlier item is left behind.
 */
package com.ixvitia.app.practice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.extend.library.utils.BitmapLoader;
import com.ixvitia.app.model.PracticeModel;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class PracticeAdapter extends BaseAdapter<PracticeModel> {

    /**
     * Holds a row's child views, looked up once when the row is inflated, so later binds of that
     * row skip findViewById.
     */
    private class ItemCache {
        public TextView tv_content;
        public TextView tv_company;
        public TextView tv_region;
        public TextView tv_money;
        public TextView tv_unit;
        public TextView tv_day;
        public ImageView img_icon;
        public ImageView img_smallicon;
    }

    public PracticeAdapter(Context context, List<PracticeModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With an empty list and an emptyView set, that one view stands in for every position.
        if (list.size() == 0 && emptyView != null) {
            return emptyView;
        }

        // A recycled emptyView is not a row layout, so a fresh row is inflated rather than reading
        // its tag as an ItemCache.
        if (convertView == null || convertView == emptyView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_practice, null);

            ItemCache cache = new ItemCache();
            cache.tv_content = (TextView) convertView.findViewById(R.id.content);
            cache.tv_company = (TextView) convertView.findViewById(R.id.company);
            cache.tv_region = (TextView) convertView.findViewById(R.id.region);
            cache.tv_money = (TextView) convertView.findViewById(R.id.price);
            cache.tv_unit = (TextView) convertView.findViewById(R.id.unit);
            cache.tv_day = (TextView) convertView.findViewById(R.id.day);
            cache.img_icon = (ImageView) convertView.findViewById(R.id.icon);
            cache.img_smallicon = (ImageView) convertView.findViewById(R.id.smallicon);
            convertView.setTag(cache);
        }

        ItemCache cache = (ItemCache) convertView.getTag();

        PracticeModel data = getItem(position);
        cache.tv_content.setText(data.title);
        // Builds the workdays label around the number, e.g. work_per_week 3 gives "每周3天".
        cache.tv_day.setText("每周" + data.work_per_week + "天");
        cache.tv_region.setText(data.area_name);
        cache.tv_money.setText(data.salary_num);
        cache.tv_unit.setText(data.salary_text);
        if (data.company != null) {
            cache.tv_company.setText(data.company.name);
            BitmapLoader.displayImage(context, data.company.logo, cache.img_icon, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_rockfall_right);
        } else {
            // a recycled row drops the previous internship's company
            cache.tv_company.setText("");
            BitmapLoader.displayImage(context, null, cache.img_icon, com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_rockfall_right);
        }
        // Only tuijian == 1 shows the badge; INVISIBLE rather than GONE keeps its space, so rows
        // line up whether or not the badge shows.
        if (data.tuijian == 1) {
            cache.img_smallicon.setVisibility(View.VISIBLE);
        } else {
            cache.img_smallicon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

}
