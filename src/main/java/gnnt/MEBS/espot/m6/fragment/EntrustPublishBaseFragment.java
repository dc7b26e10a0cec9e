/*
 * Base for the entrust-publish form fragments, which are hosted by EntrustPublishActivity and
 * exchange data with it through the abstract fill and read methods that each subclass implements.
 * It also gives them a single reused toast, a keyboard-hiding helper, and a pipeline for uploading
 * pictures. That pipeline first decodes a downscaled bitmap, then lowers the JPEG quality until
 * the size limit is met, and returns the result as Base64 text.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import gnnt.MEBS.espot.m6.activity.EntrustPublishActivity;
import gnnt.MEBS.espot.m6.vo.request.OrderSubmitReqVO;
import gnnt.MEBS.espot.m6.vo.request.TemplateAddOrUpdateReqVO;
import gnnt.MEBS.espot.m6.vo.response.DeliveryNoteDetailRepVO;
import gnnt.MEBS.espot.m6.vo.response.TemplateDetailRepVO;

import java.io.ByteArrayOutputStream;

public abstract class EntrustPublishBaseFragment extends BaseFragment {
    protected EntrustPublishActivity mActivity;
    protected String mErrorHint;
    protected Toast mToast;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if this fragment is attached to any other activity,
        // so subclasses may only be hosted by EntrustPublishActivity.
        mActivity = (EntrustPublishActivity) getActivity();
    }

    @Override
    public void showToast(String text) {
        // One Toast is created lazily and then reused, so a new message replaces the visible text
        // instead of queueing behind earlier toasts.
        if (mToast == null) {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_LONG);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when the view is not attached to a window (no token) or no input manager is
        // available.
        if (manager != null && view.getWindowToken() != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    protected Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {

        // 先获得一个Options对象，设置inJustDecodeBounds为ture
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        int w = options.outWidth;
        int h = options.outHeight;
        int size = 1;
        // Only the longer side is compared with its limit, using integer division, e.g. a
        // 2000x1500 image with reqWidth 500 gives size 4, while a 900x600 image gives 900/500 = 1
        // and is decoded at full size.
        if (w > h && w > reqWidth) {
            size = (int) (w / reqWidth);
        } else if (w <= h && h > reqHeight) {
            size = (int) (h / reqHeight);
        }
        options.inSampleSize = size;
        // 配置一种Config，默认为ARGB_8888，这里改为RGB_565
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // 真正解码图片
        options.inJustDecodeBounds = false;
        // 返回压缩后的图片
        return BitmapFactory.decodeFile(pathName, options);
    }

    protected String dealImgForUpload(String filePath, int maxSize) {
        // Returns "" when the file cannot be decoded, so callers must treat an empty string as no
        // picture.
        Bitmap bitmap = decodeSampledBitmapFromFile(filePath, 500, 500);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 质量压缩方法，把压缩后的数据存放到baos中
        // Size is measured in whole KB by integer division (1500 bytes counts as 1). Quality steps
        // 100, 90, … 0, so at most ten re-encodings happen, and the bytes at quality 0 are
        // returned even if still above maxSize.
        while (baos.toByteArray().length / 1024 > maxSize && quality > 0) { // 循环判断如果压缩后图片是否大于maxSize,大于继续压缩
            baos.reset();// 重置baos即清空baos
            quality -= 10;// 每次减少10
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩quality%，把压缩后的数据存放到baos中
        }
        // The bitmap is recycled only after the final compress, because every loop pass re-encodes
        // from it.
        bitmap.recycle();
        // NO_WRAP keeps the Base64 text on a single line with no line breaks.
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Subclasses copy a loaded template's values into their widgets.
     */
    public abstract void fillDataToUI(TemplateDetailRepVO templateDetailRep);

    /**
     * Subclasses write their widget values into the request that saves a template.
     */
    public abstract void getDataFromUIForSaveTemplate(TemplateAddOrUpdateReqVO templateAddOrUpdateReqVO);

    /**
     * Subclasses write their widget values into the order-submit request.
     */
    public abstract void getDataFromUIForPublish(OrderSubmitReqVO orderSubmitReqVO);

    /**
     * Subclasses show the fields of a selected delivery note, and the next method clears them
     * again.
     */
    public abstract void fillDeliveryDetailDataToUI(DeliveryNoteDetailRepVO deliveryNoteDetailRepVO);

    public abstract void deleteDeliveryDetailDataFromUI();
}
