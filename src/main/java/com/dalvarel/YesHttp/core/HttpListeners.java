package com.dalvarel.YesHttp.core;

import java.io.InputStream;

/**
 * Listeners used by the http requests
 */
public class HttpListeners {
	/**
	 * Use the onErrorResponse function to Interepte through when the network
	 * request time error
	 */
	public interface ErrorListener {

		/**
		 * Methods to do the error that listeners
		 * 
		 * @param e
		 *            :,this the error exception you can use getMessage()
		 */
		public abstract void onErrorResponse(RequestException e);
	}

	/**
	 * Used to synchronize the download progress,for example to because a
	 * text too large problem,you can use this progress
	 */
	public interface ProgressListener {

		/**
		 * Implements this method to interepde at the real time the speed
		 * 
		 * @param progress
		 *            :dwonLoad process,it look that 0.2%,0.8% ...you can count
		 *            the real time speed thought this variable
		 */
		public abstract void onProgressing(float progress);
	}

	/**
	 * Used to receive data, for example to string, or the picture responded
	 */
	public interface ResponseListener2 {

		/**
		 * Implements this method in order to do something and work after
		 * reponding
		 * 
		 * @param dataStream
		 *            :Returns the InputStream the data from the server
		 * @param contentLenth
		 *            :Returns Maxlength the data from the server
		 * @param request
		 *            ::Returns the origin HttpRequest object,through this
		 *            parameters in order to get the url to for you on
		 */

		void onResponse(InputStream dataStream, long contentLenth,
				HttpRequest request);
	}
}
