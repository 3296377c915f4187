package unnamed;

/**
 * The shop API repository under the name BrandManager types it with; see {@link ShopApi}.
 */
public interface ReiRepository extends ShopApi {
}
