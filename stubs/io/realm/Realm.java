// Stand-in for Realm Java's Realm: an in-memory object store, one list of objects per model class, kept for
// the life of the process. A transaction that throws is cancelled: the lists go back to how they were.
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;
import io.realm.internal.SyncObjectServerFacade;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        // Throws NullPointerException until setDefaultConfiguration is called, whereas the
        // library's init already sets a default configuration.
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
        // Keeps and returns the caller's own object and adds it even when its primary key is
        // already stored, while the library returns a managed copy and throws on a duplicate key.
        insert(object);
        return object;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        insertOrUpdate(object);
        return object;
    }

    public void insert(RealmObject object) {
        objects(object.getClass()).add(object);
    }

    // Replaces the stored object with the same @PrimaryKey value; without a key or a match the object is added.
    public void insertOrUpdate(RealmObject object) {
        List<Object> list = objects(object.getClass());
        for (Field f : object.getClass().getDeclaredFields()) {
            if (!f.isAnnotationPresent(PrimaryKey.class)) continue;
            f.setAccessible(true);
            for (int i = 0; i < list.size(); i++) {
                if (Objects.equals(read(f, list.get(i)), read(f, object))) {
                    list.set(i, object);
                    return;
                }
            }
        }
        insert(object);
    }

    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    List<Object> objects(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }
}
