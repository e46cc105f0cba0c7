// Stand-in for the Realm proxy interface generated for RealmEntry (obfuscated): the accessors it overrides.
package io.realm;

public interface s {
    String a();
    void a(int v);
    void a(long v);
    void a(boolean v);
    void b(int v);
    void b(String v);
    void c(int v);
    void c(String v);
    String d();
    void d(String v);
    int e();
    void e(String v);
    int f();
    int g();
    String h();
    String i();
    String j();
    boolean k();
    long l();
}
