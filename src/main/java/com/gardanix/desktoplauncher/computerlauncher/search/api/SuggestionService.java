package com.gardanix.desktoplauncher.computerlauncher.search.api;

import c.b.f;
import c.b.t;
import c.b_2;

import com.gardanix.desktoplauncher.computerlauncher.search.model.SuggestionResponse;

/**
 * Interface of the xml suggestion server
 *
 */
public interface SuggestionService {
  /**
   * The term and the output format go as query values; the reply must fit the toplevel layout that
   * SuggestionResponse maps.
   */
  @f(a = "complete/search?")
  b_2<SuggestionResponse> searchSuggestions(
      @t(a = "q") String term,
      @t(a = "output") String xml
  );
}
