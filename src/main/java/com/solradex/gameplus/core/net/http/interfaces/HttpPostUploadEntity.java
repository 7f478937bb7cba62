/*
 * Supplies the naming, type, length and data stream needed to send one file in a POST upload.
 */
package com.solradex.gameplus.core.net.http.interfaces;

import java.io.InputStream;

public interface HttpPostUploadEntity {
    public String getParamName();
    public String getContentType();
    public String getPostFileName();
    public long   getSize();
    public InputStream getInputStream();
}
