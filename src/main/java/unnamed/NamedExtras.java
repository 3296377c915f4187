package unnamed;

/**
 * A named container for extra bytes.
 *
 */
public interface NamedExtras {

    /**
     * @return the name for the extras
     */
    String getName();

    /**
     * @return the extras
     */
    byte[] getExtras();
}
