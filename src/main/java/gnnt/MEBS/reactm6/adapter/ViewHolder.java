/*
 * Wraps one inflated list-item layout so it can be reused. The root view carries this holder as
 * its tag, which lets get recover the holder from a recycled view instead of inflating the layout
 * again. Child views are looked up by id once and kept in a sparse cache, which both the chainable
 * setters and setAutoLayout read. A typical row is built by calling get, chaining setters, then
 * returning getConvertView.
 */
package gnnt.MEBS.reactm6.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.AutoLayout.utils.AutoUtils;

public class ViewHolder {
    /**
     * Cache of child views keyed by view id, filled lazily by getView. A failed lookup is stored
     * as null, so it is tried again on the next call.
     */
    private SparseArray<View> mSaViews;
    private int mPosition;
    private View mConvertView;
    private Toast mToast;

    public ViewHolder(Context context,View parent,int layoutId, int position){
        this.mPosition = position;
        // Inflated without a parent, so the root gets no layout params from the list container.
        mConvertView = LayoutInflater.from(context).inflate(layoutId,null);

        mSaViews = new SparseArray<>();
        // Tagging the root with this holder is what lets get recover it when the view comes back
        // recycled.
        mConvertView.setTag(this);
    }

    /**
     * The second argument is the recycled item view, not a container. Null means a fresh holder is
     * inflated; otherwise the view must have been built here, because its tag is cast to
     * ViewHolder.
     */
    public static ViewHolder get(Context context, View parent,int layoutId, int position){
        ViewHolder holder;
        if (parent == null){
            holder = new ViewHolder(context, parent, layoutId, position);
        } else {
            holder = (ViewHolder) parent.getTag();
            // A reused holder keeps its cached children but must report the new row position.
            holder.mPosition = position;
        }

        return holder;
    }

    /**
     * Unchecked cast: the caller's target type must match the real view class, or a
     * ClassCastException surfaces at the assignment.
     */
    public<T extends View> T getView(int viewId){
        View view = mSaViews.get(viewId);
        if (view == null){
            view = mConvertView.findViewById(viewId);
            mSaViews.put(viewId,view);
        }

        return (T) view;
    }

    /**
     * 返回convertView
     * @return convertView
     */
    public View getConvertView(){
        return mConvertView;
    }

    //设置text，可以根据需要自己添加对应的set方法
    public ViewHolder setText(int id,String value){
        TextView textView = getView(id);
        if (textView != null){
            textView.setText(value);
        }
        return this;
    }

    //设置text color
    public ViewHolder setTextColor(int id,int color){
        TextView textView = getView(id);
        if (textView != null){
            textView.setTextColor(color);
        }
        return this;
    }

    public ViewHolder setTextBackground(int id,int res){
        TextView textView = getView(id);
        if (textView != null){
            textView.setBackgroundResource(res);
        }
        return this;
    }

    public ViewHolder setToastWhenTooLong(int id, Context context){
        TextView textView = getView(id);
        // The check runs at click time because the line layout and ellipsis are only known after
        // the text has been laid out.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView tv = (TextView) view;
                Layout l = tv.getLayout();
                if ( l != null )
                {
                    int lines = l.getLineCount();
                    if ( lines > 0 )
                        if ( l.getEllipsisCount(lines-1) > 0 )
                        {
                            // One toast is created lazily and reused, so repeated taps replace its
                            // text rather than stacking new toasts.
                            if (mToast == null) {
                                mToast = Toast.makeText(context, tv.getText().toString(), Toast.LENGTH_SHORT);
                            } else {
                                mToast.setDuration(Toast.LENGTH_SHORT);
                                mToast.setText(tv.getText().toString());
                            }
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                }
            }
        });
        return this;
    }

    public ViewHolder setImageResource(int id,int resId){
        ImageView imageView = getView(id);
        if (imageView != null){
            imageView.setImageResource(resId);
        }
        return this;
    }

    public ViewHolder setImageBitmap(int id, Bitmap bitmap){
        ImageView imageView = getView(id);
        if (imageView != null){
            imageView.setImageBitmap(bitmap);
        }
        return this;
    }

    public int getPosition(){
        return mPosition;
    }

    /**
     * 除指定的ViewId外，其余已缓存的View都适配AutoLayout
     * @param autoLayoutIds 不做适配的ViewId
     */
    public void setAutoLayout(int[] autoLayoutIds) {
        if (autoLayoutIds == null) {
            autoLayoutIds = new int[0];
        }

        // Only views already fetched through getView are in the cache, so this must run after the
        // ids to adapt have been requested.
        for (int i = 0; i < mSaViews.size(); i++) {
            View v = mSaViews.valueAt(i);
            if (v == null) {
                continue;
            }

            boolean need = true;
            for (int autoLayoutId : autoLayoutIds) {
                if (v.getId() == autoLayoutId) {
                    need = false;
                    break;
                }
            }

            if (need) {
                AutoUtils.auto(v);
                AutoUtils.autoTextSize(v);
            }
        }
    }
}
