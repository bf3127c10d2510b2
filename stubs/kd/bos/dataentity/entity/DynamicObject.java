// Stand-in for the host platform: one row of an entity, its values kept by property name.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.property.EntryProp;

public class DynamicObject extends DataEntityBase {

    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();

    /**
     * A new row holds an empty collection for each of its entries.
     */
    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        for (Map.Entry<String, IDataEntityProperty> prop : type.getProperties().entrySet()) {
            if (prop.getValue() instanceof EntryProp) {
                values.put(prop.getKey(), new DynamicObjectCollection(((EntryProp) prop.getValue()).getDynamicCollectionItemPropertyType()));
            }
        }
    }

    /**
     * "x_id" gives the id of reference x when nothing is stored under "x_id" itself.
     */
    public Object get(String name) {
        if (!values.containsKey(name) && name.endsWith("_id")) {
            Object ref = values.get(name.substring(0, name.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        return values.get(name);
    }

    public void set(String name, Object value) {
        if (type.getProperty(name) == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = get(name);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public Object getPkValue() {
        return values.get("id");
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /**
     * Stand-in only: a deep copy of this row typed as {@code as}, so that the store never shares
     * a row with its callers.
     */
    public DynamicObject copy(DynamicObjectType as) {
        DynamicObject copy = new DynamicObject(as);
        values.forEach((name, value) -> copy.values.put(name, copyValue(value)));
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy(((DynamicObject) value).type);
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) value;
            DynamicObjectCollection copy = new DynamicObjectCollection(rows.itemType);
            rows.forEach(row -> copy.add(row.copy(row.type)));
            return copy;
        }
        return value;
    }
}
