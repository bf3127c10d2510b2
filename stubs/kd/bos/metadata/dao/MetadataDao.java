// Stand-in for the host platform: metadata look-ups. Here a form's id is its number.
package kd.bos.metadata.dao;

import kd.bos.entity.EntityMetadataCache;

public class MetadataDao {

    /**
     * @return the form's id, null when the form has no metadata
     */
    public static String getIdByNumber(String number, MetaCategory category) {
        try {
            EntityMetadataCache.getDataEntityType(number);
            return number;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
