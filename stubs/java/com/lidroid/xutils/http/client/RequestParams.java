/* Stand-in for xUtils 2.x (see com.lidroid.xutils.HttpUtils): query parameters, form fields and files. */
package com.lidroid.xutils.http.client;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    public final List<String[]> query = new ArrayList<String[]>();
    public final List<String[]> body = new ArrayList<String[]>();
    public final Map<String, File> files = new LinkedHashMap<String, File>();

    public void addQueryStringParameter(String name, String value) {
        query.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        body.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        files.put(name, file);
    }
}
