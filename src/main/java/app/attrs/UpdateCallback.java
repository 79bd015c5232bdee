/*
 * Receives the fetched update page text, or null when fetching failed.
 */
package app.attrs;

public interface UpdateCallback {
    void onResult(String result);
}
