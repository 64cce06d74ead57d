/*
 * Sends a "role_fee_request" game log (type "12") for the current charge on a new thread per call.
 * It reads role and VIP levels from the shared game info and price, prop and count from the shared
 * charge info. It then passes them to Brasaria_SendGameInfoLog.
 */
package brasaria.android.pay;

import java.util.HashMap;

public class Brasaria_SendOrderLog {
	public void SendOrderLog()
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				HashMap<String, Object> logValue=new HashMap<String, Object>();
				// Both levels stay 1 when the game info value is empty or not numeric.
				int roleLv=1;
				int roleVipLv=1;
				try{
					if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv()))
					{
						roleLv = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleLv());
					}
				
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				try
				{
					if(!Brasaria_Statics.IsNull(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv()))
					{
						roleVipLv = Integer.parseInt(Brasaria_Entry_Model.getInstance().mGameInfo.getRoleVipLv());
					}
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
				// Not guarded: a non-numeric price throws here and ends the thread before the log
				// is sent.
				int price = Integer.parseInt(Brasaria_Entry_Model.getInstance().mChargeInfo.getCurrencyPrice());
				logValue.put("roleLevel", roleLv);
				logValue.put("roleVipLevel", roleVipLv);
				// The currency type sent is always "1".
				logValue.put("currencyType", "1");
				logValue.put("currencyAmount", price);
				logValue.put("itemId", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropId());
				String name;
				// A count other than "1" is prefixed to the name; count "3" and name "Gems" give
				// "3Gems".
				if("1".equals(Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount()))
				{
					name = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
				}
				else
				{
					name = Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount() + Brasaria_Entry_Model.getInstance().mChargeInfo.getPropName();
				}
				logValue.put("itemName", name);
				logValue.put("itemCount", Brasaria_Entry_Model.getInstance().mChargeInfo.getPropCount());
				Brasaria_Entry.getInstance(Brasaria_Entry_Model.mActivity).Brasaria_SendGameInfoLog("12","role_fee_request",logValue);
			}
		}).start();
	}

}
