package net;

import android.os.Bundle;

import java.io.IOException;

/**
 * Callback for a request identified by a function number. Each outcome has its own method.
 */
public interface OperationListener {
	/**
	 * Normal return
	 * 
	 * @param code
	 *            Function Number
	 * @param parameter
	 *            Request parameters
	 * @param method
	 *            Interface type
	 * @param dod
	 *            DontCare object
	 */
	void onResult(int code, Bundle parameter, String method, Object dod);

	/**
	 * Server returned failure
	 * 
	 * @param code
	 *            Function Number
	 * @param parameter
	 *            Server return parameters
	 * @param method
	 *            Interface type
	 * @param e
	 *            Exception caused
	 */
	void onError(int code, Bundle parameter, String method, Exception e);

	/**
	 * Thread is interrupted
	 * 
	 * @param code
	 *            Function Number
	 * @param parameter
	 *            Server return parameters
	 * @param method
	 *            Interface type
	 * @param e
	 *            the Exception caused
	 */
	void onError(int code, Bundle parameter, String method,
			InterruptedException e);

	/**
	 * the failure verification system the server under IO
	 * 
	 * @param code
	 *            Function Number
	 * @param parameter
	 *            Server return IO
	 * @param method
	 *            Interface type
	 * @param ie
	 *            the IO exception caused
	 */
	void onError(int code, Bundle parameter, String method, IOException ie);

	/**
	 * Server feedback does not appear 200 status code,
	 * 
	 * @param code
	 *            Function Number
	 * @param parameter
	 *            Server return parameters
	 * @param responseCode
	 *            Error Code
	 * @param errorInfo
	 *            Error message
	 */
	void onNotOkay(int code, Bundle parameter, int responseCode, String errorInfo);

}
