/*
 * Request payload that pairs an empty body with a header carrying a token.
 */
package com.melnevik.www.net.bean.req.login

data class CheckHasClueParamBean(
    var body: Body,
    var header: Header
) {
    class Body(

    )

    data class Header(
        var token: String
    )
}
