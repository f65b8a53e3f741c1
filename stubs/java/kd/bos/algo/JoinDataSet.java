// Stand-in of the kd.bos platform: the builder of DataSet.join (inner join on one key pair).
package kd.bos.algo;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class JoinDataSet {

    private final DataSet left;
    private final DataSet right;
    private String leftKey;
    private String rightKey;
    private String[] leftCols;
    private String[] rightCols;

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        this.leftKey = leftField;
        this.rightKey = rightField;
        return this;
    }

    public JoinDataSet select(String[] leftCols, String[] rightCols) {
        this.leftCols = leftCols;
        this.rightCols = rightCols;
        return this;
    }

    public DataSet finish() {
        List<Field> fields = new ArrayList<>();
        for (String c : leftCols) {
            fields.add(new Field(c, null));
        }
        for (String c : rightCols) {
            fields.add(new Field(c, null));
        }
        List<Object[]> rows = new ArrayList<>();
        for (Row l : left) {
            for (Row r : right) {
                if (l.get(leftKey) != null && QFilter.looseEquals(l.get(leftKey), r.get(rightKey))) {
                    Object[] values = new Object[fields.size()];
                    for (int i = 0; i < leftCols.length; i++) {
                        values[i] = l.get(leftCols[i]);
                    }
                    for (int i = 0; i < rightCols.length; i++) {
                        values[leftCols.length + i] = r.get(rightCols[i]);
                    }
                    rows.add(values);
                }
            }
        }
        return new ListDataSet(new RowMeta(fields.toArray(new Field[0])), rows);
    }
}
