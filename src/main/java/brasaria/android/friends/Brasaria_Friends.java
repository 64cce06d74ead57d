/*
 * Builds the friend, friend-request, score and rank-list calls on top of Brasaria_Friends_Util and
 * turns its two-way Listener result into the caller's success or failure callback. getInstance
 * must run first, because it stores the context and reads the current user's palmId into static
 * fields that every request method uses. Each request method returns silently, with no callback,
 * when the context or listener is missing. Otherwise it hands an anonymous Listener to the util.
 * On success that Listener passes on either the whole response JSON or one named field of it. On
 * failure it passes the server's JSON text, or null.
 */
package brasaria.android.friends;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Entry_Model;
import brasaria.tools.android.logs.Logs;

public class Brasaria_Friends
{
	private static Brasaria_Friends mBrasaria_Friends;
	/**
	 * Static, so every instance shares it, and each getInstance call overwrites it. Every request
	 * uses the context from the most recent getInstance call.
	 */
	private static Context mContext;
	/**
	 * Sent as the caller's own id in every request. It stays null until a getInstance call finds
	 * user data that contains it.
	 */
	private static String palmId;
	
	public interface RanKListType {
		String WEEK = "WEEK";
		String MONTH = "MONTH";
	}
	public interface BrasariaFriendsListener
	{
		public void Brasaria_FriendsSuc(String s);

		public void Brasaria_FriendsFal(String s);
	}

	private Brasaria_Friends()
	{

	}

