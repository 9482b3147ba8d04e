/*
 * Callback interface that receives an Exception through onError.
 */
package encoding;

public interface ExceptionCallback {
    void onError(Exception e);
}
