/*
 * Keeps the dining-car settings as strings in ConfigStore's local store: each getter reads one key
 * with a default, each setter writes the same key, and booleans are stored as "1" or "0".
 */
package app.dining.adapter

import config.ConfigStore

/**
 * 餐车用餐配置
 */
object DiningCarConfig {
    /**
     * 获取用餐是否需要生产者
     */
    fun isDiningRequiredProducer(): Boolean {
        // Only the exact string "1" reads as true; any other stored value, or the default "0",
        // reads as false.
        return ConfigStore.readFromLocal("DiningRequiredProducer", "0") == "1"
    }

    /**
     * 获取餐车功能配置
     */
    fun getDiningCarFun(): Int {
        // With nothing stored, the default "0" gives 0; a stored value that is not an integer
        // makes toInt throw NumberFormatException.
        return ConfigStore.readFromLocal("diningcar_fun", "0").toInt()
    }

    /**
     * 获取去皮重量配置（JSON字符串）
     */
    fun getPeelingWeightJson(): String? {
        return ConfigStore.readFromLocal("PeelingWeightJson", "")
    }

    /**
     * 获取是否显示去皮项目
     */
    fun isShowPeelingItem(): Boolean {
        return ConfigStore.readFromLocal("ShowPeelingItem", "0") == "1"
    }

    /**
     * 获取用餐成功语音播报状态
     */
    fun isDiningSuccessVoiceReminder(): Boolean {
        // Defaults to "1", so the reminder stays on until it is switched off.
        return ConfigStore.readFromLocal("DiningSuccessVoiceReminder", "1") == "1"
    }

    /**
     * 设置用餐是否需要生产者
     */
    fun setDiningRequiredProducer(enabled: Boolean) {
        ConfigStore.writeToLocal("DiningRequiredProducer", if (enabled) "1" else "0")
    }

    /**
     * 设置去皮重量配置（JSON字符串）
     */
    fun setPeelingWeightJson(peelingWeightJson: String) {
        // The text is stored as given, without checking that it is valid JSON.
        ConfigStore.writeToLocal("PeelingWeightJson", peelingWeightJson)
    }

    /**
     * 设置是否显示去皮项目
     */
    fun setShowPeelingItem(enabled: Boolean) {
        ConfigStore.writeToLocal("ShowPeelingItem", if (enabled) "1" else "0")
    }

    /**
     * 设置用餐成功语音播报
     */
    fun setDiningSuccessVoiceReminder(enable: Boolean) {
        ConfigStore.writeToLocal("DiningSuccessVoiceReminder", if (enable) "1" else "0")
    }

    /**
     * 设置餐车功能配置
     */
    fun setDiningCarFun(diningCarFun: Int) {
        // Writes the number as decimal text, so 3 becomes "3", which getDiningCarFun parses back.
        ConfigStore.writeToLocal("diningcar_fun", "" + diningCarFun)
    }

    /**
     * AI 识别是否开启（设置的 AI 页）：开启时主界面把识别结果交给当前模块
     */
    fun isAiRecognition(): Boolean {
        // Defaults to "1", so AI recognition counts as on when nothing is stored.
        return ConfigStore.readFromLocal("AiRecognition", "1") == "1"
    }

    fun setAiRecognition(enabled: Boolean) {
        ConfigStore.writeToLocal("AiRecognition", if (enabled) "1" else "0")
    }
}
