/*
 * Runs a background thread that keeps a long-poll connection to the push server: each pass sends
 * an HTTP POST with the stored channel id over a raw socket, then waits for a reply. The reply
 * body is read as JSON, and its event id is checked against the local push database so that
 * repeated events are dropped. New events go out as a broadcast limited to this app's package. The
 * static flag and the pause lock decide whether the loop keeps running, stops or blocks between
 * requests. Two static helpers write text to files, one of them on external storage.
 */
package com.ralverex.jtuisong;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class JTuiSongNewsMain extends Thread {
    /**
     * Channel id sent as chanelid; it is static, so it is loaded from preferences once and then
     * reused on later passes until it is emptied.
     */
    public static String urlString = "";
    /**
     * Taken from the server URI; java.net.URI gives -1 when that URI has no explicit port.
     */
    public static int port = java.net.URI.create(net.IntelComInfo.SERVER).getPort();
    private static String encoding = "utf-8";
    public static String host = java.net.URI.create(net.IntelComInfo.SERVER).getHost();
    /**
     * Static run switch shared by all instances; run only checks it at the top of each pass.
     */
    public static boolean flag = true;
    /**
     * True only between sending the request and receiving the whole response.
     */
    public static boolean isok = false;
    public static HttpURLConnection conn = null;
    public boolean mPauseFlag;
    private Context context;

    public static DataOutputStream dop;
    private BufferedReader bufferedReader;
    private BufferedWriter bufferedWriter;
    public static Socket socket;
    private final String DEBUG_TAG = "JTuiSongNewsMain";
    /**
     * Guards mPauseFlag; pauseThread waits on it and onResume notifies it.
     */
    private Object mPauseLock = new Object();

    public JTuiSongNewsMain(Context service) {
        context = service;
        mPauseFlag = false;
    }

    /**
     * Clearing flag makes run return at the next loop top, but a pass already past that check
     * blocks in pauseThread instead. So pausing mid-request suspends the thread, while pausing
     * during the one-second sleep ends it, and onResume cannot restart a returned thread.
     */
    public void onPause() {
        flag = false;
        synchronized (mPauseLock) {
            mPauseFlag = true;
        }
    }

    public void onResume() {
        flag = true;
        synchronized (mPauseLock) {
            mPauseFlag = false;
            mPauseLock.notifyAll();
        }
        return;
    }

    /**
     * Waits only once, not in a loop, so it returns after any notify, and an interrupt is just
     * logged.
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

    /**
     * Opens the file in append mode with the platform default charset, so it is created if
     * missing; failures are printed, never thrown.
     */
    public static void appendToFile(String fileName, String content) {
        BufferedWriter writer = null;
        try {
            // 打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(fileName, true)));
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only writes when external storage is mounted; otherwise the text is dropped with a log line.
     */
    public static void writeFileToSD(String erroString) {

        Log.v("有错误进来了", "错误进来了");
        String sdRoot = "IMINHTTPLOGS";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Log.d("TestFile", "SD card is not avaiable/writeable right now.");
        } else {
            try {
                String pathName = Environment.getExternalStorageDirectory()
                        + "/" + sdRoot + "/";
                String baseDirName = pathName;
                File file = new File(baseDirName);
                long millid = System.currentTimeMillis();
                String dateFormat = formatter.format(new Date());
                // The name carries both second-level time and epoch milliseconds, so each call
                // normally creates a new file, such as erro-yyyy-MM-dd-HH-mm-ss-<millis>.log.
                String devicename = "erro-" + dateFormat + "-" + millid
                        + ".log";
                File pathNameFile = null;
                pathNameFile = new File(pathName + devicename);

                if (!file.exists()) {
                    Log.d("TestFile", "Create the path:" + baseDirName);
                    // mkdir creates only this last folder, so it depends on the storage root
                    // existing.
                    file.mkdir();
                }
                if (!pathNameFile.exists()) {
                    Log.d("TestFile", "Create the file:" + devicename);
                    pathNameFile.createNewFile();
                }

                RandomAccessFile raf = new RandomAccessFile(pathNameFile, "rw");

                // Seeking to the current length appends rather than overwrites if the file already
                // has content.
                raf.seek(pathNameFile.length());
                raf.write(erroString.getBytes());
                raf.close();
            } catch (Exception e) {
                Log.e("TestFile", "Error on writeFilToSD." + e.toString());
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            if (flag == false) { // 停止推送
                return;
            }
            Boolean isnew = true;
            // 临时文件读取
            if (urlString == null || urlString.equals("")) {
                SharedPreferences myinfo = context.getSharedPreferences(
                        "myname", 0);
                urlString = myinfo.getString("myname", null);
            }

            conn = null;
            Log.v("进入新的寻回", "进入新的寻回" + urlString);
            try {

                try {
                    // When dop is null this throws, and the empty catch ignores that.
                    dop.close();
                    dop = null;

                } catch (Exception e) {
                }

                try {

                    pauseThread();
                    // 通道号
                    String myserver = "/subs";
                    String mydata = "chanelid=" + urlString;
                    Log.v("mydata", mydata);
                    // 数据返回读取
                    String result = urlString;
                    String tt = "";
                    try {

                        socket = new Socket();
                        SocketAddress remoteAddr = new InetSocketAddress(host,
                                port);
                        // Both timeouts are 120 s, so a long poll with no reply raises an
                        // IOException, which is caught below, and the loop reconnects after the
                        // finally block.
                        socket.connect(remoteAddr, 120 * 1000);
                        socket.setKeepAlive(true);
                        socket.setSoTimeout(120 * 1000);// Read time out

                        OutputStreamWriter osw = new OutputStreamWriter(
                                socket.getOutputStream(), encoding);

                        bufferedWriter = new BufferedWriter(osw);
                        String inteString = "POST " + myserver + " HTTP/1.1\r\n";
                        bufferedWriter.write(inteString);
                        inteString = "Host: " + host + "\r\n";// HTTP1.1需要Host，HTTP1.0不需要
                        bufferedWriter.write(inteString);
                        inteString = "Content-Length: " + mydata.length()
                                + "\r\n";// 按传送的字节个数填写
                        bufferedWriter.write(inteString);
                        inteString = "Connection: Keep-Alive\r\n";
                        bufferedWriter.write(inteString);
                        inteString = "Content-Type: application/x-www-form-urlencoded\r\n";
                        bufferedWriter.write(inteString);
                        // The blank line ends the headers; the form body follows.
                        bufferedWriter.write("\r\n");
                        bufferedWriter.write(mydata);
                        bufferedWriter.flush();
                        bufferedWriter.write("\r\n");
                        bufferedWriter.flush();

                        isok = true; // 可以接收返回数据
                        BufferedInputStream bis;
                        bis = new BufferedInputStream(socket.getInputStream());
                        bufferedReader = new BufferedReader(
                                new InputStreamReader(bis, encoding));
                        String line = "";// 响应response
                        String content_len = "";// 响应体长度
                        int contentLen = 0;
                        // readLine keeps the trailing CRLF, so the empty line that ends the
                        // headers arrives as exactly "\r\n".
                        do {
                            line = readLine(bis, 0);

                            if (line.startsWith("Content-Length")) {
                                // For "Content-Length: 42\r\n" the split gives " 42\r\n" and trim
                                // gives "42", so contentLen becomes 42.
                                String[] contentLenStr = line.split(":");
                                content_len = contentLenStr[1];
                                content_len = content_len.trim();// 去除空格
                                contentLen = Integer.parseInt(content_len);
                            }

                            System.out.print(line);
                        } while (!line.equals("\r\n"));// 读取headers

                        // With a Content-Length header, exactly that many bytes are read; without
                        // one, contentLen stays 0 and the body is read only up to the first
                        // newline.
                        line = readLine(bis, contentLen); // 读取相应内容
                        result = line;
                        // Headers and body are read straight from bis, so this reader is only
                        // closed here, which also closes the socket stream.
                        bufferedReader.close();
                        bufferedWriter.close();
                        socket.close();
                        isok = false; // 数据返回了，关闭

                        String owenString = result;
                        long id = 0;
                        // 处理返回JSON数据，更新本地数据库
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            id = jsonObject.getJSONObject("message").getLong(
                                    "EventID");
                            // result is replaced by the EventContent JSON text. If parsing fails,
                            // it keeps the raw body, id stays 0, tt stays empty and isnew stays
                            // true, so the raw body is still broadcast.
                            result = jsonObject.getJSONObject("message")
                                    .getJSONObject("EventContent").toString();
                            try {
                                tt = jsonObject.getJSONObject("message").getString(
                                        "tt");
                            } catch (Exception e) {

                            }
                            PushInfo mshpushinfo = new PushInfo();
                            mshpushinfo.setFlag(0);
                            mshpushinfo.setId(id);

                            // An id already in the database suppresses the broadcast; for a new
                            // id, isnew becomes whatever addPushInfo returns.
                            boolean ishave = CommDbPush.ExistInfo(context, id);
                            if (ishave) {
                                isnew = false;
                                Log.v("数据已经存在了", owenString);
                            } else {
                                isnew = true; // 新数据
                                Log.v("数据不存在了", owenString);
                                isnew = CommDbPush.addPushInfo(context, mshpushinfo);
                            }

                        }

                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 通知其他自己的广播
                        if (isnew) {
                            String pkgname = context.getPackageName();
                            // Action, package and category are all the package name, so only
                            // receivers in this app that match it get the message.
                            Intent msgIntent = new Intent(pkgname);
                            msgIntent.setAction(pkgname);
                            msgIntent.setPackage(pkgname);
                            Log.v("包名", pkgname);
                            msgIntent.addCategory(pkgname);
                            msgIntent.putExtra("MYMSG", tt);
                            msgIntent.putExtra("MYMSGEXT", result);
                            // The id goes out as a decimal string, "0" when it could not be read.
                            msgIntent.putExtra("messageID", id + "");
                            context.sendBroadcast(msgIntent);
                            Log.v("收到我的推送消息进入这里了", "收到我的推送消息进入到这里了");
                            Log.v("收到我的推送消息进入这里了", owenString);
                        }
                    } catch (IOException e) {
                        Log.v("收到我的推送消息错误", "收到我的推送消息错误");
                        e.printStackTrace();
                    }

                } catch (Exception ed) {
                    Log.v("收到我的推送消息错误", "收到我的推送消息错误");
                    ed.printStackTrace();
                }

            } finally {
                try {

                    // After a normal reply the socket is already closed, and closing a closed
                    // Socket has no effect.
                    socket.close();
                    socket = null;
                    pauseThread();
                    // Spaces reconnects at least one second apart, including after errors.
                    Thread.sleep(1000);

                } catch (Exception ed) {
                    ed.printStackTrace();
                }
            }

        }

    }

    /**
     * In body mode it reads exactly contentLe bytes; otherwise it reads up to and including the LF
     * byte (10). Either way, end of stream throws EOFException instead of returning a partial
     * line.
     */
    private static String readLine(InputStream is, int contentLe)
            throws IOException {
        ArrayList<Byte> lineByteList = new ArrayList<Byte>();
        byte readByte;
        int total = 0;
        if (contentLe != 0) {
            do {
                int value = is.read();
                if (value == -1) { // 连接已关闭
                    throw new EOFException();
                }
                readByte = (byte) value;
                lineByteList.add(Byte.valueOf(readByte));
                total++;
            } while (total < contentLe); // 消息体读还未读完
        } else {
            do {
                int value = is.read();
                if (value == -1) { // 连接已关闭
                    throw new EOFException();
                }
                readByte = (byte) value;
                lineByteList.add(Byte.valueOf(readByte));
            } while (readByte != 10);
        }

        byte[] tmpByteArr = new byte[lineByteList.size()];
        for (int i = 0; i < lineByteList.size(); i++) {
            tmpByteArr[i] = (Byte) lineByteList.get(i);
        }
        lineByteList.clear();

        // Decoding happens only after all bytes are collected, so a multi-byte UTF-8 character is
        // never split, and a byte count from Content-Length matches what was read.
        return new String(tmpByteArr, "UTF-8");
    }
}
