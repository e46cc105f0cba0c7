// Stand-in for the Realm proxy interface named by AppItem (obfuscated); AppItem overrides none of its accessors.
package io.realm;

public interface au {
}
