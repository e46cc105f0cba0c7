// Stand-in for the Realm proxy interface generated for RealmNotice (obfuscated): the accessors it overrides.
package io.realm;

public interface q {
    String a();
    void a(int v);
    void b(int v);
    void b(String v);
    void c(int v);
    void c(String v);
    String d();
    void d(String v);
    int e();
    void e(String v);
    String f();
    void f(String v);
    String g();
    int h();
    String i();
    String j();
    int k();
}
