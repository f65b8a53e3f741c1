// Stand-in of the kd.bos platform: turns a FilterCondition into a QFilter on an entity. A field
// is prefixed with the entries that hold it; an unknown field is an error.
package kd.bos.entity.filter;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public class FilterBuilder {

    private final MainEntityType type;
    private final FilterCondition condition;
    private QFilter filter;

    public FilterBuilder(MainEntityType type, FilterCondition condition) {
        this.type = type;
        this.condition = condition;
    }

    public void buildFilter() {
        filter = QFilter.of("1=1");
        for (FilterCondition.FilterRow row : condition.getFilterRow()) {
            String field = row.getFieldName();
            IDataEntityProperty prop = type.findProperty(field.split("\\.")[0]);
            if (prop == null) {
                throw new IllegalArgumentException("entity " + type.getName() + " has no field " + field);
            }
            for (IDataEntityType p = prop.getParent(); p instanceof EntryType; p = p.getParent()) {
                field = p.getName() + "." + field;
            }
            String op = row.getCompareType();
            Object value = op.contains("in") ? row.getValue() : row.getValue().isEmpty() ? null : row.getValue().get(0);
            filter.and(field, op, value);
        }
    }

    public QFilter getQFilter() {
        return filter;
    }
}
