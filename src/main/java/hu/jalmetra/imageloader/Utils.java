package hu.jalmetra.imageloader;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] buffer = new byte[1024];
            for (;;) {
                int count = is.read(buffer, 0, buffer.length);
                // A count of -1 means end of stream.
                if (count == -1)
                    break;
                // Write only the bytes just read, since a read may fill the buffer partly.
                os.write(buffer, 0, count);
            }
        } catch (Exception e) {
            // A broken copy is reported, so the caller does not use a truncated file.
            throw new RuntimeException(e);
        }
    }
}
