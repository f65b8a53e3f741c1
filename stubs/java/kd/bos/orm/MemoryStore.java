// Stand-in of the kd.bos platform: the in-memory store of records per entity, and the query
// engine behind the ORM service helpers. A query walks header fields, entries (one row per
// entry row, sub-entries nested) and base-data references; tests reset it with reset().
package kd.bos.orm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class MemoryStore {

    private static final Map<String, Map<Long, DynamicObject>> DATA = new HashMap<>();
    /**
     * Ids count up from 100001 in one sequence shared by every entity, and reset() leaves that
     * counter as it is, so ids keep growing across tests.
     */
    private static final AtomicLong IDS = new AtomicLong(100000L);

    public static synchronized void reset() {
        DATA.clear();
    }

    public static long newId() {
        return IDS.incrementAndGet();
    }

    private static synchronized Map<Long, DynamicObject> table(String entity) {
        return DATA.computeIfAbsent(entity.toLowerCase(), k -> new LinkedHashMap<>());
    }

    public static synchronized DynamicObject[] save(DynamicObject[] objects) {
        for (DynamicObject o : objects) {
            assignIds(o);
            table(o.getDataEntityType().getName()).put(o.getLong("id"), o.copy());
        }
        return objects;
    }

    private static void assignIds(DynamicObject o) {
        if (o.getLong("id") == 0L) {
            o.set("id", newId());
        }
        for (IDataEntityProperty p : o.getDataEntityType().getProperties().values()) {
            if (o.get(p.getName()) instanceof DynamicObjectCollection) {
                for (DynamicObject row : o.getDynamicObjectCollection(p.getName())) {
                    assignIds(row);
                }
            }
        }
    }

    public static synchronized void delete(String entity, Object id) {
        table(entity).remove(Long.valueOf(id.toString()));
    }

    /** The stored record as a copy; an object holding only the id when none is stored. */
    public static synchronized DynamicObject reference(String entity, Long id) {
        if (id == null || id == 0L) {
            return null;
        }
        DynamicObject stored = table(entity).get(id);
        if (stored != null) {
            return stored.copy();
        }
        DynamicObject o = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        o.set("id", id);
        return o;
    }

    /** Copies of the records whose header or any entry row matches the filters. */
    public static List<DynamicObject> load(String entity, QFilter[] filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject record : records(entity)) {
            for (Map<String, DynamicObject> ctx : contexts(type, record, paths(null, filters, null))) {
                if (matches(type, ctx, filters)) {
                    result.add(record.copy());
                    break;
                }
            }
        }
        return result;
    }

    private static synchronized List<DynamicObject> records(String entity) {
        return new ArrayList<>(table(entity).values());
    }

    /** Flat rows: one per matching header/entry-row combination, keyed by alias or path. */
    public static DynamicObjectCollection query(String entity, String selectFields, QFilter[] filters, String orderBy, int top) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<String[]> selects = selects(selectFields);
        List<String[]> orders = new ArrayList<>();
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            for (String item : orderBy.split(",")) {
                orders.add(item.trim().split("\\s+"));
            }
        }
        Set<String> paths = paths(selects, filters, orders);
        List<Map<String, DynamicObject>> matched = new ArrayList<>();
        for (DynamicObject record : records(entity)) {
            for (Map<String, DynamicObject> ctx : contexts(type, record, paths)) {
                if (matches(type, ctx, filters)) {
                    matched.add(ctx);
                }
            }
        }
        Comparator<Map<String, DynamicObject>> order = (a, b) -> 0;
        for (String[] o : orders) {
            Comparator<Map<String, DynamicObject>> c = (a, b) -> QFilter.compareLoose(resolve(type, a, o[0]), resolve(type, b, o[0]));
            order = order.thenComparing(o.length > 1 && "desc".equalsIgnoreCase(o[1]) ? c.reversed() : c);
        }
        matched.sort(order);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (Map<String, DynamicObject> ctx : matched) {
            if (top > 0 && rows.size() >= top) {
                break;
            }
            DynamicObject row = new DynamicObject(null);
            for (String[] s : selects) {
                row.set(s[1], resolve(type, ctx, s[0]));
            }
            rows.add(row);
        }
        return rows;
    }

    /** The select items as [path, key]: the key is the alias, or else the path as written. */
    public static List<String[]> selects(String selectFields) {
        List<String[]> selects = new ArrayList<>();
        for (String item : selectFields.split(",")) {
            String[] pathAlias = item.trim().split("(?i)\\s+as\\s+");
            selects.add(new String[]{pathAlias[0].trim(), pathAlias.length > 1 ? pathAlias[1].trim() : pathAlias[0].trim()});
        }
        return selects;
    }

    private static Set<String> paths(List<String[]> selects, QFilter[] filters, List<String[]> orders) {
        Set<String> paths = new LinkedHashSet<>();
        if (selects != null) {
            selects.forEach(s -> paths.add(s[0]));
        }
        if (orders != null) {
            orders.forEach(o -> paths.add(o[0]));
        }
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null) {
                    f.collectProperties(paths);
                }
            }
        }
        return paths;
    }

    private static boolean matches(MainEntityType type, Map<String, DynamicObject> ctx, QFilter[] filters) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(path -> resolve(type, ctx, path))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The entry a path starts in: its leading entry names, or the entry holding a bare entry field. */
    private static EntityType entryOf(MainEntityType type, String path) {
        String[] parts = path.split("\\.");
        EntityType entry = null;
        for (int i = 0; i < parts.length - 1 && type.getEntity(parts[i]) != null; i++) {
            entry = type.getEntity(parts[i]);
        }
        if (entry == null && !type.getProperties().containsKey(parts[0])) {
            IDataEntityProperty p = type.findProperty(parts[0]);
            if (p != null && p.getParent() instanceof EntryType) {
                entry = (EntityType) p.getParent();
            }
        }
        return entry;
    }

    private static List<Map<String, DynamicObject>> contexts(MainEntityType type, DynamicObject record, Set<String> paths) {
        List<EntityType> entries = new ArrayList<>();
        for (String path : paths) {
            for (EntityType e = entryOf(type, path); e instanceof EntryType && !entries.contains(e); e = (EntityType) e.getParent()) {
                entries.add(e);
            }
        }
        entries.sort(Comparator.comparingInt(MemoryStore::depth));
        List<Map<String, DynamicObject>> ctxs = new ArrayList<>();
        Map<String, DynamicObject> first = new HashMap<>();
        first.put("", record);
        ctxs.add(first);
        for (EntityType e : entries) {
            String parent = e.getParent() instanceof EntryType ? e.getParent().getName().toLowerCase() : "";
            List<Map<String, DynamicObject>> next = new ArrayList<>();
            for (Map<String, DynamicObject> ctx : ctxs) {
                DynamicObject parentRow = ctx.get(parent);
                List<DynamicObject> rows = parentRow == null ? new ArrayList<>() : parentRow.getDynamicObjectCollection(e.getName());
                if (rows.isEmpty()) {
                    Map<String, DynamicObject> c = new HashMap<>(ctx);
                    c.put(e.getName().toLowerCase(), null);
                    next.add(c);
                }
                for (DynamicObject row : rows) {
                    Map<String, DynamicObject> c = new HashMap<>(ctx);
                    c.put(e.getName().toLowerCase(), row);
                    next.add(c);
                }
            }
            ctxs = next;
        }
        return ctxs;
    }

    private static int depth(EntityType e) {
        return e.getParent() instanceof EntryType ? 1 + depth((EntityType) e.getParent()) : 0;
    }

    /** The value of a path in one header/entry-row combination; a base-data field gives its id. */
    public static Object resolve(MainEntityType type, Map<String, DynamicObject> ctx, String path) {
        String[] parts = path.split("\\.");
        int i = 0;
        while (i < parts.length - 1 && type.getEntity(parts[i]) != null) {
            i++;
        }
        EntityType entry = entryOf(type, path);
        DynamicObject row = ctx.get(entry == null ? "" : entry.getName().toLowerCase());
        if (row == null) {
            return null;
        }
        String rest = String.join(".", java.util.Arrays.copyOfRange(parts, i, parts.length));
        String head = parts[i];
        if (!"id".equalsIgnoreCase(head) && !"seq".equalsIgnoreCase(head) && !row.getDataEntityType().getProperties().containsKey(head)) {
            throw new IllegalArgumentException("entity " + type.getName() + " has no field " + path);
        }
        return row.getQueryValue(rest);
    }
}
