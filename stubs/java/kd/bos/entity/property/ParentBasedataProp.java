// Stand-in of the kd.bos platform: the parent reference of a tree-shaped base data.
package kd.bos.entity.property;

public class ParentBasedataProp extends BasedataProp {

    private final String longNumberDLM;

    public ParentBasedataProp(String name, String baseEntityId, String longNumberDLM) {
        super(name, baseEntityId);
        this.longNumberDLM = longNumberDLM;
    }

    public String getLongNumberDLM() {
        return longNumberDLM;
    }
}
