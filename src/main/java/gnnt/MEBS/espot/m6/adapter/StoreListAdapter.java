/*
 * Shows member entrance store records in a list; each row has an image, name, number, contents,
 * and a phone number with a call button. The constructor sets up the GnntImageLoader instance with
 * a cache folder and a default image. onBindViewHolder loads each row's picture from a URL built
 * from MemoryData's store image URL and the record's picture path. Taps on the call button are
 * handed, with the phone string, to an OnCallClickListener set through setOnCallClickListener; the
 * adapter itself does not dial.
 */
package gnnt.MEBS.espot.m6.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.vo.response.StoreQueryRepVO;
import gnnt.MEBS.gnntUtil.imageloader.GnntImageLoader;
import gnnt.MEBS.gnntUtil.imageloader.ImageLoaderOptions;
import gnnt.MEBS.reactm6.adapter.ViewHolderAdapter;

/**
 * 会员入口信息列表Adapter
 */

public class StoreListAdapter extends BaseListAdapter<StoreQueryRepVO.Store, ViewHolderAdapter.ViewHolder> {

    private GnntImageLoader mGnntImageLoader;
    private ImageLoaderOptions mImageLoaderOptions; // 图片加载库配置

    private OnCallClickListener onCallClickListener; // 拨打电话监听

    public StoreListAdapter(Context context) {
        super(context);
        mGnntImageLoader = GnntImageLoader.getInstance();
        mImageLoaderOptions = new ImageLoaderOptions(context);
        // The cache directory is the loader's cache path with "espotM6Cache" appended directly; no
        // separator is added here.
        mImageLoaderOptions.setCachePath(ImageLoaderOptions.getCachePath(context) + "espotM6Cache"); // 缓存
        mImageLoaderOptions.setDefaultImageRes(R.drawable.ic_default_img); // 默认图片
    }

    @Override
    public ViewHolderAdapter.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.item_refreshlist_store, null);
        // This ViewHolder is the class's own inner type, which onBindViewHolder casts back to in
        // order to reach its fields.
        ViewHolder holder = new ViewHolder(root);
        holder.tvStoreName = (TextView) root.findViewById(R.id.tv_storeName);
        holder.tvStoreNum = (TextView) root.findViewById(R.id.tv_storeNum);
        holder.tvStoreContents = (TextView) root.findViewById(R.id.tv_storeContent);
        holder.tvStorePhone = (TextView) root.findViewById(R.id.tv_storePhone_Num);
        holder.ivStoreCall = (ImageView) root.findViewById(R.id.btn_storeCall);
        holder.ivPicture = (ImageView) root.findViewById(R.id.iv_store_img);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderAdapter.ViewHolder holder, int position, int itemViewType) {
        StoreQueryRepVO.Store store = mDataList.get(position);
        final String storeName = store.getStoreName();
        final String storeNum = store.getStoreNum();
        String storeContents = store.getStoreContents();
        final String phone = store.getStorePhone();
        String imageUrl = getImageUrl(store.getPicturePath());
        // The cast holds because onCreateViewHolder only creates this inner ViewHolder.
        ViewHolder storeHolder = (ViewHolder) holder;

        // 加载图片
        mGnntImageLoader.displayImage(storeHolder.ivPicture, imageUrl, mImageLoaderOptions);

        // 设置会员代码
        storeHolder.tvStoreName.setText(storeName);

        // 设置会员号
        storeHolder.tvStoreNum.setText(storeNum);

        // 设置入口仓库名称
        storeHolder.tvStoreContents.setText(storeContents);

        // 设置电话号
        if (TextUtils.isEmpty(phone)) {
            storeHolder.tvStorePhone.setText("--");
            storeHolder.ivStoreCall.setVisibility(View.GONE);
        } else {
            storeHolder.tvStorePhone.setText(phone);
            storeHolder.ivStoreCall.setVisibility(View.VISIBLE);
            storeHolder.ivStoreCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // the call; with none set, the tap does nothing.
                    if (onCallClickListener != null) {
                        onCallClickListener.onCallClick(phone);
                    }
                }
            });
        }
    }

    // 得到完整的图片路径
    private String getImageUrl(String pictureName){
        // Joins the base URL and the picture name with "&"; for example base "B" and name "p.png"
        // give "B&p.png".
        return MemoryData.getInstance().getStoreImageUrl() + "&" + pictureName;
    }

    /**
     * 拨打电话监听
     */
    public interface OnCallClickListener {
        void onCallClick(String phone);
    }

    /**
     * 设置拨打电话监听
     */
    public void setOnCallClickListener(OnCallClickListener onCallClickListener) {
        this.onCallClickListener = onCallClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as row IDs.
        return position;
    }

    public class ViewHolder extends ViewHolderAdapter.ViewHolder {
        private TextView tvStoreName; // 会员代码
        private TextView tvStoreNum; // 会员号
        private TextView tvStoreContents; // 入口仓库
        private TextView tvStorePhone; // 电话号
        private ImageView ivStoreCall; // 拨打电话
        private ImageView ivPicture; // 图片

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
