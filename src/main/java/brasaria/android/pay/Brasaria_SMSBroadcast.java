package brasaria.android.pay;

/**
 * 短信发送广播接收（渠道短信支付使用，官网渠道不注册）
 */
public class Brasaria_SMSBroadcast {
}
