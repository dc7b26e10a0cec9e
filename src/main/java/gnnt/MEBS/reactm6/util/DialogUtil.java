/*
 * Builds an unshown confirmation dialog from the rm6_dialog layout: a title, a list of label/value
 * rows, and negative and positive buttons. The two SparseArrays go to MessageAdapter, which pairs
 * them by index position, not by key, so both must hold entries in matching order. After the
 * content view is set, the window width becomes 80% of the screen width. Each button dismisses the
 * dialog if it is showing and then runs the caller's listener, which may be null.
 */
package gnnt.MEBS.reactm6.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import gnnt.MEBS.reactm6.R;

public class DialogUtil {

	/**
	 * @param context
	 *            上下文对象
	 * @param title
	 *            标题
	 * @param messageKey
	 *            消息内容left列表
	 * @param messageValue
	 *            消息内容right列表
	 * @param positiveTxt
	 *            确认按钮文本
	 * @param negativeTxt
	 *            取消按钮文本
	 * @param positiveBtnListener
	 *            确认按钮点击事件
	 */
	public static Dialog createConfirmDialog(Context context, String title,
			SparseArray<String> messageKey, SparseArray<String> messageValue,
			String positiveTxt, String negativeTxt, final View.OnClickListener positiveBtnListener,
			final View.OnClickListener negativeBtnListener,int color) {
		final Dialog dialog = new Dialog(context, R.style.rm6_Dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.rm6_dialog, null);

		TextView tv_title=(TextView)view.findViewById(R.id.tv_dialogtitle); 

		ListView lv = (ListView) view.findViewById(R.id.lv_message);
		MessageAdapter adapter=new MessageAdapter(messageKey,messageValue,context);
		lv.setAdapter(adapter);
		Button btn_negative = (Button) view.findViewById(R.id.btn_negative);
		Button btn_positive = (Button) view.findViewById(R.id.btn_positive);
		
		tv_title.setText(title);
		dialog.setContentView(view);

		//获取屏幕分辨率
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// E.g. a 1080px-wide screen gives an 864px dialog.
		int width = (int) (outMetrics.widthPixels *0.8);

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = width; // 宽度
		dialogWindow.setAttributes(p);

		btn_positive.setText(positiveTxt);
		// Only 1 and 2 pick a background; any other value keeps the layout's own.
		if(color==1){
			btn_positive.setBackgroundResource(R.drawable.rm6_dialog_btn_right);
		}else if(color==2){
			btn_positive.setBackgroundResource(R.drawable.rm6_dialog_btn_right_blue);
		}
		
		// Dismissing before the listener runs means the listener sees the dialog already closed.
		btn_negative.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (negativeBtnListener != null)
					negativeBtnListener.onClick(v);
			}
		});
		
		btn_positive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (positiveBtnListener != null)
					positiveBtnListener.onClick(v);
				
			}
		});
		
		return dialog;
	}

	/**
	 * Shows one row per entry of dataKey; a null array is replaced by an empty one, so a null
	 * dataKey gives zero rows.
	 */
	public static class MessageAdapter extends BaseAdapter{
		private SparseArray<String> dataKey;
		private SparseArray<String> dataValue;
		private Context context;
		public MessageAdapter(SparseArray<String> dataKey,SparseArray<String> dataValue,Context context){
			this.dataKey=dataKey;
			this.dataValue=dataValue;
			this.context=context;
			if(this.dataKey==null)
				this.dataKey=new SparseArray<String>();
			if(this.dataValue==null)
				this.dataValue=new SparseArray<String>();
		}
		@Override
		public Object getItem(int position) {
			// SparseArray.get looks up by key, so this returns the row's label only when the keys
			// run 0, 1, 2 and so on.
			return dataKey.get(position);
		}

		@Override
		public int getCount() {
			return dataKey.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null)
				convertView=LayoutInflater.from(context).inflate(R.layout.rm6_item_dialog, parent,false);
			TextView tv_messagekey=(TextView)convertView.findViewById(R.id.tv_messagekey);
			TextView tv_messagevalue=(TextView)convertView.findViewById(R.id.tv_messagevalue);
			String key=dataKey.valueAt(position);
			// Values are read by index, so dataValue needs at least as many entries as dataKey.
			String value=dataValue.valueAt(position);
			tv_messagekey.setText(key);
			if(value!=null){
				// Commas are removed before display, e.g. "1,234.50" is shown as "1234.50".
				tv_messagevalue.setText(value.replace(",", ""));
			}
			return convertView;
		}
	}
}
