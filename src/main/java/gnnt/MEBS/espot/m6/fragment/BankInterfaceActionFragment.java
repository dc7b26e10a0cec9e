/*
 * Lets the user move money into or out of a bank account. A radio group picks deposit or
 * withdrawal, which swaps in the matching bank list passed to newInstance and preselects its first
 * bank. checkBank shows or hides the funds-password and bank-password rows from that bank's flags,
 * and for withdrawals it also asks the server for the withdrawable amount. Requests are queued as
 * BankInterfaceCommunicateTask objects through MemoryData, and their replies arrive in
 * onReceiveRep. mSelectBankPosition indexes mCurrentBankList, so it goes back to -1 each time the
 * list is swapped.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.FirmMoneyQueryReqVO;
import gnnt.MEBS.espot.m6.vo.request.InOutFundsReqVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.FirmMoneyQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.InOutFundsRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 银期转账，执行入金/出金
 */
public class BankInterfaceActionFragment extends BaseFragment {
    private RadioGroup mRgType;
    private TextView mTvBank,mTvFirmMoney,mTvEnsure;
    private EditText mEdtMoney,mEdtPassword,mEdtBankPassword;
    private LinearLayout mLinerFundsPassword,mLinerBankPassword,mLinearFirmMoney;
    public static final String TAG = "BankInterfaceActionFragment";
    /**
     * Created on the first showBankDialog call and reused afterwards; only its string array and
     * selected position are refreshed each time.
     */
    private PickerDialogFragment mBankPickerDialog;
    private List<BankQueryRepVO.Bank> mInBankList;//入金可用银行
    private List<BankQueryRepVO.Bank> mOutBankList;//出金可用银行
    /**
     * Points at either mInBankList or mOutBankList, never at a copy, and is null or empty when the
     * chosen direction has no banks.
     */
    private List<BankQueryRepVO.Bank> mCurrentBankList;//当前的银行列表
    /**
     * -1 means no bank chosen, and both requestBankInterface and queryFirmMoney refuse to act in
     * that state.
     */
    private int mSelectBankPosition = -1;//当前选中的银行条目
    /**
     * Handles three clickable views: the bank label opens the picker, the ensure button submits
     * the transfer, and the withdrawable-amount label re-queries the amount.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.tv_bank_interface_bank) {
                // getCheckedRadioButtonId returns -1 when nothing is checked, so this branch means
                // no transfer direction has been chosen yet.
                if (mRgType.getCheckedRadioButtonId() <= 0) {
                    Toast.makeText(mContext, R.string.bank_interface_select_type, Toast.LENGTH_SHORT).show();
                } else if (mCurrentBankList == null || mCurrentBankList.isEmpty()){
                    int msgId ;
                    if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_in){
                        msgId = R.string.bank_interface_in_bank_empty;
                    }else {
                        msgId = R.string.bank_interface_out_bank_empty;
                    }
                    DialogTool.createMessageDialog(mContext,getString(R.string.confirmDialogTitle),
                            getString(msgId),getString(R.string.ensure),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },-1).show();
                } else {
                    showBankDialog();
                }
            } else if (i == R.id.tv_bank_interface_ensure) {
                requestBankInterface();
            } else if (i == R.id.tv_bank_interface_firm_money) {
                // The old amount is cleared before re-querying; if no bank is selected,
                // queryFirmMoney returns at once and the label stays blank.
                mTvFirmMoney.setText("");
                queryFirmMoney();
            }
        }
    };
    /**
     * Each direction change discards the previous bank choice, because positions in one list mean
     * nothing in the other.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_bank_interface_in){
                mSelectBankPosition = -1;
                mTvBank.setText("");
                mCurrentBankList = mInBankList;
                if (mCurrentBankList != null && !mCurrentBankList.isEmpty()) {//切换为当前的可用银行列表
                    // Selecting index 0 fills the bank label and sets the password rows at once,
                    // so a user who never opens the picker can still submit.
                    checkBank(0);//银行选择默认为第一个
                } else {
                    DialogTool.createMessageDialog(mContext,getString(R.string.confirmDialogTitle),
                            getString(R.string.bank_interface_in_bank_empty),getString(R.string.ensure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },-1).show();//可用银行列表为空，提示
                }
                // Only the deposit branch hides the amount row; for withdrawals checkBank shows it
                // and starts the query.
                mLinearFirmMoney.setVisibility(View.GONE);//隐藏资金查询相关
                mTvFirmMoney.setText("");
            }else {
                mSelectBankPosition = -1;
                mTvBank.setText("");
                mCurrentBankList = mOutBankList;
                if (mCurrentBankList != null && !mCurrentBankList.isEmpty()) {//切换为当前的可用银行列表
                    checkBank(0);//银行选择默认为第一个
                } else {
                    DialogTool.createMessageDialog(mContext,getString(R.string.confirmDialogTitle),
                            getString(R.string.bank_interface_out_bank_empty),getString(R.string.ensure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            },-1).show();//可用银行列表为空，提示
                }
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_interface_action,container,false);
        mRgType = (RadioGroup) view.findViewById(R.id.rg_bank_interface_type);
        mTvBank =  (TextView) view.findViewById(R.id.tv_bank_interface_bank);
        mEdtMoney =  (EditText) view.findViewById(R.id.edt_bank_interface_money);
        mLinerFundsPassword =  (LinearLayout) view.findViewById(R.id.linear_funds_password);
        mEdtPassword =  (EditText) view.findViewById(R.id.edt_bank_interface_password);
        mLinerBankPassword = (LinearLayout) view.findViewById(R.id.linear_bank_password);
        mEdtBankPassword =  (EditText) view.findViewById(R.id.edt_bank_interface_bank_password);
        mLinearFirmMoney = (LinearLayout) view.findViewById(R.id.linear_funds_firm_money);
        mTvFirmMoney =  (TextView) view.findViewById(R.id.tv_bank_interface_firm_money);
        mTvEnsure =  (TextView) view.findViewById(R.id.tv_bank_interface_ensure);
        mTvBank.setOnClickListener(onClickListener);
        mTvEnsure.setOnClickListener(onClickListener);
        mTvFirmMoney.setOnClickListener(onClickListener);
        mRgType.setOnCheckedChangeListener(onCheckedChangeListener);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is registered in onCreateView, so when this call changes the checked state
        // it runs onCheckedChanged, which loads the deposit bank list and preselects its first
        // bank.
        RadioButton radioButton = (RadioButton) mRgType.findViewById(R.id.rb_bank_interface_in);
        radioButton.setChecked(true);//默认入金
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The view fields stay null until onCreateView runs, so each one is checked before its
        // error hint is removed.
        if (hidden) {//界面隐藏了，就将文本框中的错误提示清除
            if (mEdtMoney != null){
                mEdtMoney.setError(null);
            }
            if (mEdtPassword != null){
                mEdtPassword.setError(null);
            }
            if (mEdtBankPassword != null){
                mEdtBankPassword.setError(null);
            }
        }
    }

    @Override
    protected void onReceiveRep(RepVO repVO) {
        // Two reply types arrive here: the transfer result and the withdrawable-amount query.
        if (repVO instanceof InOutFundsRepVO) {
            InOutFundsRepVO.InOutMoneyResult result = ((InOutFundsRepVO) repVO).getResult();
            // Only a zero return code counts as success; the amount is kept on failure so the user
            // can correct it and resend.
            if (result.getRetCode() == 0){//code为0，银期转账成功
                mEdtMoney.setText("");//清空方便重新输入
                // A successful withdrawal lowers the withdrawable amount, so the label is cleared
                // and fetched again.
                if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_out) {//出金成功，重新查询一次可出金
                    mTvFirmMoney.setText("");
                    queryFirmMoney();
                }
            }
            // Both passwords are wiped after every reply, whether it succeeded or failed, and the
            // server's message is shown either way.
            mEdtPassword.setText("");
            mEdtBankPassword.setText("");
            DialogTool.createMessageDialog(mContext,getString(R.string.confirmDialogTitle),result.getRetMessage()
                    ,getString(R.string.ensure),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            },-1).show();
        }else if (repVO instanceof FirmMoneyQueryRepVO){
            FirmMoneyQueryRepVO firmMoneyRep = (FirmMoneyQueryRepVO) repVO;
            // A missing result or a nonzero code shows a fixed error text instead of an amount.
            if (firmMoneyRep.getResult() != null && firmMoneyRep.getResult().getRetcode() == 0){
                String money = StrConvertTool.fmtDouble2(firmMoneyRep.getResult().getOutMoney());
                // If the formatted value contains a minus sign, the label shows 0.00 instead of a
                // negative figure.
                if (money.contains("-")){
                    mTvFirmMoney.setText("0.00");//提供的数据出现负数时，默认为0
                }else {
                    mTvFirmMoney.setText(money);
                }
            }else {
                mTvFirmMoney.setText(R.string.bank_interface_firm_money_error);
            }
        }
    }

    /**
     * 银期转账
     */
    private void requestBankInterface(){
        // Checks run in a fixed order and stop at the first failure: direction, bank, empty
        // amount, amount format, decimal count, zero amount, then each password the bank requires.
        if (mRgType.getCheckedRadioButtonId() <= 0) {
            Toast.makeText(mContext, R.string.bank_interface_select_type, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mSelectBankPosition == -1){
            Toast.makeText(mContext, R.string.bank_interface_select_bank_please, Toast.LENGTH_SHORT).show();
            return;
        }
        String s;
        int i;
        String money = mEdtMoney.getText().toString();
        if (TextUtils.isEmpty(money)){
            mEdtMoney.setError(getString(R.string.format_empty_error));
            mEdtMoney.requestFocus();
            return;
        }else if (!isMatches(money)) {// 金额判断规则
            mEdtMoney.setError(getString(R.string.bank_interface_price_error));
            mEdtMoney.requestFocus();
            return;
        }
        String tempMoney = money;
        int temp_i = 0;
        // Each pass records how many characters follow the next dot and then cuts the string past
        // it, so temp_i ends as the count of digits after the last dot; for "12.5" it is 1.
        while ((i = tempMoney.indexOf(s = ".")) != -1){
            temp_i = tempMoney.length() - 1 - tempMoney.indexOf(s);//超过2位小数点的判断
            tempMoney = tempMoney.substring(i + s.length());
        }
        if (temp_i > 2){
            mEdtMoney.setError(getString(R.string.format_max_decimal_places, String.valueOf(2)));
            return;
        }
        // The format rule allows zero only as "0", "0.0" or "0.00", so these three comparisons
        // cover every zero amount that can reach this point.
        if (money.equals("0") || money.equals("0.0") || money.equals("0.00")){//金额为0时出错
            mEdtMoney.setError(getString(R.string.bank_interface_price_zero));
            mEdtMoney.requestFocus();
            return;
        }
        // mSelectBankPosition was set by checkBank against the current list, and a direction
        // change resets it to -1, so this index refers to that same list.
        BankQueryRepVO.Bank bank = mCurrentBankList.get(mSelectBankPosition);
        String fundsPassword = mEdtPassword.getText().toString();
        // A password is required only when the selected bank's flag asks for it, matching the rows
        // that checkBank made visible.
        if (bank.isAskFundsPassword() && TextUtils.isEmpty(fundsPassword)){
            mEdtPassword.setError(getString(R.string.format_empty_error));
            mEdtPassword.requestFocus();
            return;
        }
        String bankPassword = mEdtBankPassword.getText().toString();
        if (bank.isAskBankPassword() && TextUtils.isEmpty(bankPassword)){
            mEdtBankPassword.setError(getString(R.string.format_empty_error));
            mEdtBankPassword.requestFocus();
            return;
        }
        // The request encodes direction as a string: "0" for deposit, "1" for withdrawal.
        String action = mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_in ? "0" : "1";//0为入金，1为出金
        hideInputMethod();//隐藏键盘
        User user = UserService.getInstance().getUser();
        // Without a logged-in user there is no user or session id to send, so the request is
        // dropped with a login-failure toast.
        if (user != null){
            InOutFundsReqVO inOutFundsReqVO = new InOutFundsReqVO();
            inOutFundsReqVO.setUserID(user.getUserId());
            inOutFundsReqVO.setSessionID(user.getSessionId());
            inOutFundsReqVO.setAction(action);
            inOutFundsReqVO.setMoney(money);
            inOutFundsReqVO.setFundsPassword(fundsPassword);
            inOutFundsReqVO.setBankPassword(bankPassword);
            inOutFundsReqVO.setBankCode(bank.getCode());
            // The task is given this fragment and the request, and the reply is handed back to
            // onReceiveRep.
            BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(this,inOutFundsReqVO);
            task.setDialogType(1);
            MemoryData.getInstance().addTask(task);
        }else {
            Toast.makeText(mContext, R.string.main_login_failure, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查询可用信息
     */
    private void queryFirmMoney(){
        // With no bank selected the query is skipped silently.
        if (mSelectBankPosition == -1) {
            return;
        }
        User user = UserService.getInstance().getUser();
        if (user != null){
            // Only the user and session ids are sent, so the amount asked for does not depend on
            // which bank is selected.
            FirmMoneyQueryReqVO firmMoneyQueryReqVO = new FirmMoneyQueryReqVO();
            firmMoneyQueryReqVO.setUserID(user.getUserId());
            firmMoneyQueryReqVO.setSessionID(user.getSessionId());
            BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(this,firmMoneyQueryReqVO,true);
            task.setDialogType(2);
            MemoryData.getInstance().addTask(task);
        }
    }

    /**
     * 选中一个银行
     * @param position 选中的位置
     */
    private void checkBank(int position) {
        // Guards against a null list or a negative position before reading the bank at that index.
        if (mCurrentBankList == null || position > mCurrentBankList.size() || position < 0) {//当前列表为空，或者位置错误则返回
            return;
        }
        // The password rows follow the selected bank's flags, so switching banks can show or hide
        // either row.
        BankQueryRepVO.Bank bank = mCurrentBankList.get(position);
        if (bank.isAskFundsPassword()) {//是否需要资金密码
            mLinerFundsPassword.setVisibility(View.VISIBLE);
        }else {
            mLinerFundsPassword.setVisibility(View.GONE);
        }
        if (bank.isAskBankPassword()) {//是否需要银行密码
            mLinerBankPassword.setVisibility(View.VISIBLE);
        }else {
            mLinerBankPassword.setVisibility(View.GONE);
        }
        mTvBank.setText(bank.getName());
        // The position is stored only after the label is updated, and requestBankInterface reads
        // it to find the bank.
        mSelectBankPosition = position;
        // Deposits never show the withdrawable amount; for withdrawals the query is sent and the
        // label is blanked until the reply fills it.
        if (mRgType.getCheckedRadioButtonId() == R.id.rb_bank_interface_out) {//为出金的情况下，才可以查询可用金额
            queryFirmMoney();
            mLinearFirmMoney.setVisibility(View.VISIBLE);
            mTvFirmMoney.setText("");
        }
        return;
    }

    /**
     * 弹出可选的银行
     */
    private void showBankDialog(){
        if (mCurrentBankList == null) {
            return;
        }
        // The picker's callback runs checkBank with the tapped index, which also drives the
        // password rows and the amount query.
        if (mBankPickerDialog == null){
            mBankPickerDialog = new PickerDialogFragment();
            mBankPickerDialog.setTitle(getString(R.string.bank_interface_choice_bank));
            mBankPickerDialog.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String data) {
                    checkBank(position);
                }
            });
        }
        // The names are rebuilt on every call because mCurrentBankList may have changed since the
        // last opening.
        String[] temp = new String[mCurrentBankList.size()];
        for (int i = 0;i < mCurrentBankList.size();i++){
            temp[i] = mCurrentBankList.get(i).getName();
        }
        mBankPickerDialog.setStringArray(temp);
        // The previous choice is highlighted only when it is set and still within the new name
        // array.
        if (mSelectBankPosition != -1 && mSelectBankPosition < temp.length){
            mBankPickerDialog.setSelectPosition(mSelectBankPosition);
        }
        mBankPickerDialog.show(getChildFragmentManager(),"PickerDialogFragment");
    }

    /**
     * 判断输入的是否是金额
     * @param source 输入的金额
     * @return 是否金额
     */
    public static boolean isMatches(String source){
        // For example, "100.5" and "0.01" match, while "01", "1.234", ".5" and an eleven-digit
        // integer do not.
        String regex = "^(([1-9]\\d{0,9})|0)(\\.\\d{1,2})?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(source);
        return matcher.matches();
    }

    /**
     * The two lists are stored by reference and later become mCurrentBankList when the matching
     * radio button is checked.
     */
    public static BankInterfaceActionFragment newInstance(List<BankQueryRepVO.Bank> inBankList,
                                                          List<BankQueryRepVO.Bank> outBankList){
        BankInterfaceActionFragment instance = new BankInterfaceActionFragment();
        instance.mInBankList = inBankList;
        instance.mOutBankList = outBankList;
        return instance;
    }
}
