// Stand-in of the kd.bos platform: the data model a form hands to a plug-in.
package kd.bos.entity.datamodel;

public interface IDataModel {

    Object getValue(String prop);

    void setValue(String prop, Object value, int rowIndex);

    void beginInit();

    void endInit();
}
