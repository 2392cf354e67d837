/*
 * Encodes a stream's bytes as a base64 data URI string, and decodes data URIs back to bytes
 * through a URI handler. register installs DataUriHandler at the front of a converter's handler
 * list. Builder reads its stream once, in toUriString. The handler splits the URI at its first
 * comma and decodes the rest.
 */
package app.stamp.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.URIConverter;
import org.eclipse.emf.ecore.resource.URIHandler;
import org.eclipse.emf.ecore.resource.impl.URIHandlerImpl;

import com.google.common.net.MediaType;

/**
 * "data:" URIs (RFC 2397): a document kept in the model as text, such as the PDF of a hint word
 * set, and the URI handler that lets a URI converter read them back.
 */
public final class DataUris {

    private static final String SCHEME = "data";

    private DataUris() {
    }

    /** Lets the converter open data: URIs (once; later calls change nothing). */
    public static void register(URIConverter converter) {
        for (URIHandler handler : converter.getURIHandlers()) {
            if (handler instanceof DataUriHandler) {
                return;
            }
        }
        // Index 0 puts the handler ahead of the converter's existing handlers, which are asked in
        // list order.
        converter.getURIHandlers().add(0, new DataUriHandler());
    }

    /** Starts a data URI with the content of the stream (read and closed by toUriString). */
    public static Builder from(InputStream stream) {
        return new Builder(stream);
    }

    /** Builds a base64 data URI. */
    public static final class Builder {

        private final InputStream stream;
        /**
         * Used when withMediaType is never called.
         */
        private MediaType mediaType = MediaType.OCTET_STREAM;

        private Builder(InputStream stream) {
            this.stream = stream;
        }

        public Builder withMediaType(MediaType type) {
            this.mediaType = type;
            return this;
        }

        /** "data:&lt;media type&gt;;base64,&lt;content&gt;". */
        public String toUriString() throws IOException {
            // The stream is closed even if reading fails, so a Builder can produce its string only
            // once.
            try (InputStream in = stream) {
                byte[] bytes = in.readAllBytes();
                // Parameters such as a charset are dropped from the media type. Example: the bytes
                // of "Hi" with the default type give "data:application/octet-stream;base64,SGk=".
                return SCHEME + ":" + mediaType.withoutParameters() + ";base64,"
                        + Base64.getEncoder().encodeToString(bytes);
            }
        }
    }

    /** Reads the content of data: URIs (base64 or percent-encoded text). */
    private static final class DataUriHandler extends URIHandlerImpl {

        @Override
        public boolean canHandle(URI uri) {
            return SCHEME.equals(uri.scheme());
        }

        @Override
        public InputStream createInputStream(URI uri, Map<?, ?> options) throws IOException {
            String text = uri.toString();
            int comma = text.indexOf(',');
            // A URI without a comma has no data part.
            if (comma < 0) {
                throw new IOException("Not a data URI: " + text);
            }
            // The header runs from just after "data:" up to the first comma, e.g.
            // "application/pdf;base64".
            String header = text.substring(SCHEME.length() + 1, comma);
            String content = text.substring(comma + 1);
            // Only a header ending exactly in ";base64" is decoded as base64; any other content is
            // percent-decoded and encoded as UTF-8. Malformed base64 makes decode throw
            // IllegalArgumentException.
            byte[] bytes = header.endsWith(";base64")
                    ? Base64.getDecoder().decode(content)
                    : URI.decode(content).getBytes(StandardCharsets.UTF_8);
            return new ByteArrayInputStream(bytes);
        }

        @Override
        public boolean exists(URI uri, Map<?, ?> options) {
            // Always true, because the content lives inside the URI itself and nothing outside it
            // is looked up.
            return true;
        }
    }
}
