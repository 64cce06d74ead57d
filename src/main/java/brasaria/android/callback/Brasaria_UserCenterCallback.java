package brasaria.android.callback;

/**
 * 用户中心回调，由游戏实现并交给渠道
 */
public interface Brasaria_UserCenterCallback {
}
