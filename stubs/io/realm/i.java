// Stand-in for the Realm proxy interface generated for RealmAppInfo (obfuscated): the accessors it overrides.
package io.realm;

public interface i {
    String a();
    void a(int v);
    void b(int v);
    void b(String v);
    void c(int v);
    void c(String v);
    String d();
    void d(int v);
    void d(String v);
    int e();
    void e(int v);
    void e(String v);
    String f();
    void f(String v);
    String g();
    int h();
    int i();
    int j();
    String k();
    String l();
    int m();
}
