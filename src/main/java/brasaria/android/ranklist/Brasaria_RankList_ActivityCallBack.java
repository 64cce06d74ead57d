/*
 * Game-side results for the rank list activity screen: the campaign JSON, or a failure code.
 */
package brasaria.android.ranklist;

import org.json.JSONObject;

/**
 * 排行榜活动界面的回调，由游戏实现
 */
public interface Brasaria_RankList_ActivityCallBack {
	public void Brasaria_ActivitySuccess(JSONObject campaign);

	public void Brasaria_ActivityFail(int code);
}
