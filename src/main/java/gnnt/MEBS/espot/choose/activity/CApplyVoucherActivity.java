/*
 * Lets a logged-in user pick up to five pictures from the gallery, preview them in a row, and send
 * them as vouchers for one contract, compressed and Base64-encoded. mImageViewList is the shared
 * state: index 0 always holds the add button, and each later entry is a preview whose tag is the
 * picture's file path. Picked paths come back through onActivityResult, are decoded at preview
 * size and passed to showNewImage, which rebuilds the row. uploadVoucher later re-reads each
 * tagged path and compresses it for upload. The server's reply arrives in onReceiveRep, which
 * either closes the screen with RESULT_OK or shows the error message.
 */
package gnnt.MEBS.espot.choose.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.yongchun.library.view.ImageSelectorActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.choose.vo.request.UploadVoucherPicReqVO;
import gnnt.MEBS.espot.choose.vo.response.UploadVoucherPicRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class CApplyVoucherActivity extends BaseActivity {

    private TitleBar mTitleBar;
    private LinearLayout mLlAddPicture;
    private ImageView mIvAddPicture;
    private TextView mTvSubmit;

    public static final String TAG = "CApplyVoucherActivity";
    private final int ADD_PICTURE_LIMIT = 5; //可以添加图片的数量
    /**
     * Upload target per picture in kilobytes, passed to dealImgForUpload.
     */
    private final int IMG_UPLOAD_LIMIT_SIZE = 100;
    private String mContractNo = "";
    private ArrayList<ImageView> mImageViewList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_apply_voucher);
        Intent intent = getIntent();
        if (intent != null) {
            mContractNo = intent.getStringExtra("contract");
        }
        initView();
    }

    private void initView() {
        mTitleBar = findViewById(R.id.titleBar);
        mLlAddPicture = findViewById(R.id.ll_add_picture);
        mIvAddPicture = findViewById(R.id.iv_add_picture);
        mTvSubmit = findViewById(R.id.btn_submit);

        mTitleBar.setOnLeftButtonClickListener(mOnClickListener);
        mIvAddPicture.setOnClickListener(mOnClickListener);
        mTvSubmit.setOnClickListener(mOnClickListener);

        // The add button goes in first so that it sits at index 0; every loop over pictures starts
        // at 1 to skip it.
        mImageViewList.add(mIvAddPicture);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_submit:
                    uploadVoucher(true);
                    break;
                case R.id.iv_add_picture:
                    // The list holds the button plus the pictures, so a size below 6 means fewer
                    // than five pictures are chosen.
                    if (mImageViewList.size() < ADD_PICTURE_LIMIT + 1) {
                        openSystemPhotoSelector();
                    } else {
                        String errorText = "最多添加" + ADD_PICTURE_LIMIT + "张图片";
                        showToast(errorText);
                    }
                    break;
                case gnnt.MEBS.reactm6.R.id.title_left_button:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Description:打开系统图库
     */
    private void openSystemPhotoSelector() {
        // Remaining slots: with two pictures chosen the list size is 3, so 5 - 3 + 1 allows three
        // more.
        int maximum = ADD_PICTURE_LIMIT - mImageViewList.size() + 1;
        ImageSelectorActivity.startByActivity(this, maximum, 1, false, true, false);
    }

    /**
     * Description:压缩图片直到不超过指定大小,并进行base64编码
     *
     * @param vFilePath 图片路径
     * @param size      最大值(KB)
     * @return base64编码后的图片
     */
    private String dealImgForUpload(String vFilePath, int size) {
        // The picture is first sampled down against 500 x 500 (see decodeSampledBitmapFromFile).
        // An unreadable file yields an empty string instead of image data.
        Bitmap bm = decodeSampledBitmapFromFile(vFilePath, 500, 500);
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Example: 150 KB at quality 100 is retried at 90, 80 and so on. The size is counted in
        // whole kilobytes, so 100.9 KB counts as 100 and passes. The loop ends at quality 0 even
        // if the data is still over the limit.
        while (baos.toByteArray().length / 1024 > size && options > 0) { // 当压缩后内存大于需要大小继续压缩,如果是小，不压缩
            // Without the reset, each pass would append another JPEG after the previous one.
            baos.reset();
            options -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // The bitmap is recycled once the bytes are captured and must not be used after this.
        bm.recycle();
        //base64编码
        byte[] datas = baos.toByteArray();
        // NO_WRAP keeps the Base64 text on one line with no line breaks.
        String svcStr = Base64.encodeToString(datas, Base64.NO_WRAP);
        return svcStr;
    }

    /**
     * Description:对图片进行调整转换成bitmap格式
     *
     * @param picPath
     * @param reqWidth
     * @param reqHeight
     * @return bitmap
     */
    public static Bitmap decodeSampledBitmapFromFile(String picPath,
                                                     int reqWidth, int reqHeight) {
        // 首先不加载图片,仅获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 初始化压缩比例为1
        int inSampleSize = 1;
        // 当inJustDecodeBounds设为true时,不会加载图片仅获取图片尺寸信息
        options.inJustDecodeBounds = true;
        // 此时仅会将图片信息会保存至options对象内,decode方法不会返回bitmap对象
        BitmapFactory.decodeFile(picPath, options);
        // 保存图片原宽,高
        final int W_source = options.outWidth;
        // If the file cannot be decoded these sizes are not positive, no branch below runs, and
        // the second decode returns null.
        final int H_source = options.outHeight;

        // 根据设定的宽,高以及图片实际宽,高计算压缩比例
        if (W_source > H_source && W_source > reqWidth) { // 如果宽度大的话根据宽度固定大小缩放
            // Example: a 2000 x 1500 picture with reqWidth 500 gives inSampleSize 4 and decodes at
            // 500 x 375. Integer division rounds down, so a width of 1200 gives 2 and a 600-pixel
            // result, larger than requested. Square pictures take the height branch.
            inSampleSize = W_source / reqWidth;
        } else if (W_source <= H_source && H_source > reqHeight) { // 如果高度高的话根据高度固定大小缩放
            inSampleSize = H_source / reqHeight;
        }
        // 计算压缩比例,如inSampleSize=4时,图片会压缩成原图的1/4
        options.inSampleSize = inSampleSize;

        // 当inJustDecodeBounds设为false时,decode方法返回bitmap对象
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        // RGB_565 uses two bytes per pixel with no alpha channel, half the memory of ARGB_8888, so
        // any transparency is lost.
        Bitmap bm = BitmapFactory.decodeFile(picPath, options);
        return bm;
    }

    /**
     * Description:根据选中的图片添加图片
     *
     * @param source
     * @param url
     */
    private void showNewImage(Bitmap source, final String url) {
        // A null bitmap or a null path adds nothing.
        if (source == null || url == null) {
            return;
        }

        //判断被选中的图片是否是重复图片
        for (int i = 1; i < mImageViewList.size(); i++) {
            // Paths are compared with the tags of existing previews from index 1, so picking the
            // same file twice adds it only once.
            if (mImageViewList.get(i).getTag().equals(url)) {
                return;
            }
        }

        // The row is emptied and rebuilt below so that the add button ends up last.
        mLlAddPicture.removeAllViews();

        int width = DisplayUtil.dip2px(mContext, 60);
        int height = DisplayUtil.dip2px(mContext, 60);
        int dp = DisplayUtil.dip2px(mContext, 15);
        // Each preview sits in a 60 dp RelativeLayout with 5 dp side margins, so a 15 dp close
        // badge can be pinned to its top-right corner.
        RelativeLayout linearLayout = new RelativeLayout(mContext);
        linearLayout.setBackgroundColor(this.getResources().getColor(R.color.background));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.leftMargin = DisplayUtil.dip2px(mContext, 5);
        layoutParams.rightMargin = DisplayUtil.dip2px(mContext, 5);
        linearLayout.setLayoutParams(layoutParams);

        final ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        imageView.setLayoutParams(params);
        imageView.setImageBitmap(source);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The stored path is what the duplicate check and uploadVoucher read back.
        imageView.setTag(url);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView clickImage = (ImageView) v;
                new AlertDialog.Builder(mContext)
                        .setTitle("删除图片").setMessage("是否删除当前选中图片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the wrapper from the row and the preview from the list
                                // so that both stay in step; the add button at index 0 is never a
                                // target here.
                                mLlAddPicture.removeView((View) clickImage.getParent());
                                mImageViewList.remove(mImageViewList.indexOf(clickImage));
                            }
                        }).create().show();
            }
        });
        // Added to the list before the rebuild loop so it is laid out together with the earlier
        // previews.
        mImageViewList.add(imageView);
        linearLayout.addView(imageView);

        ImageView closeImage = new ImageView(mContext);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp, dp);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeImage.setLayoutParams(lp);
        closeImage.setBackgroundResource(R.drawable.shape_red_circle);
        closeImage.setImageResource(R.drawable.ic_close_white);
        closeImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linearLayout.addView(closeImage);

        //添加图片后重新渲染布局,将添加按钮放置在最后面
        for (int i = 1; i < mImageViewList.size(); i++) {
            // Each wrapper was detached by removeAllViews above, so it can be added again in list
            // order.
            ImageView iv = mImageViewList.get(i);
            View view = (View) iv.getParent();
            mLlAddPicture.addView(view);
        }
        // The add button goes back in last, after every preview.
        mLlAddPicture.addView(mImageViewList.get(0));
    }


    /**
     * Description:上传凭证图片
     *
     * @param showDialog
     */
    public void uploadVoucher(boolean showDialog) {
        UploadVoucherPicReqVO reqVO = new UploadVoucherPicReqVO();

        User user = UserService.getInstance().getUser();
        if (user == null) {
            return;
        }
        reqVO.setUserID(user.getUserId());
        reqVO.setSessionID(user.getSessionId());
        reqVO.setContract(mContractNo);

        // Each picture is re-read from its path and compressed for upload, independent of the
        // preview bitmap.
        ArrayList<OrderSubmitReqVO.Image> imageList = new ArrayList<OrderSubmitReqVO.Image>();
        for (int i = 1; i < mImageViewList.size(); i++) {
            String imageUrl = (String) mImageViewList.get(i).getTag();
            OrderSubmitReqVO.Image image = new OrderSubmitReqVO.Image();
            image.setBase64String(dealImgForUpload(imageUrl, IMG_UPLOAD_LIMIT_SIZE));
            Log.d("base64--", dealImgForUpload(imageUrl, IMG_UPLOAD_LIMIT_SIZE));
            imageList.add(image);
        }
        // PICS is set only when at least one picture is chosen; with none, the request is still
        // sent without it.
        if (imageList.size() > 0) {
            String strImages = new Gson().toJson(imageList);
            reqVO.setPICS(strImages);
        }


        ChooseCommunicateTask mChooseCommunicateTask = new ChooseCommunicateTask(this, reqVO);
        // False switches the task to dialog type 2; the submit button passes true.
        if (!showDialog) {
            mChooseCommunicateTask.setDialogType(2);
        }
        CMemoryData.getInstance().addTask(mChooseCommunicateTask);
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        if (repVO == null) {
            return;
        }

        // Only upload responses are handled; any other type is ignored.
        if (repVO instanceof UploadVoucherPicRepVO) {
            UploadVoucherPicRepVO vo = (UploadVoucherPicRepVO) repVO;
            dealUploadVoucherPicRepVO(vo);
        }

    }

    /**
     * Description:处理上传凭证图片的返回信息
     *
     * @param vo
     */
    private void dealUploadVoucherPicRepVO(UploadVoucherPicRepVO vo) {
        // On success the server message is shown, RESULT_OK is returned and the screen closes; on
        // failure only the message is shown.
        if (vo.getResult().getRetCode() >= 0) {
            showToast(vo.getResult().getRetMessage());
            setResult(RESULT_OK);
            finish();
        } else {
            showToast(vo.getResult().getRetMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 66 and RESULT_OK are handled, and the chosen paths arrive
        // in the "outputList" extra.
        if (requestCode == 66 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            ArrayList<String> resultList = data.getStringArrayListExtra("outputList");
            for (int i = 0; i < resultList.size(); i++) {
                String path = resultList.get(i);
                if (path == null) {
                    continue;
                }
                // The preview is sampled against the add button's current pixel size, or the
                // preview size when the button is not yet laid out.
                int previewSize = DisplayUtil.dip2px(mContext, 60);
                int reqWidth = mIvAddPicture.getWidth() > 0 ? mIvAddPicture.getWidth() : previewSize;
                int reqHeight = mIvAddPicture.getHeight() > 0 ? mIvAddPicture.getHeight() : previewSize;
                // Each path is decoded at preview size and handed to showNewImage, which drops
                // unreadable pictures and duplicates.
                Bitmap bitmap = decodeSampledBitmapFromFile(path, reqWidth, reqHeight);
                showNewImage(bitmap, path);
            }
        }
    }


    /**
     * Builds the launch intent, and the "contract" key must match the one read in onCreate.
     */
    public static Intent getInstance(Context context, String contractNo) {
        Intent intent = new Intent(context, CApplyVoucherActivity.class);
        intent.putExtra("contract", contractNo);
        return intent;
    }

    /**
     * 是否需要登录
     *
     * @return
     */
    @Override
    public boolean isNeedUserLogin() {
        return true;
    }
}
