/*
 * Receives an event, its metadata and a transport error on completion.
 */
package unnamed;

public interface ResultCallback3 {
  void onComplete(Event event, Metadata extras,
      com.google.android.datatransport.g transportError);
}
