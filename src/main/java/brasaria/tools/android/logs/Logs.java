/*
 * Wraps android.util.Log with static level methods. When writeLogFile is set, each message is also
 * appended, with a timestamp, to a dated text file on external storage. Every level except e
 * returns early unless isShowLog is true. appendLog calls initLogFile whenever the cached file is
 * null or missing, so the file and its folders are created on the first write. Each write opens,
 * appends to and closes its own stream.
 */
package brasaria.tools.android.logs;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class Logs{
	public static boolean isShowLog = false;//是否调试模式
	public static boolean writeLogFile = false;//是否写入日志
	/**
	 * Cached log file, set by initLogFile and reused for as long as it still exists on disk.
	 */
	private static File file = null;
	/**
	 * Joined between the external storage root and the "log-" file name, so the file sits in this
	 * folder under that root.
	 */
	private static String logpath = "/SdkLog/"; // 文件保存在SD卡里面
	//警告信息
	public static void w(String tag, String msg){
		if(!isShowLog)return;
		Log.w(tag, msg);
		appendLog(tag,msg);
	}
	//错误信息
	public static void e(String tag, String msg){
		// No isShowLog check here, so errors reach logcat, and the file if writeLogFile is set,
		// even when debug output is off.
		Log.e(tag, msg);
		appendLog(tag,msg);
	}
	//调试信息
	public static void d(String tag, String msg){
		if(!isShowLog)return;
		Log.d(tag, msg);
		appendLog(tag,msg);
	}
	//一般信息
	public static void i(String tag, String msg){
		if(!isShowLog)return;
		Log.i(tag, msg);
		appendLog(tag,msg);
	}
	//冗长信息
	public static void v(String tag, String msg){
		if(!isShowLog)return;
		Log.v(tag, msg);
		appendLog(tag,msg);
	}
	
	/**
	 * Prints the stack trace and then the trace of each cause in turn; if building that text
	 * throws, returns only the throwable's message.
	 */
	public static String getMessage(Throwable tx){
		try{
			StringWriter errors = new StringWriter();
			PrintWriter pw = new PrintWriter(errors);
			tx.printStackTrace(pw);
			Throwable cause = tx.getCause();
			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			String errorMassage = errors.toString();
			pw.close();
			return errorMassage;		
		}
		catch(Exception ex){
			return tx.getMessage();
		}
	}
	
	 private static void initLogFile(String tag){
         try {
             // When storage is not mounted, file keeps its previous value, possibly null, and the
             // next append fails inside its own catch.
             if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                  String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                  // The date is taken only when this runs, so entries keep going to the same file
                  // until the cached one is null or missing.
                  file = new File(path+logpath+"log-"+DateTimeUtil.formatDate(new Date())+".txt");
                    
                    if (!file.getParentFile().exists()){
                         file.getParentFile().mkdirs();
                    }
                   
                    if (!file.exists()){
                         file.createNewFile();
                    }
              }
	           
         } catch (Exception e) {
              Log.e(tag,"Exception when creat log file:"+ e.toString());
              Log.e(tag,"Maybe the SD card not mounted");
         }
	}
	private static void appendLog(String tag,String input) {
		if(!writeLogFile)return;
        BufferedWriter output = null;
        try {
            if(file==null || !file.exists())initLogFile(tag);
            // Opens in append mode as UTF-8; a null file throws here and is handled by the catch
            // below.
            output = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,true), "UTF-8"), 8000);
            StringBuffer log=new StringBuffer();
            // Each entry is one line: full date-time, a tab and a space, the message, then CRLF.
            log.append(DateTimeUtil.formatFullDateTime(new Date()));
            log.append("\t ");
            log.append(input);
            log.append("\r\n");
            output.write(log.toString());
        } catch (Exception e) {
	        Log.e(tag,"log output exception,maybe the log file is not exists,"+ e.getMessage());
        } finally {
	        // Closing flushes the buffered text; skipped when the stream never opened.
	        if (output != null) {
	            try {
	                output.close();
	                output = null;
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
        }
    }
}
