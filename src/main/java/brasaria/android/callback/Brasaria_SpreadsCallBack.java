package brasaria.android.callback;

/**
 * 渠道推广传值回调，由游戏实现并交给渠道
 */
public interface Brasaria_SpreadsCallBack {
}
