/*
 * Binds each AnswerModel in the list to a row inflated from listitem_answer, keeping the row's
 * ViewHolder in its tag so the child views are looked up only once per inflated row. getView uses
 * list, context, emptyView and getItem from BaseAdapter. It returns emptyView when the list is
 * empty and emptyView is set. Otherwise it fills the row with the answer summary rendered as HTML,
 * a compact agree count, the author's nickname and the author's avatar.
 */
package com.ixvitia.app.question.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.extend.library.utils.BitmapLoader;
import com.extend.library.utils.ExtendUtils;
import com.makeramen.PhotoView;
import com.ixvitia.app.model.AnswerModel;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class AnswerListAdapter extends BaseAdapter<AnswerModel> {

    public AnswerListAdapter(Context context, List<AnswerModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When the list has no entries and emptyView is set, emptyView is returned in place of a
        // row and nothing below runs.
        if (list.size() == 0 && emptyView != null) {
            return emptyView;
        } else {
            ViewHolder holder = null;
            // A recycled view with no tag is inflated anew instead of cast, so a view without a
            // ViewHolder is never bound as a row.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_answer, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            AnswerModel item = getItem(position);
            if (item != null) {
                holder.answer.setText(Html.fromHtml(item.summary));

                // Counts below 1000 are shown as they are, so 999 gives "999". Larger counts are
                // divided by 1000 as a double and passed to formatDoubleNumber with 1, then "k" is
                // appended; 1500 becomes 1.5 there, whereas integer division would give 1.
                if (item.agree_num < 1000) {
                    holder.agree_num.setText("" + item.agree_num);
                } else {
                    holder.agree_num.setText(ExtendUtils.formatDoubleNumber((double) item.agree_num / 1000, 1) + "k");
                }

                if (item.user != null) {
                    // A null or empty name falls back to the user_no_name string.
                    if (TextUtils.isEmpty(item.user.name)) {
                        holder.nickname.setText(context.getResources().getString(R.string.user_no_name));
                    } else {
                        holder.nickname.setText(item.user.name);
                    }
                    BitmapLoader.displayImage(context, item.user.head_img, holder.icon,
                            com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_slip);
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the four child views found once in the constructor, so binding a reused row does no
     * lookups.
     */
    private static class ViewHolder {

        public TextView nickname;
        public TextView answer;
        public TextView agree_num;
        public PhotoView icon;

        public ViewHolder(View view) {
            nickname = (TextView) view.findViewById(R.id.nickname);
            answer = (TextView) view.findViewById(R.id.answer);
            agree_num = (TextView) view.findViewById(R.id.agree_num);
            icon = (PhotoView) view.findViewById(R.id.icon);
        }

    }

}
