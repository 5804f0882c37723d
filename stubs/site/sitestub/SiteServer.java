/*
 * Stand-in for the ringtone site (t.zedge.net) and the picture site (desktopnexus.com)
 * the app fetches over plain http; a small working server that builds its pages from its
 * own data folder. The app keeps its URLs; point the JVM's http.proxyHost/http.proxyPort
 * at this server.
 *
 * Data folder: categories.txt (id|name), ringtones.txt (id|categoryId|name|mp3file|pngfile, and
 * |stream for an mp3 sent in chunks with no Content-Length), pictures.txt (num|name|file), plus the
 * media files they name.
 */
package sitestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteServer {
    static final String ZEDGE = "t.zedge.net";
    static final String GALLERY = "abstract.desktopnexus.com";
    static final String DNX = "www.desktopnexus.com";
    static final String HTML = "text/html; charset=GB2312";
    static final int PAGE_SIZE = 3;

    static final Pattern LIST = Pattern.compile("/ringtones/(\\d+)-5-1(?:-([^/]*))?/");
    static final Pattern MORE = Pattern.compile("v=ringtones,(\\d+),5,(\\d+)(?:,(.+))?");
    static final Pattern TONE = Pattern.compile("/ringtone/(\\d+)/");
    static final Pattern MEDIA = Pattern.compile("/(img|dl)/(\\d+)\\.(png|mp3)");
    static final Pattern WALL = Pattern.compile("/wallpaper/(\\d+)/");
    static final Pattern INLINE = Pattern.compile("/dl/inline/(\\d+)/1280x720/([a-z0-9]+)");

    record Ringtone(String id, String cat, String name, File mp3, File png, boolean stream) {}
    record Picture(String num, String name, File file, String token) {}

    final Map<String, String> categories = new LinkedHashMap<>();
    final Map<String, Ringtone> ringtones = new LinkedHashMap<>();
    final Map<String, Picture> pictures = new LinkedHashMap<>();

    SiteServer(File dir) throws IOException {
        for (String[] f : read(new File(dir, "categories.txt"))) categories.put(f[0], f[1]);
        for (String[] f : read(new File(dir, "ringtones.txt")))
            ringtones.put(f[0], new Ringtone(f[0], f[1], f[2], new File(dir, f[3]), new File(dir, f[4]),
                    f.length > 5 && f[5].equals("stream")));
        for (String[] f : read(new File(dir, "pictures.txt")))
            pictures.put(f[0], new Picture(f[0], f[1], new File(dir, f[2]), token()));
    }

    static List<String[]> read(File f) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8))
            if (!line.isBlank()) out.add(line.trim().split("\\|"));
        return out;
    }

    static final SecureRandom RANDOM = new SecureRandom();

    static String token() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        SiteServer site = new SiteServer(dataDir);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", site::handle);
        server.setExecutor(Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "sitestub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/site/data");
        HttpServer server = start(port, dir);
        System.out.println("SiteServer listening on port " + server.getAddress().getPort());
    }

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            if (!ex.getRequestMethod().equals("GET")) {
                send(ex, 405, "text/plain", "method not allowed\n".getBytes(StandardCharsets.US_ASCII));
                return;
            }
            // Proxy requests carry an absolute URI; direct ones only a path, so fall back to Host.
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            host = host.toLowerCase(Locale.ROOT);
            String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            boolean ok = switch (host) {
                case ZEDGE -> zedge(ex, path, query);
                case GALLERY -> gallery(ex, path);
                case DNX -> download(ex, path);
                default -> false;
            };
            if (!ok) send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.US_ASCII));
        }
    }

    boolean zedge(HttpExchange ex, String path, String query) throws IOException {
        Matcher m;
        if (path.equals("/ringtones/0-2-1/")) {
            StringBuilder sb = new StringBuilder("<html><body>\n<select name=\"category\">\n");
            categories.forEach((id, name) -> sb.append("<option value=\"").append(id).append("\" >").append(name).append("</option>\n"));
            return page(ex, sb.append("</select>\n</body></html>\n").toString());
        }
        if ((m = LIST.matcher(path)).matches()) {
            String cat = m.group(1), term = m.group(2);
            List<Ringtone> list = cat.equals("0") && term != null && !term.isEmpty()
                    ? search(URLDecoder.decode(term, StandardCharsets.UTF_8)) : inCategory(cat);
            return page(ex, "<html><body>\n" + rows(list, 1) + "</body></html>\n");
        }
        if (path.equals("/ajax/more") && (m = MORE.matcher(query)).find()) {
            // A search's next page carries its term after the page number.
            List<Ringtone> list = m.group(3) == null ? inCategory(m.group(1)) : search(m.group(3));
            return page(ex, "{\"html\":\"" + json(rows(list, Integer.parseInt(m.group(2)))) + "\"}");
        }
        if ((m = TONE.matcher(path)).matches() && ringtones.containsKey(m.group(1))) {
            Ringtone r = ringtones.get(m.group(1));
            return page(ex, "<html><body>\n"
                    + "<img src=\"http://" + ZEDGE + "/img/" + r.id() + ".png\" alt=\"" + r.name() + "\" />\n"
                    + "<h1>" + r.name() + "</h1>\n"
                    + "<p>Category: " + categories.getOrDefault(r.cat(), "Unknown") + "</p>\n"
                    + "<p>Size: " + r.mp3().length() + " bytes</p>\n"
                    + "<a  id=\"download\" href=\"http://" + ZEDGE + "/dl/" + r.id() + ".mp3\">Download</a>\n"
                    + "</body></html>\n");
        }
        if ((m = MEDIA.matcher(path)).matches() && ringtones.containsKey(m.group(2))) {
            Ringtone r = ringtones.get(m.group(2));
            if (m.group(1).equals("img") && m.group(3).equals("png")) return file(ex, "image/png", r.png());
            if (m.group(1).equals("dl") && m.group(3).equals("mp3"))
                return r.stream() ? stream(ex, "audio/mpeg", r.mp3()) : file(ex, "audio/mpeg", r.mp3());
        }
        return false;
    }

    List<Ringtone> inCategory(String cat) {
        return ringtones.values().stream().filter(r -> cat.equals("0") || r.cat().equals(cat)).toList();
    }

    List<Ringtone> search(String term) {
        String t = term.toLowerCase(Locale.ROOT);
        return ringtones.values().stream().filter(r -> r.name().toLowerCase(Locale.ROOT).contains(t)).toList();
    }

    /** Rows of the given 1-based page, three lines each. */
    static String rows(List<Ringtone> list, int page) {
        StringBuilder sb = new StringBuilder();
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            Ringtone r = list.get(i);
            sb.append("<a href=\"/ringtone/").append(r.id()).append("/\"></a>\n\t")
              .append("<span class=\"play\"></span>\n\t")
              .append("<span class=\"title\">").append(r.name()).append("</span><br />\n");
        }
        return sb.toString();
    }

    static String json(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/")
                .replace("\n", "\\n").replace("\t", "\\t");
    }

    boolean gallery(HttpExchange ex, String path) throws IOException {
        Matcher m;
        if (path.equals("/")) {
            StringBuilder sb = new StringBuilder("<html><body>\n");
            for (Picture p : pictures.values())
                sb.append("<a href=\"/wallpaper/").append(p.num()).append("/\" title=\"").append(p.name()).append("\">")
                  .append(p.name()).append("</a>\n");
            return page(ex, sb.append("</body></html>\n").toString());
        }
        if ((m = WALL.matcher(path)).matches() && pictures.containsKey(m.group(1))) {
            Picture p = pictures.get(m.group(1));
            return page(ex, "<html><body>\n<h1>" + p.name() + "</h1>\n"
                    + "<a href=\"/get/" + p.num() + "/?t=" + p.token() + "\" rel=\"nofollow\">Download</a>\n"
                    + "</body></html>\n");
        }
        return false;
    }

    boolean download(HttpExchange ex, String path) throws IOException {
        Matcher m = INLINE.matcher(path);
        if (!m.matches()) return false;
        Picture p = pictures.get(m.group(1));
        if (p == null || !p.token().equals(m.group(2))) return false;
        // The real site only hands out the file to the session that opened the /get/ page.
        String cookie = String.valueOf(ex.getRequestHeaders().getFirst("Cookie"));
        String referer = String.valueOf(ex.getRequestHeaders().getFirst("Referer"));
        boolean session = false;
        for (String c : cookie.split(";"))
            session |= c.trim().equals("PHPSESSID=" + p.token().substring(0, 26));
        if (!session || !referer.endsWith("/get/" + p.num() + "/?t=" + p.token())) {
            send(ex, 403, "text/plain", "forbidden\n".getBytes(StandardCharsets.US_ASCII));
            return true;
        }
        return file(ex, "image/jpeg", p.file());
    }

    static boolean page(HttpExchange ex, String body) throws IOException {
        send(ex, 200, HTML, body.getBytes(StandardCharsets.US_ASCII));
        return true;
    }

    static boolean file(HttpExchange ex, String type, File f) throws IOException {
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
        return true;
    }

    /** Sends the file in chunks, without a Content-Length. */
    static boolean stream(HttpExchange ex, String type, File f) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(f.toPath(), out);
        }
        return true;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
