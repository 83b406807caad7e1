/*
 * Holds one login event: an event name defaulting to "login", an account id and a timestamp, plus
 * a check on the account id.
 */
package com.weltazo.model.account;

import com.weltazo.tool.DeviceUtil;
import com.weltazo.tool.GamerCenter;
import com.weltazo.tool.Logd;

public class LoginModel {
    public String event = "login";
    private String accountId;
    /**
     * 时间戳
     */
    private long ts;

    /**
     * Leaves accountId null, so checkParams fails until setAccountId is called.
     */
    public LoginModel() {
    }

    /**
     * Returns false and logs an error under GamerCenter.Tag when DeviceUtil.isEmpty judges
     * accountId empty; ts is not checked, so 0 passes.
     */
    public boolean checkParams() {
        if (DeviceUtil.isEmpty(accountId)) {
            Logd.e(GamerCenter.Tag, "登录事件有无效参数，导致该事件上报失败");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "LoginModel [accountId=" + accountId + ", event=" + event + ", ts=" + ts + "]";
    }

    public LoginModel(String accountId, long ts) {
        this.accountId = accountId;
        this.ts = ts;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getEvent() {
        return event;
    }

    public long getTs() {
        return ts;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
