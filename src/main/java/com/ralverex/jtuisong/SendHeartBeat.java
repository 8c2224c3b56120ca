/*
 * Runs an endless supervision loop for the long-connection thread. Each pass first blocks while
 * paused, then restarts the watched thread if it is null or has died. When the connection reports
 * ready with an open socket, it probes the link with one byte of urgent data and a single ping of
 * the server host, and a failed probe closes the socket. Waits between passes grow with the shared
 * static retry counter tt. The service calls onPause and onResume on network changes; they set or
 * clear mPauseFlag under mPauseLock.
 */
package com.ralverex.jtuisong;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

/**
 * 长连接心跳处理
 */
@SuppressWarnings("unused")
public class SendHeartBeat extends Thread{
	private final String DEBUG_TAG = "JTuiSongNewsMain";
	JTuiSongNewsMain tmainJTuiSongNewsMain;
	public static boolean flag = true;
	public static boolean isok = false;
	private Context context;
	public static int tt = 0;//失败重试次数，按次数累进延时
	private Object mPauseLock;
	public boolean mPauseFlag;
	public SendHeartBeat(Context context,JTuiSongNewsMain newmai){
		tmainJTuiSongNewsMain = newmai;
		this.mPauseLock = new Object(); 
		this.context = context;
		this.mPauseFlag = false;
	}

	/**
	 * 暂停心跳线程
	 */
	public void onPause() {
		flag = false;
		synchronized (mPauseLock) {
			mPauseFlag = true;
		}
	}
	
	/**
	 * 恢复心跳线程
	 */
	public void onResume() {
		flag = true;
		synchronized (mPauseLock) {
			mPauseFlag = false;
			mPauseLock.notifyAll();
		}
	}
	
	/**
	 * 处于暂停状态时阻塞心跳线程，直到恢复
	 */
	public void pauseThread() {  
		synchronized (mPauseLock) {  
			if (mPauseFlag) {  
				try {  
					mPauseLock.wait();  
				} catch (Exception e) {  
					Log.v("thread", "fails");
				}  
			}  
		}  
	} 
	
	
	
