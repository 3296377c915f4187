/*
 * Declares three GET calls that fetch a CMS page by path segment, by name or by numeric id. Each
 * asks for version 1 JSON through the Accept header and emits the raw Retrofit Response.
 */
package unnamed;

import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Path;
import rx.Observable;

/**
 * Retrofit service of the CMS pages (ApiServices.getPageContentService()); the body is handed
 * back unparsed.
 */
public interface PageContentService {

    @Headers("Accept: application/json;v=1")
    @GET("/cms/pages/{pageName}")
    Observable<Response> fetchPage(@Path("pageName") String pageName);

    @Headers("Accept: application/json;v=1")
    @GET("/cms/pages/name/{pageName}")
    Observable<Response> fetchPageByName(@Path("pageName") String pageName);

    /**
     * The id goes into the path as decimal text; for example, 42 gives /cms/pages/id/42.
     */
    @Headers("Accept: application/json;v=1")
    @GET("/cms/pages/id/{id}")
    Observable<Response> fetchById(@Path("id") int id);
}
