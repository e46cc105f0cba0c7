/*
 * Retrofit endpoint that sends a GET to complete/search, resolved against the client's base URL.
 * It passes q for the typed term and output for the response format, and parses the XML body into
 * a SuggestionResponse.
 */
package com.gardanix.desktoplauncher.computerlauncher.search.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.Call;

import com.gardanix.desktoplauncher.computerlauncher.search.model.SuggestionResponse;

/**
 * Interface of the xml suggestion server
 *
 */
public interface SuggestionService {
  @GET("complete/search?")
  Call<SuggestionResponse> searchSuggestions(
      @Query("q") String term,
      @Query("output") String output
  );
}
