// Stand-in of the kd.bos platform: a filter condition, evaluated in memory by the stand-in store.
// and/or change the receiver; a chain is evaluated left to right, a QFilter argument as one unit.
// Values compare loosely: numbers by value, booleans against true/"1"/'1', dates by time. A null value meets no
// comparison but = and in, as a missing value does in SQL. like has no escape character.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;
    private final String op;
    private final Object value;
    private final Boolean constant;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String op, Object value) {
        this(property, op.trim().toLowerCase(), value, null);
    }

    private QFilter(String property, String op, Object value, Boolean constant) {
        this.property = property;
        this.op = op;
        this.value = value;
        this.constant = constant;
    }

    /**
     * Only the constant expressions 1=1 and 1<>1 (or 1!=1) are understood, and params are ignored;
     * any other expression throws. The platform parses general expressions with ? parameters.
     */
    public static QFilter of(String expr, Object... params) {
        String e = expr.replace(" ", "");
        if ("1=1".equals(e)) {
            return new QFilter(null, null, null, Boolean.TRUE);
        }
        if ("1<>1".equals(e) || "1!=1".equals(e)) {
            return new QFilter(null, null, null, Boolean.FALSE);
        }
        throw new UnsupportedOperationException("QFilter.of: " + expr);
    }

    public QFilter and(String property, String op, Object value) {
        return and(new QFilter(property, op, value));
    }

    public QFilter and(QFilter other) {
        nests.add(new Object[]{"and", other});
        return this;
    }

    public QFilter or(String property, String op, Object value) {
        return or(new QFilter(property, op, value));
    }

    public QFilter or(QFilter other) {
        nests.add(new Object[]{"or", other});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** Whether a row matches, the resolver giving the value of a property path in that row. */
    public boolean test(Function<String, Object> resolver) {
        boolean result = constant != null ? constant : compare(resolver.apply(property));
        for (Object[] nest : nests) {
            QFilter f = (QFilter) nest[1];
            result = "and".equals(nest[0]) ? result && f.test(resolver) : result || f.test(resolver);
        }
        return result;
    }

    /** Adds the property paths of this filter and its chain. */
    public void collectProperties(Collection<String> paths) {
        if (property != null) {
            paths.add(property);
        }
        for (Object[] nest : nests) {
            ((QFilter) nest[1]).collectProperties(paths);
        }
    }

    private boolean compare(Object actual) {
        switch (op) {
            case "=": return looseEquals(actual, value);
            case "!=":
            case "<>": return actual != null && !looseEquals(actual, value);
            case ">": return actual != null && compareLoose(actual, value) > 0;
            case ">=": return actual != null && compareLoose(actual, value) >= 0;
            case "<": return actual != null && compareLoose(actual, value) < 0;
            case "<=": return actual != null && compareLoose(actual, value) <= 0;
            case "in": return in(actual);
            case "not in": return actual != null && !in(actual);
            case "like": return like(actual);
            case "not like": return actual != null && !like(actual);
            // Operators missing from this switch throw here, such as is null and is not null,
            // which the platform accepts.
            default: throw new UnsupportedOperationException("QFilter operator: " + op);
        }
    }

    private boolean in(Object actual) {
        for (Object v : values(value)) {
            if (looseEquals(actual, v)) {
                return true;
            }
        }
        return false;
    }

    private static List<Object> values(Object value) {
        List<Object> list = new ArrayList<>();
        if (value instanceof Collection) {
            list.addAll((Collection<?>) value);
        } else if (value != null && value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
        } else {
            list.add(value);
        }
        return list;
    }

    private boolean like(Object actual) {
        if (actual == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        String p = String.valueOf(value);
        for (int i = 0; i < p.length(); i++) {
            char c = p.charAt(i);
            if (c == '%') {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(actual.toString()).matches();
    }

    private static Object normalize(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Character) {
            return v.toString();
        }
        if (v instanceof Date) {
            return BigDecimal.valueOf(((Date) v).getTime());
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        return v;
    }

    private static Boolean toBoolean(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = String.valueOf(v);
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public static boolean looseEquals(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return toBoolean(a).equals(toBoolean(b));
        }
        return compareLoose(a, b) == 0;
    }

    /** Orders two values loosely; null comes first. */
    public static int compareLoose(Object a, Object b) {
        a = normalize(a);
        b = normalize(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof BigDecimal && b instanceof BigDecimal) {
            return ((BigDecimal) a).compareTo((BigDecimal) b);
        }
        try {
            if (a instanceof BigDecimal || b instanceof BigDecimal) {
                return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
            }
        } catch (NumberFormatException e) {
            // compared as text below
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return Boolean.compare(toBoolean(a), toBoolean(b));
        }
        return a.toString().compareTo(b.toString());
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder(constant != null ? constant.toString() : property + " " + op + " " + value);
        for (Object[] nest : nests) {
            s.append(' ').append(nest[0]).append(" (").append(nest[1]).append(')');
        }
        return s.toString();
    }
}
