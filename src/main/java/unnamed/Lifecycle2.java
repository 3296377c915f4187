/*
 * Two callbacks that an implementer receives on resume and on pause.
 */
package unnamed;

public interface Lifecycle2 {
    public void onResume();

    public void onPause();
}
