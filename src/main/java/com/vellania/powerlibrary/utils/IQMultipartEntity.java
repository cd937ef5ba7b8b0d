/*
 * Wraps an entity so that writing it passes through a counting stream, whose running total goes to
 * the listener after every write. The wrapped entity still supplies the length, type and content.
 */
package com.vellania.powerlibrary.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Wraps an upload's entity and tells the listener how many bytes have been written so far.
 */
public class IQMultipartEntity extends HttpEntityWrapper {

	public interface ProgressListener {
		/**
		 * Called after each write with the total count of bytes written.
		 */
		void transferred(long num);
	}

	private final ProgressListener mListener;

	public IQMultipartEntity(HttpEntity entity, ProgressListener listener) {
		super(entity);
		mListener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			private long mTransferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Overriding the three-argument write matters, because FilterOutputStream's
				// default sends each byte through write(int). The total starts at 0 on every
				// writeTo, so writes of 100 and then 50 bytes report 100, then 150.
				out.write(b, off, len);
				mTransferred += len;
				mListener.transferred(mTransferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				mTransferred++;
				mListener.transferred(mTransferred);
			}
		});
	}
}
