/*
 * Builds a multipart/form-data request body for Apache HttpClient. Text parameters and streams are
 * serialized right away into an in-memory buffer. Files are kept as FileParam records with
 * prebuilt part headers and are read from disk only when the body is written. writeTo sends the
 * buffer first, then each file part in the order added, then the closing boundary, reporting
 * cumulative progress to the optional listener against the total from getContentLength. So
 * buffered parts always precede file parts, whatever order the add methods were called in.
 */
package com.zentero.framework.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

import com.zentero.framework.Logger;

class MultipartEntity implements HttpEntity {

	private static final String LOG_TAG = "HttpMultipartEntity";
	static final String OCTET_STREAM_TYPE = "application/octet-stream";
	private static final byte[] CRLF = "\r\n".getBytes();
	private static final byte[] TRANSFER_ENCODING_HEADER = "Content-Transfer-Encoding: 8bit\r\n"
			.getBytes();

	private ByteArrayOutputStream buffer;
	private List<FileParam> fileParams;
	
	private byte[] closingBoundaryLine;
	
	/**
	 * Both are reset by each writeTo; totalLength holds getContentLength narrowed to int.
	 */
	private int bytesSent, totalLength;
	private ProgressListener listener;
    private String boundary;
	private byte[] boundaryLine;
	
	MultipartEntity(ProgressListener listener) {
		buffer = new ByteArrayOutputStream();
		fileParams = new ArrayList<FileParam>();
		// The boundary is a 36-character random UUID string; part lines prefix it with "--", and
		// the closing line also appends "--".
		boundary = UUID.randomUUID().toString();
		boundaryLine = ("--" + boundary + "\r\n").getBytes();
		closingBoundaryLine = ("--" + boundary + "--\r\n").getBytes();
		this.listener = listener;
	}

	private void advanceProgress(int bytes) {
		bytesSent += bytes;
		// The listener is optional; progress is only reported when it is present.
		if (listener != null) {
			listener.sendRequestProgressMessage(bytesSent, totalLength);
		}
	}

	private byte[] contentTypeHeader(String type) {
		return ("Content-Type: " + type + "\r\n").getBytes();
	}

	private byte[] contentDispositionHeader(String name) {
		return ("Content-Disposition: form-data; name=\"" + name + "\"\r\n")
				.getBytes();
	}

	private byte[] fileContentDispositionHeader(String name, String filename) {
		return ("Content-Disposition: form-data; name=\"" + name
				+ "\"; filename=\"" + filename + "\"\r\n").getBytes();
	}

	/**
	 * The file is not opened here, so its size and content are taken at write time, and the part
	 * is written after every buffered part.
	 */
	void addFile(String name, File file, String filename, String contentType) {
		fileParams.add(new FileParam(name, file, filename, contentType));
	}

	void addTextParam(String name, String value) {
		addParam(name, value, "text/plain; charset=UTF-8");
	}

	/**
	 * Drains the whole stream into memory and closes it in the finally block, even when a read
	 * fails; read and write IOExceptions propagate to the caller.
	 */
	void addStream(String name, String filename, InputStream inputStream, String type) throws IOException {
			/* 输入新的一行 */
		buffer.write(boundaryLine);
		buffer.write(fileContentDispositionHeader(name, filename));
		buffer.write(contentTypeHeader(type));
		buffer.write(TRANSFER_ENCODING_HEADER);
		buffer.write(CRLF);
	
		try {
			byte[] tmp = new byte[4096];
			int l = 0;
			while ((l = inputStream.read(tmp)) != -1) {
				buffer.write(tmp, 0, l);
			}
			buffer.write(CRLF);
			buffer.flush();
		} finally {
			/* 关闭 */
			try {
				inputStream.close();
			} catch (IOException e) {
				Logger.d(LOG_TAG, "Cannot close input stream", e);
			}
		}
	}
	
