package unnamed;

/**
 * The repository the store screens use: the same calls as {@link DefaultReiRepository}.
 */
public class DefaultStoreRepository extends DefaultReiRepository {
}
