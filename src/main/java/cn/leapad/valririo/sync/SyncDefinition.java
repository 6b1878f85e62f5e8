/*
 * Named list of sync items. The constructor is package-private, so definitions come from
 * SyncService.buildSyncDefinition, and the item list is kept as passed, not copied.
 */
package cn.leapad.valririo.sync;

import java.io.Serializable;
import java.util.List;

/**
 * A named sync request: its items are answered one by one.
 */
public class SyncDefinition implements Serializable {
    private final String name;
    private final List<SyncDefinitionItem> syncDefinitionItems;

    SyncDefinition(String name, List<SyncDefinitionItem> syncDefinitionItems) {
        this.name = name;
        this.syncDefinitionItems = syncDefinitionItems;
    }

    public List<SyncDefinitionItem> getSyncDefinitionItems() {
        return syncDefinitionItems;
    }
}
