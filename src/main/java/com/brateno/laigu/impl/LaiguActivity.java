/*
 * Ties this activity to LyPlatform, which picks the Ly channel type in its constructor and reports
 * "google" as the channel name in login and pay messages.
 */
package com.brateno.laigu.impl;

import com.brateno.laigu.BaseActivity;
import com.brateno.laigu.Platform;
import com.talletra.lyOverseas.LyChanneltype;

/**
 * The Platform-based Unity activity, on the Ly channel.
 */
public class LaiguActivity extends BaseActivity {

    @Override
    public Platform platform() {
        return new LyPlatform();
    }

    public static class LyPlatform extends BasePlatform {
        public LyPlatform() {
            channelType = LyChanneltype.Ly;
        }

        @Override
        public String channelName() {
            return "google";
        }
    }
}
