package cn.valririo.www.vo;

/**
 * A page of the tickets whose next consumption is due: the tickets to remind customers of.
 */
public class CustomerPetReminderResult {
}
