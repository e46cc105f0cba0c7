// Stand-in for Realm Java's RealmConfiguration: each configuration built holds its own in-memory Realm.
package io.realm;

public class RealmConfiguration {
    final Realm realm = new Realm();

    public static class Builder {
        // The store lives in memory, so the file name is not used.
        public Builder name(String name) {
            return this;
        }

        // Nothing is kept on disk, so no schema needs a version.
        public Builder schemaVersion(long version) {
            return this;
        }

        // There is never an old file to migrate.
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
