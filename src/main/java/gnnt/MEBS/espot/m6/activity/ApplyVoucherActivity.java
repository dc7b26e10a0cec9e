/*
 * Lets the user pick up to five images as a voucher for a contract and upload them. mImageViewList
 * keeps the add button at index 0 and one preview per selected image after it, and each preview's
 * tag holds its file path. Picker results arrive in onActivityResult, which decodes small previews
 * and hands them to showNewImage to rebuild the strip. Submitting re-reads each tagged path,
 * downsamples it and compresses it to JPEG of about 100 KB, and sends the Base64 strings as Gson
 * JSON. A successful reply closes the screen with RESULT_OK.
 */
package gnnt.MEBS.espot.m6.activity;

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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.UploadVoucherPicReqVO;
import gnnt.MEBS.espot.m6.vo.response.UploadVoucherPicRepVO;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 申请凭证
 */

public class ApplyVoucherActivity extends BaseActivity {
    public static final String TAG = ApplyVoucherActivity.class.getSimpleName();
    /**
     * mImageViewList also holds the add button, so "full" means size() equals ADD_PICTURE_LIMIT +
     * 1.
     */
    private final int ADD_PICTURE_LIMIT = 5;
    //    图片压缩大小100kb
    private final int IMG_UPLOAD_LIMIT_SIZE = 100;

    /**
     * 合同号
     */
    private String mContractNo = "";

    private TitleBar mTitleBar;
    private LinearLayout mLlAddPicture;
    private ImageView mIvAddPicture;
    private TextView mTvSubmit;

