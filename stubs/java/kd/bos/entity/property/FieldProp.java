// Stand-in of the kd.bos platform: a plain field (text, long, int, decimal, boolean, date).
package kd.bos.entity.property;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class FieldProp implements IDataEntityProperty {

    private final String name;
    private final String dataType;
    private IDataEntityType parent;

    public FieldProp(String name, String dataType) {
        this.name = name;
        this.dataType = dataType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IDataEntityType getParent() {
        return parent;
    }

    public void setParent(IDataEntityType parent) {
        this.parent = parent;
    }

    public Object getDefaultValue() {
        switch (dataType) {
            case "text": return "";
            case "decimal": return BigDecimal.ZERO;
            case "boolean": return Boolean.FALSE;
            case "long": return 0L;
            case "int": return 0;
            default: return null;
        }
    }

    /** Converts a value set from code to the field's type. */
    public Object convert(Object value) {
        if (value == null) {
            return null;
        }
        switch (dataType) {
            case "text": return String.valueOf(value);
            case "decimal": return value instanceof BigDecimal ? value : new BigDecimal(value.toString());
            case "boolean": return value instanceof Boolean ? value : "1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString());
            case "long": return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
            case "int": return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
            case "date": return value instanceof Date ? value : new Date(((Number) value).longValue());
            default: return value;
        }
    }
}
