/*
 * Maps one CompleteSuggestion XML element, reading the data attribute of its nested suggestion
 * child into the field that getSuggestion returns.
 */
package com.gardanix.desktoplauncher.computerlauncher.search.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * A search suggestion
 *
 */
@Root(name = "CompleteSuggestion")
public class Suggestion {
  @Attribute(name = "data")
  @Path("suggestion")
  private String suggestion;

  public String getSuggestion() {
    return suggestion;
  }
}
