// Stand-in of the kd.bos platform: the type of a bill's link (source tracking) entry.
package kd.bos.entity;

public class LinkEntryType extends EntryType {

    public LinkEntryType(String name, String alias) {
        super(name, alias);
    }
}
