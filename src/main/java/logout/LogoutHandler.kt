/*
 * Logs the sign-out first, then saves a null cashier in ConfigStore, which is the one step this
 * sign-out takes.
 */
package logout

import config.ConfigStore
import logging.AppLog

/**
 * Signs the cashier out of this till at the end of a shift: the saved cashier is forgotten, so the
 * next shift begins with a new sign-in.
 */
object LogoutHandler {
    fun handle() {
        AppLog.info("LogoutHandler: cashier signed out")
        ConfigStore.saveCashier(null)
    }
}
