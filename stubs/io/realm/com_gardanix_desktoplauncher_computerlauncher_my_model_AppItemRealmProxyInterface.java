// Stand-in for the Realm proxy interface named by AppItem; AppItem overrides none of its accessors.
package io.realm;

public interface com_gardanix_desktoplauncher_computerlauncher_my_model_AppItemRealmProxyInterface {
}
