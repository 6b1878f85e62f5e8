package cn.leapad.valririo.sync.entity;

import java.io.Serializable;

/**
 * Base of the sync entities: each is the row of a server table that is copied to a local one.
 */
public abstract class Entity implements Serializable {
}
