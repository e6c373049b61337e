/*
 * Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler (no registry serves xUtils): one download that
 * HttpUtils started. It runs on HttpUtils' threads through the served httpclient and reports to its
 * RequestCallBack on the main thread, setting its state first: WAITING until a thread takes it, STARTED,
 * LOADING while bytes arrive, then SUCCESS, FAILURE or CANCELLED. cancel() stops it and reports at once.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	/** Least time between two onLoading reports, in ms. */
	private static final long LOADING_RATE = 300;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final HttpClient client;
	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	private final HttpGet request;
	private volatile State state = State.WAITING;
	private volatile boolean cancelled;

	public HttpHandler(HttpClient client, String url, String target, boolean autoResume, RequestCallBack<T> callBack) {
		this.client = client;
		this.url = url;
		this.target = new File(target);
		this.autoResume = autoResume;
		this.callBack = callBack;
		this.request = new HttpGet(url);
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	/** Stops the download; the callback hears onCancelled now and nothing after it. */
	public void cancel() {
		if (cancelled) {
			return;
		}
		cancelled = true;
		state = State.CANCELLED;
		request.abort();
		callBack.onCancelled();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void run() {
		if (cancelled) {
			return;
		}
		report(State.STARTED, new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		long done = autoResume && target.isFile() ? target.length() : 0;
		if (done > 0) {
			request.setHeader("Range", "bytes=" + done + "-");
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			HttpResponse response = client.execute(request);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() >= 300) {
				fail(new HttpException(status.getStatusCode() + " " + status.getReasonPhrase() + ": " + url));
				return;
			}
			if (status.getStatusCode() != 206) {
				done = 0;
			}
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			long total = length < 0 ? -1 : done + length;
			File dir = target.getAbsoluteFile().getParentFile();
			if (dir != null && !dir.isDirectory()) {
				dir.mkdirs();
			}
			in = entity.getContent();
			out = new FileOutputStream(target, done > 0);
			byte[] buffer = new byte[8192];
			long reported = 0;
			int n;
			while ((n = in.read(buffer)) != -1 && !cancelled) {
				out.write(buffer, 0, n);
				done += n;
				long now = System.currentTimeMillis();
				// Progress is paced at 300 ms here, whereas xUtils paces onLoading by the
				// callback's rate, which defaults to 1000 ms.
				if (now - reported >= LOADING_RATE) {
					reported = now;
					loading(total, done);
				}
			}
			out.close();
			out = null;
			if (cancelled) {
				return;
			}
			loading(total, done);
			final ResponseInfo<T> info = new ResponseInfo<T>((T) target);
			report(State.SUCCESS, new Runnable() {
				@Override
				public void run() {
					callBack.onSuccess(info);
				}
			});
		} catch (IOException e) {
			fail(new HttpException(e));
		} finally {
			close(in);
			close(out);
			client.getConnectionManager().shutdown();
		}
	}

	private void loading(final long total, final long current) {
		report(State.LOADING, new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(final HttpException error) {
		report(State.FAILURE, new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	/** Sets the state and calls the callback on the main thread, unless cancel() came first. */
	private void report(final State newState, final Runnable call) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					state = newState;
					call.run();
				}
			}
		});
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}
}
