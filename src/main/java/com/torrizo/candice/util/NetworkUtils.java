/*
 * Reports whether the device can reach the internet, in two stages. First the active network must
 * be connected, then one ping to the build-configured host must exit with code 0. A StreamReader
 * thread drains the ping's merged output while waitFor blocks, and the process is destroyed on
 * every path that started it.
 */
package com.torrizo.candice.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrizo.candice.BuildConfig;

public class NetworkUtils {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm =(ConnectivityManager)(context.getApplicationContext()).getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, and the method then returns false at once.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean isOnline;
        if (netInfo != null && netInfo.isConnected()) {
            isOnline = true;
        }
        else {
            return false;
        }
        if(isOnline) {
            // A connected network may still lack internet access, so confirm it with a single ping
            Process pingProcess = null;
            try {
               pingProcess = new ProcessBuilder()
                        .command("/system/bin/ping", "-c1", BuildConfig.PING_HOST)
                        .redirectErrorStream(true)
                        .start();
               StreamReader reader = new StreamReader(pingProcess.getInputStream());
                reader.start();

                // Blocks the caller until ping exits. A nonzero exit code, as when the host does
                // not answer, gives false.
                int exitValue = pingProcess.waitFor();

                if(reader.isAlive()) {
                    // Waits for the reader to finish draining the output before the process is
                    // destroyed in finally.
                    reader.join();
                }

                if(exitValue ==0) {
                    isOnline = true;
                }
                else {
                    isOnline = false;
                }
            } catch (Exception e) {
                // Any failure to start or wait for ping, an interrupt included, counts as offline.
                return false;
            } finally {
                if(pingProcess != null) {
                    pingProcess.destroy();
                }
            }

        }
        return isOnline;
    }
   }
