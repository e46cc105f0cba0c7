// Stand-in for Dexter's DexterError: REQUEST_ONGOING when check() is called while a request is still open.
package com.karumi.dexter.listener;

/**
 * Dexter also defines NO_PERMISSIONS_REQUESTED, which is absent here.
 */
public enum DexterError {
    REQUEST_ONGOING
}
