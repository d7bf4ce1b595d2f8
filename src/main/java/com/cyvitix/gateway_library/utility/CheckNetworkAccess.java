/*
 * Probes whether the network can be reached, on a background thread, by opening a plain TCP
 * connection to the configured probe host and port. doInBackground returns whether the connection
 * succeeded, and onPostExecute only logs that result.
 */
package com.cyvitix.gateway_library.utility;

import android.os.AsyncTask;
import android.util.Log;

import com.cyvitix.gateway_library.constants.ApplicationSettings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

public class CheckNetworkAccess extends AsyncTask<Void, Void, Boolean>
{

    @Override
    public Boolean doInBackground(Void... params)
    {
        try {
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(ApplicationSettings.NETWORK_PROBE_HOST, ApplicationSettings.NETWORK_PROBE_PORT);
            // The connect timeout is 8000 ms. An unresolved host, a refused connection and a
            // timeout all surface as IOException and map to false.
            socket.connect(socketAddress, 8000);
            socket.close();
            return true;
        } catch (IOException e)
        {
            Log.d("ping", e.toString());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean output) {
        Log.d("fetchedValue",output+"");
    }
}
