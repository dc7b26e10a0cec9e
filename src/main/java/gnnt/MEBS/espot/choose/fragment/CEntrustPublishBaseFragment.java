/*
 * Holds the shared base for the pages of the entrust-publish screen. The abstract methods copy
 * form data into submit or template request objects and fill the form from template or
 * delivery-note details; each subclass implements them for its own layout. onCreate stores the
 * hosting activity for subclasses to use. The helpers show a single reused Toast, hide the soft
 * keyboard, and turn an image file into a downsampled, size-capped JPEG encoded as Base64 for
 * upload.
 */
package gnnt.MEBS.espot.choose.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gnnt.MEBS.espot.choose.activity.CEntrustPublishActivity;
import gnnt.MEBS.espot.choose.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.choose.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.choose.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.choose.vo.response.TemplateDetailRepVO;
import gnnt.MEBS.espot.m6.fragment.BaseFragment;

import java.io.ByteArrayOutputStream;

public abstract class CEntrustPublishBaseFragment extends BaseFragment
{
    /**
     * 在UI上都没有数据时(包括已正常选择交割点和交割库后)，提示语
     */
    protected String mErrorHint;

    /**
     * 上下文--Activity
     */
    protected CEntrustPublishActivity mActivity;

    /**
     * 提示语
     */
    protected Toast mToast;

    public abstract void getDataFromUIForPublish(OrderSubmitReqVO vo);

    public abstract void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO vo);

    public abstract void fillDataToUI(TemplateDetailRepVO vo);

    public abstract void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO vo);

    public abstract void deleteDeliveryDetailDataFromUI();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Requires the host to be a CEntrustPublishActivity; any other activity makes this cast
        // throw ClassCastException.
        mActivity = (CEntrustPublishActivity) getActivity();
    }

    /**
     * 显示提示语
     */
    @Override
    public void showToast(String msg)
    {
        // One Toast is created lazily and then reused, so a new message replaces the text on
        // screen instead of queuing another toast.
        if (mToast == null)
        {
            mToast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        }
        else
        {
            mToast.setText(msg);
        }
        mToast.show();
    }

    /**
     * 隐藏输入法
     */
    public static void hideInput(Context context, View focusView)
    {
        // 得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A view that is not attached to a window has no token, so the call is skipped.
        if (imm != null && focusView.getWindowToken() != null)
        {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    /**
     * 解析  大图
     */
    protected Bitmap decodeSampledBitmapFromFile(String imgPath, int reqWidth, int reqHeight)
    {
        // The first decode reads only the image bounds, so no pixels are loaded. Only the longer
        // side chooses the sample size, using integer division: 2000x1500 with 500x500 gives
        // 2000/500 = 4, while a 900-wide image gives 900/500 = 1, which means no reduction.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);

        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        int sampleSize = 1;
        // 计算InSampleSize
        if (actualWidth > actualHeight)
        {
            if (actualWidth > reqWidth)
            {
                sampleSize = actualWidth / reqWidth;
            }
        }
        else
        {
            if (actualHeight > reqHeight)
            {
                sampleSize = actualHeight / reqHeight;
            }
        }
        // 使用计算得到的InSampleSize
        options.inSampleSize = sampleSize;
        // RGB_565 stores two bytes per pixel and no alpha, which halves the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }

    /**
     * 处理图片 上传
     * @param maxSize 图片最大size(KB)
     * @return Base64 编码后的图片
     */
    protected String dealImgForUpload(String path, int maxSize)
    {
        // 读取图片期间需要回收，否则内存泄漏
        Bitmap bitmap = decodeSampledBitmapFromFile(path, 500, 500);
        // A path that cannot be decoded gives an empty string rather than null.
        if (bitmap == null)
        {
            return "";
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 将没有压缩的图片中保存到ByteArrayOutputStream
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        // 如果大于maxSize就进行一次压缩，质量降低10，然后更新图片大小
        int quality = 100;
        // Size is measured in whole KB by integer division. Quality drops by 10 per pass and stops
        // at 0 even if the result is still above maxSize, so at most ten recompressions run.
        while (quality > 0 && baos.toByteArray().length / 1024 > maxSize)
        {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The bitmap can be recycled here because the JPEG bytes are already held in baos.
        bitmap.recycle();
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
