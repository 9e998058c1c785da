/*
 * Unit-tests HttpRequest's static helpers and RequestBodyUtils without an Android runtime.
 * parseSortSign joins key=value pairs in sorted key order for signing and writes nested maps and
 * arrays as JSON. parseData builds a URL-encoded form string and drops empty values. sortMap
 * returns a sorted copy of its input, and the builder makes a UTF-8 JSON body.
 */
package com.jalnevik.video.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpRequestTest {

    @Test
    public void parseSortSignSortsKeysAndWritesMapsAndArraysAsJson() {
        // Inserted y first so that the sorting inside the nested map shows in the output.
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("y", 1);
        inner.put("x", 2);
        // HashMap order is unspecified, so the order in the result must come from sorting.
        Map<String, Object> params = new HashMap<>();
        params.put("b", 2);
        params.put("a", inner);
        params.put("c", new int[]{1, 2});

        // Trace: keys a, b, c in order; a's map becomes {"x":2,"y":1}, the int array becomes
        // [1,2], and values are not URL-encoded.
        assertEquals("a={\"x\":2,\"y\":1}&b=2&c=[1,2]", HttpRequest.parseSortSign(params));
        // An empty map and null both give an empty string.
        assertEquals("", HttpRequest.parseSortSign(new HashMap<>()));
        assertEquals("", HttpRequest.parseSortSign(null));
    }

    @Test
    public void parseDataEncodesPairsAndSkipsEmptyValues() {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("q", "a b");
        // The null element is dropped and the rest are joined with a comma, which encodes to %2C,
        // giving "1%2C2".
        data.put("ids", new Integer[]{1, null, 2});
        // A Date is written as its epoch milliseconds.
        data.put("at", new Date(1234L));
        // The null and empty values are left out entirely, with no key and no "&".
        data.put("none", null);
        data.put("empty", "");
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("k", "v");
        // A map is written as JSON and then URL-encoded.
        data.put("m", map);

        assertEquals("q=a+b&ids=1%2C2&at=1234&m=%7B%22k%22%3A%22v%22%7D", HttpRequest.parseData(data));
        assertEquals("", HttpRequest.parseData(null));
    }

    @Test
    public void sortMapSortsNestedMapsIntoANewMap() {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("z", 1);
        inner.put("a", 2);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("b", inner);
        map.put("a", 1);

        Map<String, Object> sorted = HttpRequest.sortMap(map);

        assertEquals("{a=1, b={a=2, z=1}}", sorted.toString());
        // Nested maps are rebuilt as TreeMap, which keeps their keys sorted.
        assertTrue(sorted.get("b") instanceof TreeMap);
        // The input keeps its insertion order, so sortMap builds a new map rather than sorting in
        // place.
        assertEquals("{b={z=1, a=2}, a=1}", map.toString());
    }

    @Test
    public void requestBodyUtilsBuildsAUtf8JsonBodyWhereALaterParamReplacesAnEarlierOne() throws Exception {
        // Adding the same key twice keeps only the later value.
        RequestBody body = new RequestBodyUtils.Builder()
                .addParam("params", "first")
                .addParam("params", "归因渠道")
                .addParam("public", 1)
                .builder();

        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        assertEquals("application/json; charset=utf-8", body.contentType().toString());
        JSONObject json = JSON.parseObject(buffer.readString(StandardCharsets.UTF_8));
        // A non-ASCII value survives the round trip because the body is written as UTF-8.
        assertEquals("归因渠道", json.getString("params"));
        assertEquals(1, json.getIntValue("public"));
    }
}
