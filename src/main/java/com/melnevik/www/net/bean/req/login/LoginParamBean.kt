/*
 * Request payload with no header, whose body carries phone, verifyCode, channelSign and location
 * strings.
 */
package com.melnevik.www.net.bean.req.login

data class LoginParamBean(
    var body: Body
) {
    data class Body(
        var phone: String,
        var verifyCode: String,
        var channelSign: String,
        var location: String
    )
}
