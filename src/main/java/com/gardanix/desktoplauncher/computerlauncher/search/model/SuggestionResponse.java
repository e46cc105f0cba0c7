/*
 * Maps the toplevel XML root. strict = false lets unknown elements pass, and the inline list
 * collects the CompleteSuggestion elements that sit directly under the root.
 */
package com.gardanix.desktoplauncher.computerlauncher.search.model;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Holds a list of search suggestions
 *
 */
@Root(name = "toplevel", strict = false)
public class SuggestionResponse {
  @ElementList(inline = true)
  public List<Suggestion> suggestions;

  public List<Suggestion> getSuggestions() {
    return suggestions;
  }
}
