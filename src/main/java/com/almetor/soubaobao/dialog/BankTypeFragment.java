package com.almetor.soubaobao.dialog;

/**
 * The picker of withdrawal account types. WithdrawalActivity picks with a wheel (DataPicker) and
 * only takes the choice through ValueListener.
 */
public class BankTypeFragment {

    public interface ValueListener {
        public void oneBankReturnData(String key);
    }

}
