/*
 * Checks connectivity and then probes one of two web hosts on port 80, keeping a failure counter
 * in AdSettings. checkConnectivity needs an active connected network or a successful ping, then
 * picks the host by the counter's parity. A successful connect resets the counter to zero and any
 * failure adds one, so consecutive failures alternate between the hosts. All calls block: the ping
 * waits up to three seconds and each socket connect up to five.
 */
package com.kk.xx.yun;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

public class NetworkUtils
{

    // 获取当前网络状态 true为网络连接成功，否则网络连接失败
    public static boolean isNetworkConnected(Context context)
    {
        // A null context or no active network counts as offline; only the CONNECTED state returns
        // true.
        if (context != null)
        {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null
                    && info.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    public static void checkConnectivity(final Context context)
    {
        // Ping runs only when the system reports no connection. Example: counter 3 is odd, so
        // Taobao is probed; a failure makes it 4, and the next call tries Baidu.
        if(isNetworkConnected(context) || pingNetwork())
        {
            //有网络
            if (AdSettings.getRefuseTimesFlag(context) % 2 != 0)
            {
                //淘宝的域名
                probeTaobao(context);
            } else
            {
                //百度的域名
                probeBaidu(context);
            }
        }

    }


    private static void recordFailure(Exception e, Context context)
    {
        // Every branch adds one, so the exception type does not change the result; a null
        // exception also counts as a failure.
        if (e == null)
        {
            AdSettings.saveRefuseTimesFlag(context,
                    AdSettings.getRefuseTimesFlag(context) + 1);
        } else
        {
            if (e instanceof SocketTimeoutException)
            {
                // 超时异常 记录
                AdSettings.saveRefuseTimesFlag(context,
                        AdSettings.getRefuseTimesFlag(context) + 1);
            } else if (e.toString().contains("Permission")
                    || e.toString().contains("permission")
                    || e.toString().contains("ECONNREFUSED"))
            {
                // 拒绝或权限异常 记录
                AdSettings.saveRefuseTimesFlag(context,
                        AdSettings.getRefuseTimesFlag(context) + 1);
            } else
            {
                // 其他异常 记录
                AdSettings.saveRefuseTimesFlag(context,
                        AdSettings.getRefuseTimesFlag(context) + 1);
            }
        }
    }

    private static void probeBaidu(Context c)
    {
        try
        {
            Socket sock = new Socket();
            SocketAddress sockaddr = new InetSocketAddress(
                    InetAddress.getByName("www.baidu.com"), 80);
            sock.connect(sockaddr, 5000);
            sock.close();
            AdSettings.saveRefuseTimesFlag(c, 0); // 连接成功 重置次数
        } catch (Exception e)
        {
            recordFailure(e, c);
        }
    }

    public static void probeTaobao(Context c)
    {
        try
        {
            Socket sock = new Socket();
            SocketAddress sockaddr = new InetSocketAddress(
                    InetAddress.getByName("www.taobao.com"), 80);
            sock.connect(sockaddr, 5000);
            sock.close();
            AdSettings.saveRefuseTimesFlag(c, 0); // 连接成功 重置次数
        } catch (Exception e)
        {
            recordFailure(e, c);
        }
    }

    public static boolean pingNetwork()
    {
        Runtime runtime = Runtime.getRuntime();
        Process process;
        int waitResult;
        try
        {
            // -c 1 sends one packet and -w 3 sets a three-second deadline; exit code 0 means a
            // reply came back. Any error starting or waiting for the process returns false.
            process = runtime.exec("ping -c 1 -w 3 www.baidu.com");
            waitResult = process.waitFor();
        } catch (Throwable e)
        {
            return false;
        }
        return waitResult == 0;
    }
}
