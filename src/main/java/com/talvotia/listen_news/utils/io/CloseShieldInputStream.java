package com.talvotia.listen_news.utils.io;

import java.io.InputStream;

import org.apache.commons.io.input.ClosedInputStream;
import org.apache.commons.io.input.ProxyInputStream;

/**
 * An proxy stream which "hides" the close() on the underlying stream.
 * <p>
 * Invoking the close() method on this class will have no effect on the
 * underlying stream.
 */
public class CloseShieldInputStream extends ProxyInputStream {

	/**
	 * Constructs a proxy that shields <code>in</code> from being closed.
	 * 
	 * @param in
	 *            underlying input stream
	 */
	public CloseShieldInputStream(InputStream in) {
		// The wrapped stream is held as the proxy's delegate until close() swaps it for a closed
		// sentinel, after which reads no longer reach it.
		super(in);
	}

	/**
	 * Replaces the underlying input stream with a {@link ClosedInputStream}
	 * sentinel. The original input stream will remain open, but this proxy will
	 * appear closed.
	 */
	@Override
	public void close() {
		in = new ClosedInputStream();
	}

}
