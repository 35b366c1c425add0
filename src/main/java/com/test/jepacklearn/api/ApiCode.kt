package com.test.jepacklearn.api

import com.melnevik.www.net.ApiService

object ApiCode {
    /**
     * The server address. A run on another machine points it elsewhere with the system property
     * app.server.url, e.g. -Dapp.server.url=http://127.0.0.1:8080
     */
    val url: String
        get() = System.getProperty("app.server.url") ?: ApiService.SERVER_URL
}
