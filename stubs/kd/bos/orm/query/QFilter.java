// Stand-in for the host platform: one condition of a query, with the operators "=" and "in".
// A property path walks entries (any row may match) and references; "x" or "x.id" on a reference
// compares its id, whether the reference holds a row or a bare id. Values are compared as text,
// so 5L matches "5".
package kd.bos.orm.query;

import java.util.Collection;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /**
     * Stand-in only: whether the row meets this condition.
     */
    public boolean test(DynamicObject row) {
        return test(row, property.split("\\."), 0);
    }

    private boolean test(Object current, String[] path, int index) {
        if (current instanceof Collection) {
            return ((Collection<?>) current).stream().anyMatch(row -> test(row, path, index));
        }
        if (index < path.length) {
            if (current instanceof DynamicObject) {
                return test(((DynamicObject) current).get(path[index]), path, index + 1);
            }
            return index == path.length - 1 && "id".equals(path[index]) && test(current, path, path.length);
        }
        Object actual = current instanceof DynamicObject ? ((DynamicObject) current).getPkValue() : current;
        if ("=".equals(cp)) {
            return same(actual, value);
        }
        if ("in".equals(cp)) {
            return ((Collection<?>) value).stream().anyMatch(v -> same(actual, v));
        }
        throw new UnsupportedOperationException("operator " + cp);
    }

    private static boolean same(Object a, Object b) {
        return a != null && b != null && a.toString().equals(b.toString());
    }
}
