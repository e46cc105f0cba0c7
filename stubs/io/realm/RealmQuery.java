// Stand-in for Realm Java's RealmQuery: filters the stored objects of one class by the value of a model field,
// read by reflection from the field of that name declared in the model class.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> rows = new ArrayList<>();

    @SuppressWarnings("unchecked")
    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        for (Object o : realm.objects(clazz)) rows.add((E) o);
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return filter(field, value);
    }

    public RealmQuery<E> equalTo(String field, Integer value) {
        return filter(field, value);
    }

    private RealmQuery<E> filter(String field, Object value) {
        Field f = field(field);
        rows.removeIf(o -> !Objects.equals(read(f, o), value));
        return this;
    }

    public RealmResults<E> findAll() {
        // Holds a fixed copy of the matches, so later writes don't show in it, while the library's
        // results update live.
        return new RealmResults<>(realm, clazz, rows);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> findAllSorted(String field, Sort sort) {
        Field f = field(field);
        rows.sort((x, y) -> ((Comparable) read(f, x)).compareTo(read(f, y)));
        if (sort == Sort.DESCENDING) Collections.reverse(rows);
        return findAll();
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private Field field(String name) {
        for (Class<?> c = clazz; c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in " + clazz.getSimpleName());
    }

    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