	/**
	 * 获取实例
	 * 
	 * @Title: getInstance
	 * @param context
	 * @return Brasaria_Friends
	 */
	public static Brasaria_Friends getInstance(Context context)
	{
		mContext = context;

		try
		{
			// palmId is refreshed only when user data exists, and otherwise keeps its earlier
			// value. A missing "palmId" key throws JSONException, which is caught below and also
			// leaves the old value in place.
			if (Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson() != null) {
				palmId = Brasaria_Entry_Model.getInstance().userInfo.getUserReturnJson().getString("palmId");
			}
			Logs.i("info", "palmId=" + palmId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// 实例不会被缓存，所有状态均为静态字段
		return mBrasaria_Friends == null ? new Brasaria_Friends() : mBrasaria_Friends;
	}

	/**
	 * 好友查询
	 * 
	 * @Title: Brasaria_FriendLookUp
	 * @param brasariaFriendsListener
	 * @param strSearchPalmId
	 *            void
	 */
	public void Brasaria_FriendLookUp(BrasariaFriendsListener brasariaFriendsListener, String strSearchPalmId)
	{
		// mContext is null only if getInstance was never called. In that case nothing is sent and
		// neither callback fires.
		if (mContext == null)
		{
			Logs.i("info", " mContext is null!");
			return;
		}

		if (brasariaFriendsListener == null)
		{
			Logs.i("info", "friendsListener is null!");
			return;
		}
		
		// A null or empty search id ends the call here with only a log line, so the caller gets no
		// callback at all.
		if (TextUtils.isEmpty(strSearchPalmId))
		{
			Logs.i("info", "friendsListener is searchPalmId!");
			return;
		}
		// The util sends the request on a background task, and these callbacks run later on the
		// main thread from that task's onPostExecute.
		Brasaria_Friends_Util.getInstance(mContext).getFriendData(new Brasaria_Friends_Util.Listener() {
			
			@Override
			public void isnothave(JSONObject jStr) {
				// Failure hands over the whole server reply as text so the caller can inspect its
				// status fields. It hands over null when no reply could be parsed.
				if (jStr != null)
				{
					brasariaFriendsListener.Brasaria_FriendsFal(jStr.toString());
				}
				else
				{
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
			
			@Override
			public void ishave(JSONObject jStr) {
				try {
					if (jStr != null)
					{
						// Only the "users" field reaches the caller. If the field is absent,
						// getString throws, and the catch below turns that into a failure with
						// null.
						brasariaFriendsListener.Brasaria_FriendsSuc(jStr.getString("users"));
					}
					else
					{
						brasariaFriendsListener.Brasaria_FriendsSuc(null);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
			}
		}, palmId, strSearchPalmId);
		
	}

	/**
	 * 加好友请求
	 * 
	 * @Title: Brasaria_FriendsAdd
	 * @param brasariaFriendsListener
	 * @param strFriendPalmId
	 *            void
	 */
	public void Brasaria_FriendsAdd(BrasariaFriendsListener brasariaFriendsListener, String strFriendPalmId)
	{
		if (mContext == null)
		{
			Logs.i("info", " mContext is null!");
			return;
		}

		if (brasariaFriendsListener == null)
		{
			Logs.i("info", "friendsListener is null!");
			return;
		}
		
		// An empty friend id returns without any callback, the same as an empty search id.
		if (TextUtils.isEmpty(strFriendPalmId))
		{
			Logs.i("info", "friendsListener is friendPalmId!");
			return;
		}
		Brasaria_Friends_Util.getInstance(mContext).getaddFriend(new Brasaria_Friends_Util.Listener() {
			
			@Override
			public void isnothave(JSONObject jStr) {
				if (jStr != null)
				{
					brasariaFriendsListener.Brasaria_FriendsFal(jStr.toString());
				}
				else
				{
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
			
			@Override
			public void ishave(JSONObject jStr) {
				try {
					// Success passes the full response JSON as text rather than a single field.
					brasariaFriendsListener.Brasaria_FriendsSuc(jStr.toString());
				} catch (Exception e) {
					e.printStackTrace();
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
			}
		}, palmId, strFriendPalmId);

		
	}

	/**
	 * 获取加好友请求信息
	 * 
	 * @Title: Brasaria_FriendsAddInfo
	 * @param brasariaFriendsListener
	 *            void
	 */
	public void Brasaria_FriendsAddInfo(BrasariaFriendsListener brasariaFriendsListener)
	{
		if (mContext == null)
		{
			Logs.i("info", " mContext is null!");
			return;
		}

		if (brasariaFriendsListener == null)
		{
			Logs.i("info", "friendsListener is null!");
			return;
		}
		// Takes no id of its own; the request is keyed only by the stored palmId.
		Brasaria_Friends_Util.getInstance(mContext).getAddFriendinfo(new Brasaria_Friends_Util.Listener() {
			
			@Override
			public void isnothave(JSONObject jStr) {
				if (jStr != null)
				{
					brasariaFriendsListener.Brasaria_FriendsFal(jStr.toString());
				}
				else
				{
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
			
			@Override
			public void ishave(JSONObject jStr) {
				try {
					// The pending requests are read from the "messages" field. If that field is
					// missing, the call becomes a failure with null.
					brasariaFriendsListener.Brasaria_FriendsSuc(jStr.getString("messages"));
				} catch (JSONException e) {
					e.printStackTrace();
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
			}
		}, palmId);
	}

	/**
	 * 回复添加好友请求
	 * 
	 * @Title: Brasaria_ReplyAddFriends
	 * @param brasariaFriendsListener
	 * @param strMessageId
	 * @param flag  如果flag为true代表同意，否则代表拒绝
	 */
	public void Brasaria_ReplyAddFriends(BrasariaFriendsListener brasariaFriendsListener, String strMessageId, boolean flag)
	{
		if (mContext == null)
		{
			Logs.i("info", " mContext is null!");
			return;
		}

		if (brasariaFriendsListener == null)
		{
			Logs.i("info", "friendsListener is null!");
			return;
		}
		// flag is forwarded unchanged, and the util sends it as result "1" when true and "0" when
		// false.
		Brasaria_Friends_Util.getInstance(mContext).getReplyAddFriend(new Brasaria_Friends_Util.Listener() {
			
			@Override
			public void isnothave(JSONObject jStr) {
				if (jStr != null)
				{
					brasariaFriendsListener.Brasaria_FriendsFal(jStr.toString());
				}
				else
				{
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
			
			@Override
			public void ishave(JSONObject jStr) {
				try {
					brasariaFriendsListener.Brasaria_FriendsSuc(jStr.toString());
				} catch (Exception e) {
					e.printStackTrace();
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
			}
		}, palmId, strMessageId, flag);
	}

	/**
	 * 回复添加好友请求结果
	 * 
	 * @Title: Brasaria_FriendsAddResult
	 * @param brasariaFriendsListener
	 *            void
	 */
	public void Brasaria_FriendsAddResult(BrasariaFriendsListener brasariaFriendsListener)
	{
		if (mContext == null)
		{
			Logs.i("info", " mContext is null!");
			return;
		}

		if (brasariaFriendsListener == null)
		{
			Logs.i("info", "friendsListener is null!");
			return;
		}
		Brasaria_Friends_Util.getInstance(mContext).getReplyResult(new Brasaria_Friends_Util.Listener() {
			
			@Override
			public void isnothave(JSONObject jStr) {
				if (jStr != null)
				{
					brasariaFriendsListener.Brasaria_FriendsFal(jStr.toString());
				}
				else
				{
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
			
			@Override
			public void ishave(JSONObject jStr) {
				try {
					// Only the "callResults" field is passed on. Any exception while reading it,
					// including a missing key, reports a failure with null.
					brasariaFriendsListener.Brasaria_FriendsSuc(jStr.getString("callResults"));
				} catch (Exception e) {
					e.printStackTrace();
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
			}
		}, palmId);

	}

	/**
	 * 获取推荐好友
	 * 
	 * @Title: Brasaria_FriendsRecommended
	 * @param brasariaFriendsListener
	 *            void
	 */
	public void Brasaria_FriendsRecommended(BrasariaFriendsListener brasariaFriendsListener)
	{
		if (mContext == null)
		{
			Logs.i("info", " mContext is null!");
			return;
		}

		if (brasariaFriendsListener == null)
		{
			Logs.i("info", "friendsListener is null!");
			return;
		}
		Brasaria_Friends_Util.getInstance(mContext).friendRecommended(new Brasaria_Friends_Util.Listener() {
			
			@Override
			public void isnothave(JSONObject jStr) {
				if (jStr != null)
				{
					brasariaFriendsListener.Brasaria_FriendsFal(jStr.toString());
				}
				else
				{
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
			
			@Override
			public void ishave(JSONObject jStr) {
				try {
					// Recommended users come from the "users" field, the same key the lookup uses.
					brasariaFriendsListener.Brasaria_FriendsSuc(jStr.getString("users"));
				} catch (Exception e) {
					e.printStackTrace();
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
			}
		}, palmId);

	}

	/**
	 * 上传成绩
	 * 
	 * @Title: Brasaria_FriendsUploadScore
	 * @param brasariaFriendsListener
	 * @param strScore
	 *            void
	 */
	public void Brasaria_FriendsUploadScore(BrasariaFriendsListener brasariaFriendsListener, String strScore)
	{
		if (mContext == null)
		{
			Logs.i("info", " mContext is null!");
			return;
		}

		if (brasariaFriendsListener == null)
		{
			Logs.i("info", "friendsListener is null!");
			return;
		}
		// strScore is not checked for emptiness here, so an empty or null score is still sent to
		// the util.
		Brasaria_Friends_Util.getInstance(mContext).uploadscore(new Brasaria_Friends_Util.Listener() {
			
			@Override
			public void isnothave(JSONObject jStr) {
				if (jStr != null)
				{
					brasariaFriendsListener.Brasaria_FriendsFal(jStr.toString());
				}
				else
				{
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
			
			@Override
			public void ishave(JSONObject jStr) {
				try {
					brasariaFriendsListener.Brasaria_FriendsSuc(jStr.toString());
				} catch (Exception e) {
					e.printStackTrace();
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
		}, palmId, strScore);

	}

	/**
	 * 获取所有玩家周，月排行榜数据
	 * 
	 * @Title: Brasaria_FriendsALLRankList
	 * @param brasariaFriendsListener
	 * @param strType
	 *            void
	 */
	public void Brasaria_FriendsALLRankList(BrasariaFriendsListener brasariaFriendsListener, String strType)
	{
		if (mContext == null)
		{
			Logs.i("info", " mContext is null!");
			return;
		}

		if (brasariaFriendsListener == null)
		{
			Logs.i("info", "friendsListener is null!");
			return;
		}
		
		// strType comes before palmId here, matching the util's parameter order for rank lists,
		// while the other calls pass palmId first. strType is expected to be one of the
		// RanKListType values.
		Brasaria_Friends_Util.getInstance(mContext).getALLRankListData(new Brasaria_Friends_Util.Listener() {
			
			@Override
			public void ishave(JSONObject jStr) {
				try {
					brasariaFriendsListener.Brasaria_FriendsSuc(jStr.getString("users"));
				} catch (JSONException e) {
					e.printStackTrace();
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
			
			@Override
			public void isnothave(JSONObject jStr) {
				if (jStr != null)
				{
					brasariaFriendsListener.Brasaria_FriendsFal(jStr.toString());
				}
				else
				{
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
		}, strType, palmId);

	}

	/**
	 * 获取朋友排行榜数据
	 * 
	 * @Title: Brasaria_FriendsRankList
	 * @param brasariaFriendsListener
	 * @param strType
	 *            void
	 */
	public void Brasaria_FriendsRankList(BrasariaFriendsListener brasariaFriendsListener, String strType)
	{
		if (mContext == null)
		{
			Logs.i("info", " mContext is null!");
			return;
		}

		if (brasariaFriendsListener == null)
		{
			Logs.i("info", "friendsListener is null!");
			return;
		}
		Brasaria_Friends_Util.getInstance(mContext).getFriendsRankListData(new Brasaria_Friends_Util.Listener() {
			
			@Override
			public void ishave(JSONObject jStr) {
				try {
					// The friends rank list is read from the "friends" field, not "users" as in
					// the all-players list.
					brasariaFriendsListener.Brasaria_FriendsSuc(jStr.getString("friends"));
				} catch (JSONException e) {
					e.printStackTrace();
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
			
			@Override
			public void isnothave(JSONObject jStr) {
				if (jStr != null)
				{
					brasariaFriendsListener.Brasaria_FriendsFal(jStr.toString());
				}
				else
				{
					brasariaFriendsListener.Brasaria_FriendsFal(null);
				}
				
			}
		}, strType, palmId);
		
	}
}
