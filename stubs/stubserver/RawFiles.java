// Serves StubServer's files (/files/<name>, HTTP Range honoured) on a plain socket of its own, so that header names
// keep their usual case. com.sun.net.httpserver sends "Content-length" and "Content-range"; a client that looks them
// up by exact name in getHeaderFields() (Aria on the JVM's HttpURLConnection) finds no length and fails with 416.
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class RawFiles {
    private final ServerSocket socket;
    private final Map<String, Object[]> files;

    RawFiles(Map<String, Object[]> files) throws IOException {
        this.files = files;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver-files");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void serve(Socket client) {
        try (Socket c = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            String range = null;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                if (line.toLowerCase().startsWith("range:")) range = line.substring(6).trim();
            }
            String path = request.length > 1 ? StubServer.decode(request[1].split("\\?")[0]) : "";
            Object[] f = path.startsWith("/files/") ? files.get(path.substring(7)) : null;
            StringBuilder head = new StringBuilder();
            byte[] all = f == null ? new byte[0] : (byte[]) f[0];
            int from = 0, to = all.length - 1;
            String status = f == null ? "404 Not Found" : "200 OK";
            if (f != null && range != null && range.startsWith("bytes=") && !range.contains(",")) {
                String[] r = range.substring(6).trim().split("-", 2);
                if (r[0].isEmpty()) {
                    from = Math.max(0, all.length - Integer.parseInt(r[1].trim()));
                } else {
                    from = Integer.parseInt(r[0].trim());
                    if (!r[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
                }
                status = from > to ? "416 Range Not Satisfiable" : "206 Partial Content";
                head.append("Content-Range: bytes ").append(from > to ? "*" : from + "-" + to).append('/').append(all.length).append("\r\n");
            }
            int length = f == null || from > to ? 0 : to - from + 1;
            head.insert(0, "HTTP/1.1 " + status + "\r\n").append("Content-Length: ").append(length).append("\r\nAccept-Ranges: bytes\r\n");
            if (f != null) head.append("Content-Type: ").append(f[1]).append("\r\n");
            OutputStream out = c.getOutputStream();
            out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!"HEAD".equals(request[0]) && length > 0) out.write(all, from, length);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
        }
    }
}
