// Stand-in of the kd.bos platform: the rows of an entry, a multi-select field or a query.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final EntityType rowType;

    public DynamicObjectCollection() {
        this(null);
    }

    public DynamicObjectCollection(EntityType rowType) {
        this.rowType = rowType;
    }

    public EntityType getRowType() {
        return rowType;
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(rowType);
        if (rowType instanceof EntryType) {
            row.set("seq", size() + 1);
        }
        add(row);
        return row;
    }
}
