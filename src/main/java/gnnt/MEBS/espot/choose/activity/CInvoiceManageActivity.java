/*
 * Lets a logged-in user view and edit invoice details and upload a seal picture. Creating the
 * screen looks up its widgets and sends a query. The reply fills the five text fields and, when it
 * carries one, shows the seal image that arrives Base64-encoded. Tapping the image opens an image
 * selector; the chosen picture is scaled into the ImageView and its path kept in mImagePath. The
 * upload button later reads that path, compresses the picture to JPEG under 100 KB, Base64-encodes
 * it and sends it. Every request is a ChooseCommunicateTask queued on CMemoryData, and
 * onReceiveRep routes each reply by its type.
 */
package gnnt.MEBS.espot.choose.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yongchun.library.view.ImageSelectorActivity;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.choose.CMemoryData;
import gnnt.MEBS.espot.choose.vo.request.QueryContractInfoReqVO;
import gnnt.MEBS.espot.choose.vo.request.UpdateContractInfoReqVO;
import gnnt.MEBS.espot.choose.vo.request.UploadVoucherPicReqVO;
import gnnt.MEBS.espot.choose.vo.response.QueryContactInfoRepVO;
import gnnt.MEBS.espot.choose.vo.response.UpdateContractInfoRepVO;
import gnnt.MEBS.espot.choose.vo.response.UploadVoucherPicRepVO;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.BaseActivity;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.ChooseCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发票信息管理
 */
