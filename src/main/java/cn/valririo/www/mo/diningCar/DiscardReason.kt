package cn.valririo.www.mo.diningCar

/**
 * A reason a kitchen discard is booked under: the stored reason's uid (none for the built-in
 * ones), the handling type sent with the leftover log, and the text shown.
 */
class DiscardReason(val uid: Long?, val operatType: Int, val reason: String?)
