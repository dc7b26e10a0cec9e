/*
 * Shows one MessageInfo passed as a parcelable extra: its title goes in the title bar and each
 * content string becomes a row of a list. The screen closes when the message is missing, when the
 * right title-bar button or back is pressed, and whenever it is paused. As a result it never stays
 * in the back stack once the user leaves it.
 */
package gnnt.MEBS.espot.m6.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.MessageInfo;

import java.util.List;

public class NotifyActivity extends Activity {

    private ListView mLvMessageNotify;
    private List<String> notifyList;
    public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        mLvMessageNotify = (ListView) findViewById(R.id.t_lv_m6_message_notify);
        MessageInfo messageInfo = getIntent().getParcelableExtra(EXTRA_MESSAGE);
        // A launch without the message extra closes at once.
        if (messageInfo == null) {
            finish();
            return;
        }
        titleBar.setTitle(messageInfo.getTitle());
        notifyList = messageInfo.getContentList();
        NotifyAdapter adapter = new NotifyAdapter();
        mLvMessageNotify.setAdapter(adapter);
        titleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means returning to the app never lands back on an old message.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly in place of the default back handling.
        finish();
    }

    /**
     * Used by MainActivity.sendMessage to build the PendingIntent for a notification; MessageInfo
     * travels as a Parcelable.
     */
    public static Intent getStartIntent(Context context, MessageInfo messageInfo) {
        Intent intent = new Intent(context, NotifyActivity.class);
        intent.putExtra(EXTRA_MESSAGE, messageInfo);
        return intent;
    }

    private class NotifyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null content list counts as zero rows, so getItem and getView are never called for
            // it.
            return notifyList == null ? 0 : notifyList.size();
        }

        @Override
        public Object getItem(int position) {
            return notifyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row for every position without reusing convertView.
            View view = LayoutInflater.from(NotifyActivity.this).inflate(R.layout.item_notify, parent, false);
            TextView textView = (TextView) view.findViewById(R.id.tv_item_notification);
            textView.setText(notifyList.get(position));
            return view;
        }
    }
}
