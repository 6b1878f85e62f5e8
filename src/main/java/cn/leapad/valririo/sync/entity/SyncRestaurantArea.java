package cn.leapad.valririo.sync.entity;

/**
 * A dining area of the restaurant, copied to the local restaurantArea table.
 */
public class SyncRestaurantArea extends Entity {
}
