/*
 * Makes test video with ffmpeg in target/media the first time it is needed, and serves that
 * directory from a loopback HttpServer on a port the system picks. start() is the only way to get
 * an instance. url() builds addresses for it, serve() answers each request, and close() stops the
 * server, so callers use try-with-resources.
 */
package com.jalnevik.video.example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Media made on this machine with ffmpeg (an MP4 of 8 s at 6 Mbit/s, and HLS with a low and a
 * high variant) and served from it over HTTP, with byte ranges.
 */
public final class LocalMedia implements AutoCloseable {
    public static final Path DIR = Paths.get("target", "media");
    public static final String MP4 = "video.mp4";
    public static final String HLS = "master.m3u8";
    /**
     * Each variant's BANDWIDTH is set above its encoded bitrate: 400000 against 300k for low, and
     * 6500000 against 6M for high.
     */
    public static final String MASTER_PLAYLIST = "#EXTM3U\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=320x180,CODECS=\"avc1.42c00d\"\nlow.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=6500000,RESOLUTION=640x360,CODECS=\"avc1.42c01e\"\nhigh.m3u8\n";

    private final HttpServer server;

    private LocalMedia() throws IOException {
        // Port 0 lets the system choose a free port, and url() reads the chosen one back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Makes the media once, and serves it on a free port.
     */
    public static LocalMedia start() throws IOException, InterruptedException {
        // The master playlist is written last, so its presence means all three ffmpeg runs
        // finished. If an earlier run stopped partway, everything is made again.
        if (!Files.exists(DIR.resolve(HLS))) {
            Files.createDirectories(DIR);
            ffmpeg("640x360", "-t", "8", "-b:v", "6M", MP4);
            // At 25 frames per second with -g 25, each second starts on a keyframe. The 8 s are
            // split into segments of about 2 s, written as low_0.ts, low_1.ts and so on.
            ffmpeg("320x180", "-t", "8", "-b:v", "300k", "-f", "hls", "-hls_time", "2", "-hls_playlist_type", "vod", "-hls_segment_filename", "low_%d.ts", "low.m3u8");
            ffmpeg("640x360", "-t", "8", "-b:v", "6M", "-f", "hls", "-hls_time", "2", "-hls_playlist_type", "vod", "-hls_segment_filename", "high_%d.ts", "high.m3u8");
            Files.writeString(DIR.resolve(HLS), MASTER_PLAYLIST);
        }
        return new LocalMedia();
    }

    public String url(String name) {
        // The URL says localhost while the server binds the loopback address, and the name is
        // appended unencoded.
        return "http://localhost:" + server.getAddress().getPort() + "/" + name;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private static void ffmpeg(String size, String... args) throws IOException, InterruptedException {
        // The input is generated by lavfi's testsrc2, so no source file is needed. -y overwrites
        // old output, and -v error keeps ffmpeg quiet unless something fails.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error", "-f", "lavfi",
                "-i", "testsrc2=size=" + size + ":rate=25", "-c:v", "libx264", "-preset", "ultrafast", "-g", "25", "-pix_fmt", "yuv420p"));
        command.addAll(Arrays.asList(args));
        // Relative output names land in DIR because the process runs there. inheritIO sends
        // ffmpeg's messages to the test output.
        Process process = new ProcessBuilder(command).directory(DIR.toFile()).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + command);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        // After normalize(), a path such as /../pom.xml becomes target/pom.xml. The startsWith
        // check below then answers it with 404.
        Path file = DIR.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
        // try-with-resources closes the exchange on every path, including the 404 return.
        try (exchange) {
            if (!file.startsWith(DIR) || !Files.isRegularFile(file)) {
                // A length of -1 sends the status with no response body.
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file);
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                // Splitting with limit -1 keeps a trailing empty part. For example, bytes=100-
                // gives ["100", ""], so the range runs to the last byte.
                String[] bounds = range.substring(6).split("-", -1);
                int from = Integer.parseInt(bounds[0]);
                // The end is capped at the last byte. For a 10-byte file, bytes=0-99 returns bytes
                // 0 to 9 with Content-Range bytes 0-9/10.
                int to = bounds[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(bounds[1]), bytes.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                bytes = Arrays.copyOfRange(bytes, from, to + 1);
            }
            // Any Range header gets 206, and a request without one gets 200 with the whole file.
            exchange.sendResponseHeaders(range == null ? 200 : 206, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