	public void run(){ 
        while(true){   
        	Log.v("检查心跳开始了","检查心跳开始了");

        	pauseThread();
        	
        	Log.v("检查心跳线程没有暂停","检查心跳线程没有暂停");
        	
    		if(tmainJTuiSongNewsMain ==null){
    			
    			Log.v("检查心跳线程发现长连接被自动清空了","检查心跳线程发现长连接被自动清空了");
    			tmainJTuiSongNewsMain = new JTuiSongNewsMain(context);
    			tmainJTuiSongNewsMain.start();
    			Log.v("检查心跳线程发现长连接被自动清空了没关系自动启动了","检查心跳线程发现长连接被自动清空了没关系自动启动了");
    			
    			// continue skips the probe and the delay, so the next pass checks the newly
    			// started thread at once.
    			continue;
    		}
    		if(tmainJTuiSongNewsMain != null && !tmainJTuiSongNewsMain.isAlive()){
    			Log.v("检查心跳线程发现长连接线程挂了","检查心跳线程发现长连接线程挂了");
    			tmainJTuiSongNewsMain = new JTuiSongNewsMain(context);
    			tmainJTuiSongNewsMain.start();
    			Log.v("检查心跳线程发现长连接线程挂了了没关系自动启动了","检查心跳线程发现长连接线程挂了没关系自动启动了");
    			continue;
    		}else{
    			Log.v("检查心跳线程发现长连接正常","检查心跳线程发现长连接正常");
    		}
    		
    		if(JTuiSongNewsMain.isok && JTuiSongNewsMain.socket!=null){

            	try {
            		Log.v("正在像服务器发送心跳包","正在像服务器发送心跳包");   
            		
        			// Sending urgent data throws if the connection is broken; the catch below then
        			// closes the socket.
        			JTuiSongNewsMain.socket.sendUrgentData(0xFF);// 发送1个字节的紧急数据，默认情况下，服务器端没有开启紧急数据处理，不影响正常通信
        			Log.v("正在像服务器发送心跳包发送的地址是",JTuiSongNewsMain.socket.toString());  
  					// A failed ping also closes the socket and waits 3 s, before the regular delay
  					// in finally.
  					if(startPing(JtuiSongInfo.PING_STRING)){
  						Log.v("心跳包发送完成服务器在线", "心跳包发送完成服务器在线");
  					}else{
  						try {
  							Log.v("无法联网", "无法联网");	
  							JTuiSongNewsMain.socket.close();
  							Thread.sleep(3000);
  						} catch (Exception e) {
  						}
  					}
                    
        		} catch (Throwable e) {
        			try{
        				e.printStackTrace();
        				Log.v("正在像服务器发送心跳包失败", "正在像服务器发送心跳包失败");	
        				JTuiSongNewsMain.socket.close();
        			}catch(Exception e2){
        				
        			}
        		}finally {
        			try { //按重试次数累进延时，首次5秒
    					// The delay is tt × 10 s, or 5 s when tt is 0; tt counts from 0 to 6 and
    					// then wraps, so the waits run 5, 10, 20, 30, 40, 50, 60 s and back to 5
    					// s, shared by every instance because tt is static.
    					long  temputil= (tt*10*1000);
    					if(tt==0){
    						temputil= (5*1000);
    					}
    					Thread.sleep(temputil);
    					if(tt>5){
    						tt = 0;
    					}else{
    						tt++;
    					}
    				} catch (InterruptedException e1) {
    					e1.printStackTrace();
    				}
        		}
    		}else{
    			// Without a ready connection: if conn is also null, a live thread is given time
    			// under the same back-off, while a dead one is replaced and checked again after 1
    			// s; otherwise only the back-off applies.
    			if(JTuiSongNewsMain.conn == null){
    				Log.v("con被自动回收了", "con被自动回收了");	
        			
            		if(tmainJTuiSongNewsMain.isAlive()){
            			Log.v("con被自动回收了线程还活着", "con被自动回收了线程活着");	
            			try {
            				long  temputil= (tt*10*1000);
            				if(tt==0){
            					temputil= (5*1000);
            				}
            				Thread.sleep(temputil);
            			} catch (Exception e1) {
            			}
            			if(tt>5){
            				tt = 0;
            			}else{
            				tt++;
            			}
            		}else{
            			Log.v("con被自动回收了线程还死了", "con被自动回收了线程死了");	
            			tmainJTuiSongNewsMain = null;
            			tmainJTuiSongNewsMain = new JTuiSongNewsMain(context);
            			tmainJTuiSongNewsMain.start();
            			Log.v("con被自动回收了线程还死了但是又重新启动了", "con被自动回收了线程还死了但是又重新启动了");
            			try {
        					Thread.sleep(1000);
        				} catch (InterruptedException e) {
        					e.printStackTrace();
        				}
            		}

    			}else{
    				try { //按重试次数累进延时，首次5秒
    					long  temputil= (tt*10*1000);
    					if(tt==0){
    						temputil= (5*1000);
    					}
    					Thread.sleep(temputil);
    				} catch (Exception e1) {
    				}
    				if(tt>5){
    					tt = 0;
    				}else{
    					tt++;
    				}
    			}
    		}

        }
  	}
    
    private boolean startPing(String ip) {  
        Runtime runtime = Runtime.getRuntime();  
        Process process = null;  
        boolean status = false;  
        Log.e("Ping", "startPing...");  
        try {  
            // Sends one echo request and waits at most 1 s for a reply; exit code 0 means a reply
            // came back, and any other code or a failure to run or wait counts as offline. The
            // process is destroyed in every case.
            process = runtime.exec("ping -c 1 -i 0.2 -W 1 " + ip);  
            int i = process.waitFor();  
            if (i == 0) {  
                status = true;  
            } else {  
                status = false;  
            }  
        } catch (IOException e) {  
            return false;
        } catch (InterruptedException e) {  
            return false;
        } finally {  
            if (process != null) {
                process.destroy();
            }
        }  
        return status;  
    }  	
}
