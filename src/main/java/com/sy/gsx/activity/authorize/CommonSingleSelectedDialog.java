package com.sy.gsx.activity.authorize;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sy.gsx.R;

import java.util.List;

/**
 * 单选列表对话框：选中的文字写入 TextView，并回调 SelectInterface
 */
public class CommonSingleSelectedDialog extends Dialog {

    public CommonSingleSelectedDialog(Context context) {
        super(context, R.style.loading_dialog);
    }

    public void showDialog(Context context, final List<TextValueObj> list, final TextView textView,
            final MailBoxAuthActivity.SelectInterface selectInterface) {
        setContentView(R.layout.dialog_list_layout);
        ListView listView = (ListView) findViewById(R.id.lv_listview);
        listView.setAdapter(new ArrayAdapter<TextValueObj>(context, R.layout.list_item, R.id.btn_name, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText(list.get(position).text);
                selectInterface.select(position, list.get(position).text);
                dismiss();
            }
        });
        show();
    }
}
