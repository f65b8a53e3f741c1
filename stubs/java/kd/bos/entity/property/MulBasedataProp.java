// Stand-in of the kd.bos platform: a multi-select base-data field; its rows hold fbasedataid.
package kd.bos.entity.property;

import kd.bos.entity.EntityType;

public class MulBasedataProp extends FieldProp {

    private final EntityType itemType;

    public MulBasedataProp(String name, String baseEntityId) {
        super(name, "mulbasedata");
        itemType = new EntityType(name, "");
        itemType.addProperty(new BasedataProp("fbasedataid", baseEntityId));
    }

    public EntityType getItemType() {
        return itemType;
    }
}
