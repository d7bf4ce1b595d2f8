package com.cyvitix.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stands in for the reachability probe's far end (8.8.8.8:53 in CheckNetworkAccess): a TCP
 * listener on 127.0.0.1 that accepts and closes connections. A restart keeps the port.
 */
public class ProbeListener {
    private ServerSocket socket;
    private Thread acceptor;
    private int port;

    public synchronized void start() throws IOException {
        if (socket != null) return;
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        port = s.getLocalPort();
        socket = s;
        acceptor = new Thread(() -> {
            while (!s.isClosed()) {
                try (Socket ignored = s.accept()) {
                    // connected: nothing to say
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "probe-listener");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Returns once the port refuses connections (the accept thread has left accept()). */
    public synchronized void stop() {
        if (socket == null) return;
        try {
            socket.close();
            acceptor.join(5000);
        } catch (IOException | InterruptedException ignored) {
        }
        socket = null;
    }

    public synchronized int port() {
        return port;
    }
}
