/*
 * Same two-button dialog pattern built on the dlg_drop layout: the constructor inflates it and
 * wires both buttons to this object's onClick, and the setMessageText overloads set labels,
 * message and title. onClick calls the listener's left or right method with no arguments, so
 * setOnDialogClickListener must be called before a button is tapped.
 */
package com.sy.gsx.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sy.gsx.R;

public class Dialog_drop extends Dialog implements View.OnClickListener {
    private View deleteView;
    private Button submitImg;
    private Button cancelImg;
    private TextView tv_message;
    private TextView tv_title;

    public interface OnDialogClickListener {
        public void onClickLeftButton();

        public void onClickRightButton();
    }

    private Context context;

    public Dialog_drop(Context context, int style) {
        super(context, style);
        deleteView = LayoutInflater.from(context).inflate(R.layout.dlg_drop, null);
        tv_message = (TextView) deleteView.findViewById(R.id.tv_message);
        tv_title = (TextView) deleteView.findViewById(R.id.tv_title);
        submitImg = (Button) deleteView.findViewById(R.id.img_submit);
        cancelImg = (Button) deleteView.findViewById(R.id.img_cancel);
        submitImg.setOnClickListener(this);
        cancelImg.setOnClickListener(this);
        this.context = context;
        setContentView(deleteView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only a null rightString hides the right button; an empty string still shows it with empty
     * text. Neither String overload makes it visible again. The message gets the space string as a
     * prefix.
     */
    public void setMessageText(String leftString, String rightString, String messageString) {
        if (leftString != null) {
            submitImg.setText(leftString);
        }
        if (rightString != null) {
            cancelImg.setText(rightString);
        } else {
            cancelImg.setVisibility(View.GONE);
        }
        tv_message.setText(context.getString(R.string.space) + messageString);
    }

    /**
     * Sets the title exactly as given, including null, without changing its visibility, and shows
     * the message without the space prefix.
     */
    public void setMessageText(String leftString, String rightString, String messageString, String title) {
        if (leftString != null) {
            submitImg.setText(leftString);
        }
        if (rightString != null) {
            cancelImg.setText(rightString);
        } else {
            cancelImg.setVisibility(View.GONE);
        }
        tv_title.setText(title);
        tv_message.setText(messageString);
    }

    /**
     * Labels and message come from resource ids, and no tags are stored, unlike
     * DialogNoticeMessage.
     */
    public void setMessageText(int leftString, int rightString, int messageString) {
        submitImg.setText(leftString);
        cancelImg.setText(rightString);
        tv_message.setText(messageString);
        // Overwrites the previous line's text with the space string plus the resolved message.
        tv_message.setText(context.getString(R.string.space) + context.getString(messageString));
    }

    private OnDialogClickListener listener;

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_submit:
                listener.onClickLeftButton();
                break;
            case R.id.img_cancel:
                listener.onClickRightButton();
                break;
            default:
                break;
        }
    }
}
