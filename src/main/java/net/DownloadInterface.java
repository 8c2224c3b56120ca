/*
 * Callbacks a download reports: progress with byte counts, then success.
 */
package net;

interface DownloadInterface {

	void reProgress(int loaded, int sum, String change);

	void reSuccess(boolean isSuc);
}
