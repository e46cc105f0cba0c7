// Stand-in for Realm Java's Realm: an in-memory object store, one list of objects per model class, kept for
// the life of the process. A transaction that throws is cancelled: the lists go back to how they were.
package io.realm;

import android.content.Context;

import io.realm.internal.SyncObjectServerFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static RealmConfiguration defaultConfiguration;
    private final Map<Class<?>, List<Object>> store = new HashMap<>();
    private Map<Class<?>, List<Object>> saved;

    public interface Transaction {
        void execute(Realm realm);
    }

    public static void init(Context context) {
        SyncObjectServerFacade.init(context);
    }

    public static void b(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return defaultConfiguration.realm;
    }

    public void beginTransaction() {
        saved = new HashMap<>();
        for (Map.Entry<Class<?>, List<Object>> e : store.entrySet()) saved.put(e.getKey(), new ArrayList<>(e.getValue()));
    }

    public void commitTransaction() {
        saved = null;
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            store.clear();
            store.putAll(saved);
            saved = null;
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        insert(object);
        return object;
    }

    public void insert(RealmObject object) {
        objects(object.getClass()).add(object);
    }

    // The models declare no primary key, so nothing can match an object already stored: it is added.
    public void insertOrUpdate(RealmObject object) {
        insert(object);
    }

    List<Object> objects(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }
}
