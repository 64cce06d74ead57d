/*
 * Runs a background loop that sends a heartbeat log through a new Brasaria_Statistics_Mode after
 * each period of getLogPeriod seconds. Create and Destroy toggle the volatile run flag, and
 * Destroy interrupts the thread to cut the current sleep short.
 */
package brasaria.android.statistics;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Statistics_heartBeat implements Runnable
{
	private int count = 0;
	private Thread mThread = null;
	private volatile boolean run = false;

	@Override
	public void run()
	{
		while (run == true)
		{
			try {
				// The period is read on every pass, so a changed value takes effect on the next
				// cycle; for example, 30 gives a 30000 ms sleep.
				Thread.sleep((Brasaria_Statistics_Data.getLogPeriod() * 1000));
				new Brasaria_Statistics_Mode().sendHeartBeatLog();
				count++;
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt status; after Destroy, run is false and the loop exits.
				Thread.currentThread().interrupt();
				Logs.i("info", "Brasaria_Statistics_heartBeat is Interrupte error, e = " + e);
			} catch (Exception e) {
				Logs.i("info", "Brasaria_Statistics_heartBeat is error, e = " + e);
			}
		}
	}
	
	/**
	 * 创建心跳日志
	 */
	public void CreateStatisticsHeartBeat()
	{
		run = true;
		// A second Create does not start another thread; after Destroy clears mThread, Create
		// starts a new one.
		if (mThread == null)
		{
			mThread = new Thread(this);
			mThread.start();
			Logs.i("info", "Brasaria_Statistics_heartBeat onCreate... ");
		}
	}
	
	/**
	 * 销毁心跳信息
	 */
	public void DestroyStatisticsHeartBeat()
	{
		Logs.i("info", "Brasaria_Statistics_heartBeat onDestroy... ");
		run = false;
		if (mThread != null)
			mThread.interrupt();
		mThread = null;
	}
}
