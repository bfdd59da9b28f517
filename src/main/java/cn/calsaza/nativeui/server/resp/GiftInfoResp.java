/*
 * Holds one gift entry read from JSON with fastjson, whose is_gift, amount, gift_name and num keys
 * are mapped onto the private fields; the amount and count are kept as strings.
 */
package cn.calsaza.nativeui.server.resp;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * TODO 礼金的一般信息，主要用在聊天页面的礼物中
 */
public class GiftInfoResp {

    // 是否接收赠送的礼物
    @JSONField(name = "is_gift")
    private int gift;
    // 礼物名称(金额)
    @JSONField(name = "amount")
    private String rewardMoney;
    // 礼品名称
    @JSONField(name = "gift_name")
    private String giftName;
    // 礼物个数
    @JSONField(name = "num")
    private String giftCount;

    /**
     * The flag is stored as an int but read back as a boolean: only exactly 1 is true, so 0, 2 or
     * -1 all give false.
     */
    public boolean isGift() {
        return gift == 1;
    }

    public void setGift(int gift) {
        this.gift = gift;
    }

    public String getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(String giftCount) {
        this.giftCount = giftCount;
    }

    public String getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(String rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }
}
