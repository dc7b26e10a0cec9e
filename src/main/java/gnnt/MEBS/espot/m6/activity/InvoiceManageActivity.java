/*
 * Lets a logged-in user view and edit invoice details (company name, taxpayer number, recipient,
 * phone, address) and upload a seal picture. On start it queues a query whose reply fills the
 * fields and shows the stored seal image. The confirm button queues an update built from the
 * current field text. Each request is a CommunicateTask added to MemoryData, and onReceiveRep
 * routes each reply by its class to a handler that shows a toast or a dialog. The seal upload
 * needs a picture picked first: onActivityResult records its path in mImagePath, and
 * updateSealPicture shrinks, JPEG-compresses and sends that picture as Base64.
 */
package gnnt.MEBS.espot.m6.activity;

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
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.CommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.QueryContractInfoReqVO;
import gnnt.MEBS.espot.m6.vo.request.UpdateContractInfoReqVO;
import gnnt.MEBS.espot.m6.vo.request.UploadVoucherPicReqVO;
import gnnt.MEBS.espot.m6.vo.response.QueryContactInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.UpdateContractInfoRepVO;
import gnnt.MEBS.espot.m6.vo.response.UploadVoucherPicRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.DisplayUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 发票管理界面
 *
 */
public class InvoiceManageActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitleBar;

    private EditText mEditDepartmentName;

    private EditText mEditDepartmentNo;
    private EditText mEditRecipient;
    private EditText mEditMobilePhone;
    private EditText mEditAddress;
    /**
     * One Toast is reused for every message, so a new message replaces the text of the one on
     * screen instead of queueing another toast.
     */
    private Toast mToast;

    private Button mBtnConfirm;

    private Button mBtnUpdate;
    private ImageView mIvSealPic;
    /**
     * Path of the last picked seal picture. The empty string means nothing has been picked, which
     * updateSealPicture checks before uploading.
     */
    private String mImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_manage);
        initView();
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
        mIvSealPic = (ImageView)findViewById(R.id.iv_seal_picture);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mTitleBar.setOnLeftButtonClickListener(this);
        mBtnUpdate.setOnClickListener(this);
        mIvSealPic.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // The query is sent as soon as the views are bound, so its reply can fill the fields found
        // above.
        queryContractInfo();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the title bar back button, the confirm button, the seal upload button and the
        // seal image all land here; other ids are ignored.
        switch (v.getId()) {
            case R.id.title_left_button:
                onBackPressed();
                break;
            case R.id.btn_contract_confirm:
                requestUpdateContract();
                break;
            case R.id.btn_seal_update:
                updateSealPicture();
                break;
            case R.id.iv_seal_picture:
                selectSealPicture();
                break;
        }
    }

    // 查询发票信息
    private void queryContractInfo() {
        // Nothing is sent when no user is stored; the query carries only the user and session ids.
        QueryContractInfoReqVO vo = new QueryContractInfoReqVO();
        User user = UserService.getInstance().getUser();
        if (user!= null) {
            vo.setUserID(user.getUserId());
            vo.setSessionID(user.getSessionId());
            CommunicateTask commTask = new CommunicateTask(this, vo);
            MemoryData.getInstance().addTask(commTask);
        }
    }

    // 发送更新发票信息的请求
    private void requestUpdateContract() {
        // Field text is sent as typed, empty strings included, since nothing is checked before the
        // request is queued.
        UpdateContractInfoReqVO vo = new UpdateContractInfoReqVO();
        User user = UserService.getInstance().getUser();
        String departmentName = mEditDepartmentName.getText().toString();
        String departmentNo = mEditDepartmentNo.getText().toString();
        String person = mEditRecipient.getText().toString();
        String mobile = mEditMobilePhone.getText().toString();
        String address = mEditAddress.getText().toString();

        if (user != null) {
            vo.setUserID(user.getUserId());
            vo.setSessionID(user.getSessionId());
            vo.setDepartmentName(departmentName);
            vo.setDepartmentNum(departmentNo);
            vo.setPerson(person);
            vo.setMobile(mobile);
            vo.setAddress(address);
            CommunicateTask commTask = new CommunicateTask(this, vo);
            MemoryData.getInstance().addTask(commTask);
        }
    }

    @Override
    public boolean isNeedUserLogin() {
        // Tells the base class that this screen needs a logged-in user.
        return true;
    }

    @Override
    protected void onReceiveRep(RepVO vo) {
        // Replies are matched by class, and any other reply type is dropped.
        if (vo instanceof UpdateContractInfoRepVO) {
            receiveUpdateContract((UpdateContractInfoRepVO) vo);
        } else if (vo instanceof QueryContactInfoRepVO) {
            receiveContractInfo((QueryContactInfoRepVO) vo);
        } else if(vo instanceof UploadVoucherPicRepVO){
            receiveUpdateResult((UploadVoucherPicRepVO)vo);
        }
    }

    // 处理发票信息查询
    private void receiveContractInfo(QueryContactInfoRepVO vo) {
        QueryContactInfoRepVO.ContractsResult result = vo.getResult();
        // A reply without a result body is ignored silently.
        if (result == null) return;

        // A non-negative return code counts as success; a negative one shows the server's message
        // instead.
        if (result.getRetCode() >= 0) {
            mEditDepartmentName.setText(result.getDepartmentName());
            // Each setText is followed by moving the cursor to the end of the new text.
            // getSelectionIndex gives 0 for null or empty text, so setSelection always gets an
            // index within the text.
            mEditDepartmentName.setSelection(getSelectionIndex(result.getDepartmentName()));
            mEditDepartmentNo.setText(result.getDepartmentNo());
            mEditDepartmentNo.setSelection(getSelectionIndex(result.getDepartmentNo()));
            mEditRecipient.setText(result.getPerson());
            mEditRecipient.setSelection(getSelectionIndex(result.getPerson()));
            mEditMobilePhone.setText(result.getMobile());
            mEditMobilePhone.setSelection(getSelectionIndex(result.getMobile()));
            mEditAddress.setText(result.getAddress());
            mEditAddress.setSelection(getSelectionIndex(result.getAddress()));
            // The list field holds the stored seal image as Base64 without line wraps. It is
            // decoded to bytes and then to a bitmap; if the bytes are not a decodable image the
            // bitmap is null and the image view is cleared.
            if(result.getList() != null){
                byte [] bitmapArray;
                bitmapArray=Base64.decode(result.getList(),Base64.NO_WRAP);
                Bitmap bitmap= BitmapFactory.decodeByteArray(bitmapArray,0,bitmapArray.length);
                mIvSealPic.setImageBitmap(bitmap);
            }
        } else {
            mToast.setText(result.getRetMessage());
            mToast.show();
        }
    }

    // 处理更新发票的结果
    private void receiveUpdateContract(UpdateContractInfoRepVO vo) {
        UpdateContractInfoRepVO.UpdateContractResult result = vo.getResult();
        if (result == null) return;

        if (result.getRetCode() >= 0) {
            mToast.setText("发票信息上传成功");
            mToast.show();
        } else {
            mToast.setText(result.getRetMessage());
            mToast.show();
        }
    }

    /**
     * Upload success is shown as a toast, while failure shows a message dialog whose only button
     * closes it.
     */
    private void receiveUpdateResult(UploadVoucherPicRepVO vo){
        UploadVoucherPicRepVO.MarginResult result = vo.getResult();
        if (result == null) return;

        if (result.getRetCode() >= 0) {
            mToast.setText("公章上传成功");
            mToast.show();
        } else {
            DialogTool.createMessageDialog(InvoiceManageActivity.this
                    , getString(R.string.confirmDialogTitle)
                    , result.getRetMessage()
                    , getString(R.string.ensure)
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, DialogInterface.BUTTON_POSITIVE).show();
        }
    }
    /**
     * Decodes an image file at reduced size in two passes. The first pass, with
     * inJustDecodeBounds, reads only the dimensions; the second decodes the pixels in RGB_565, two
     * bytes per pixel instead of four. Returns whatever decodeFile returns, which is null when the
     * file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmapFromFile(String imagePath, int width, int height) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = 1;
        int originWidth = options.outWidth;
        int originxHeight = options.outHeight;

        // The sample size comes from the longer side. Example: a 2000x1500 file with width 500 is
        // landscape, so the size is 2000/500 = 4. A 400x600 file with height 500 gives 600/500 = 1
        // by integer division, so it is decoded at full size.
        if(originWidth > originxHeight && originWidth > width){
            options.inSampleSize = originWidth / width;
        }else if(originWidth <= originxHeight && originxHeight > height){
            options.inSampleSize = originxHeight / height;
        }
        // Decode bitmap with inSampleSize set
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath,options);
    }
    /**
     * Builds the Base64 upload string. The picture is decoded at about 500px, then compressed as
     * JPEG starting at quality 100, lowering the quality by 10 until the size is within maxkb.
     * Example with maxkb 100: 150 KB at quality 100, 120 KB at 90, then 95 KB at 80 stops the loop
     * at 80. Returns the empty string when the file cannot be decoded.
     */
    private String dealImgForUpload(String imagePath,int maxkb){
        Bitmap bmp = decodeSampledBitmapFromFile(imagePath,500,500);
        if (bmp == null) return "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        // Integer division truncates, so up to 101*1024-1 bytes still count as 100 KB. At quality
        // 0 the loop ends even if the result is still larger.
        while (baos.toByteArray().length / 1024 > maxkb && options > 0) {
            baos.reset();
            options -= 10;
            bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        // The bitmap is recycled once its bytes are in the stream and is not used after this.
        bmp.recycle();
        return Base64.encodeToString(baos.toByteArray(),Base64.NO_WRAP);
    }
    private void selectSealPicture(){
        // Opens the library's image picker; its choice comes back in onActivityResult.
        ImageSelectorActivity.startByActivity(this,1,2,true,true,true);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 66 is handled. The picked paths arrive in the
        // outputList extra.
        if(requestCode == 66 && resultCode == RESULT_OK){//Image select from phone
            List<String> imagePathList = data.getStringArrayListExtra("outputList");
            for(String path : imagePathList){
                if(path != null){
                    // Before layout the view reports a width or height of 0, so 100dp is used as
                    // the decode target instead.
                    int reqW = mIvSealPic.getWidth() > 0 ? mIvSealPic.getWidth() : DisplayUtil.dip2px(mContext, 100);
                    int reqH = mIvSealPic.getHeight() > 0 ? mIvSealPic.getHeight() : DisplayUtil.dip2px(mContext, 100);
                    Bitmap bitmap = decodeSampledBitmapFromFile(path,reqW,reqH);
                    mIvSealPic.setImageBitmap(bitmap);
                    // With several paths, each non-null one replaces the previous one, so the last
                    // path is both shown and kept for upload.
                    mImagePath = path;
                }
            }
        }
    }
    private void updateSealPicture(){
        UploadVoucherPicReqVO vo = new UploadVoucherPicReqVO();
        // Without a picked picture the user is prompted to choose one and nothing is sent.
        if(mImagePath.isEmpty()){
            //提示选择公章图片
            mToast.setText("请选择公章图片");
            mToast.show();
            return;
        }
        String imagePicturePathAndName = mImagePath;
        // The picture is shrunk to about 100 KB at most before Base64 encoding.
        String imageBase64 = dealImgForUpload(imagePicturePathAndName,100);
        User user = UserService.getInstance().getUser();
        if(user != null && !imageBase64.isEmpty()){
            vo.setUserID(user.getUserId());
            vo.setSessionID(user.getSessionId());
            UploadVoucherPicReqVO.Image image = new UploadVoucherPicReqVO.Image();
            image.setBase64String(imageBase64);
            List<UploadVoucherPicReqVO.Image> list = new ArrayList<>();
            list.add(image);
            // PICS is sent as a JSON array holding one Image object that carries the Base64
            // string.
            vo.setPICS(new Gson().toJson(list));
        }
        CommunicateTask task = new CommunicateTask(this,vo);
        MemoryData.getInstance().addTask(task);
    }
    /**
     * Gives the cursor position at the end of the text: its length, or 0 for null or empty text.
     */
    private int getSelectionIndex(String text) {
        if (text == null || TextUtils.isEmpty(text)) return 0;
        return text.length();
    }
}
