// Stand-in of the kd.bos platform: a property of an entity or entry type.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {

    String getName();

    IDataEntityType getParent();
}
