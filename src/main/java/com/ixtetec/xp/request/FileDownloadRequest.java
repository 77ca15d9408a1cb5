/*
 * A download request whose URL comes from the params key "file_url" and whose body is streamed to
 * the file at "file_path". The whole params bundle is put into the result as "needData", so the
 * result carries the URL and the path back.
 */
package com.ixtetec.xp.request;

import android.content.Context;
import android.os.Bundle;

import com.ixtetec.common.protocol.ProtocolCallback;
import com.ixtetec.common.request.Request;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads "file_url" to "file_path"; the result carries the request's data as "needData".
 */
public class FileDownloadRequest extends Request {
	public FileDownloadRequest(Context context, ProtocolCallback callback, Bundle params) {
		super(context, callback, params, "");
		result.putBundle("needData", params);
	}

	@Override
	public String getUrl() {
		return params.getString("file_url");
	}

	@Override
	public HttpRequestType getRequestType() {
		return HttpRequestType.DOWNLOAD;
	}

	@Override
	public int processDownload(InputStream in, Integer contentLength) {
		try (OutputStream out = new FileOutputStream(params.getString("file_path"))) {
			byte[] buf = new byte[4096];
			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
			}
			return 0;
		} catch (IOException e) {
			// Returns 1 when the file can't be opened or a read or write fails, and 0 after a full
			// copy.
			return 1;
		}
	}
}
