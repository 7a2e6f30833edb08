// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc.pdfviewer), whose pdfium renderer has no JVM build.
// load() reads the document, checks the "%PDF" header and counts its page objects, then reports the count or the
// error to the listeners on the main thread; it renders no pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    public class Configurator {
        private final File file;
        private final InputStream stream;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(File file, InputStream stream) {
            this.file = file;
            this.stream = stream;
        }

        // The stand-in draws no pages, so the gesture and rendering settings have no effect.
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public void load() {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                // The document is read and scanned on the calling thread, whereas the library
                // decodes it in a background task; only the listener calls are posted to the main
                // thread.
                final int pages = countPages(readAll());
                if (onLoadCompleteListener != null) {
                    main.post(() -> onLoadCompleteListener.loadComplete(pages));
                }
            } catch (final Exception e) {
                if (onErrorListener != null) {
                    main.post(() -> onErrorListener.onError(e));
                }
            }
        }

        private byte[] readAll() throws IOException {
            if (file == null && stream == null) {
                throw new IOException("no document to read");
            }
            try (InputStream in = file != null ? new FileInputStream(file) : stream) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }
    }

    /** Page objects ("/Type /Page") in the document; pages packed in compressed object streams are not seen. */
    private static int countPages(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        int pages = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            pages++;
        }
        if (pages == 0) {
            throw new IOException("no page objects found in the PDF document");
        }
        return pages;
    }
}
