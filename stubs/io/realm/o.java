// Stand-in for the Realm proxy interface generated for RealmItem (obfuscated): the accessors it overrides.
package io.realm;

public interface o {
    String a();
    void a(int v);
    void a(long v);
    void a(boolean v);
    void b(int v);
    void b(String v);
    void c(int v);
    void c(String v);
    String d();
    void d(int v);
    void d(String v);
    int e();
    void e(String v);
    int f();
    void f(String v);
    int g();
    void g(String v);
    String h();
    void h(String v);
    String i();
    String j();
    boolean k();
    long l();
    String m();
    String n();
    int o();
    String p();
}
