/* Stand-in for Novate's com.tamic.novate.ContentType (Novate is not served by any registry): the media type
 * of uploaded file parts. Written from this project's callers (HttpManager.uploadFiles passes FORM). */
package com.tamic.novate;

import okhttp3.MediaType;

public enum ContentType {
    FORM("multipart/form-data");

    private final String mime;

    ContentType(String mime) {
        this.mime = mime;
    }

    public MediaType mediaType() {
        return MediaType.parse(mime);
    }
}
