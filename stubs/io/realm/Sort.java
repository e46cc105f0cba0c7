// Stand-in for Realm Java's Sort (the order findAllSorted is asked for).
package io.realm;

public enum Sort {
    /**
     * Only DESCENDING exists here; the library also has ASCENDING.
     */
    DESCENDING
}
