package com.melnevik.www.ad

/**
 * 穿山甲广告配置。
 */
object AdConfig {

    /** 穿山甲媒体 AppID。 */
    const val APP_ID = "YOUR_PANGLE_APP_ID"

    /** 穿山甲后台显示的应用名。 */
    const val APP_NAME = "小羊助眠"

    /** 开屏广告代码位。 */
    const val SPLASH_CODE_ID = "YOUR_SPLASH_CODE_ID"

    /** Banner 广告代码位。 */
    const val BANNER_CODE_ID = "YOUR_BANNER_CODE_ID"

    /** 激励视频代码位。 */
    const val REWARD_CODE_ID = "YOUR_REWARD_CODE_ID"

    /** 开屏广告最长等待时间（毫秒）。 */
    const val SPLASH_TIMEOUT_MS = 3500
}
