/*
 * Wraps another stream so that read and skip never throw. An IOException is stored and reported as
 * end of stream (-1) or as zero bytes skipped, so callers must check getException afterwards.
 * Instances come from a shared pool through obtain and return to it through recycle, which clears
 * the stream and the stored exception. An instance must not be used after recycle. available,
 * close, mark and reset still pass their exceptions through.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public class ExceptionCatchingInputStream extends InputStream {
  /**
   * The pool is shared by all threads, and each access to it synchronizes on it.
   */
  private static final Queue<ExceptionCatchingInputStream> POOL = Pools.createQueue(0);

  public static ExceptionCatchingInputStream obtain(InputStream other) {
    ExceptionCatchingInputStream result;
    synchronized (POOL) {
      result = POOL.poll();
    }
    if (result == null) {
      result = new ExceptionCatchingInputStream();
    }
    result.setStream(other);
    return result;
  }

  private InputStream other;
  private IOException exception;

  ExceptionCatchingInputStream() {
  }

  @Override
  public int available() throws IOException {
    return other.available();
  }

  public IOException getException() {
    return exception;
  }

  @Override
  public void close() throws IOException {
    other.close();
  }

  public void recycle() {
    exception = null;
    other = null;
    synchronized (POOL) {
      POOL.offer(this);
    }
  }

  void setStream(InputStream other) {
    this.other = other;
  }

  @Override
  public void mark(int readlimit) {
    other.mark(readlimit);
  }

  @Override
  public boolean markSupported() {
    return other.markSupported();
  }

  @Override
  public int read(byte[] buffer) {
    try {
      return other.read(buffer);
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  @Override
  public synchronized void reset() throws IOException {
    other.reset();
  }

  @Override
  public long skip(long byteCount) {
    try {
      return other.skip(byteCount);
    } catch (IOException e) {
      exception = e;
      return 0;
    }
  }

  @Override
  public int read(byte[] buffer, int byteOffset, int byteCount) {
    try {
      return other.read(buffer, byteOffset, byteCount);
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }

  @Override
  public int read() {
    try {
      return other.read();
    } catch (IOException e) {
      exception = e;
      return -1;
    }
  }
}
