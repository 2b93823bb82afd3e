package com.drabefen.dangjian.view.Friend.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DjFrientActivity;
import com.drabefen.dangjian.view.Friend.beans.CommentBean;
import com.drabefen.dangjian.view.Friend.utils.Utils;

/**
 * A post's comments, one line each: "name: text", or "name 回复 name: text" for a reply. Tapping a
 * line opens the comment panel to reply to that comment.
 */
public class VerticalCommentWidget extends LinearLayout {

    public VerticalCommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * position is the post's index in the feed, handed on to the comment panel.
     */
    public void addComments(int position, CommentBean[] comments) {
        removeAllViews();
        if (comments == null) {
            return;
        }
        for (CommentBean comment : comments) {
            TextView textView = new TextView(getContext());
            textView.setTextSize(14);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.friend_dark));
            textView.setPadding(0, Utils.dp2px(2), 0, Utils.dp2px(2));
            textView.setText(makeCommentLine(comment));
            textView.setOnClickListener(v -> {
                if (getContext() instanceof DjFrientActivity) {
                    ((DjFrientActivity) getContext()).showPanelView(position, comment);
                }
            });
            addView(textView);
        }
    }

    private SpannableStringBuilder makeCommentLine(CommentBean comment) {
        SpannableStringBuilder line = new SpannableStringBuilder();
        appendName(line, comment.getPublishUserName());
        if (!TextUtils.isEmpty(comment.getReplyCommentId())) {
            line.append(" 回复 ");
            appendName(line, comment.getReplyUserName());
        }
        line.append(": ");
        if (comment.getContent() != null) {
            line.append(comment.getContent());
        }
        return line;
    }

    private void appendName(SpannableStringBuilder line, String name) {
        int start = line.length();
        line.append(name == null ? "" : name);
        line.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.friend_name_blue)),
                start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
