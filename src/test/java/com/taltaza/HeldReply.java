package com.taltaza;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;

/**
 * A reply held back, as on a slow network: the app's requests to url() wait until release(), then each gets
 * the given JSON. For what a screen does when a request ends after the screen was left.
 */
public final class HeldReply {
    private final ServerSocket server;
    private final CountDownLatch asked = new CountDownLatch(1), gate = new CountDownLatch(1);

    public HeldReply(final String json) throws Exception {
        server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket c = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) ;
                    asked.countDown();
                    gate.await();
                    byte[] body = json.getBytes(StandardCharsets.UTF_8);
                    OutputStream out = c.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + body.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(body);
                    out.flush();
                } catch (Exception e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /** The address to point an API address at; the path after it does not matter. */
    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort() + "/";
    }

    /** Whether a request of the app has come. */
    public boolean asked() {
        return asked.getCount() == 0;
    }

    /** Lets the held requests, and any later ones, have their reply. */
    public void release() {
        gate.countDown();
    }

    /**
     * Waits until the app's background tasks started so far have ended and handed their results to the main
     * thread (AsyncTask.execute runs them one after another).
     */
    public static void tasksDone() throws Exception {
        final boolean[] done = {false};
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        TestSupport.waitFor(() -> done[0]);
    }
}
