/*
 * Serves local files over HTTP on 127.0.0.1. start binds the port and runs a daemon accept loop
 * that gives each connection its own thread. On that thread serve reads the request line and
 * headers, maps the decoded path to a file, and streams either the whole file or one byte range
 * before closing. Live connections from every instance share one static list, so reset can cut all
 * streams at once, while stop only closes the listening socket.
 */
package com.lanreza.vidmate.player;

import android.net.Uri;

import com.lanreza.vidmate.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves files to the player over HTTP on the loopback address: a GET of a file's absolute path
 * answers with its bytes, or the part a Range header asks for.
 */
public class LocalProxyServer {

    /**
     * Matches only a single range written as start-end or start-; a suffix such as bytes=-500 or a
     * multi-range fails the match and gets the full 200 answer.
     */
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    /** The connections being served, by every proxy. */
    private static final List<Socket> clients = new ArrayList<>();

    private ServerSocket server;

    public void start(int port) {
        try {
            // Bound to the loopback address, so only connections from the device itself arrive; up
            // to 8 pending connections wait in the backlog.
            server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            LogUtils.Logger.log("LocalProxyServer: can't listen on " + port + ": " + e);
            return;
        }
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                // stop closes the server socket, which makes accept throw and ends this loop
                // through the catch.
                while (!server.isClosed()) {
                    try {
                        final Socket client = server.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        }).start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "LocalProxyServer");
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException | NullPointerException e) {
            // Not listening.
        }
    }

    /** Ends the streams being served, so a player that is let go stops reading. */
    public static void reset() {
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException e) {
                    // Already closed.
                }
            }
            clients.clear();
        }
    }

    private static void serve(Socket client) {
        synchronized (clients) {
            clients.add(client);
        }
        // The socket is closed on every path, including the 404 return and exceptions, so each
        // response ends its connection as the Connection: close header says.
        try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String[] request = in.readLine().split(" ");
            String range = null;
            // Headers end at the first blank line. Only Range is kept, matched case-insensitively,
            // and a later Range line replaces an earlier one.
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            // The request target is the percent-decoded absolute path; for example GET
            // /sdcard/a%20b.mp4 opens /sdcard/a b.mp4.
            File file = new File(Uri.decode(request[1]));
            if (!file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                return;
            }
            long length = file.length();
            long start = 0;
            long end = length - 1;
            Matcher m = range == null ? null : RANGE.matcher(range);
            boolean partial = m != null && m.matches();
            if (partial) {
                start = Long.parseLong(m.group(1));
                // The end is clamped to the last byte. For a 1000-byte file, bytes=100-5000 serves
                // 100-999 with Content-Length 900, and bytes=100- serves the same.
                end = m.group(2).isEmpty() ? end : Math.min(end, Long.parseLong(m.group(2)));
            }
            String head = (partial ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + end + "/" + length
                    : "HTTP/1.1 200 OK") + "\r\nContent-Length: " + (end - start + 1)
                    + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes("UTF-8"));
            try (RandomAccessFile data = new RandomAccessFile(file, "r")) {
                data.seek(start);
                byte[] buffer = new byte[8192];
                // Each pass reads at most 8 KB and never more than is left, and the loop stops
                // early if the file ends before its reported length.
                for (long left = end - start + 1; left > 0; ) {
                    int n = data.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
        } catch (Exception e) {
            LogUtils.Logger.log("LocalProxyServer: " + e);
        } finally {
            synchronized (clients) {
                clients.remove(client);
            }
        }
    }
}
