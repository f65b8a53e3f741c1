// Stand-in of the kd.bos platform: the data model of one bill, as a form hands it to a plug-in.
// getValue reads the header; setValue writes row rowIndex of the entry that holds the field, a
// sub-entry field going to the sub-entry of the focused entry row.
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;

public class BillModel implements IDataModel {

    private final DynamicObject bill;
    private final Map<String, Integer> focus = new HashMap<>();

    public BillModel(DynamicObject bill) {
        this.bill = bill;
    }

    public void setEntryCurrentRowIndex(String entryKey, int rowIndex) {
        focus.put(entryKey.toLowerCase(), rowIndex);
    }

    @Override
    public Object getValue(String prop) {
        return bill.get(prop);
    }

    @Override
    public void setValue(String prop, Object value, int rowIndex) {
        IDataEntityProperty p = ((MainEntityType) bill.getDataEntityType()).findProperty(prop);
        row(p.getParent(), rowIndex).set(prop, value);
    }

    private DynamicObject row(IDataEntityType type, int rowIndex) {
        if (!(type instanceof EntryType)) {
            return bill;
        }
        DynamicObject parent = type instanceof SubEntryType
                ? row(type.getParent(), focus.getOrDefault(type.getParent().getName().toLowerCase(), 0)) : bill;
        return parent.getDynamicObjectCollection(type.getName()).get(rowIndex);
    }

    @Override
    public void beginInit() {
        // no events are raised in the stand-in
    }

    @Override
    public void endInit() {
        // no events are raised in the stand-in
    }
}
