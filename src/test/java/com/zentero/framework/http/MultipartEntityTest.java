/*
 * Checks MultipartEntity's written body against a hand-built expected string, covering part order,
 * headers, boundary and closing line. It also checks that getContentLength and the progress
 * callback agree with the bytes written, across two writes of the same entity.
 */
package com.zentero.framework.http;

import org.junit.Test;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import static org.junit.Assert.*;

public class MultipartEntityTest {
    // Text, stream and file parts in one body; its length, progress (on every write) and boundary match the bytes.
    @Test
    public void bodyMatchesLengthProgressAndBoundary() throws Exception {
        List<int[]> p = new ArrayList<>();
        MultipartEntity e = new MultipartEntity((w, t) -> p.add(new int[]{w, t}));
        File f = File.createTempFile("mpe", null);
        f.deleteOnExit();
        // The file gets its 5000 bytes only after being added, so the body shows the file's
        // contents as of writeTo, not of addFile.
        e.addFile("f", f, "a.bin", "x/y");
        e.addTextParam("t", "hi");
        e.addStream("s", "s.txt", new ByteArrayInputStream("st".getBytes()), "text/plain");
        Files.write(f.toPath(), new byte[5000]);
        // The boundary is taken from the Content-Type header and prefixed with '--' to form each
        // delimiter line.
        String b = e.getContentType().getValue().replace("multipart/form-data; boundary=", "--");
        String h = "\r\nContent-Transfer-Encoding: 8bit\r\n\r\n";
        // Parts come out text first, then stream, then file, not in the order they were added.
        String want = b + "\r\nContent-Disposition: form-data; name=\"t\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nhi\r\n"
                + b + "\r\nContent-Disposition: form-data; name=\"s\"; filename=\"s.txt\"\r\nContent-Type: text/plain" + h + "st\r\n"
                + b + "\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.bin\"\r\nContent-Type: x/y" + h
                + new String(new byte[5000]) + "\r\n" + b + "--\r\n";
        // A second write must produce the same bytes and progress as the first.
        for (int i = 0; i < 2; i++) {
            p.clear();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            e.writeTo(out);
            assertEquals(want, out.toString());
            assertEquals(e.getContentLength(), out.size());
            int last = 0;
            for (int[] x : p) {
                // Each callback reports a strictly growing written count and the full body size as
                // total.
                assertTrue(x[0] > last && x[1] == out.size());
                last = x[0];
            }
            assertEquals(out.size(), last);
        }
        // Writing with a null progress listener completes without error.
        new MultipartEntity(null).writeTo(new ByteArrayOutputStream());
    }
}
