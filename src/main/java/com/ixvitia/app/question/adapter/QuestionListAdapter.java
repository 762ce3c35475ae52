/*
 * Binds QuestionListResponse.QuestionItem entries to rows inflated from listitem_qa and forwards
 * taps to an OnLayoutClick given at construction. Each row shows the question title. If the item's
 * answer has content, the row also shows the answer summary, a compact agree count and the
 * answerer's avatar. Otherwise the icon area is hidden and the no_answer string is shown. Both
 * click listeners are set again on every bind, so a reused row always reports the item it
 * currently displays.
 */
package com.ixvitia.app.question.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaldavex.library.adapter.BaseAdapter;
import com.extend.library.utils.BitmapLoader;
import com.extend.library.utils.ExtendUtils;
import com.makeramen.PhotoView;
import com.ixvitia.app.model.AnswerModel;
import com.ixvitia.app.model.QuestionListResponse;
import com.ixvitia.app.model.QuestionModel;
import com.ixvitia.schoolunionpurchase.R;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter<QuestionListResponse.QuestionItem> {

    /**
     * May be null; taps are then ignored, because both click handlers check it before calling it.
     */
    private OnLayoutClick listener;

    public QuestionListAdapter(Context context, List<QuestionListResponse.QuestionItem> list, OnLayoutClick listener) {
        super(context, list);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Any non-null convertView is taken to carry the ViewHolder tag set below, and that tag is
        // cast without a check.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_qa, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listeners below can capture it. It is dereferenced with no null
        // check, so getItem must return a non-null item for every position.
        final QuestionListResponse.QuestionItem item = getItem(position);
        if (item.question != null) {
            holder.question.setText(item.question.title);
        }
        // An answer counts as present only when its content is non-null, yet the text shown is its
        // summary. An answer with a summary but null content still shows no_answer.
        if (item.answer == null || item.answer.content == null) {
            holder.layout_icon.setVisibility(View.GONE);
            holder.answer.setText(context.getResources().getString(R.string.no_answer));
        } else {
            holder.layout_icon.setVisibility(View.VISIBLE);
            holder.answer.setText(item.answer.summary);
            // Same thousands rule as the answer list: 2340 is passed as 2.34 with 1 to
            // formatDoubleNumber and gets "k" appended, while 420 is shown as "420".
            if (item.answer.agree_num < 1000) {
                holder.zan_count.setText("" + item.answer.agree_num);
            } else {
                holder.zan_count.setText(ExtendUtils.formatDoubleNumber((double) item.answer.agree_num / 1000, 1) + "k");
            }
            if (item.answer.user != null) {
                BitmapLoader.displayImage(context, item.answer.user.head_img, holder.icon,
                        com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_slip);
            }
        }
        // New listeners replace the ones left on a recycled row, so a tap reports this position's
        // item rather than an earlier one.
        holder.layout_question.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuestionLayoutClick(item.question);
                }
            }
        });

        holder.layout_answer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // For rows with no answer, item.answer can be null here, so the callback may
                    // receive a null answer. It may also receive a null question.
                    listener.onAnswerLayoutClick(item.question, item.answer);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views: the two tappable areas, the text fields, the avatar, and the
     * icon area that is hidden when there is no answer.
     */
    private static class ViewHolder {

        public View layout_question;
        public View layout_answer;
        public TextView question;
        public TextView answer;
        public TextView zan_count;
        public PhotoView icon;
        public View layout_icon;

        public ViewHolder(View view) {
            question = (TextView) view.findViewById(R.id.question);
            answer = (TextView) view.findViewById(R.id.answer);
            zan_count = (TextView) view.findViewById(R.id.zan_count);
            icon = (PhotoView) view.findViewById(R.id.icon);
            layout_icon = view.findViewById(R.id.layout_icon);
            layout_question = view.findViewById(R.id.layout_question);
            layout_answer = view.findViewById(R.id.layout_answer);
        }

    }

    /**
     * Receives the question when its area is tapped, and the question with its answer when the
     * answer area is tapped; either argument may be null.
     */
    public interface OnLayoutClick {

        public void onQuestionLayoutClick(QuestionModel question);

        public void onAnswerLayoutClick(QuestionModel question, AnswerModel answer);
    }

}
