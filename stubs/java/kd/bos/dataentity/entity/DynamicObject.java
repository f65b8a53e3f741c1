// Stand-in of the kd.bos platform: a typed bag of values. Base-data fields hold the referenced id;
// "<field>_id" reads and writes it, and getDynamicObject reads the record from the store. Objects
// without a type are flat query rows keyed by the selected path or alias. Names ignore case.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.orm.MemoryStore;

public class DynamicObject {

    private final IDataEntityType type;
    private final Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public DynamicObject(IDataEntityType type) {
        this.type = type;
        if (type == null) {
            return;
        }
        values.put("id", 0L);
        if (type instanceof EntryType) {
            values.put("seq", 0);
        }
        for (IDataEntityProperty p : type.getProperties().values()) {
            if (p instanceof EntryProp) {
                values.put(p.getName(), new DynamicObjectCollection(((EntryProp) p).getItemType()));
            } else if (p instanceof MulBasedataProp) {
                values.put(p.getName(), new DynamicObjectCollection(((MulBasedataProp) p).getItemType()));
            } else {
                values.put(p.getName(), ((FieldProp) p).getDefaultValue());
            }
        }
    }

    public IDataEntityType getDataEntityType() {
        return type;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    private IDataEntityProperty property(String name) {
        return type == null ? null : type.getProperties().get(name);
    }

    /** The base-data property behind "<field>_id", or null. */
    private BasedataProp idProperty(String name) {
        if (!name.toLowerCase().endsWith("_id") || values.containsKey(name)) {
            return null;
        }
        IDataEntityProperty p = property(name.substring(0, name.length() - 3));
        return p instanceof BasedataProp ? (BasedataProp) p : null;
    }

    public Object get(String name) {
        BasedataProp idProp = idProperty(name);
        if (idProp != null) {
            Object id = values.get(idProp.getName());
            return id == null ? 0L : id;
        }
        if (values.containsKey(name)) {
            IDataEntityProperty p = property(name);
            return p instanceof BasedataProp ? getDynamicObject(name) : values.get(name);
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(name.substring(dot + 1));
            }
        }
        // A name that matches no property and no dotted path gives null in this stub, unlike the
        // platform, whose get throws when the type has no property of that name.
        return null;
    }

    /** As get, but a base-data field gives its id (0 when empty), also at the end of a dotted path. */
    public Object getQueryValue(String path) {
        int dot = path.indexOf('.');
        IDataEntityProperty p = property(dot < 0 ? path : path.substring(0, dot));
        if (!(p instanceof BasedataProp)) {
            return get(path);
        }
        if (dot < 0) {
            Object id = values.get(p.getName());
            return id == null ? 0L : id;
        }
        DynamicObject ref = getDynamicObject(p.getName());
        return ref == null ? null : ref.getQueryValue(path.substring(dot + 1));
    }

    public void set(String name, Object value) {
        BasedataProp idProp = idProperty(name);
        IDataEntityProperty p = idProp != null ? idProp : property(name);
        if (p instanceof FieldProp && !(p instanceof EntryProp) && !(p instanceof MulBasedataProp)) {
            value = ((FieldProp) p).convert(value);
            name = p.getName();
        }
        values.put(name, value);
    }

    public String getString(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null || v.toString().isEmpty() ? 0L : Long.parseLong(v.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object v = get(name);
        if (v == null || v.toString().isEmpty()) {
            return BigDecimal.ZERO;
        }
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString());
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        IDataEntityProperty p = property(name);
        Object v = p instanceof BasedataProp ? values.get(p.getName()) : get(name);
        if (v instanceof DynamicObject || v == null) {
            return (DynamicObject) v;
        }
        if (!(p instanceof BasedataProp)) {
            return null;
        }
        return MemoryStore.reference(((BasedataProp) p).getBaseEntityId(), (Long) v);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }

    /** A deep copy: entry rows are copied, references stay ids. */
    public DynamicObject copy() {
        DynamicObject c = new DynamicObject(type);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) v).getRowType());
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    rows.add(row.copy());
                }
                v = rows;
            }
            c.values.put(e.getKey(), v);
        }
        return c;
    }

    @Override
    public String toString() {
        return (type == null ? "row" : type.getName()) + values;
    }
}
