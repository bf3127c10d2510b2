// Stand-in for the host platform: entity metadata, read from one plain file per entity on the
// classpath, metadata/<entity>.properties (the module's) or kd/bos/metadata/<entity>.properties
// (the host's). Every file of that name is read, so that another file can extend an entity. Each
// key is a property; its value is empty for a plain field, "entry:f1,f2" for an entry with its
// fields, or "status:A=name,B=name" for a bill-status property with its values and names.
package kd.bos.entity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.entity.property.BillStatusProp;
import kd.bos.entity.property.EntryProp;

public class EntityMetadataCache {

    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();

    public static DynamicObjectType getDataEntityType(String entityNumber) {
        return TYPES.computeIfAbsent(entityNumber, EntityMetadataCache::read);
    }

    /**
     * The entity's type cut down to the first segment of each field, e.g. "entry" for "entry.amount".
     */
    public static DynamicObjectType getSubDataEntityType(String entityNumber, Collection<String> fields) {
        DynamicObjectType type = getDataEntityType(entityNumber);
        DynamicObjectType sub = new DynamicObjectType(entityNumber);
        sub.getProperties().put("id", type.getProperty("id"));
        for (String field : fields) {
            String name = field.split("\\.")[0];
            if (type.getProperty(name) != null) {
                sub.getProperties().put(name, type.getProperty(name));
            }
        }
        return sub;
    }

    private static DynamicObjectType read(String entityNumber) {
        Properties file = new Properties();
        try {
            for (String dir : new String[]{"metadata/", "kd/bos/metadata/"}) {
                Enumeration<URL> urls = EntityMetadataCache.class.getClassLoader().getResources(dir + entityNumber + ".properties");
                while (urls.hasMoreElements()) {
                    try (Reader reader = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                        file.load(reader);
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (file.isEmpty()) {
            throw new IllegalArgumentException("no metadata for entity " + entityNumber);
        }
        DynamicObjectType type = new DynamicObjectType(entityNumber);
        type.getProperties().put("id", new DynamicProperty());
        for (String name : file.stringPropertyNames()) {
            String value = file.getProperty(name);
            if (value.startsWith("entry:")) {
                DynamicObjectType rowType = new DynamicObjectType(name);
                for (String field : value.substring("entry:".length()).split(",")) {
                    rowType.getProperties().put(field.trim(), new DynamicProperty());
                }
                type.getProperties().put(name, new EntryProp(rowType));
            } else if (value.startsWith("status:")) {
                type.getProperties().put(name, new BillStatusProp(value.substring("status:".length())));
            } else {
                type.getProperties().put(name, new DynamicProperty());
            }
        }
        return type;
    }
}
