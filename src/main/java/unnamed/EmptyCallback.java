/*
 * Progress callback that drops every update, leaving its arguments unused.
 */
package unnamed;

public class EmptyCallback implements ProgressCallback {
    @Override
    public void onProgress(Value result, int progress, int progressMax) {}
}
