/*
 * One item's server answer: itemId matches the number of the SyncDefinitionItem it answers, and
 * result holds its selected rows.
 */
package cn.leapad.valririo.sync;

import cn.leapad.valririo.sync.query.SelectResult;

/**
 * The server's answer to one item of a sync definition.
 */
public class SyncDefinitionItemExecuteResult {
    private int itemId;
    private SelectResult result;

    public SelectResult getResult() {
        return result;
    }

    public int getItemId() {
        return itemId;
    }
}
