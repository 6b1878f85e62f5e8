package cn.leapad.valririo.sync.entity;

/**
 * A table of the restaurant in one of its areas, copied to the local restaurantTable table.
 */
public class SyncRestaurantTable extends Entity {
}
