/*
 * Writes each message as a timestamped line to /game/ppslog.txt under external storage, creating
 * the folder and file when they are missing. Once the file passes a size limit, the next write
 * starts it over.
 */
package com.ixlero.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PPSLog {
	
	private static final String LOGPATH = "/game/ppslog.txt";
	
	/**写入本地文件*/
	public static void log(String msg){
		writeLog(msg);
	}
	
	private static void writeLog(String msg){
		File sdcard = Environment.getExternalStorageDirectory();
		File logfile = new File(sdcard.getPath() + LOGPATH);
		FileWriter fileWriter = null;
		try {
			boolean isAppend = true;
			if(!logfile.exists()){
				if(!logfile.getParentFile().exists()){
					logfile.getParentFile().mkdirs();//建立目录
				}
				logfile.createNewFile();//建立一个文件
			}else{
				// The limit is 1024*200 = 204800 bytes. It is checked before writing, so the file
				// can go past the limit by one message, and the next message then replaces
				// everything. IO errors are printed and never thrown to callers.
				if(logfile.length() > 1024*200){
					isAppend = false;
				}
			}
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
			String message = df.format(new Date()) + " : "+msg+" \n";//记录时间戳和内容
			System.out.println("isAppend => "+isAppend);
			fileWriter = new FileWriter(logfile,isAppend);
			fileWriter.append(message);
			fileWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			// Closing in finally releases the writer even when append or flush fails.
			if(fileWriter != null){
				try {
					fileWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

}
