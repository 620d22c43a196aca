package com.almetor.soubaobao;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A slow network between the app and the backend stand-in: the requests sent to host() wait
 * until release(), which passes them, and every later one, on to the stand-in.
 */
final class SlowNetwork implements Closeable {

    private final ServerSocket listener = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    private final int serverPort;
    private final List<Socket> held = new ArrayList<>();
    private boolean released;

    SlowNetwork(String serverBaseUrl) throws IOException {
        serverPort = URI.create(serverBaseUrl).getPort();
        Thread accepting = new Thread(() -> {
            try {
                while (true) {
                    Socket client = listener.accept();
                    synchronized (this) {
                        if (released) forward(client);
                        else held.add(client);
                    }
                }
            } catch (IOException closed) {
                // close() ends the accepting.
            }
        });
        accepting.setDaemon(true);
        accepting.start();
    }

    /** The host to point the app at. */
    String host() {
        return "http://127.0.0.1:" + listener.getLocalPort() + "/";
    }

    synchronized void release() throws IOException {
        released = true;
        for (Socket client : held) forward(client);
        held.clear();
    }

    private void forward(Socket client) throws IOException {
        Socket server = new Socket(InetAddress.getLoopbackAddress(), serverPort);
        copy(client, server);
        copy(server, client);
    }

    private static void copy(Socket from, Socket to) {
        Thread copying = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException closed) {
                // Either side has gone.
            }
        });
        copying.setDaemon(true);
        copying.start();
    }

    @Override
    public void close() throws IOException {
        listener.close();
    }
}
