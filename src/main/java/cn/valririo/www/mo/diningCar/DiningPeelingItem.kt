package cn.valririo.www.mo.diningCar

import java.math.BigDecimal

/**
 * A tare (peeling) item of the kitchen screens: a container's name and weight in kg, and whether
 * it is the one taken off the scale's reading. Kept as JSON in the settings.
 */
class DiningPeelingItem(var name: String?, var peelingWeight: BigDecimal, var isChecked: Boolean)
