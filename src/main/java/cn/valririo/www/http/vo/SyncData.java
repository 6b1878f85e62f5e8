/*
 * Holds the per-item results of a sync call; there is no setter, so the list stays null until
 * something writes the field directly.
 */
package cn.valririo.www.http.vo;

import java.util.List;

import cn.leapad.valririo.sync.SyncDefinitionItemExecuteResult;

/**
 * The result of a sync call: the answer to each item of the sync definition sent.
 */
public class SyncData {
    private List<SyncDefinitionItemExecuteResult> syncDefinitionItemExecuteResults;

    public List<SyncDefinitionItemExecuteResult> getSyncDefinitionItemExecuteResults() {
        return syncDefinitionItemExecuteResults;
    }
}
