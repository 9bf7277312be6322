package com.welmerio.house.stubs;

// Small stand-in for the object storage behind setting oss.point; not the real server.
// Path-style URLs /bucket/key, as the OSS SDK sends them for an IP endpoint; objects are kept in
// memory. Serves put, get, delete, list (GET /bucket?prefix=) and the multipart calls of a
// checkpoint upload (?uploads, ?partNumber=&uploadId=, ?uploadId=: complete joins the parts in
// part number order, delete aborts). Errors are OSS-style XML.
// No CRC64 header is sent; the SDK then skips its check.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ObjectStorage {

    private static class Obj {
        private final byte[] data;
        private final Instant time;

        private Obj(byte[] data, Instant time) {
            this.data = data;
            this.time = time;
        }
    }

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Map<String, TreeMap<String, Obj>> buckets = new HashMap<>();
    private final Map<String, TreeMap<Integer, byte[]>> uploads = new HashMap<>();
    private final HttpServer server;

    private ObjectStorage(int port) throws IOException {
        server = Stubs.serve(port, this::handle);
    }

    public static ObjectStorage start(int port) throws IOException {
        return new ObjectStorage(port);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws IOException {
        ex.getResponseHeaders().set("x-oss-request-id", Stubs.randomHex(12).toUpperCase());
        String method = ex.getRequestMethod();
        String[] bucketKey = path.substring(1).split("/", 2);
        String bucket = bucketKey[0];
        String key = bucketKey.length < 2 ? "" : bucketKey[1];
        // A bucket is created on its first request, so an unknown bucket name never gives an error
        // here, unlike OSS, which answers 404 NoSuchBucket.
        TreeMap<String, Obj> objects = buckets.computeIfAbsent(bucket, b -> new TreeMap<>());
        String uploadId = q.get("uploadId");
        TreeMap<Integer, byte[]> parts = uploads.get(uploadId);
        // Listing ignores marker, max-keys and delimiter and returns every key with the prefix,
        // with IsTruncated false, unlike OSS, which pages by max-keys and groups by delimiter.
        if (key.isEmpty()) {
            String prefix = q.getOrDefault("prefix", "");
            StringBuilder xml = new StringBuilder("<ListBucketResult><Name>" + esc(bucket) + "</Name><Prefix>" + esc(prefix)
                    + "</Prefix><Marker></Marker><MaxKeys>1000</MaxKeys><Delimiter></Delimiter><IsTruncated>false</IsTruncated>");
            objects.forEach((k, o) -> xml.append(!k.startsWith(prefix) ? "" : "<Contents><Key>" + esc(k) + "</Key><LastModified>"
                    + ISO.format(o.time) + "</LastModified><ETag>" + etag(o.data) + "</ETag><Type>Normal</Type><Size>"
                    + o.data.length + "</Size><StorageClass>Standard</StorageClass><Owner><ID>stub</ID>"
                    + "<DisplayName>stub</DisplayName></Owner></Contents>"));
            xml(ex, 200, xml + "</ListBucketResult>");
        } else if (q.containsKey("uploads") && method.equals("POST")) {
            uploadId = Stubs.randomHex(16);
            uploads.put(uploadId, new TreeMap<>());
            xml(ex, 200, "<InitiateMultipartUploadResult><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key)
                    + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
        } else if (uploadId != null && parts == null) {
            error(ex, 404, "NoSuchUpload", "The specified upload does not exist.");
        } else if (method.equals("PUT")) {
            if (parts != null) {
                parts.put(Integer.valueOf(q.get("partNumber")), body);
            } else {
                objects.put(key, new Obj(body, Instant.now()));
            }
            ex.getResponseHeaders().set("ETag", etag(body));
            Stubs.send(ex, 200, "application/xml", new byte[0]);
        } else if (parts != null && method.equals("POST")) {
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            for (byte[] part : parts.values()) {
                whole.write(part);
            }
            uploads.remove(uploadId);
            objects.put(key, new Obj(whole.toByteArray(), Instant.now()));
            xml(ex, 200, "<CompleteMultipartUploadResult><Location>http://127.0.0.1:" + ex.getLocalAddress().getPort() + "/"
                    + esc(bucket + "/" + key) + "</Location><Bucket>" + esc(bucket) + "</Bucket><Key>" + esc(key)
                    + "</Key><ETag>" + etag(whole.toByteArray()) + "</ETag></CompleteMultipartUploadResult>");
        } else if (method.equals("DELETE")) {
            if (parts != null) {
                uploads.remove(uploadId);
            } else {
                objects.remove(key);
            }
            Stubs.send(ex, 204, "application/xml", new byte[0]);
        } else if (!objects.containsKey(key)) {
            error(ex, 404, "NoSuchKey", "The specified key does not exist.");
        } else {
            // The whole object is sent and any Range header is ignored, unlike OSS, which answers
            // a valid range with 206 and those bytes.
            Obj o = objects.get(key);
            ex.getResponseHeaders().set("ETag", etag(o.data));
            Stubs.send(ex, 200, "application/octet-stream", o.data);
        }
    }

    private static String etag(byte[] data) {
        return "\"" + Stubs.hex(Stubs.digest("MD5", data)).toUpperCase() + "\"";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void xml(HttpExchange ex, int status, String xml) throws IOException {
        Stubs.send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        xml(ex, status, "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>"
                + ex.getResponseHeaders().getFirst("x-oss-request-id") + "</RequestId><HostId>127.0.0.1</HostId></Error>");
    }
}
