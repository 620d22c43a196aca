package com.almetor.soubaobao.valid;

import android.content.Context;

import com.almetor.soubaobao.BasicInformation.Authority;
import com.almetor.soubaobao.PasswordLoginActivity;
import com.toptechs.libaction.action.Valid;

/**
 * Passes when a user is signed in (a token is stored). Otherwise it opens the login screen, whose
 * successful login calls SingleCall.getInstance().doCall() to run the waiting action.
 */
public class LoginValid implements Valid {

    private final Context mContext;

    public LoginValid(Context context) {
        mContext = context;
    }

    @Override
    public boolean check() {
        return Authority.token() != null;
    }

    @Override
    public void doValid() {
        // Adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity.
        PasswordLoginActivity.start(mContext);
    }
}
