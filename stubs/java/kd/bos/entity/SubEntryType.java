// Stand-in of the kd.bos platform: the type of a sub-entry's rows (an entry within an entry).
package kd.bos.entity;

public class SubEntryType extends EntryType {

    public SubEntryType(String name, String alias) {
        super(name, alias);
    }
}
