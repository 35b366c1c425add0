/*
 * Request payload with no header, whose body holds phone and url strings.
 */
package com.melnevik.www.net.bean.req.login

data class SendSmsParamBean(
    var body: Body
) {
    data class Body(
        var phone: String,
        var url: String
    )
}
