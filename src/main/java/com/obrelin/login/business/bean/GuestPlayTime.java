/*
 * Holds three boxed Long durations, in seconds, behind getters and setters; a fresh instance
 * starts at 3600, 12 and 600. The setters accept null, so callers that unbox a getter's result
 * must handle that case.
 */
package com.obrelin.login.business.bean;

public class GuestPlayTime {



    public Long getLeftTime() {
        return leftTime;
    }

    public Long getSyncTime() { return syncTime; }

    public Long getTipsTime() { return tipsTime; }

    public void setLeftTime(Long leftTime) {
        this.leftTime = leftTime;
    }

    public void setSyncTime(Long syncTime) { this.syncTime = syncTime; }

    public void setTipsTime(Long tipsTime) { this.tipsTime = tipsTime; }

    /**
     * 默认时长3600秒 --- 用户还有多久时间才能玩需要用户实名认证 （单位秒）
     */
    private Long leftTime = 3600L;
    /**
     * 默认时长12秒调用一次接口 --- 多长时间调一次时长接口 （单位秒）
     */
    private Long syncTime = 12L;

    /**
     * 默认时长600秒  --- 没有实名认证前，剩余多久时间弹出一次登录提醒窗（这里是剩10分钟）
     */

    private Long tipsTime = 600L;

}
