/*
 * A two-button notice dialog: the constructor inflates dlg_notice_message, keeps its title,
 * message and button views, sets the content view and registers itself as the click handler for
 * both buttons. The setMessageText overloads fill in the texts and decide which button and title
 * are visible. onClick forwards a tap on either button to the listener given through
 * setOnDialogClickListener, which must be set before a button is tapped because onClick calls it
 * without a check.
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

public class DialogNoticeMessage extends Dialog implements View.OnClickListener {
	private View deleteView;
	private Button submitImg;
	private Button cancelImg;
	private TextView tv_message;
	private TextView tv_title;

	/**
	 * Resource ids used as keys for View.setTag, since setTag(int, Object) accepts only resource
	 * ids as keys.
	 */
	public static int LEFT_STATIC=R.string.tag_noticemessage_leftstr;
	public static int RIGHT_STATIC=R.string.tag_noticemessage_rightstr;

	public interface OnDialogClickListener{
		public void onDialogClickLeftButton(View view);
		public void onDialogClickRightButton(View view);
	}

	private Context context;

	public DialogNoticeMessage(Context context,int style){
		super(context,style);
		deleteView = LayoutInflater.from(context).inflate(R.layout.dlg_notice_message, null);
		tv_message=(TextView)deleteView.findViewById(R.id.tv_message);
		tv_title=(TextView)deleteView.findViewById(R.id.tv_title);
		submitImg = (Button) deleteView.findViewById(R.id.img_submit);
		cancelImg = (Button) deleteView.findViewById(R.id.img_cancel);
		submitImg.setOnClickListener(this);
		cancelImg.setOnClickListener(this);
		this.context=context;
		setContentView(deleteView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A null leftString keeps the layout's label. A null or empty rightString hides the right
	 * button, and this overload never makes it visible again, so once hidden it stays gone on
	 * later calls. The message gets the space string as a prefix.
	 */
	public void setMessageText(String leftString,String rightString,String messageString){
		if(leftString!=null) {
			submitImg.setText(leftString);
			submitImg.setTag(LEFT_STATIC,leftString);
		}
		if(rightString!=null&&!"".equals(rightString)) {
			cancelImg.setText(rightString);
			cancelImg.setTag(RIGHT_STATIC,rightString);
		}
		else{
			cancelImg.setVisibility(View.GONE);
		}
		tv_message.setText(context.getString(R.string.space)+messageString);
	}

	/**
	 * Unlike the three-argument form, this one restores the right button's visibility when
	 * rightString is non-empty, hides the title when title is null or empty, and shows the message
	 * without the space prefix.
	 */
	public void setMessageText(String leftString,String rightString,String messageString,String title){
		if(leftString!=null) {
			submitImg.setText(leftString);
			submitImg.setTag(LEFT_STATIC,leftString);
		}
		if(rightString!=null&&!"".equals(rightString)) {
			cancelImg.setText(rightString);
			cancelImg.setTag(RIGHT_STATIC,rightString);
			cancelImg.setVisibility(View.VISIBLE);
		}
		else{
			cancelImg.setVisibility(View.GONE);
		}
		if(title!=null&&!"".equals(title)) {
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
		}
		else {
			tv_title.setVisibility(View.GONE);
		}
		tv_message.setText(messageString);
	}

	/**
	 * Takes string resource ids, so the tags store these ids as Integer rather than the label text
	 * stored by the String overloads. Both labels are always set, and visibility is left as it
	 * was.
	 */
	public void setMessageText(int leftString,int rightString,int messageString){
		submitImg.setText(leftString);
		submitImg.setTag(LEFT_STATIC,leftString);
		cancelImg.setText(rightString);
		cancelImg.setTag(RIGHT_STATIC,rightString);
		tv_message.setText(messageString);
		// Replaces the text set on the line above, so the message ends up as the space string
		// followed by the resolved message.
		tv_message.setText(context.getString(R.string.space)+context.getString(messageString));
	}

	/**
	 * Returns the shown message with leading and trailing whitespace removed.
	 */
	public String getTextMessage(){
		return tv_message.getText().toString().trim();
	}

	private OnDialogClickListener listener;
	public void setOnDialogClickListener(OnDialogClickListener listener){
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_submit:
			listener.onDialogClickLeftButton(v);
			break;
		case R.id.img_cancel:
			listener.onDialogClickRightButton(v);
			break;
		default:
			break;
		}
	}
}