public class CInvoiceManageActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;
    private EditText mEditDepartmentName;
    private EditText mEditDepartmentNo;
    private EditText mEditRecipient;
    private EditText mEditMobilePhone;
    private EditText mEditAddress;
    private Button mBtnConfirm;
    private Button mBtnUpdate;
    private ImageView mIvSealPic;

    /**
     * Stays empty until the selector returns a picture, and updateSealPicture refuses to upload
     * while it is empty.
     */
    private String mImagePath = "";
    /**
     * One Toast is reused for every message, so a new message replaces the shown text instead of
     * stacking another toast.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c_activity_invoice_manage);
        this.initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mEditDepartmentName = (EditText) findViewById(R.id.edit_invoice_company_name);
        mEditDepartmentNo = (EditText) findViewById(R.id.edit_invoice_taxpayer_num);
        mEditRecipient = (EditText) findViewById(R.id.edit_invoice_recipient);
        mEditMobilePhone = (EditText) findViewById(R.id.edit_invoice_phone_num);
        mEditAddress = (EditText) findViewById(R.id.edit_invoice_address);
        mBtnConfirm = (Button) findViewById(R.id.btn_contract_confirm);
        mBtnUpdate = (Button) findViewById(R.id.btn_seal_update);
        mIvSealPic = (ImageView) findViewById(R.id.iv_seal_picture);

        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        this.mTitleBar.setOnLeftButtonClickListener(this);
        this.mBtnUpdate.setOnClickListener(this);
        this.mIvSealPic.setOnClickListener(this);
        this.mBtnConfirm.setOnClickListener(this);
        // The query goes out only after every field has been looked up, because its reply writes
        // into those fields.
        this.queryContractInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This id comes from another module's R class, not this package's.
            case gnnt.MEBS.reactm6.R.id.title_left_button:
                this.onBackPressed();
                break;
            case R.id.iv_seal_picture:
                this.selectSealPicture();
                break;
            case R.id.btn_seal_update:
                this.updateSealPicture();
                break;
            case R.id.btn_contract_confirm:
                this.requestUpdateContract();
                break;
        }
    }

    /**
     * Sends nothing when no user is logged in; otherwise the reply comes back later through
     * onReceiveRep to receiveContractInfo.
     */
    private void queryContractInfo() {
        QueryContractInfoReqVO repVO = new QueryContractInfoReqVO();
        User user = UserService.getInstance().getUser();
        if (user != null) {
            repVO.setUserID(user.getUserId());
            repVO.setSessionID(user.getSessionId());
            ChooseCommunicateTask task = new ChooseCommunicateTask(this, repVO);
            CMemoryData.getInstance().addTask(task);
        }
    }

    /**
     * Sends the five fields exactly as typed, empty ones included, with no validation; nothing is
     * sent when no user is logged in.
     */
    private void requestUpdateContract() {
        UpdateContractInfoReqVO repVO = new UpdateContractInfoReqVO();
        User user = UserService.getInstance().getUser();
        String department = mEditDepartmentName.getText().toString();
        String departmentNo = mEditDepartmentNo.getText().toString();
        String recipient = mEditRecipient.getText().toString();
        String mobile = mEditMobilePhone.getText().toString();
        String address = mEditAddress.getText().toString();
        if (user != null) {
            repVO.setUserID(user.getUserId());
            repVO.setSessionID(user.getSessionId());
            repVO.setDepartmentName(department);
            repVO.setDepartmentNum(departmentNo);
            repVO.setPerson(recipient);
            repVO.setMobile(mobile);
            repVO.setAddress(address);
            ChooseCommunicateTask task = new ChooseCommunicateTask(this, repVO);
            CMemoryData.getInstance().addTask(task);
        }
    }

    /**
     * Replies of any other type are ignored.
     */
    @Override
    protected void onReceiveRep(RepVO paramRepVO) {
        if (paramRepVO instanceof UpdateContractInfoRepVO) {
            receiveUpdateContract((UpdateContractInfoRepVO) paramRepVO);
        }else if (paramRepVO instanceof QueryContactInfoRepVO) {
            this.receiveContractInfo((QueryContactInfoRepVO) paramRepVO);
        } else if (paramRepVO instanceof UploadVoucherPicRepVO) {
            this.receiveUpdateResult((UploadVoucherPicRepVO) paramRepVO);
        }
    }

    private void receiveContractInfo(QueryContactInfoRepVO repVO) {
        QueryContactInfoRepVO.ContractsResult result = repVO.getResult();
        if (null == result) {
            return;
        }
        // A non-negative retCode counts as success; a negative one shows the server's message
        // instead.
        if (result.getRetCode() >= 0) {
            mEditDepartmentName.setText(result.getDepartmentName());
            // Puts the cursor after the filled-in text rather than at its start.
            mEditDepartmentName.setSelection(getSelectionIndex(result.getDepartmentName()));
            mEditDepartmentNo.setText(result.getDepartmentNo());
            mEditDepartmentNo.setSelection(getSelectionIndex(result.getDepartmentNo()));
            mEditRecipient.setText(result.getPerson());
            mEditRecipient.setSelection(getSelectionIndex(result.getPerson()));
            mEditMobilePhone.setText(result.getMobile());
            mEditMobilePhone.setSelection(getSelectionIndex(result.getMobile()));
            mEditAddress.setText(result.getAddress());
            mEditAddress.setSelection(getSelectionIndex(result.getAddress()));
            // The image arrives as a Base64 string and is decoded without line wrapping before
            // being turned into a bitmap.
            if (result.getList() != null) {
                byte[] imageByte = Base64.decode(result.getList(), Base64.NO_WRAP);
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                mIvSealPic.setImageBitmap(bitmap);
            }
        } else {
            mToast.setText(result.getRetMessage());
            mToast.show();
        }
    }

    /**
     * Returns the text's length, or 0 for null or empty text, so setSelection always gets a valid
     * cursor position; "ABC" gives 3.
     */
    private int getSelectionIndex(String content) {
        int index = 0;
        if (content != null && !TextUtils.isEmpty(content)) {
            index = content.length();
        }
        return index;
    }

    /**
     * 发票信息更新结果
     */
    private void receiveUpdateContract(UpdateContractInfoRepVO pParamRepVO) {
        UpdateContractInfoRepVO.UpdateContractResult result = pParamRepVO.getResult();
        if (result == null) {
            return;
        }
        if (result.getRetCode() >= 0) {
            mToast.setText("发票信息上传成功");
            mToast.show();
        } else {
            mToast.setText(result.getRetMessage());
            mToast.show();
        }
    }

    private void receiveUpdateResult(UploadVoucherPicRepVO repVO) {
        UploadVoucherPicRepVO.MarginResult result = repVO.getResult();
        if(result == null) {
            return;
        }
        // Failures get a dialog rather than a toast, and its single button only dismisses it.
        if(result.getRetCode() >= 0) {
            mToast.setText("公章上传成功");
            mToast.show();
        } else {
            DialogTool.createMessageDialog(this,
                    getString(R.string.confirmDialogTitle),
                    result.getRetMessage(),
                    getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    DialogInterface.BUTTON_POSITIVE
            ).show();
        }
    }

    /**
     * 压缩本地图片资源
     */
    public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
        // Decodes in two passes: this pass sets inJustDecodeBounds, so only the image's width and
        // height are read and no pixels are loaded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // The sample size comes from the longer side by integer division, and a square image takes
        // the height branch. For example, a 1200×900 image with reqWidth 500 gives 1200/500 = 2.
        // An image already within the limits keeps 1 and is not shrunk.
        if (width > height && width > reqWidth) {
            inSampleSize = width / reqWidth;
        } else if (width <= height && height > reqHeight) {
            inSampleSize = height / reqHeight;
        }
        options.inSampleSize = inSampleSize;
        // RGB_565 stores two bytes per pixel and has no alpha, which halves memory compared with
        // ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * 处理图片base64编码，已转码，可直接上传 - kb
     *
     * @param photoSize（目标大小）
     */
    private String dealImgForUpload(String imagePath, int photoSize) {
        // The picture is first reduced to about 500 px on its longer side. An empty string is
        // returned when it cannot be decoded, and the caller then leaves the picture fields unset.
        Bitmap bitmap = decodeSampledBitmapFromFile(imagePath, 500, 500);
        if (bitmap == null) {
            return "";
        }
        int options = 100;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Lowers JPEG quality by 10 on each pass until the size in whole KB is no more than
        // photoSize, or quality reaches 0. For example, 250 KB at quality 100 is retried at 90, 80
        // and so on. Integer division lets 100.9 KB count as 100. At quality 0 the loop stops even
        // if the image is still too large.
        while (baos.toByteArray().length / 1024 > photoSize && options > 0) {
            baos.reset();
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // The compressed bytes are already in baos, so the bitmap's pixel memory is freed before
        // encoding.
        bitmap.recycle();
        byte[] bytes = baos.toByteArray();
        //base64字节数组编码
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private void selectSealPicture() {
        // The selector's choice comes back through onActivityResult.
        ImageSelectorActivity.startByActivity(this, 1, 2, true, true, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 66 with RESULT_OK is handled; the chosen paths are read from the
        // "outputList" extra.
        if (requestCode == 66 && resultCode == RESULT_OK) {
            ArrayList<String> paths = data.getStringArrayListExtra("outputList");
            for (String path : paths) {
                if (path != null) {
                    // A view that has not been laid out yet reports a width of 0, so 120 dp
                    // converted to pixels is used instead.
                    int reqW = mIvSealPic.getWidth() > 0 ? mIvSealPic.getWidth() : DisplayUtil.dip2px(mContext, 120);
                    int reqH = mIvSealPic.getHeight() > 0 ? mIvSealPic.getHeight() : DisplayUtil.dip2px(mContext, 120);
                    Bitmap bitmap = decodeSampledBitmapFromFile(path, reqW, reqH);
                    mIvSealPic.setImageBitmap(bitmap);
                    // Each non-null path overwrites the previous one, so the last path in the list
                    // is the one uploaded.
                    mImagePath = path;
                }
            }
        }
    }

    private void updateSealPicture() {
        ChooseCommunicateTask task;
        UploadVoucherPicReqVO repVO = new UploadVoucherPicReqVO();

        if (mImagePath.isEmpty()) {
            mToast.setText("请选择公章图片");
            mToast.show();
            return;
        }
        /** 图片大小不超过100Kb */
        String sPhoto = this.dealImgForUpload(mImagePath, 100);
        User user = UserService.getInstance().getUser();
        if (user != null) {
            if (!sPhoto.isEmpty()) {
                repVO.setUserID(user.getUserId());
                repVO.setSessionID(user.getSessionId());
                UploadVoucherPicReqVO.Image image = new UploadVoucherPicReqVO.Image();
                image.setBase64String(sPhoto);
                List<UploadVoucherPicReqVO.Image> list = new ArrayList<>();
                list.add(image);
                // The picture goes out as a JSON array string holding one Image object that
                // carries the Base64 data.
                repVO.setPICS(new Gson().toJson(list));
            }
        }
        task = new ChooseCommunicateTask(this, repVO);
        CMemoryData.getInstance().addTask(task);
    }

    @Override
    public boolean isNeedUserLogin() {
      return true;
    }
}
