/*
 * Binds StoreQueryRepVO.Store records to rows showing a picture, name, number, contents and phone.
 * Taps on the call icon are passed on to an optional OnCallClickListener. Pictures load through
 * the shared GnntImageLoader with options set once in the constructor: a cache folder under the
 * loader's cache path and a default image. Each picture URL joins the store image base address
 * held by CMemoryData with the record's picture path.
 */
package gnnt.MEBS.espot.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.response.StoreQueryRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.adapter.BaseListAdapter;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;

public class CStoreListAdapter extends BaseListAdapter<StoreQueryRepVO.Store, ViewHolderAdapter.ViewHolder> {
    /**
     * One loader instance serves every row.
     */
    private GnntImageLoader mGnntImageLoader = GnntImageLoader.getInstance();
    private ImageLoaderOptions mImageLoaderOptions;
    private OnCallClickListener onCallClickListener;

    public CStoreListAdapter(Context context) {
        super(context);
        mImageLoaderOptions = new ImageLoaderOptions(context);
        // 'espotM6Cache' is appended straight onto the path from getCachePath, with no separator
        // added here.
        mImageLoaderOptions.setCachePath(ImageLoaderOptions.getCachePath(context) + "espotM6Cache");
        mImageLoaderOptions.setDefaultImageRes(R.drawable.ic_default_img);
    }

    @Override
    public ViewHolderAdapter.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.c_item_refreshlist_store, null);
        // Returns the inner ViewHolder; onBindViewHolder casts the holder back to reach its views.
        ViewHolder holder = new ViewHolder(view);
        holder.tvStoreName = (TextView) view.findViewById(R.id.tv_storeName);
        holder.tvStoreNum = (TextView) view.findViewById(R.id.tv_storeNum);
        holder.tvStoreContents = (TextView) view.findViewById(R.id.tv_storeContent);
        holder.tvStorePhone = (TextView) view.findViewById(R.id.tv_storePhone_Num);
        holder.ivStoreCall = (ImageView) view.findViewById(R.id.btn_storeCall);
        holder.ivPicture = (ImageView) view.findViewById(R.id.iv_store_img);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderAdapter.ViewHolder holder, int position, int viewType) {
        StoreQueryRepVO.Store bean = mDataList.get(position);
        final String storeName = bean.getStoreName();
        String storeNum = bean.getStoreNum();
        String storeContents = bean.getStoreContents();
        final String phone = bean.getStorePhone();
        String picturePath = bean.getPicturePath();
        // The URL is rebuilt on every bind, so a change to the base address in CMemoryData shows
        // up on the next bind.
        String imageUrl = getImageUrl(picturePath);
        mGnntImageLoader.displayImage(((ViewHolder) holder).ivPicture, imageUrl, mImageLoaderOptions);
        ((ViewHolder) holder).tvStoreName.setText(storeName);
        ((ViewHolder) holder).tvStoreNum.setText(storeNum);
        ((ViewHolder) holder).tvStoreContents.setText(storeContents);

        // A null or empty phone shows '--' and hides the call icon; otherwise the number is shown
        // and the icon gets a listener holding this row's phone, so a reused row calls its current
        // store.
        if (TextUtils.isEmpty(phone)) {
            ((ViewHolder) holder).tvStorePhone.setText("--");
            ((ViewHolder) holder).ivStoreCall.setVisibility(View.GONE);
        } else {
            ((ViewHolder) holder).tvStorePhone.setText(phone);
            ((ViewHolder) holder).ivStoreCall.setVisibility(View.VISIBLE);
            ((ViewHolder) holder).ivStoreCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps do nothing until setOnCallClickListener has been given a listener.
                    if (onCallClickListener != null) {
                        onCallClickListener.onCallClick(phone);
                    }
                }
            });
        }
    }

    /**
     * 获取到图片的路径
     *
     * @param picturePath
     * @return
     */
    private String getImageUrl(String picturePath) {
        String STORE_IMG = CMemoryData.getInstance().getStoreImageUrl();
        // Example: base 'B' and picture path 'p1' give 'B&p1'; a null path is joined as the text
        // 'null'.
        STORE_IMG = STORE_IMG + "&" + picturePath;
        return STORE_IMG;
    }


    public class ViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView tvStoreName;
        private TextView tvStoreNum;
        private TextView tvStoreContents;
        private TextView tvStorePhone;
        private ImageView ivPicture;
        private ImageView ivStoreCall;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A later call replaces the listener; rows already bound read the field on each tap, so they
     * use the new one.
     */
    public void setOnCallClickListener(OnCallClickListener l) {
        onCallClickListener = l;
    }

    public interface OnCallClickListener {
        void onCallClick(String phone);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }
}