	/**
	 * IOExceptions are logged and swallowed here, and the value is always encoded as UTF-8
	 * whatever contentType says.
	 */
	void addParam(String key, String value, String contentType) {
		try {
			buffer.write(boundaryLine);
			buffer.write(contentDispositionHeader(key));
			buffer.write(contentTypeHeader(contentType));
			buffer.write(CRLF);
			buffer.write(value.getBytes("UTF-8"));
			buffer.write(CRLF);
		} catch (IOException e) {
			Logger.e(LOG_TAG, "addParam to RequestParamBufferStream exception", e);
		}
	}
	
	private class FileParam {
		private byte [] headerBytes;
		private File file;
		
		/**
		 * The header bytes embed the enclosing entity's boundaryLine, so a FileParam belongs to
		 * the entity that created it.
		 */
		public FileParam(String name, File file, String filename, String contentType) {
			headerBytes = createHeader(name, filename, contentType);
			this.file = file;
		}

		private byte [] createHeader(String key, String filename, String contentType) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				baos.write(boundaryLine);
				baos.write(fileContentDispositionHeader(key, filename));
				baos.write(contentTypeHeader(contentType));
				baos.write(TRANSFER_ENCODING_HEADER);
				baos.write(CRLF);
			} catch (IOException e) {
				Logger.e(LOG_TAG, "FileParam createHeader to RequestParamBufferStream exception", e);
			}
			
			return baos.toByteArray();
		}
	
		/**
		 * This must equal the bytes writeTo emits. The file size is read here at call time, not
		 * when the part was added.
		 */
		public long length() {
			return file.length() + headerBytes.length + CRLF.length;
		}
		
		public void writeTo(OutputStream outstream) throws IOException {
			outstream.write(headerBytes);
			// Progress is advanced after each write, so the listener's count never runs ahead of
			// the bytes already handed to the stream.
			advanceProgress(headerBytes.length);
			
			FileInputStream inputStream = new FileInputStream(file);
			try {
				byte[] tmp = new byte[4096];
				int l;
				while ((l = inputStream.read(tmp)) != -1) {
					outstream.write(tmp, 0, l);
					advanceProgress(l);
				}
				
				outstream.write(CRLF);
				advanceProgress(CRLF.length);
				outstream.flush();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.d(LOG_TAG, "Cannot close input stream", e);
				}
			}
		}
	}
	
	@Override
	public void consumeContent() {}

	@Override
	public InputStream getContent() throws IOException {
		// Renders the full body into memory through writeTo, so it also resets the progress
		// counters and notifies the listener.
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		writeTo(body);
		return new ByteArrayInputStream(body.toByteArray());
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public long getContentLength() {
		// Example: a 200-byte buffer plus one file part with a 120-byte header, a 1000-byte file
		// and a 2-byte CRLF (1122), plus the 42-byte closing line, gives 1364.
		long contentLen = buffer.size();
		for (FileParam fp : fileParams) {
			long deltaLen = fp.length();
			// A negative part length makes the whole length -1, which HttpEntity treats as
			// unknown.
			if (deltaLen < 0) {
				Logger.e(LOG_TAG, "get FileParam length failed.");
				return -1;
			}
			contentLen += deltaLen;
		}
		return contentLen + closingBoundaryLine.length;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary="
				+ boundary);
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		// Writing can be repeated because the buffer is kept and each file is reopened on every
		// writeTo.
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		bytesSent = 0;
		// Counters are reset so that a repeated write reports progress from zero against a freshly
		// computed total.
		totalLength = (int)(this.getContentLength());
		
		buffer.writeTo(outstream);
		// All buffered parts are reported as a single progress step, after the whole buffer has
		// been written.
		advanceProgress(buffer.size());
		for (FileParam fp : fileParams) {
			fp.writeTo(outstream);
		}
		
		outstream.write(closingBoundaryLine);
		advanceProgress(closingBoundaryLine.length);
	}
}
