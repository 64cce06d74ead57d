/*
 * Game-side answer to whether a rank list campaign exists: the campaign, or a code.
 */
package brasaria.android.ranklist;

import org.json.JSONObject;

/**
 * 是否有排行榜活动的回调，由游戏实现
 */
public interface Brasaria_RankList_CallBack {
	public void Brasaria_WithCampaign(JSONObject campaign);

	public void Brasaria_Withoutcampaign(int code);
}
