package com.welmerio.house.stubs;

// Tiny JSON reader and writer for the stand-ins (objects, arrays, strings, numbers, true/false/null).

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {

    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Parses a body that must be a JSON object; an empty body is an empty object. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> object(byte[] body) {
        Json p = new Json(new String(body, StandardCharsets.UTF_8));
        if (p.s.isBlank()) {
            return new LinkedHashMap<>();
        }
        Object v = p.value();
        p.check(p.skip() == p.s.length() && v instanceof Map);
        return (Map<String, Object>) v;
    }

    /** The value under key as a string, null when absent. */
    static String str(Map<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    private int skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private Object value() {
        char c = s.charAt(skip());
        if (c == '{' || c == '[') {
            Map<String, Object> map = new LinkedHashMap<>();
            List<Object> list = new ArrayList<>();
            char end = c == '{' ? '}' : ']';
            i++;
            if (s.charAt(skip()) == end) {
                i++;
            } else {
                do {
                    if (c == '{') {
                        skip();
                        String k = string();
                        check(s.charAt(skip()) == ':');
                        i++;
                        map.put(k, value());
                    } else {
                        list.add(value());
                    }
                } while (s.charAt(skip()) == ',' && ++i > 0);
                check(s.charAt(i++) == end);
            }
            return c == '{' ? map : list;
        }
        if (c == '"') {
            return string();
        }
        for (String word : new String[] {"true", "false", "null"}) {
            if (s.startsWith(word, i)) {
                i += word.length();
                return word.equals("null") ? null : Boolean.valueOf(word);
            }
        }
        int start = i;
        while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) {
            i++;
        }
        String num = s.substring(start, i);
        check(!num.isEmpty());
        return num.matches("-?\\d+") ? (Object) Long.valueOf(num) : (Object) Double.valueOf(num);
    }

    private String string() {
        check(s.charAt(i++) == '"');
        StringBuilder b = new StringBuilder();
        for (char c; (c = s.charAt(i++)) != '"'; ) {
            if (c == '\\') {
                c = s.charAt(i++);
                int at = "nrtbf".indexOf(c);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i, i += 4), 16);
                } else if (at >= 0) {
                    c = "\n\r\t\b\f".charAt(at);
                }
            }
            b.append(c);
        }
        return b.toString();
    }

    private void check(boolean ok) {
        if (!ok) {
            throw new IllegalArgumentException("bad JSON at " + i);
        }
    }

    static String write(Object v) {
        if (v == null || v instanceof Number || v instanceof Boolean) {
            return String.valueOf(v);
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof Map || v instanceof List) {
            boolean isMap = v instanceof Map;
            for (Object o : isMap ? ((Map<?, ?>) v).entrySet() : (List<?>) v) {
                b.append(b.length() == 0 ? "" : ",");
                if (o instanceof Map.Entry) {
                    b.append(write(String.valueOf(((Map.Entry<?, ?>) o).getKey()))).append(':');
                    o = ((Map.Entry<?, ?>) o).getValue();
                }
                b.append(write(o));
            }
            return isMap ? "{" + b + "}" : "[" + b + "]";
        }
        for (char c : v.toString().toCharArray()) {
            b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return "\"" + b + "\"";
    }
}