    /**
     * Index 0 is the add button. Indexes from 1 on are previews whose tag is a file path and whose
     * parent is the RelativeLayout wrapper placed in mLlAddPicture.
     */
    private ArrayList<ImageView> mImageViewList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_voucher);

        Intent intent = getIntent();
        if (intent != null) {
            mContractNo = intent.getStringExtra("contract");
        }
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mLlAddPicture = (LinearLayout) findViewById(R.id.ll_add_picture);
        mIvAddPicture = (ImageView) findViewById(R.id.iv_add_picture);
        mTvSubmit = (TextView) findViewById(R.id.btn_submit);

        mTitleBar.setOnLeftButtonClickListener(mOnClickListener);
        mIvAddPicture.setOnClickListener(mOnClickListener);
        mTvSubmit.setOnClickListener(mOnClickListener);

        // Must be the first entry, because every loop over previews starts at index 1.
        mImageViewList.add(mIvAddPicture);
    }

    private void openSystemPhotoSelector() {
        // Remaining slots equal the limit minus the previews already chosen. With two previews,
        // size is 3, so 5 − 3 + 1 = 3 more may be picked.
        int selectMaxSize = ADD_PICTURE_LIMIT - mImageViewList.size() + 1;
        ImageSelectorActivity.startByActivity(this,
                selectMaxSize, 1,
                false, true, false);
    }

    /**
     * Returns "" when the file cannot be decoded. Otherwise quality drops from 100 in steps of 10
     * while the whole-KB size (integer division) is above sizeLimit. A 250 KB first pass is
     * retried at 90, 80 and so on until it fits, and quality 0 is the last try.
     */
    private String dealImgForUpload(String pathImg, int sizeLimit) {
        Bitmap imgBitmap = decodeSampledBitmapFromFile(pathImg, 500, 500);
        if (imgBitmap == null) {
            return "";
        }
        ByteArrayOutputStream imgBao = new ByteArrayOutputStream();
        imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, imgBao);
        int options = 100;
        while (imgBao.toByteArray().length / 1024 > sizeLimit && options > 0) {

            imgBao.reset();
            options -= 10;
            // 每次降低10的质量重新压缩,把压缩后的数据存放到imgBao中
            imgBitmap.compress(Bitmap.CompressFormat.JPEG, options, imgBao);
        }
        // Recycled only after the final compress, since compress needs the live bitmap.
        imgBitmap.recycle();
        return Base64.encodeToString(imgBao.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with a sample
     * size taken from the longer side. For a 3000×2000 file with 500×500 requested, w > h and 3000
     * / 500 gives inSampleSize 6. Square images use the height branch. decodeFile returns null
     * when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int w = options.outWidth;
        int h = options.outHeight;
        int inSampleSize = 1;
        if (w > h && w > reqWidth) {
            inSampleSize = w / reqWidth;
        } else if (w <= h && h > reqHeight) {
            inSampleSize = h / reqHeight;
        }
        options.inSampleSize = inSampleSize;
        // RGB_565 stores two bytes per pixel and no alpha, which keeps previews and upload bitmaps
        // small in memory.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    private void showNewImage(Bitmap bp, String path) {
        if (bp == null || path == null)
            return;
        // Starts at 1 because the add button at index 0 has no tag. A path already shown is
        // ignored, so picking the same file twice adds one preview.
        for (int i = 1; i < mImageViewList.size(); i++) {
            if (mImageViewList.get(i).getTag().equals(path)) {
                return;
            }
        }
        // The strip is cleared and rebuilt each time so the add button always ends up last, after
        // every preview wrapper in list order.
        mLlAddPicture.removeAllViews();

        // Previews are 60 dp squares with 5 dp side margins, and the close badge is 15 dp.
        int widthHeight = DisplayUtil.dip2px(mContext, 60);
        int imgHeight = DisplayUtil.dip2px(mContext, 15);

        RelativeLayout rl = new RelativeLayout(mContext);
        rl.setBackgroundColor(getResources().getColor(R.color.background));
        LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(widthHeight, widthHeight);
        rlLayoutParams.leftMargin = DisplayUtil.dip2px(mContext, 5);
        rlLayoutParams.rightMargin = DisplayUtil.dip2px(mContext, 5);
        rl.setLayoutParams(rlLayoutParams);

        final ImageView imageView = new ImageView(mContext);
        RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
        imageView.setLayoutParams(ivLayoutParams);
        imageView.setImageBitmap(bp);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setTag(path);
        // Tapping the preview asks for confirmation, then removes its wrapper from the strip and
        // the view from mImageViewList. That frees a slot for the add button's limit check.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView image = (ImageView) v;
                new AlertDialog.Builder(mContext)
                        .setTitle("删除图片")
                        .setMessage("是否删除当前选中图片？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                mLlAddPicture.removeView((View) image.getParent());
                                mImageViewList.remove(mImageViewList.indexOf(image));
                            }
                        }).create().show();
            }
        });
        mImageViewList.add(imageView);
        rl.addView(imageView);

        // The red badge in the top-right corner is only drawn; deletion goes through the tap on
        // the preview image.
        ImageView ivClose = new ImageView(mContext);
        RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(imgHeight, imgHeight);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivClose.setLayoutParams(closeLayoutParams);
        ivClose.setBackgroundResource(R.drawable.shape_red_circle);
        ivClose.setImageResource(R.drawable.ic_close_white);
        ivClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rl.addView(ivClose);
        for (int i = 1; i < mImageViewList.size(); i++) {
            mLlAddPicture.addView((View) mImageViewList.get(i).getParent());
        }
        mLlAddPicture.addView(mImageViewList.get(0));
    }

    /**
     * Each image is re-read from its path at submit time, so the selected files must still be
     * readable then. A file that fails to decode is sent as an empty Base64 string.
     */
    public void uploadVoucher(boolean showDialog) {
        UploadVoucherPicReqVO req = new UploadVoucherPicReqVO();

        User user = UserService.getInstance().getUser();
        if (null == user) {
            return;
        }

        req.setUserID(user.getUserId());
        req.setSessionID(user.getSessionId());
        req.setContract(mContractNo);

        ArrayList<OrderSubmitReqVO.Image> images = new ArrayList<>();
        for (int i = 1; i < mImageViewList.size(); i++) {
            String s = (String) mImageViewList.get(i).getTag();
            OrderSubmitReqVO.Image tmpImg = new OrderSubmitReqVO.Image();
            tmpImg.setBase64String(dealImgForUpload(s, IMG_UPLOAD_LIMIT_SIZE));
            Log.d("base64--", dealImgForUpload(s, IMG_UPLOAD_LIMIT_SIZE));
            images.add(tmpImg);
        }
        // With no images chosen, the request is still queued, just without PICS.
        if (images.size() > 0) {
            req.setPICS(new Gson().toJson(images));
        }

        CommunicateTask dt = new CommunicateTask(this, req);
        if (!showDialog) {
            dt.setDialogType(2);
        }
        MemoryData.getInstance().addTask(dt);
    }

    @Override
    protected void onReceiveRep(RepVO repVOrg) {
        if (null == repVOrg) {
            return;
        }
        if (repVOrg instanceof UploadVoucherPicRepVO) {
            UploadVoucherPicRepVO repVO = (UploadVoucherPicRepVO) repVOrg;
            dealUploadVoucherPicRepVO(repVO);
        }
    }

    private void dealUploadVoucherPicRepVO(UploadVoucherPicRepVO repVO) {
        // On success the server message is shown and RESULT_OK is returned to the caller before
        // the screen closes. On failure the screen stays open with its previews.
        if (repVO.getResult().getRetCode() >= 0) {
            showToast(repVO.getResult().getRetMessage());
            setResult(RESULT_OK);
            this.finish();
        } else {
            showToast(repVO.getResult().getRetMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 66: 图片选择器的请求码
        if (requestCode == 66 && resultCode == RESULT_OK) {

            // "outputList" holds the chosen file paths from the picker.
            ArrayList<String> pathList = intent.getStringArrayListExtra("outputList");
            for (int i = 0; i < pathList.size(); i++) {
                String key = pathList.get(i);
                if (key != null) {
                    // Previews are decoded to the add button's current size (the 60 dp preview
                    // size before layout), not to the 500 px upload size.
                    int reqW = mIvAddPicture.getWidth() > 0 ? mIvAddPicture.getWidth() : DisplayUtil.dip2px(mContext, 60);
                    int reqH = mIvAddPicture.getHeight() > 0 ? mIvAddPicture.getHeight() : DisplayUtil.dip2px(mContext, 60);
                    Bitmap bitmap = decodeSampledBitmapFromFile(key, reqW, reqH);
                    // showNewImage drops null bitmaps, such as unreadable files, and duplicate
                    // paths.
                    showNewImage(bitmap, key);
                }
            }

        }
    }

    @Override
    public boolean isNeedUserLogin() {
        return true;
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_left_button:
                    finish();
                    break;
                case R.id.iv_add_picture:
                    // True while fewer than ADD_PICTURE_LIMIT previews exist, because index 0 is
                    // the add button itself.
                    if (mImageViewList.size() < ADD_PICTURE_LIMIT + 1) {
                        openSystemPhotoSelector();
                    } else {
                        showToast("最多添加" + ADD_PICTURE_LIMIT + "张图片");
                    }
                    break;
                case R.id.btn_submit:
                    uploadVoucher(true);
                    break;
            }
        }
    };

    /**
     * The "contract" key must match the one onCreate reads.
     */
    public static Intent getInstance(Context context, String contractNo) {
        Intent intent = new Intent(context, ApplyVoucherActivity.class);
        intent.putExtra("contract", contractNo);
        return intent;
    }

}
