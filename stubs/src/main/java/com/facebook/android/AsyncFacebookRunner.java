/*
 * STAND-IN, not the Facebook SDK: answers "me" with the profile the Facebook stand-in signed in, on
 * a thread of its own as the SDK does.
 */
package com.facebook.android;

public class AsyncFacebookRunner {
	private final Facebook facebook;

	public AsyncFacebookRunner(Facebook facebook) {
		this.facebook = facebook;
	}

	public void request(final String graphPath, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				if ("me".equals(graphPath) && facebook.profile != null) {
					listener.onComplete(facebook.profile);
				} else {
					listener.onError("Not signed in to Facebook");
				}
			}
		}.start();
	}

	public interface RequestListener {
		void onComplete(String response);

		void onError(String message);
	}
}
