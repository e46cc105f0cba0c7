// Stand-in for the Realm proxy interface generated for RealmBadge (obfuscated): the accessors it overrides.
package io.realm;

public interface k {
    String a();
    void a(int v);
    int d();
}
