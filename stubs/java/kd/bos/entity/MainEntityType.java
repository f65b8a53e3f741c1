// Stand-in of the kd.bos platform: the main type of an entity, built from its schema file.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;

public class MainEntityType extends EntityType {

    private final String displayName;
    private final Map<String, IDataEntityProperty> allFields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, EntityType> allEntities = new LinkedHashMap<>();

    public MainEntityType(String name, String displayName) {
        super(name, "t_" + name);
        this.displayName = displayName;
    }

    public Map<String, IDataEntityProperty> getAllFields() {
        return allFields;
    }

    public Map<String, EntityType> getAllEntities() {
        return allEntities;
    }

    public IDataEntityProperty findProperty(String name) {
        return allFields.get(name);
    }

    public Object getDisplayName() {
        return displayName;
    }

    /** Adds a field to this type or to one of its entries. */
    public void addField(EntityType owner, FieldProp prop) {
        owner.addProperty(prop);
        allFields.put(prop.getName(), prop);
    }

    public void addEntry(EntityType owner, EntryType entry) {
        entry.setParent(owner);
        owner.addProperty(new EntryProp(entry));
        allEntities.put(entry.getName(), entry);
    }

    public EntityType getEntity(String name) {
        for (Map.Entry<String, EntityType> e : allEntities.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }
}
