// Stand-in for xUtils 2 RequestParams: headers and body parameters (text or file) of one request.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private static final String BOUNDARY = "----RequestParamsBoundary7MA4YWxk";
    private final List<String[]> mHeaders = new ArrayList<String[]>();
    private final List<Object[]> mBody = new ArrayList<Object[]>();

    public void addHeader(String name, String value) {
        mHeaders.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, String value) {
        mBody.add(new Object[] { name, value == null ? "" : value });
    }

    public void addBodyParameter(String name, File file) {
        mBody.add(new Object[] { name, file });
    }

    public List<String[]> getHeaders() {
        return mHeaders;
    }

    public String getContentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    /**
     * xUtils 2 hands the body over as an HttpEntity from getEntity(); this stub builds the bytes
     * itself: form-encoded pairs, or multipart once any file has been added.
     */
    public byte[] getBody() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!isMultipart()) {
            for (Object[] p : mBody) {
                out.write(((out.size() > 0 ? "&" : "") + URLEncoder.encode((String) p[0], "UTF-8") + "="
                        + URLEncoder.encode((String) p[1], "UTF-8")).getBytes("UTF-8"));
            }
            return out.toByteArray();
        }
        for (Object[] p : mBody) {
            String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
            if (p[1] instanceof File) {
                File file = (File) p[1];
                out.write((head + "; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                in.close();
            } else {
                out.write((head + "\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + p[1]).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private boolean isMultipart() {
        for (Object[] p : mBody) {
            if (p[1] instanceof File) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Object[] p : mBody) {
            sb.append(sb.length() > 0 ? "&" : "").append(p[0]).append('=').append(p[1] instanceof File ? "FILE" : p[1]);
        }
        return sb.toString();
    }
}
