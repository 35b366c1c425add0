/*
 * Request payload whose body holds a login token and whose header holds another token.
 */
package com.melnevik.www.net.bean.req.login

data class LoginOneClickParamBean(
    var body: Body,
    var header: Header
) {
    data class Body(
        var loginToken: String
    )

    data class Header(
        var token: String
    )
}
