/*
 * Runs one background sync of offline push events. It posts a form to the server's EventSync
 * endpoint carrying the stored first time, the highest stored event id of type "1", the saved user
 * name and the package name. It reads the whole reply, walks its "infos" array and records each
 * event in the local push store. Each event newly inserted is broadcast to this app's own package.
 * The static isrun is true while run is in progress, and the finally block clears it, releases the
 * connection and resumes the JTuiSongNewsMain given to the two-argument constructor.
 */
package com.ralverex.jtuisong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class JTuiSongNewsMainOffLine extends Thread {

    private Context context;
    /**
     * Shared by all instances; set at the start of run and cleared in its finally block, so other
     * code can tell whether a sync is in flight.
     */
    public static Boolean isrun = false;
    /**
     * Cleared by onPause and set by onResume; nothing in this class reads it.
     */
    public boolean flag = true;
    public boolean mPauseFlag;
    private final String DEBUG_TAG = "JTuiSongNewsMain";
    /**
     * Monitor guarding mPauseFlag: pauseThread waits on it and onResume notifies it.
     */
    private Object mPauseLock = new Object();
    /**
     * Null when the one-argument constructor is used, in which case nothing is resumed when run
     * ends.
     */
    private JTuiSongNewsMain psend;

    public JTuiSongNewsMainOffLine(Context service) {
        context = service;
        mPauseFlag = false;
    }

    /**
     * Only sets the flag; a thread already blocked in network I/O keeps running, and only a later
     * pauseThread call blocks.
     */
    public void onPause() {
        flag = false;
        synchronized (mPauseLock) {
            mPauseFlag = true;
        }
    }

    /**
     * The flag is cleared under the same lock before notifyAll, so a waiter woken in pauseThread
     * returns with the flag already false.
     */
    public void onResume() {
        flag = true;
        synchronized (mPauseLock) {
            mPauseFlag = false;
            mPauseLock.notifyAll();
        }
        return;
    }

    /**
     * Blocks whichever thread calls it while paused, until onResume notifies; an interrupt is
     * logged and the method simply returns.
     */
    public void pauseThread() {
        synchronized (mPauseLock) {
            if (mPauseFlag) {
                try {
                    mPauseLock.wait();
                } catch (Exception eed) {
                    Log.v("thread", "fails");
                }
            }
        }
    }

    public JTuiSongNewsMainOffLine(Context service, JTuiSongNewsMain psend) {
        context = service;
        this.psend = psend;
        mPauseFlag = false;
    }

    @Override
    public void run() {
        isrun = true;
        HttpURLConnection conn = null;
        try {
            // 交互接口地址
            String urls = net.IntelComInfo.SERVER + "/EventSync.jhtml";
            String result = "";
            try {
                URL postUrl = new URL(urls);

                // 将url 以 open方法返回的urlConnection 连接强转为HttpURLConnection连接 (标识一个url所引用的远程对象连接)
                // 此时cnnection只是为一个连接对象,待连接中
                conn = (HttpURLConnection) postUrl.openConnection();

                // 设置是否向HttpURLConnection输出，设置是否从httpUrlConnection读入，此外发送post请求必须设置这两个
                // 若要发送GET请求，则将connection.setDoOutput(true);去掉即可
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // 设置传送的method=POST
                conn.setRequestMethod("POST");
                // 设置连接主机超时时间
                conn.setConnectTimeout(1 * 60 * 60 * 1000);
                // 设置从主机读取数据超时
                conn.setReadTimeout(1 * 60 * 60 * 1000);
                // 设置是否使用缓存
                conn.setUseCaches(false);
                // 设置此 HttpURLConnection 实例是否应该自动执行 HTTP 重定向，默认为true
                conn.setInstanceFollowRedirects(true);
                // Both timeouts above are 1*60*60*1000 = 3,600,000 ms, so a stalled server can
                // hold this thread for up to an hour.
                conn.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
                conn.setRequestProperty("Content-type", "text/html");
                conn.setRequestProperty("Accept-Charset", "utf-8");
                conn.setRequestProperty("contentType", "utf-8");
                // This form-urlencoded type matches the key=value&key=value body written below.
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");

                Log.v("正在连接服务器", "连接服务器ing");
                // All request properties must be set before connect, or HttpURLConnection throws
                // IllegalStateException.
                conn.connect();
                Log.v("连接服务器完成", "正在等到服务器数据");
                DataOutputStream dop = new DataOutputStream(
                        conn.getOutputStream());
                // Falls back to the saved "firsttime" preference when the static value is null or
                // empty, caching it back; if that is missing too, string concatenation sends the
                // text "null".
                if (JTuiSongService.firsttime == null
                        || JTuiSongService.firsttime.equals("")) {
                    SharedPreferences get = context.getSharedPreferences(
                            "firsttime", 0);
                    JTuiSongService.firsttime = get.getString("firsttime", null);
                }

                SharedPreferences myinfo = context.getSharedPreferences(
                        "myname", 0);
                String myowenname = myinfo.getString("myname", null);
                // Example: firsttime "t", max id 42 and name "bob" give
                // "time=t&EventID=42&EventType=0&username=bob"; a missing name is likewise sent as
                // "null".
                String mystring="time="
                        + JTuiSongService.firsttime + "&EventID="
                        + CommDbPush.getMaxidBytype(context, "1")
                        + "&EventType=0&username=" + myowenname;
                Log.v("请求的离线数据",mystring);
                dop.writeBytes(mystring + "&packgename="
                        + context.getPackageName() );
                dop.flush();
                // Closing the output stream ends the request body before getInputStream reads the
                // reply.
                dop.close();

                InputStream in = conn.getInputStream();
                InputStreamReader inStream = new InputStreamReader(in);
                BufferedReader buffer = new BufferedReader(inStream);
                String strLine = "";
                // readLine drops line breaks, so the reply is joined into one string before being
                // parsed as JSON.
                while ((strLine = buffer.readLine()) != null) {
                    result = result + strLine;
                }
                conn.disconnect();
                Log.v("连接服务器接受数据完成", "连接服务器接受数据完成");
                Log.v("收到我的推送消息的离线消息", result);
                // 处理返回JSON数据，更新本地数据库
                try {
                    // Expects {"infos":[{"message":{"eventID":..,"eventContent":"<json text>"}}]}.
                    // Any parse or store error stops the loop, while events handled before it stay
                    // stored and broadcast.
                    JSONObject objectlist = new JSONObject(result);
                    JSONArray jsString = objectlist.getJSONArray("infos");
                    for (int i = 0; i < jsString.length(); i++) {
                        String ddString = ((JSONObject) jsString.get(i)).toString();
                        JSONObject jsonObject = new JSONObject(ddString);
                        long id = jsonObject.getJSONObject("message").getLong(
                                "eventID");
                        String tem = jsonObject.getJSONObject("message")
                                .getString("eventContent");
                        String te2 = tem;
                        String ttString = "";
                        // eventContent is itself JSON text. If a lookup fails, the empty catch
                        // keeps tem as the raw content and/or leaves ttString empty.
                        try {
                            tem = new JSONObject(tem)
                                    .getJSONObject("message")
                                    .getJSONObject("EventContent").toString();
                            JSONObject jsonObject2 = new JSONObject(te2);
                            jsonObject2 = jsonObject2.getJSONObject("message");
                            ttString = jsonObject2.getString("tt");
                        } catch (Exception e) {
                        }

                        // Stays false only when a new id is inserted successfully. A known id gets
                        // updated with flag 1, and a failed insert counts as existing, so neither
                        // of these is broadcast.
                        boolean exists = false;
                        PushInfo mshpushinfo = new PushInfo();
                        mshpushinfo.setFlag(1);
                        mshpushinfo.setId(id);
                        mshpushinfo.setMsgtype("0");

                        boolean ishave = CommDbPush.ExistInfo(context, id);
                        if (ishave) {
                            exists = true;
                            CommDbPush.updatepushinfo(context, mshpushinfo);
                        } else {
                            exists = !CommDbPush.addPushInfo(context, mshpushinfo);
                        }
                        if (!exists) {
                            String pkgname = context.getPackageName();
                            // Action, package and category are all the package name, so only
                            // receivers in this app that match that action and category get it.
                            Intent msgIntent = new Intent(pkgname);
                            msgIntent.setPackage(pkgname);
                            msgIntent.addCategory(pkgname);
                            Log.v("包名", pkgname);
                            msgIntent.putExtra("MYMSGEXT", tem);
                            msgIntent.putExtra("MYMSG", ttString);
                            msgIntent.putExtra("messageID", id + "");
                            context.sendBroadcast(msgIntent);
                        }

                    }

                } catch (Exception ed) {
                    ed.printStackTrace();
                }
            } catch (IOException ex) {
                // Raised by connecting, writing or reading; the finally block still runs.
                Log.v("收到我的推送消息错误", "收到我的推送消息错误");
                ex.printStackTrace();
            }

        } catch (Exception ed) {
            Log.v("收到我的推送消息错误", "收到我的推送消息错误");
            ed.printStackTrace();
        } finally {

            // Runs on every outcome, so isrun never stays true after an error.
            isrun = false;
            try {
                conn.disconnect();
            } catch (Exception ed) {
                ed.printStackTrace();
            }
            // Hands control back to the JTuiSongNewsMain given at construction, whether or not the
            // sync succeeded.
            if (psend != null) {
                psend.onResume();
            }
        }
    }

}
