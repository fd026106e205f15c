/*
 * Stand-in for MobiViewer's content server, which is not part of this project and can't be had.
 * It answers the client's actions (GET /<action>.mobi with query fields) from the sample content in stubs/content.xml
 * and serves record images from stubs/images. Mail and SMS are not sent: they go to stubs/outbox.txt.
 * As the licence server it always refuses. Run from the project root: java stubs/ContentServer.java
 * It listens on localhost at the port of `url` in src/main/resources/system.properties.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ContentServer {

    static final Path DIR = Paths.get("stubs");
    static Document content;

    public static void main(String[] args) throws Exception {
        content = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(DIR.resolve("content.xml").toFile());
        Properties settings = new Properties();
        try (InputStream in = Files.newInputStream(Paths.get("src/main/resources/system.properties"))) {
            settings.load(in);
        }
        int port = URI.create(settings.getProperty("url")).getPort();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
        System.out.println("Content server stand-in on http://localhost:" + port);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/xml; charset=UTF-8";
        if (path.startsWith("/images/")) {
            Path image = DIR.resolve("images").resolve(Paths.get(path).getFileName().toString());
            if (!Files.isRegularFile(image)) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(image);
            type = "image/png";
        } else {
            Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, List<String>> answer = new LinkedHashMap<>();
            try {
                answer(path.substring(path.lastIndexOf('/') + 1), params, answer);
            } catch (IllegalArgumentException e) {
                answer.clear();
                put(answer, "errorMessage", e.getMessage());
            }
            body = xml(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The client escapes its separators and '%' as %xx; an unescaped '+' stays a plus. */
    static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), unescape(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    static String unescape(String value) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) == '%' && i + 2 < value.length()) {
                out.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.append(value.charAt(i));
            }
        }
        return out.toString();
    }

    static void answer(String action, Map<String, String> p, Map<String, List<String>> a) throws IOException {
        switch (action) {
            case "titlesDrm.mobi":
            case "titlesKey.mobi":
                // The licence server stand-in accepts no key: every key sent comes back invalid.
                String keys = action.equals("titlesKey.mobi") ? p.getOrDefault("key", "") : p.getOrDefault("drms", "");
                for (String key : keys.split(",", -1)) {
                    put(a, "invalid", key);
                }
                return;
            case "drmJ2me.mobi":
            case "titlesDrmFormatted.mobi":
                throw new IllegalArgumentException("Licence refused");
            case "helpj2me1.0.jsp":
                record(only(content.getDocumentElement(), "help"), "", a);
                return;
            case "aboutj2me1.0_14.jsp":
                Element about = (Element) only(content.getDocumentElement(), "about").cloneNode(true);
                Element text = only(about, "text");
                text.setTextContent(text.getTextContent().replace("%s", p.getOrDefault("midletname", "")));
                record(about, "", a);
                return;
        }
        Element title = find(content.getDocumentElement(), "title", p.get("titleId"));
        switch (action) {
            case "mainPage1.mobi":
            case "mainPage2.mobi":
            case "mainPage3.mobi":
                String n = action.substring(8, 9);
                for (Element child : children(find(title, "main", n, "n"))) {
                    if (child.getTagName().equals("page")) {
                        put(a, "page", child.getAttribute("name"));
                        put(a, "ids", child.getAttribute("id"));
                    } else {
                        put(a, "customCategoryId", child.getAttribute("id"));
                        put(a, "customCategoryName", child.getAttribute("name"));
                    }
                }
                put(a, "nextList", String.valueOf(findOrNull(title, "main", String.valueOf(Integer.parseInt(n) + 1), "n") != null));
                return;
            case "subjectsMain.mobi":
                list(title, find(title, "page", p.get("itemId")), a);
                return;
            case "categories.mobi":
                list(title, find(title, "subject", p.get("subjectId")), a);
                return;
            case "names.mobi":
                list(title, find(title, "category", p.get("categoryId")), a);
                return;
            case "customCategory.mobi":
                list(title, find(title, "custom", p.get("customCategoryId")), a);
                a.remove("next");
                put(a, "type", "list");
                return;
            case "record.mobi":
                String id = p.containsKey("nameId") ? p.get("nameId") : p.get("recordId");
                record(find(title, "record", id), title.getAttribute("id"), a);
                return;
            case "searchData.mobi":
                if (p.containsKey("search")) {
                    search(title, p.get("search"), false, a);
                } else {
                    list(title, find(title, "list", p.get("customRecordId")), a);
                    a.remove("next");
                }
                return;
            case "searchTitles.mobi":
                search(title, p.get("search"), true, a);
                return;
            case "mail.mobi":
                String address = p.getOrDefault("address", "");
                if (address.indexOf('@') < 1) {
                    throw new IllegalArgumentException("The address " + address + " is not valid");
                }
                Map<String, List<String>> rec = new LinkedHashMap<>();
                record(find(title, "record", p.get("recordId")), "", rec);
                send("Mail to " + address, p.get("subject"), rec.get("data").get(0));
                put(a, "sent", "true");
                return;
            case "sms.mobi":
                String number = p.getOrDefault("number", "").trim();
                if (!number.matches("\\+?[0-9]+")) {
                    throw new IllegalArgumentException("The number " + number + " is not valid");
                }
                send("SMS to " + number, p.get("subject"), p.getOrDefault("smstext", ""));
                put(a, "sent", "true");
                return;
            default:
                throw new IllegalArgumentException("Unknown action " + action);
        }
    }

    /** A node's children as the client's list answer, or its record when it holds one. */
    static void list(Element title, Element node, Map<String, List<String>> a) {
        for (Element child : children(node)) {
            switch (child.getTagName()) {
                case "data":
                    record(find(title, "record", child.getAttribute("record")), title.getAttribute("id"), a);
                    return;
                case "name":
                    Element target = find(title, "record", child.getAttribute("record"));
                    put(a, "names", target.getAttribute("title"));
                    put(a, "ids", target.getAttribute("id"));
                    a.put("next", List.of("record.mobi"));
                    break;
                default:
                    String tag = child.getTagName();
                    put(a, tag.equals("subject") ? "subjects" : tag.equals("category") ? "categories" : tag, child.getAttribute("name"));
                    put(a, "ids", child.getAttribute("id"));
                    a.put("next", List.of(tag.equals("subject") ? "categories.mobi" : "names.mobi"));
            }
        }
    }

    static void search(Element title, String text, boolean inTitles, Map<String, List<String>> a) {
        String wanted = text == null ? "" : text.toLowerCase(Locale.ROOT);
        for (Element record : children(title)) {
            if (!record.getTagName().equals("record")) {
                continue;
            }
            Map<String, List<String>> rec = new LinkedHashMap<>();
            record(record, "", rec);
            String haystack = inTitles ? record.getAttribute("title") : rec.get("data").get(0);
            if (haystack.toLowerCase(Locale.ROOT).contains(wanted)) {
                put(a, "names", record.getAttribute("title"));
                put(a, "ids", record.getAttribute("id"));
            }
        }
    }

    /**
     * Turns a record's marked-up text into the client's plain data and offsets: *bold*, _italic_,
     * [label|recordId] a link, ^marker^ a footnote marker, {file.png} on its own line an image;
     * each note element is footnote text appended after the text.
     */
    static void record(Element record, String titleId, Map<String, List<String>> a) {
        StringBuilder data = new StringBuilder();
        Map<String, StringJoiner> offsets = new LinkedHashMap<>();
        for (String key : new String[] {"startBOLD", "endBOLD", "startITALIC", "endITALIC", "starta", "enda",
                "linkUps", "startimg", "images", "startFN", "endFN", "startscroll"}) {
            offsets.put(key, new StringJoiner(","));
        }
        String text = lines(only(record, "text").getTextContent());
        boolean bold = false, italic = false, marker = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String at = String.valueOf(data.length());
            if (c == '*') {
                offsets.get((bold = !bold) ? "startBOLD" : "endBOLD").add(at);
            } else if (c == '_') {
                offsets.get((italic = !italic) ? "startITALIC" : "endITALIC").add(at);
            } else if (c == '^') {
                offsets.get((marker = !marker) ? "startFN" : "endFN").add(at);
            } else if (c == '[' && text.indexOf('|', i) != -1 && text.indexOf('|', i) < text.indexOf(']', i)) {
                int bar = text.indexOf('|', i), end = text.indexOf(']', bar);
                offsets.get("starta").add(at);
                data.append(text, i + 1, bar);
                offsets.get("enda").add(String.valueOf(data.length()));
                offsets.get("linkUps").add(text.substring(bar + 1, end));
                i = end;
            } else if (c == '{') {
                int end = text.indexOf('}', i);
                offsets.get("startimg").add(at);
                offsets.get("images").add("/images/content/" + titleId + "/" + text.substring(i + 1, end));
                i = end < text.length() - 1 && text.charAt(end + 1) == '\n' ? end + 1 : end;
            } else {
                data.append(c);
            }
        }
        for (Element note : children(record)) {
            if (note.getTagName().equals("note")) {
                data.append(data.charAt(data.length() - 1) == '\n' ? "\n" : "\n\n");
                offsets.get("startscroll").add(String.valueOf(data.length()));
                data.append(lines(note.getTextContent()));
            }
        }
        put(a, "pageTitle", record.getAttribute("title"));
        put(a, "recordId", record.getAttribute("id"));
        // The client hands splitId on to its text editor; a record here is never split into parts.
        put(a, "splitId", "0");
        if (record.hasAttribute("next")) {
            put(a, "nextRecordId", record.getAttribute("next"));
        }
        put(a, "data", data.toString());
        offsets.forEach((key, value) -> {
            if (value.length() > 0) {
                put(a, key, value.toString());
            }
        });
    }

    /** The text with each line's indentation and the surrounding blank lines removed. */
    static String lines(String text) {
        StringJoiner out = new StringJoiner("\n");
        for (String line : text.strip().split("\n", -1)) {
            out.add(line.strip());
        }
        return out.toString();
    }

    static synchronized void send(String to, String subject, String text) throws IOException {
        String message = to + "\nSubject: " + subject + "\n\n" + text + "\n----\n";
        Files.writeString(DIR.resolve("outbox.txt"), message, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    static Element find(Element parent, String tag, String id) {
        return find(parent, tag, id, "id");
    }

    static Element find(Element parent, String tag, String id, String attribute) {
        Element found = findOrNull(parent, tag, id, attribute);
        if (found == null) {
            throw new IllegalArgumentException("No " + tag + " " + (id == null ? "given" : id));
        }
        return found;
    }

    static Element findOrNull(Element parent, String tag, String id, String attribute) {
        org.w3c.dom.NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            if (e.getAttribute(attribute).equals(id)) {
                return e;
            }
        }
        return null;
    }

    static Element only(Element parent, String tag) {
        return (Element) parent.getElementsByTagName(tag).item(0);
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static void put(Map<String, List<String>> answer, String key, String value) {
        answer.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    static String xml(Map<String, List<String>> answer) {
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><answer>");
        answer.forEach((key, values) -> {
            for (String value : values) {
                out.append('<').append(key).append('>')
                        .append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                        .append("</").append(key).append('>');
            }
        });
        return out.append("</answer>").toString();
    }
}
