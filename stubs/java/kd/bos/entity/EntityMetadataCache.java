// Stand-in of the kd.bos platform: entity metadata read from schema/<entity>.txt on the classpath.
// A schema line is "<field> <type> [ref] [separator]" (a field of an entry is written "<entry>.<field>"),
// or "entry|subentry|linkentry <name> [parent entry] [table]". Types: text long int decimal boolean
// date basedata parentbasedata mulbasedata. A first line "# [...|] <display name>" names the entity.
package kd.bos.entity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.ParentBasedataProp;

public class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    public static MainEntityType getDataEntityType(String entityNumber) {
        return TYPES.computeIfAbsent(entityNumber, EntityMetadataCache::read);
    }

    private static MainEntityType read(String entityNumber) {
        InputStream in = EntityMetadataCache.class.getResourceAsStream("/schema/" + entityNumber + ".txt");
        if (in == null) {
            throw new IllegalArgumentException("unknown entity: " + entityNumber);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            MainEntityType type = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (type == null) {
                    type = new MainEntityType(entityNumber, line.startsWith("#") ? line.substring(line.lastIndexOf(line.contains("|") ? '|' : '#') + 1).trim() : entityNumber);
                }
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                parseLine(type, line.split("\\s+"));
            }
            return type == null ? new MainEntityType(entityNumber, entityNumber) : type;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parseLine(MainEntityType type, String[] t) {
        switch (t[0]) {
            case "entry":
                type.addEntry(type, new EntryType(t[1], t.length > 2 ? t[2] : "t_" + t[1]));
                return;
            case "linkentry":
                type.addEntry(type, new LinkEntryType(t[1], t.length > 2 ? t[2].replace("-", "") : "t_" + t[1]));
                return;
            case "subentry":
                type.addEntry(type.getEntity(t[2]), new SubEntryType(t[1], t.length > 3 ? t[3] : "t_" + t[1]));
                return;
            default:
        }
        String path = t[0];
        int dot = path.lastIndexOf('.');
        EntityType owner = dot < 0 ? type : type.getEntity(path.substring(0, dot));
        String name = path.substring(dot + 1);
        FieldProp prop;
        switch (t[1]) {
            case "basedata": prop = new BasedataProp(name, t[2]); break;
            case "parentbasedata": prop = new ParentBasedataProp(name, t[2], t.length > 3 ? t[3] : "."); break;
            case "mulbasedata": prop = new MulBasedataProp(name, t[2]); break;
            default: prop = new FieldProp(name, t[1]);
        }
        type.addField(owner, prop);
    }
}
