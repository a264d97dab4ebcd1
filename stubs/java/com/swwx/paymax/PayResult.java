package com.swwx.paymax;

/**
 * Stand-in for the Paymax SDK's payment result.
 */
public class PayResult {
    private final int code;
    private final String channel;
    private final int channelCode;
    private final String desc;

    public PayResult(int code, String channel, int channelCode, String desc) {
        this.code = code;
        this.channel = channel;
        this.channelCode = channelCode;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getChannel() {
        return channel;
    }

    public int getChannelCode() {
        return channelCode;
    }

    public String getDesc() {
        return desc;
    }
}
