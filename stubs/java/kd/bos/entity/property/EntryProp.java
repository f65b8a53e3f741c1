// Stand-in of the kd.bos platform: the property of a type that holds the rows of an entry.
package kd.bos.entity.property;

import kd.bos.entity.EntryType;

public class EntryProp extends FieldProp {

    private final EntryType itemType;

    public EntryProp(EntryType itemType) {
        super(itemType.getName(), "entry");
        this.itemType = itemType;
    }

    public EntryType getItemType() {
        return itemType;
    }
}
