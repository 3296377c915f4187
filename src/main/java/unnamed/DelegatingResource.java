package unnamed;

public class DelegatingResource extends ClosableResource {
  private ClosableResource delegate;
  
  /**
   * {@inheritDoc}
   * 
   * Release this resource and the attached delegate if this
   * delegating resource has not already been marked as closed.
   */
  @Override
  public synchronized void release() {
    // The delegate is captured before being cleared so it is released outside the check. attach
    // after release never stores one, so later calls find null.
    final ClosableResource pendingClean = this.delegate;
    if (!isReleased()) {
      super.release();
      this.delegate = null;
    }
    if (pendingClean != null) {
      pendingClean.release();
    }
  }
  
  /**
   * Attach a layer to this resource which will be cleaned when
   * this resource is closed.
   */
  public synchronized void attach(ClosableResource delegate) {
    if (!isReleased()) {
      this.delegate = delegate;
    }
    else {
      // if the resource has already been cleaned up, immediately 
      // shut down the attaching delegate.
      delegate.release();
    }
  }
  
}
