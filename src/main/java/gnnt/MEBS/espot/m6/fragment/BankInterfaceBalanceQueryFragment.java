/*
 * Lets the user pick one bank from a list supplied at construction, enter whichever of a funds
 * password and a bank password that bank requires, and request its balances. Choosing a bank goes
 * through checkBank, which shows the password rows the bank needs and resets the form when the
 * choice changes. The query button runs balanceQuery, which validates the input and queues a
 * BankInterfaceCommunicateTask through MemoryData. A reply in onReceiveRep fills the balance
 * fields or shows the server's message. mSelectBankPosition ties the picker, the validation and
 * the request together.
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
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.service.UserService;
import gnnt.MEBS.espot.m6.task.BankInterfaceCommunicateTask;
import gnnt.MEBS.espot.m6.vo.User;
import gnnt.MEBS.espot.m6.vo.request.BalanceQueryReqVO;
import gnnt.MEBS.espot.m6.vo.response.BalanceQueryRepVO;
import gnnt.MEBS.espot.m6.vo.response.BankQueryRepVO;
import gnnt.MEBS.gnntUtil.tools.DialogTool;

import java.util.List;

public class BankInterfaceBalanceQueryFragment extends BaseFragment {

    public static final String TAG = "BankInterfaceBalanceQueryFragment";



    /**
     * Container for the result fields: hidden when the bank changes or the server reports a
     * failure, and shown only on a successful reply.
     */
    private View mLinearTraceDetail;

    private TextView mTvBank;
    private LinearLayout mLinerFundsPassword;
    private EditText mEdtPassword;
    private LinearLayout mLinerBankPassword;
    private EditText mEdtBankPassword;
    private TextView mTvQuery;
    private TextView mTvUsableBalance;
    private TextView mTvOutBalance;
    private TextView mTvFreezeMoney;
    private TextView mTvMarketBalance;
    private TextView mTvBankBalance;
    private TextView mTvBankAccount;

    /**
     * Banks offered for selection, assigned by reference in newInstance. It may be null or empty,
     * and the code guards against both before indexing it.
     */
    private List<BankQueryRepVO.Bank> mBankList;

    /**
     * Created on first use in showBankDialog and reused afterwards, so its selection listener is
     * attached once.
     */
    private PickerDialogFragment mBankPickerDialog;

    /**
     * Index into mBankList of the chosen bank, or -1 while none is chosen. Only checkBank changes
     * it, and only after a bounds check.
     */
    private int mSelectBankPosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_bank_interface_trace,container,false);

        mLinearTraceDetail = view.findViewById(R.id.linear_bank_interface_detail);

        mTvBank = (TextView) view.findViewById(R.id.tv_bank_interface_bank);
        mLinerFundsPassword = (LinearLayout) view.findViewById(R.id.linear_funds_password);
        mEdtPassword = (EditText) view.findViewById(R.id.edt_bank_interface_password);
        mLinerBankPassword = (LinearLayout) view.findViewById(R.id.linear_bank_password);
        mEdtBankPassword = (EditText) view.findViewById(R.id.edt_bank_interface_bank_password);
        mTvQuery = (TextView) view.findViewById(R.id.tv_bank_interface_query);
        mTvUsableBalance = (TextView) view.findViewById(R.id.tv_bank_interface_market_usable_balance);
        mTvOutBalance = (TextView) view.findViewById(R.id.tv_bank_interface_market_out);
        mTvFreezeMoney = (TextView) view.findViewById(R.id.tv_bank_interface_market_freeze);
        mTvMarketBalance = (TextView) view.findViewById(R.id.tv_bank_interface_market_balance);
        mTvBankBalance = (TextView) view.findViewById(R.id.tv_bank_interface_bank_balance);
        mTvBankAccount = (TextView) view.findViewById(R.id.tv_bank_interface_bank_account);

        mTvBank.setOnClickListener(onClickListener);
        mTvQuery.setOnClickListener(onClickListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no banks nothing can be selected, so mSelectBankPosition stays -1 and a query
        // attempt only shows the select-bank toast.
        if (mBankList == null || mBankList.isEmpty()){
            DialogTool.createMessageDialog(
                    mContext,
                    getString(R.string.confirmDialogTitle),
                    getString(R.string.bank_interface_bank_empty),
                    getString(R.string.ensure),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    },
                    -1
            ).show();

            return;
        }

        // Pre-selects the first bank. Because mSelectBankPosition starts at -1, checkBank(0) sees
        // a change, stores 0, clears the fields and hides the result area.
        checkBank(0);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Error markers are dropped when the fragment is hidden so they do not come back stale.
        // The null checks cover a call made before onCreateView has bound the inputs.
        if (hidden){
            if (mEdtPassword != null) mEdtPassword.setError(null);
            if (mEdtBankPassword != null) mEdtBankPassword.setError(null);
        }

    }

    @Override
    protected void onReceiveRep(RepVO rep) {
        // Every balance reply first empties the result fields and both password inputs, so a
        // password does not stay on screen after it was sent.
        if (rep instanceof BalanceQueryRepVO){
            clearData();
            BalanceQueryRepVO balanceRep = (BalanceQueryRepVO) rep;
            // Retcode 0 counts as success. Any other code that has a result hides the area and
            // shows its message. A reply with no result only clears the fields and leaves the area
            // as it was.
            if (balanceRep.getResult() != null && balanceRep.getResult().getRetcode() == 0) {
                mLinearTraceDetail.setVisibility(View.VISIBLE);

                mTvUsableBalance.setText(balanceRep.getResult().getAbleBalance());
                mTvOutBalance.setText(balanceRep.getResult().getCOutBalance());
                mTvFreezeMoney.setText(balanceRep.getResult().getFrozenBalance());
                mTvMarketBalance.setText(balanceRep.getResult().getMarketBalance());
                mTvBankBalance.setText(balanceRep.getResult().getBankBalance());
                mTvBankAccount.setText(balanceRep.getResult().getBankAccount());
            } else if (balanceRep.getResult() != null){
                mLinearTraceDetail.setVisibility(View.GONE);
                DialogTool.createMessageDialog(
                        mContext,
                        getString(R.string.confirmDialogTitle),
                        balanceRep.getResult().getRetMessage(),
                        getString(R.string.ensure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        },
                        -1
                ).show();
            }
        }
    }

    /**
     * Resets all six result fields and both password inputs, then returns focus to the funds
     * password input.
     */
    private void clearData(){
        mTvUsableBalance.setText("");
        mTvOutBalance.setText("");
        mTvFreezeMoney.setText("");
        mTvMarketBalance.setText("");
        mTvBankBalance.setText("");
        mTvBankAccount.setText("");
        mEdtPassword.setText("");
        mEdtBankPassword.setText("");
        mEdtPassword.requestFocus();


    }

    private void balanceQuery(){
        // -1 means no bank has been chosen, either because the list is empty or because no
        // selection has been made.
        if (mSelectBankPosition == -1) {
            showToast(getString(R.string.bank_interface_select_bank_please));
            return;
        }
        BankQueryRepVO.Bank bank = mBankList.get(mSelectBankPosition);

        String password = mEdtPassword.getText().toString();
        // Each password is required only when the selected bank asks for it. An unrequested
        // password is still sent, as whatever text its hidden input holds.
        if (bank.isAskFundsPassword() && TextUtils.isEmpty(password)){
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

        hideInputMethod();

        User user = UserService.getInstance().getUser();
        // Without a logged-in user the method returns silently, sending no request and showing no
        // message.
        if (user != null){
            BalanceQueryReqVO req = new BalanceQueryReqVO();
            req.setUserID(user.getUserId());
            req.setSessionID(user.getSessionId());
            req.setBankID(bank.getCode());
            req.setFundsPwd(password);
            req.setBankPwd(bankPassword);

            // onReceiveRep handles the reply and reacts only to a BalanceQueryRepVO.
            BankInterfaceCommunicateTask task = new BankInterfaceCommunicateTask(BankInterfaceBalanceQueryFragment.this,req,true);
            MemoryData.getInstance().addTask(task);
        }
    }

    private void checkBank(int position){
        if (mBankList == null || mBankList.isEmpty()) return;

        // Out-of-range positions are ignored, which keeps mSelectBankPosition either a valid index
        // or -1.
        if (position < 0 || position >= mBankList.size()) return;

        BankQueryRepVO.Bank bank = mBankList.get(position);

        if (bank.isAskFundsPassword()){
            mLinerFundsPassword.setVisibility(View.VISIBLE);
        } else {
            mLinerFundsPassword.setVisibility(View.GONE);
        }

        if (bank.isAskBankPassword()){
            mLinerBankPassword.setVisibility(View.VISIBLE);
        } else {
            mLinerBankPassword.setVisibility(View.GONE);
        }

        mTvBank.setText(bank.getName());

        // Only a real change of bank clears the inputs and hides earlier results. Example: with 2
        // selected, picking 2 keeps the typed passwords and the shown balances, while picking 0
        // stores 0 and resets the form.
        if (mSelectBankPosition != position){
            mSelectBankPosition = position;
            clearData();
            mLinearTraceDetail.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_bank_interface_query){
                balanceQuery();
            } else if (id == R.id.tv_bank_interface_bank){
                // Opening the picker needs at least one bank. Otherwise the same empty-list dialog
                // as at startup is shown.
                if (mBankList == null || mBankList.isEmpty()) {
                    DialogTool.createMessageDialog(
                            mContext,
                            getString(R.string.confirmDialogTitle),
                            getString(R.string.bank_interface_bank_empty),
                            getString(R.string.ensure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            },
                            -1
                    ).show();
                    return;
                }
                showBankDialog();
            }
        }
    };

    /**
     * Rebuilds the name array from mBankList on every opening, so the picker shows the list's
     * current contents, and preselects the current bank when there is one.
     */
    private void showBankDialog(){
        if (mBankList == null) return;

        if (mBankPickerDialog == null){
            mBankPickerDialog = new PickerDialogFragment();
            mBankPickerDialog.setTitle(getString(R.string.bank_interface_choice_bank));
            mBankPickerDialog.setOnStringCheckedListener(new PickerDialogFragment.OnStringCheckedListener() {
                @Override
                public void onStringChecked(int position, String text) {
                    // Picker choices go through checkBank, which validates the index and resets
                    // the form on a change.
                    checkBank(position);
                }
            });
        }

        String[] bankNames = new String[mBankList.size()];
        for (int i = 0; i < mBankList.size(); i++) {
            bankNames[i] = mBankList.get(i).getName();
        }

        mBankPickerDialog.setStringArray(bankNames);

        if (mSelectBankPosition != -1){
            mBankPickerDialog.setSelectPosition(mSelectBankPosition);
        }

        mBankPickerDialog.show(getChildFragmentManager(),"PickerDialogFragment");
    }

    /**
     * Stores the caller's list reference directly in the field rather than in the arguments
     * Bundle, so later changes the caller makes to that list are visible here.
     */
    public static BankInterfaceBalanceQueryFragment newInstance(List<BankQueryRepVO.Bank> bankList){
        BankInterfaceBalanceQueryFragment fragment = new BankInterfaceBalanceQueryFragment();

        fragment.mBankList = bankList;

        return fragment;
    }
}
